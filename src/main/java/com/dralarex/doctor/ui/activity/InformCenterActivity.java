/*
 * Shows a paged list of notifications with pull-to-refresh and load-more, and reloads it when a
 * push message arrives. getList asks HomeController for 20 messages from an offset. Offset 0
 * replaces mDatas and other offsets append; startIndex then becomes the new size, and isHasNext
 * takes the server's more-flag, which gates onLoadMore. The constructor registers a listener with
 * the NewsController singleton that holds the activity only through a weak reference. While the
 * activity is alive and not finishing, each push reloads from offset 0.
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
import com.dralarex.doctor.controller.NewsController;
import com.dralarex.doctor.entity.InformEntity;
import com.dralarex.doctor.entity.InformListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.MessageEntity;
import com.dralarex.doctor.ui.adapter.InformCenterAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心列表
 * 
 * 
 */
public class InformCenterActivity extends BaseActivity implements UpAndDownListView.IXListViewListener {
	private HomeController homecontroller;

	private ImageView iv_title_bar_left;

	private TextView tv_main_title;

	private InformCenterAdapter mMsgAdapter;

	private UpAndDownListView listt;

	/**
	 * Next load-more offset, equal to mDatas.size() after each non-empty page; after pages of 20
	 * and 8 it is 28.
	 */
	private long startIndex = 0L;

	private boolean isHasNext = true;

	private List<InformEntity> mDatas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informcenter);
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
		tv_main_title.setText("通知中心");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		mMsgAdapter = new InformCenterAdapter(this);
		listt.setAdapter(mMsgAdapter);

		listt.setPullLoadEnable(true);
		listt.setXListViewListener(this);

	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		parent.getAdapter().getItem(position);

	}

	public void getList(final int index) {
		homecontroller.getListMessage(index, 20, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data == null) {
					showToast("返回的数据列表为空！");
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showShortToast(InformCenterActivity.this, res.getMessage().toString());
				} else if (data instanceof InformListEntity) {
					InformListEntity en = (InformListEntity) data;
					List<InformEntity> list = en.getList();

					// A null or empty list only shows the "loaded" toast and leaves the items,
					// offset and more-flag as they were.
					if ((list != null) && (list.size() != 0)) {
						if (index == 0) {
							mDatas.clear();
							mDatas.addAll(list);
						} else {
							mDatas.addAll(list);
						}

						startIndex = mDatas.size();

						mMsgAdapter.setNext(en.isHasNext());
						isHasNext = en.isHasNext();
						mMsgAdapter.setListData(mDatas);

					} else {
						showToast("加载完毕！");
					}

				}
			}
		});
	}

	// 收到推送消息时刷新列表
	private NewsController.IReferashMessage pushMessage = newPushListener(new WeakReference<>(this));

	/**
	 * Static, so the anonymous listener captures only the WeakReference and not the activity. Once
	 * the activity has been collected, ref.get() returns null and pushes are ignored.
	 */
	private static NewsController.IReferashMessage newPushListener(final WeakReference<InformCenterActivity> ref) {
		return new NewsController.IReferashMessage() {

			@Override
			public void referashMessage(MessageEntity msg) {
				InformCenterActivity activity = ref.get();
				if (activity != null && !activity.isFinishing()) {
					// A push always restarts from offset 0, so the list is replaced rather than
					// appended to.
					activity.getList(0);
				}
			}
		};
	}

	/**
	 * Instance field initializers run before this body, so pushMessage is already built when it is
	 * registered. Registration happens at construction, before onCreate has set up the views.
	 */
	public InformCenterActivity() {
		NewsController mNewsController = NewsController.getInstance();
		mNewsController.register(pushMessage);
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
		// onLoad is called as soon as getList returns, stopping both indicators without waiting
		// for the response.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// With isHasNext false, load-more sends no request and only stops the indicator.
		if (isHasNext) {
			getList((int) startIndex);
		}

		onLoad();
	}
}
