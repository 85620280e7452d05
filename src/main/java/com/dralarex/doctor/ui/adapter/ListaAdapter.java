/*
 * Shows family member names in item_select_list rows. The rows come from the list given to the
 * constructor, and this class has no setter to replace it. A null list shows no rows, and the
 * adapter sets no click handling.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.FamilyEntity;

import java.util.List;

/**
 * 家庭成员名单
 */
public class ListaAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FamilyEntity> list;

	public ListaAdapter(Context context, List<FamilyEntity> list) {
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
		// There is no ViewHolder, so tv_select_name is looked up again on every bind, whether the
		// row is new or recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_select_name)).setText(list.get(position).getName());
		return convertView;
	}
}
