/*
 * Lists free services, each with its name, remaining count and an icon chosen by keywords in the
 * name. The data is the list given to the constructor, and a null list shows no rows. Row views
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.FreeServiceListEntity;

import java.util.List;

/**
 * 服务礼包Adapter：每项服务的名称和剩余次数，行布局与商品详情的服务项相同。
 */
public class SetviceListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Overwritten on every getView call, so it holds the last bound entry, not a selected one.
	 */
	private FreeServiceListEntity mFreeServiceListEntity;
	private List<FreeServiceListEntity> mData;

	public SetviceListAdapter(Context context, List<FreeServiceListEntity> mData) {
		super();
		this.mContext = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_product_setvice, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mFreeServiceListEntity = mData.get(position);
		String name = mFreeServiceListEntity.getServiceName();
		viewHolder.serviceName.setText(name);
		// Example: getNum() returning 3 is shown as "3次".
		viewHolder.serviceNum.setText(mFreeServiceListEntity.getNum() + "次");
		// 按服务名称中的关键字选图标，与ProductSetviceAdapter相同
		if (name != null && name.contains("加号")) {
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_add);
		} else if (name != null && name.contains("陪诊")) {
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_as);
		} else if (name != null && name.contains("视频")) {
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_video);
		} else {
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_ser);
		}
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter instance.
	 */
	class ViewHolder {
		public TextView serviceName;
		public ImageView productImg;
		public TextView serviceNum;

		public ViewHolder(View convertView) {
			serviceName = (TextView) convertView.findViewById(R.id.service_name);
			productImg = (ImageView) convertView.findViewById(R.id.service_img);
			serviceNum = (TextView) convertView.findViewById(R.id.service_num);
		}
	}
}
