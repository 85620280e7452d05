/*
 * Extends ListView with a pull-down header and a load-more footer, both driven from onTouchEvent.
 * Move events grow or shrink the header, or add up the upward pull while the last position is
 * showing; the release event decides whether to start a refresh or a load. mPullRefreshing and
 * mPullLoading mark a request in flight and block a second one until the caller ends it with
 * stopRefresh or stopLoadMore. The header's visible height is its layout-params height, clamped at
 * zero.
 */
package com.dralarex.doctor.ui.custom.barcode.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralarex.doctor.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The refresh header is the list's first header view (position 0), so rows added by the caller
 * start at position 1; the load-more footer is added with the adapter. Pulling the header past its
 * height and letting go calls onRefresh; pulling up at the end of the list, or tapping the footer,
 * calls onLoadMore. Each stays in progress until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	/** 拖动阻力 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Upward pull in pixels, after dividing by OFFSET_RADIO, that must be exceeded on release to
	 * load more; with the 1.8 ratio the finger travels more than 90 px up.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means there is no previous touch position; onTouchEvent seeds it from the first event it
	 * sees and resets it on release.
	 */
	private float mLastY = -1;
	private float mPullUpDistance = 0;
	private IXListViewListener mListViewListener;

	// header
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	protected TextView mHeaderTime;
	/**
	 * Open height of the header. Pulling beyond it arms a refresh, and a running refresh parks the
	 * header at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set once the footer has been added, so later setAdapter calls do not add it again.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At a density of 2.0 this is 120 px.
		mHeaderHeight = (int) (60 * density);

		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		// ListView measures a header of height 0 as "no fixed height": the content is hidden until
		// the header is pulled open, so a closed header is 0 high.
		mHeaderContent.setVisibility(View.GONE);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		texts.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		// The content keeps its full height while the outer header's height varies. With BOTTOM
		// gravity, the hint and progress bar come into view from the bottom edge as the header
		// opens.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so tapping the header raises no item click, but it still takes position
		// 0.
		addHeaderView(mHeaderView, null, false);

		// 隐藏footer时只隐藏内容，ListView中的footer高度随之为0
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, (int) (15 * density), 0, (int) (15 * density));
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(View.GONE);
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A tap goes through the same guards as a pull-up, so it does nothing while a load is
		// running or while load-more is disabled.
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 保证footer只添加一次，且是最后一个
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer is added before super.setAdapter, so the adapter the list wraps already
			// includes it.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Removes the refresh header from the list, so the caller's own header views start at
	 * position 0.
	 */
	public void hideHeader() {
		removeHeaderView(mHeaderView);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling resets the hint to its normal text but leaves mPullLoading as it is.
		if (!enable) {
			mPullLoading = false;
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so it can follow any response.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	/**
	 * Negative heights clamp to 0, and a 0 height also hides the content so a closed header takes
	 * no space.
	 */
	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is truncated to an int, so a move of under one pixel after the drag ratio has
		// no effect.
		setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) delta);
		// While refreshing, the hint keeps its loading text however far the header is pulled.
		if (!mPullRefreshing) {
			mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight
					? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		// Keeps the list scrolled to the header while it is resized.
		setSelection(0);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events can arrive without a preceding down, so the first one seen seeds the last
		// position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows a drag only at the top. A closed header opens only on a downward
			// move, while an open one also follows upward moves so it can be pushed shut. Example:
			// a 90 px drag down grows it by 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项显示时，下拉拉出header
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 最后一项显示时，上拉累计距离
				mPullUpDistance -= deltaY / OFFSET_RADIO;
			}
			break;
		// Every other action, including up and cancel, ends the gesture.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && getHeaderVisibleHeight() > 0) {
				// Example with a 120 px header height: released at 130 px, a refresh starts and
				// the header settles at 120; released at 100 px, it closes to 0.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在header高度，否则收回
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// The pull-up is checked even when load-more is disabled; startLoadMore then returns
			// at once.
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// The list still receives every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once per release past the header height, and only while no refresh is running.
		 */
		void onRefresh();

		/**
		 * Called on a release with enough upward pull, or on a footer tap, only while load-more is
		 * enabled and idle.
		 */
		void onLoadMore();
	}
}
