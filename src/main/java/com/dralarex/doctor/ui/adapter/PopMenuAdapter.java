/*
 * Holds the menu's PopMenuItems in the order they were added. Each item is shown as a row whose
 * text is looked up from the item's string resource id.
 */
package com.dralarex.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.custom.PopMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单的选项列表：每行显示一个PopMenuItem当前的文字。
 */
public class PopMenuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty and is never reassigned, so getCount needs no null check.
	 */
	private List<PopMenuItem> list = new ArrayList<PopMenuItem>();

	public PopMenuAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void add(PopMenuItem item) {
		list.add(item);
		// Each add refreshes the list, so items added after the menu is attached appear
		// immediately.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the PopMenuItem itself, which the menu's item listener reads.
	 */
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pop_menu, null);
		}
		((TextView) convertView.findViewById(R.id.tv_pop_menu)).setText(list.get(position).getResId());
		return convertView;
	}
}
