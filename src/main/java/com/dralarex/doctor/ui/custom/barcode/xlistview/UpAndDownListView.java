package com.dralarex.doctor.ui.custom.barcode.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralarex.doctor.R;

/**
 * 可下拉刷新、上拉加载更多的ListView，刷新头部可显示上次更新时间。
 * Works as XListView: the refresh header takes position 0, so the first row is position 1.
 */
public class UpAndDownListView extends XListView {

	public UpAndDownListView(Context context) {
		super(context);
	}

	public UpAndDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpAndDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the last refresh time under the header hint.
	 */
	public void setRefreshTime(String time) {
		// mHeaderTime is created hidden by XListView and stays visible after the first call. The
		// time fills the format argument of the string resource.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
