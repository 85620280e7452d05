/*
 * Shows rating entries fetched from HomeController.getListComment with list type 4 in pages of 20,
 * in a pull-to-refresh list, and opens RateActivity with show_type 2 and the tapped entry.
 * startIndex counts the rows loaded so far and serves as the next page's offset; mDatas is the
 * list that the adapter receives on each load. Pull-down and pull-up both wait two seconds on a
 * main-thread Handler, start a request, and stop the list indicators at once instead of waiting
 * for the reply.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.entity.RateListEntity;
import com.dralarex.doctor.ui.adapter.PeiZhenFWAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 陪诊服务
 *
 */
public class PeiZhenFWActivity extends BaseActivity implements UpAndDownListView.IXListViewListener{
	private ImageView iv_title_bar_left;
	private TextView tv_main_title;
	private HomeController homecontroller;
	/**
	 * Offset for the next page, kept equal to mDatas.size() after each non-empty load.
	 */
	private long startIndex = 0;
	private boolean isHasNext = true;
	private static final int LISE_PEIZHEN = 4;
	private PeiZhenFWAdapter mMsgAdapter;
	private List<RateEntity> mDatas = new ArrayList<RateEntity>();
	private UpAndDownListView listt;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peizhenfw);
		homecontroller = new HomeController();
		mHandler = new Handler();
		
		initUi();
		getList(0);
	}

	@Override
	void initUi() {
		listt = (UpAndDownListView) findViewById(R.id.list);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("陪诊服务评价");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PeiZhenFWActivity.this, RateActivity.class);
				intent.putExtra("show_type",2);
				// Position is reduced by one before indexing mDatas, so position 1 maps to the
				// first entry.
				intent.putExtra("rateEntity",(Serializable) mDatas.get(position-1));
				startActivity(intent);
			}
		});
		mMsgAdapter = new PeiZhenFWAdapter(this);
		listt.setAdapter(mMsgAdapter);
		listt.setPullLoadEnable(true);
		listt.setXListViewListener(this);
	}
	
	/**
	 * Index 0 replaces mDatas with the page and any other index appends it; a null reply or an
	 * empty page shows a finished toast and keeps the rows, and a JsonResultEntity shows the
	 * server's message.
	 */
	public void getList(final int index){
		homecontroller.getListComment(LISE_PEIZHEN, index, 20, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj == null) {
					showToast("加载完毕！");
				} else if (obj instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) obj;
					ToastUtil.showShortToast(PeiZhenFWActivity.this, res.getMessage().toString());
				} else {
					if (obj instanceof RateListEntity) {
						RateListEntity en = (RateListEntity) obj;
						List<RateEntity> list = en.getList();
						if (list == null || list.size() == 0) {
							showToast("加载完毕！");
						} else {
							if (index == 0) {
								mDatas.clear();
								mDatas.addAll(list);
							} else {
								mDatas.addAll(list);
							}
							// For example, two pages of 20 set startIndex to 20 and then 40, which
							// the next pull-up sends as the offset.
							startIndex = mDatas.size();
							mMsgAdapter.setNext(en.isHasNext());
							mMsgAdapter.setListData(mDatas);
						}
						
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
	
	private void onLoad() {
        listt.stopRefresh();
        listt.stopLoadMore();
        listt.setRefreshTime("刚刚");
    }

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {//下拉刷新时调用
		 mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
					// A refresh only asks the server while nothing has been loaded; once
					// startIndex is above zero it shows a toast saying the first record is already
					// the newest.
					if (startIndex == 0) {
						homecontroller.getListComment(LISE_PEIZHEN, (int)startIndex, 20, new SimpleCallback() {
							@Override
							public void onCallback(Object obj) {
								if (obj == null) {
									showToast("返回的列表数据为空！");
								} else if (obj instanceof JsonResultEntity) {
									JsonResultEntity res = (JsonResultEntity) obj;
									ToastUtil.showShortToast(PeiZhenFWActivity.this, res.getMessage().toString());
								} else {
									if (obj instanceof RateListEntity) {
										RateListEntity en = (RateListEntity) obj;
										List<RateEntity> list = en.getList();
										if (list == null || list.size() == 0) {
											showToast("已经加载全部");
										} else {
											if (startIndex == 0) {
												mDatas.clear();
												mDatas.addAll(list);
											} else {
												list.addAll(mDatas);
											}
											// After this, mDatas is the reply's own list object,
											// not the one created with the field.
											mDatas = list;
											startIndex = mDatas.size();
										}
										
										// The adapter's has-next flag follows the reply even when
										// the page is empty.
										isHasNext = en.isHasNext();
										mMsgAdapter.setNext(en.isHasNext());
										mMsgAdapter.setListData(mDatas);
									}
								}
							}
						});
					}else {
						showToast("第一条记录已经是最新评价！");
					}
	            	// Runs right after the request starts, so the indicators stop before the reply
	            	// arrives.
	            	onLoad();
	            }
	        }, 2000);
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {//上拉加载时调用
		 mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	// Uses the loaded row count as the offset, cast to int for getListComment.
	            	getList((int)startIndex);
	            	onLoad();
	            }
	        }, 2000);
	}

}
