/*
 * A ScrollView that reports its vertical offset to a listener on each touch event. After the
 * finger lifts, a Handler keeps polling getScrollY, so movement that continues without touch is
 * also reported. The handler and onTouchEvent share lastScrollY as the last offset seen.
 */
package com.dralarex.doctor.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewForSuspend extends ScrollView {
	public ScrollViewForSuspend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewForSuspend(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollViewForSuspend(Context context) {
		super(context,null);
	}

	private OnScrollListener onScrollListener;
	// 手指抬起后持续轮询滚动位置，直到位置不再变化
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// Reposts every 5 ms while the offset keeps changing; once two reads match, polling
			// stops, and that final offset is still reported once.
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		};
	};

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	private int lastScrollY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// lastScrollY is refreshed only when a listener is set.
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll runs 20 ms after the finger lifts.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动监听器
	 */
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
