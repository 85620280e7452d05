/*
 * Lists consultation records by name and time; only each row's detail button opens
 * ConsultDetailActivity. getView stores the row position in the button's plain tag, while the row
 * view's plain tag holds the ViewHolder, so the two tags never collide. A null passed to
 * setListData keeps the old list.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.HostoryEntity;
import com.dralarex.doctor.ui.activity.ConsultDetailActivity;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

/**
 * 咨询记录列表：咨询人和咨询时间，按钮打开该记录的咨询总结。
 */
public class HistoryAskListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until a non-null list is set; getCount reports zero until then.
	 */
	private List<HostoryEntity> listA;
	boolean showMoreBtn = false;

	public HistoryAskListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setListData(List<HostoryEntity> listA) {
		if (listA != null) {
			this.listA = listA;
		}
		notifyDataSetChanged();
	}

	/**
	 * This only stores the flag; the list's footer shows whether more can be loaded.
	 */
	public void setNext(boolean showMoreBtn) {
		this.showMoreBtn = showMoreBtn;
	}

	@Override
	public int getCount() {
		return listA != null ? listA.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listA.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The inflater is fetched from context here; this runs only when no row is available
			// for recycling.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_history_ask, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HostoryEntity he = listA.get(position);
		viewHolder.tv_ask_name.setText(he.getUserName());
		viewHolder.tv_ask_time.setText(DateUtil.formatDateMsg(he.getCreateDate()));
		// A recycled button gets the new position on each bind, so a tap always maps to the record
		// now displayed.
		viewHolder.btn_ask_detail.setTag(position);
		viewHolder.btn_ask_detail.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Opens ConsultDetailActivity with the record id as its "ID" extra.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ConsultDetailActivity.class);
			// Example: tapping the button on row 2 reads tag 2 and sends listA.get(2).getId() as
			// "ID".
			intent.putExtra("ID", listA.get((Integer) v.getTag()).getId());
			context.startActivity(intent);
		}
	};

	static class ViewHolder {
		TextView tv_ask_name;// 咨询人
		TextView tv_ask_time;// 咨询时间
		TextView btn_ask_detail;// 查看总结

		public ViewHolder(View v) {
			tv_ask_name = (TextView) v.findViewById(R.id.tv_ask_name);
			tv_ask_time = (TextView) v.findViewById(R.id.tv_ask_time);
			btn_ask_detail = (TextView) v.findViewById(R.id.btn_ask_detail);
		}
	}
}
