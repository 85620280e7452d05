/*
 * Shows a paged list of health news with pull-to-refresh and load-more. getList asks
 * HomeController for 20 items starting at an offset. On a list response, offset 0 replaces mDatas
 * and any other offset appends; startIndex then becomes the new total, and isHasNext records
 * whether the server reports more. onRefresh reloads from 0, and onLoadMore asks from startIndex
 * only while isHasNext is true.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.entity.HealthyEntity;
import com.dralarex.doctor.entity.HealthyListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.HealthyListAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯列表
 * 
 * 
 */
public class HealthyListActivity extends BaseActivity implements UpAndDownListView.IXListViewListener {
	private HomeController homecontroller;

	private ImageView iv_title_bar_left;

	private TextView tv_main_title;

	private HealthyListAdapter mMsgAdapter;

	private UpAndDownListView listt;

	/**
	 * Offset for the next load-more, kept equal to mDatas.size() after each non-empty response;
	 * for example 20 after a first page, 35 after a second page of 15.
	 */
	private long startIndex = 0L;

	private boolean isHasNext = true;

	private List<HealthyEntity> mDatas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthylist);
		homecontroller = new HomeController();
		mHandler = new Handler();
		initUi();
		getList(0);
	}

	@Override
	void initUi() {
		listt = (UpAndDownListView) findViewById(R.id.doctor_rate_list);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("健康资讯");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		mMsgAdapter = new HealthyListAdapter(this);
		listt.setAdapter(mMsgAdapter);

		listt.setPullLoadEnable(true);
		listt.setXListViewListener(this);

	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		parent.getAdapter().getItem(position);

	}

	public void getList(final int index) {
		homecontroller.listHealthNews(index, 20, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					showToast("返回的数据列表为空！");
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showShortToast(HealthyListActivity.this, res.getMessage().toString());
				} else if (data instanceof HealthyListEntity) {
					HealthyListEntity en = (HealthyListEntity) data;
					List<HealthyEntity> list = en.getList();

					// A null or empty list only shows a toast and leaves mDatas, startIndex and
					// isHasNext unchanged, so a refresh that returns nothing keeps the old items
					// on screen.
					if ((list != null) && (list.size() != 0)) {
						if (index == 0) {
							mDatas.clear();
							mDatas.addAll(list);
						} else {
							mDatas.addAll(list);
						}

						// The int cast in onLoadMore turns this back into the offset sent with the
						// next request.
						startIndex = mDatas.size();

						mMsgAdapter.setNext(en.isHasNext());
						isHasNext = en.isHasNext();
						// The whole accumulated list is passed each time, not just the newly
						// loaded page.
						mMsgAdapter.setListData(mDatas);

					} else {
						showToast("加载完毕！");
					}

				}
			}
		});
	}

	@Override
	void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler mHandler;

	private void onLoad() {
		listt.stopRefresh();
		listt.stopLoadMore();
		listt.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getList(0);
		// onLoad runs straight after getList returns, so both indicators are stopped without
		// waiting for the callback.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Once a response has reported no further items, load-more makes no request and only stops
		// the indicator.
		if (isHasNext) {
			getList((int) startIndex);
		}

		onLoad();
	}
}
