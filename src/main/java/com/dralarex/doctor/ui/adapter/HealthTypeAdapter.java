package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.HealthRecordTypeEntity;

import java.util.List;

/**
 * 健康档案类型选择列表：点击一行把它的位置交给回调。
 */
public class HealthTypeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HealthRecordTypeEntity> list;
	private DepartmentCallBack mDepartmentCallBack;

	/**
	 * One listener for all rows; the row position is read from the view's tag.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDepartmentCallBack.callBack((Integer) v.getTag());
		}
	};

	public HealthTypeAdapter(Context context, DepartmentCallBack mDepartmentCallBack) {
		this.mInflater = LayoutInflater.from(context);
		this.mDepartmentCallBack = mDepartmentCallBack;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setList(List<HealthRecordTypeEntity> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_select_name.setText(list.get(position).getName());
		viewHolder.tv_select_name.setTag(position);
		viewHolder.tv_select_name.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_select_name;

		public ViewHolder(View convertView) {
			tv_select_name = (TextView) convertView.findViewById(R.id.tv_select_name);
		}
	}

	/**
	 * Receives the position of the tapped row in the list given to setList.
	 */
	public interface DepartmentCallBack {
		void callBack(int position);
	}
}
