/*
 * Shows a list of rating entities, each row giving the entry's input date as yyyy-MM-dd HH:mm and
 * its rating as a positive-rating percentage. setListData replaces the backing list and refreshes.
 * getView inflates item_addfw once per new row and caches its text views in a ViewHolder stored as
 * the view tag.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.RateEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddFWAdapter extends BaseAdapter {
    private Context context;

    private List<RateEntity> list;
    boolean showMoreBtn = false;

    /**
     * A null argument keeps the current list but still triggers a refresh; a non-null list is kept
     * by reference.
     */
    public synchronized void setListData(List<RateEntity> list) {
        if (list != null) {
            this.list = list;
        }

        notifyDataSetChanged();
    }

    public AddFWAdapter(Context context) {
        this.context = context;

    }

    /* 设置是否显示更多数据的按钮 */
    public void setNext(boolean hasNext) {
        showMoreBtn = hasNext;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Treats date as epoch milliseconds and formats it in the device's default time zone, building
     * a new formatter on each call; in UTC, 0 gives 1970-01-01 00:00.
     */
    public static String formatDateMsg(long date) {
        Date currentdate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(currentdate);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addfw, null);

            holder = new ViewHolder();
            holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);

            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_fw = (TextView) convertView.findViewById(R.id.tv_fw);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RateEntity re = list.get(position);
        holder.tv_time.setText(formatDateMsg(re.getInputDate()));
        // The rate is appended as-is, so a rate of 95 reads 好评率95%.
        holder.tv_lv.setText("好评率" + re.getRate() + "%");

        return convertView;
    }

    public static class ViewHolder {
        TextView tv_lv, tv_time, tv_fw, tv_type;
    }

}
