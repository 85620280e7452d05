/*
 * Fetches the service package list through the ProductController singleton and shows it in a
 * ListView using SetviceListAdapter. A progress dialog covers the request. Every failure path
 * shows a toast and closes the screen: no network, null data, or a JsonResultEntity message.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.FreeServiceListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.SetviceListAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.ToastUtil;

import java.util.List;

public class ServiceListActivity extends BaseActivity {

	private ListView mListView;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the product layout, so the list view is looked up by product_list.
		setContentView(R.layout.activity_product);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.service_package, -1);
		dialog = CustomDialog.getProgressDialog(this, null, null);
		mListView = (ListView) findViewById(R.id.product_list);
	}

	@Override
	void initData() {
		getProduct();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		}

	}

	/**
	 *获取服务礼包
	 */
	private void getProduct() {
		// Network is checked first, so the dialog is only shown when a request is actually sent.
		if (AppUtils.netState(mContext)) {
			dialog.show();
			ProductController.getInstance().getServiceList(
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							dialog.dismiss();
							if (data != null) {
								// A JsonResultEntity here carries the server's error message. Any
								// other non-null value is taken to be the list.
								if (data instanceof JsonResultEntity) {
									ToastUtil.showShortToast(mContext,
											((JsonResultEntity) data)
													.getMessage().toString());
									finish();
								} else {
									// Unchecked cast. A fresh adapter is built each time data
									// arrives.
									List<FreeServiceListEntity> list = (List<FreeServiceListEntity>) data;
									SetviceListAdapter mSetviceListAdapter = new SetviceListAdapter(
											mContext, list);
									mListView.setAdapter(mSetviceListAdapter);
								}
							} else {
								ToastUtil.showShortToast(mContext,
										R.string.tip_network_or_service_error);
								finish();
							}

						}
					});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
			finish();
		}

	}
}
