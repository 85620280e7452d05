/*
 * Lists clinic orders (ClinicEntity) as rows showing the applicant name, an order-type label and
 * the formatted order time. Each row has a button that opens AddAppointDetailActivity with that
 * order's id. The data comes from setListData, which keeps the previous list when given null. Rows
 * reuse recycled views through a ViewHolder held in the view's tag.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.ClinicEntity;
import com.dralarex.doctor.ui.activity.AddAppointDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MenzhenListAdapter extends BaseAdapter {

    private Context context;

    private List<ClinicEntity> listA;
    boolean showMoreBtn = false;

    public MenzhenListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * A null argument keeps the old list but still refreshes; until a non-null list arrives
     * getCount reports 0 rows.
     */
    public synchronized void setListData(List<ClinicEntity> listA) {
        if (listA != null) {
            this.listA = listA;
        }
        notifyDataSetChanged();
    }

    public void setNext(boolean showMoreBtn) {
        this.showMoreBtn = showMoreBtn;
    }

    @Override
    public int getCount() {
        return listA != null ? listA.size() : 0;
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
     * Formats epoch milliseconds in the device's default time zone; 0 gives 1970-01-01 00:00 where
     * that zone is UTC; a new formatter is made on each call, so calls share no formatter state.
     */
    public static String formatDateMsg(long dateStrmills) {
        Date currentdate = new Date(dateStrmills);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(currentdate);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        getItemViewType(position);

        // The entity is fetched before the view is created, so position must be within listA.
        ClinicEntity ce = listA.get(position);
        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_menzhenlist, null);
            viewHolder.tv_left = (TextView) convertView
                    .findViewById(R.id.tv_left);
            viewHolder.tv_left_r = (TextView) convertView
                    .findViewById(R.id.tv_left_r);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.btn_lookzj = (Button) convertView
                    .findViewById(R.id.btn_lookzj);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_left.setText(ce.getUserName());
        // A guideOrderId of 0 picks the "加号" label, and any other value picks "陪诊".
        if (ce.getGuideOrderId() == 0) {
            viewHolder.tv_left_r.setText("加号");
        } else {
            viewHolder.tv_left_r.setText("陪诊");
        }
        viewHolder.tv_left.setText(ce.getUserName());
        viewHolder.tv_time.setText(formatDateMsg(ce.getOrderDate()));

        // A new listener is bound on each getView with this row's final position; listA is read at
        // tap time, so after setListData the id comes from the new list at that position.
        viewHolder.btn_lookzj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, AddAppointDetailActivity.class);
                // The detail screen receives the order id under "id" and the fixed status
                // "add_success".
                intent.putExtra("id", listA.get(position).getId());
                intent.putExtra("status", "add_success");
                Log.i("idididiidididid", listA.get(position).getId() + "");
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Holds one row's views, filled once in getView when a row is inflated.
     */
    public static class ViewHolder {
        TextView tv_left;// 申请人
        TextView tv_left_r;// 类型
        TextView tv_time;// 申请时间
        Button btn_lookzj;// 查看专家

    }
}
