/*
 * Lists the services included in a product, showing each name, a count with the "次" (times)
 * suffix, and an icon chosen from keywords in the name. The constructor and setList store the
 * given list, but setList does not call notifyDataSetChanged, so callers must notify for the rows
 * to refresh. getView reuses the holder in the row's tag and keeps the bound entity in a shared
 * field.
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
import com.dralarex.doctor.entity.ProductServiceEntity;

import java.util.List;

/**
 * 商品Adapter
 */
public class ProductSetviceAdapter extends BaseAdapter {

	private Context mContext;
	private ProductServiceEntity mProductServiceEntity;
	private List<ProductServiceEntity> mData;

	public ProductSetviceAdapter(Context context, List<ProductServiceEntity> mData) {
		super();
		this.mContext = context;
		this.mData = mData;
	}

	public List<ProductServiceEntity> getList() {
		return mData;
	}

	public void setList(List<ProductServiceEntity> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// There is no null check, so a null list throws NullPointerException when the list asks
		// for its size.
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_product_setvice, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mProductServiceEntity = mData.get(position);
		viewHolder.serviceName.setText(mProductServiceEntity.getServiceName());
		// For example, a num of 3 shows as "3次".
		viewHolder.serviceNum.setText(mProductServiceEntity.getNum() + "次");
		// Keywords are checked in order and the first match wins, so a name containing both "加号"
		// and "陪诊" gets the add icon. A name matching none of them gets the generic service icon,
		// and a null name throws NullPointerException.
		if(mProductServiceEntity.getServiceName().contains("加号")){
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_add);
		}else if(mProductServiceEntity.getServiceName().contains("陪诊")){
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_as);
		}else if(mProductServiceEntity.getServiceName().contains("视频")){
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_video);
		}else{
			viewHolder.productImg.setImageResource(R.drawable.icon_detail_ser);
		}
		
		return convertView;
	}

	/**
	 * Holds the name, icon and count views, found once per inflated row.
	 */
	class ViewHolder {
		public TextView serviceName;
		public ImageView productImg;
		public TextView serviceNum;

		public ViewHolder(View convertView) {
			serviceName = (TextView) convertView
					.findViewById(R.id.service_name);
			productImg = (ImageView) convertView.findViewById(R.id.service_img);
			serviceNum = (TextView) convertView
					.findViewById(R.id.service_num);
		}
	}
}
