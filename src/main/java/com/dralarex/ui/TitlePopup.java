/*
 * Shows ActionItems as a list in a PopupWindow; addAction appends each item to both mActionItems
 * and the adapter, so a click position indexes the same item in both. A click closes the popup,
 * then reports the item and its position to the listener.
 */
package com.dralarex.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏弹出菜单：列出添加的ActionItem，点击一项后回调并关闭。
 */
public class TitlePopup extends PopupWindow {

	private ListView mListView;
	private ArrayAdapter<CharSequence> mAdapter;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		// Focusable lets the popup take touches and the back key, and outside touches dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));

		mAdapter = new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_1);
		mListView = new ListView(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					// Relies on mActionItems and mAdapter staying in step; items added to only one
					// of them would shift the index.
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		setContentView(mListView);
	}

	/**
	 * 添加子类项
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			// The list shows only the title; a null action is skipped so neither list grows.
			mAdapter.add(action.getTile());
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 菜单项点击回调，position 为添加的顺序
	 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
