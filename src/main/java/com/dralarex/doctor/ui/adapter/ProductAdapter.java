/*
 * Lists service items as product rows showing name, struck-through list price, current price, a
 * type icon and a picture. The constructor and setList hold the given list, and setList also
 * redraws. getItem returns the entity itself, while getItemId is always 0. getView reuses the
 * holder kept in the row's tag and writes the entity it is binding into a shared field.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.ServiceItemEntity;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.StringUtils;

import java.util.List;

/**
 * 商品Adapter
 */
public class ProductAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The entity bound most recently by getView. It is overwritten on each call and only read
	 * within that call.
	 */
	private ServiceItemEntity mServiceItemEntity;
	private List<ServiceItemEntity> mData;

	public ProductAdapter(Context context, List<ServiceItemEntity> mData) {
		super();
		this.mContext = context;
		this.mData = mData;
	}

	public List<ServiceItemEntity> getList() {
		return mData;
	}

	public void setList(List<ServiceItemEntity> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (mData == null || mData.size() <= 0) {
			return 0;
		}
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		// Indexes the list directly, so an out-of-range index throws IndexOutOfBoundsException.
		return mData.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_product, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mServiceItemEntity = mData.get(position);
		viewHolder.productName.setText(mServiceItemEntity.getName());
		viewHolder.list_price.setText("￥"+StringUtils.getPrice(mServiceItemEntity.getListPrice()));
		
		// setFlags replaces all of the paint's flags with the strike-through flag rather than
		// adding it to the existing flags.
		viewHolder.list_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
		viewHolder.price.setText("￥"+StringUtils.getPrice(mServiceItemEntity.getPrice()));
		
		// Type 0 shows the "many" icon. Every other type value shows the "once" icon.
		if (mServiceItemEntity.getType() == 0) {
			viewHolder.type_icon.setImageResource(R.drawable.icon_many);
		} else {
			viewHolder.type_icon.setImageResource(R.drawable.icon_once);
		}

		// Uses the loader overload that also takes the parent view, with the default product image
		// as its placeholder.
		AsyncImageLoaderImpl.loadImage(viewHolder.productImg,
				mServiceItemEntity.getPicture(), R.drawable.default_product_img, parent);
		return convertView;
	}

	class ViewHolder {
		public TextView productName;
		public ImageView productImg;
		public ImageView type_icon;
		public TextView list_price;
		public TextView price;

		public ViewHolder(View convertView) {
			productName = (TextView) convertView
					.findViewById(R.id.service_name);
			productImg = (ImageView) convertView.findViewById(R.id.service_img);
			type_icon = (ImageView) convertView.findViewById(R.id.service_icon);
			
			list_price = (TextView) convertView.findViewById(R.id.tv_list_price);
			price = (TextView) convertView.findViewById(R.id.tv_price);
			
		}
	}
}
