/*
 * Shows each member's avatar and real name in the same item_family row layout used by
 * MyFamilyAdapter. This adapter sets no click listener, so taps are left to the ListView. The list
 * is fixed at construction, and a null list shows no rows.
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
import com.dralarex.doctor.entity.ChildAccountEntity;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;

import java.util.List;

/**
 * 日常咨询的成员列表：头像和姓名；点击由列表的OnItemClickListener处理。
 */
public class NormalAskAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ChildAccountEntity> list;

	public NormalAskAdapter(Context context, List<ChildAccountEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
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
		// There is no ViewHolder, so both views are found again on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_family, null);
		}
		ChildAccountEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_family_name)).setText(entity.getRealName());
		// Loading on every bind points a recycled image view at the current member's image.
		AsyncImageLoaderImpl.loadImage((ImageView) convertView.findViewById(R.id.iv_family_head),
				entity.getUserImage());
		return convertView;
	}
}
