/*
 * Shows notification rows (title, content and formatted time) with no click handling of its own.
 * Rows are recycled through a ViewHolder stored in each row's tag. Data arrives through
 * setListData, which keeps the previous list when given null but still triggers a redraw.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.InformEntity;
import com.dralarex.doctor.util.DateUtil;

import java.util.List;

/**
 * 通知中心列表：通知标题、内容和时间。
 */
public class InformCenterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Null until a non-null list is set, and getCount reports zero until then.
	 */
	private List<InformEntity> list;
	boolean showMoreBtn = false;

	public InformCenterAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setListData(List<InformEntity> list) {
		if (list != null) {
			this.list = list;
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
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = mInflater.inflate(R.layout.item_inform, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InformEntity entity = list.get(position);
		holder.tv_inform_title.setText(entity.getTitle());
		holder.tv_inform_content.setText(entity.getContent());
		// The time passes through DateUtil.formatDateMsg, as in the health news and consultation
		// record lists, so all three show dates the same way.
		holder.tv_inform_time.setText(DateUtil.formatDateMsg(entity.getCreateDate()));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_inform_title;
		TextView tv_inform_content;
		TextView tv_inform_time;

		public ViewHolder(View v) {
			tv_inform_title = (TextView) v.findViewById(R.id.tv_inform_title);
			tv_inform_content = (TextView) v.findViewById(R.id.tv_inform_content);
			tv_inform_time = (TextView) v.findViewById(R.id.tv_inform_time);
		}
	}
}
