/*
 * Shows rating records as rows of item_peizhenfw, each with a formatted input time and a
 * positive-rating percentage. setListData replaces the list only when it is non-null, and it
 * always redraws. getView builds a holder for a new row or takes it from the recycled row's tag,
 * then fills the time and rate text.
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

public class PeiZhenFWAdapter extends BaseAdapter {
	private Context context;
	private List<RateEntity> list;
	boolean showMoreBtn = false;

	/**
	 * A null argument keeps the previous list but still triggers a redraw.
	 */
	public synchronized void setListData(List<RateEntity> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	public PeiZhenFWAdapter(Context context) {
		this.context = context;
	}

	public void setNext(boolean b) {
		showMoreBtn = b;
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
	 * Formats epoch milliseconds as year-month-day hour:minute in the default time zone, building
	 * a new formatter on each call.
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_peizhenfw, null);
			holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_fw = (TextView) convertView.findViewById(R.id.tv_fw);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RateEntity re = list.get(position);
		holder.tv_time.setText(formatDateMsg(re.getInputDate()));
		// For example, a rate of 95 shows as "好评率95%" (positive rate 95%).
		holder.tv_lv.setText("好评率" + re.getRate() + "%");
		// The tag is set after binding on every call, so a freshly inflated row gets its holder
		// before it can be recycled.
		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		TextView tv_fw;
		TextView tv_lv;
		TextView tv_time;
		TextView tv_type;
	}
}
