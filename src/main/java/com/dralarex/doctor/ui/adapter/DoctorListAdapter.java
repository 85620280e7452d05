/*
 * Binds a list of DoctorEntity to rows showing the doctor's name, hospital and job name. A tap on
 * a row's background passes that row's position to DoctorCallBack. Every row shares one click
 * listener, which reads the position stored as a tag on the tapped view. The list is passed in and
 * can be replaced with setList.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.DoctorEntity;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;
	private List<DoctorEntity> list;
	private DoctorCallBack mDoctorCallBack;

	/**
	 * Shared by all rows; the position it reports is the tag that getView sets on each bind, so a
	 * recycled row reports the row it now shows.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDoctorCallBack.callBack((Integer)v.getTag());
		}
	};

	public DoctorListAdapter(Context context, List<DoctorEntity> list, DoctorCallBack mDoctorCallBack) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mDoctorCallBack = mDoctorCallBack;
	}

	/**
	 * Replaces the list and refreshes; the list must not be null, because getCount calls size on
	 * it directly.
	 */
	public void setList(List<DoctorEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Has the same effect as the one-argument setList.
	 */
	public void setList(List<DoctorEntity> list,String from){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both the position, so callers index into their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.item_doctor_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.doctor_name.setText(list.get(position).getName());
		viewHolder.doctor_hospital.setText(list.get(position).getHospitalName());
		viewHolder.doctor_position.setText(list.get(position).getJobName());
		// Tags the background with the current position before the shared listener is attached,
		// because that listener reads the tag.
		viewHolder.doctor_bg.setTag(position);
		viewHolder.doctor_bg.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {

		private TextView doctor_name;
		private TextView doctor_hospital;
		private TextView doctor_position;
		private ImageView doctor_line;
		private RelativeLayout doctor_bg;

		public ViewHolder(View convertView) {
			doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			doctor_hospital = (TextView) convertView .findViewById(R.id.doctor_hospital);
			doctor_position = (TextView) convertView.findViewById(R.id.doctor_position);
			doctor_line = (ImageView) convertView.findViewById(R.id.doctor_line);
			doctor_bg = (RelativeLayout) convertView.findViewById(R.id.doctor_bg);
		}

	}

	public interface DoctorCallBack {
		/**
		 * Receives the adapter position of the tapped row; the caller maps it back to its own
		 * DoctorEntity list.
		 */
		void callBack(int position);
	}
}
