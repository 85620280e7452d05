/*
 * Shows a paged list of health records that can be filtered by record type, with a button to add a
 * record and row clicks to open one. getHealthRecord is the single loader: offset 0 replaces the
 * accumulated listData, a larger offset appends to it, and the response's hasNext flag turns
 * pull-to-load on or off. currentType holds the chosen filter, where 0 means all. Pull refresh,
 * load-more, resume and a pick in the type dialog all reload with it. Tapping the type row fetches
 * the types and builds a fresh selection dialog each time.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.HealthRecordEntity;
import com.dralarex.doctor.entity.HealthRecordListEntity;
import com.dralarex.doctor.entity.HealthRecordTypeEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.HealthRecodeAdapter;
import com.dralarex.doctor.ui.adapter.HealthTypeAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案列表
 * 
 */

public class MyHealthFileActivity extends BaseActivity {
	/**
	 * Set in initData; every request goes through it, so initData must run before any load.
	 */
	private ProductController controller;// 获取健康档案类型以及列表
	private TextView tv_file;// 选择类型
	private RelativeLayout rl_file;

	private Button btn_sub;// 新增健康档案

	/**
	 * Holds only the most recent page response.
	 */
	private HealthRecordListEntity mHREntity;

	private HealthRecodeAdapter adapter;
	private XListView file_list;

	private ViewStub viewstub;// 空白页面
	/**
	 * Changed together with tv_file's label when a type is picked.
	 */
	private long currentType = 0;// 默认0表示全部
	private HealthTypeAdapter mFileTypeAdapter;
	private Dialog mFileTypeDialog;// 类型选择
	private List<HealthRecordTypeEntity> mHRTypeList;
	/**
	 * Accumulates every loaded page; row clicks index into it.
	 */
	List<HealthRecordEntity> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_file);
		initUi();
		// initUi builds the views that the load callbacks update, and initData then creates the
		// controller and starts the first load.
		initData();
	}

	@Override
	void initUi() {
		// 初始化TITLE
		initTitleBar(R.string.common_back, R.string.file_title, -1);
		rl_file = (RelativeLayout) findViewById(R.id.rl_file);
		rl_file.setOnClickListener(this);

		tv_file = (TextView) findViewById(R.id.tv_file);
		// The initial label matches currentType 0.
		tv_file.setText("全部");

		file_list = (XListView) findViewById(R.id.file_list);

		btn_sub = (Button) findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);

		viewstub = (ViewStub) findViewById(R.id.empty);

		adapter = new HealthRecodeAdapter(mContext);
		file_list.setAdapter(adapter);

		// Load-more stays off until a response reports hasNext.
		file_list.setPullLoadEnable(false);
		file_list.setPullRefreshEnable(true);
		file_list.setXListViewListener(ixListener);
		file_list.setOnItemClickListener(itemListener);
		// When the adapter is empty, the list makes the stub visible, which inflates its
		// empty-page layout.
		file_list.setEmptyView(viewstub);
	}

	@Override
	void initData() {
		// The loading dialog is dismissed in getHealthRecord's callback.
		initLoadingDialog(null, null);
		controller = ProductController.getInstance();
		mHRTypeList = new ArrayList<HealthRecordTypeEntity>();
		listData = new ArrayList<HealthRecordEntity>();
		getHealthRecord(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads from offset 0 with the type shown in the label.
		getHealthRecord(0, currentType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_file:
			getHealthType();
			break;
		// 新增健康档案
		case R.id.btn_sub:
			// type 1 opens the record screen to add a record.
			Intent intent = new Intent(this, UpdateRecordActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// 刷新
			getHealthRecord(0, currentType);
		}

		@Override
		public void onLoadMore() {
			if (adapter != null) {
				// 加载更多
				getHealthRecord(adapter.getCount(), currentType);
			} else {
				getHealthRecord(0, currentType);
			}
		}
	};

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// listData 保存所有已加载的记录，mHREntity 只含最后一页
			HealthRecordEntity healthRecordEntity = listData.get(position - 1);
			Intent i = new Intent(MyHealthFileActivity.this,
					UpdateRecordActivity.class);
			// Row positions are one ahead of listData, so position 1 opens listData index 0; type
			// 0 opens an existing record, where the add button uses 1.
			i.putExtra("healthRecordEntity", healthRecordEntity);
			i.putExtra("type", 0);
			startActivity(i);
		}
	};

	// 查询健康档案记录
	private void getHealthRecord(final int index, long type) {
		// index is the row offset and type the record-type filter.
		controller.getHealthRecordList(index, type, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Every response first dismisses the loading dialog and stops both the refresh and
				// load-more indicators, whatever the result.
				dismissLoadingDialog();
				file_list.stopRefresh();
				file_list.stopLoadMore();
				if (data == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					// 错误
					ToastUtil.showLongToast(mContext, res.getMessage()
							.toString());
				// 列表
				} else {
					// Any other non-null result is cast to the page entity.
					mHREntity = (HealthRecordListEntity) data;
					if (mHREntity != null) {
						// The server's hasNext flag, not the page size, decides whether more pages
						// can be loaded.
						file_list.setPullLoadEnable(mHREntity.isHasNext());
						if (mHREntity.getList() != null
								&& mHREntity.getList().size() > 0) {
							// Offset 0 replaces listData and any other offset appends, so a
							// refresh after three pages starts again from one page.
							if (index == 0) {
								// 刷新数据
								file_list.stopRefresh();
								listData.clear();
								listData.addAll(mHREntity.getList());
								adapter.updateList(listData);

							} else {
								// 加载数据
								file_list.stopLoadMore();
								listData.addAll(mHREntity.getList());
								adapter.updateList(listData);
							}
						} else {
							// 空数据页
							if (index == 0) {
								listData.clear();
								adapter.updateList(listData);
							}
						}
					} else {
						ToastUtil.showLongToast(mContext,
								R.string.tip_network_or_service_error);
					}
				}
			}
		});
	}

	/** 弹个选择类型 */
	public void getHealthType() {
		// The type list is fetched fresh on each tap of the type row.
		controller.listHealthRecordType(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null) {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage()
								.toString());
					} else {
						// Replaces the list that the dialog's selection callback reads by
						// position.
						mHRTypeList = (List<HealthRecordTypeEntity>) data;
						if (mHRTypeList != null && mHRTypeList.size() > 0) {
							// A new dialog is built for each fetch, bound to the current type
							// list.
							mFileTypeDialog = getFileTypeDialog();
							mFileTypeDialog.show();
						} else {
							ToastUtil.showLongToast(mContext, "暂无健康档案类型");
						}
					}
				} else {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				}
			}
		});
	}

	/** 获取选择类型dialog */
	public Dialog getFileTypeDialog() {
		// Final so that the selection callback can dismiss this dialog.
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView
				.findViewById(R.id.list_view);
		mFileTypeAdapter = new HealthTypeAdapter(mContext,
				new HealthTypeAdapter.DepartmentCallBack() {

					@Override
					public void callBack(int position) {
						// A pick updates the label and the filter, reloads from offset 0, then
						// closes the dialog.
						tv_file.setText(mHRTypeList.get(position).getName());
						currentType = mHRTypeList.get(position).getId();
						// 刷新
						getHealthRecord(0, currentType);
						dialog.dismiss();
					}
				});
		mFileTypeAdapter.setList(mHRTypeList);
		list_view.setAdapter(mFileTypeAdapter);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes only the search key; other keys, back included, get the
				// dialog's default handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}

}
