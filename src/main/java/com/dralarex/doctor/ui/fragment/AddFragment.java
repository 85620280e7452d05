/*
 * Shows the current user's addition records in a pull-to-refresh list, loaded ten at a time. It
 * opens a detail screen when a row is tapped and a booking screen from the button. Every load goes
 * through getAdditionList, which asks the controller singleton for a page. Its callback either
 * toasts an error or replaces or extends listData and pushes that list to the adapter. View
 * creation, resume, pull-to-refresh, isNeedRefresh and the controller's Refresh hook all reload
 * from index 0, while load-more passes the adapter's row count as the start index.
 */
package com.dralarex.doctor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.AdditionController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AdditionEntity;
import com.dralarex.doctor.entity.AdditionListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.activity.AddAppointActivity;
import com.dralarex.doctor.ui.activity.AddAppointDetailActivity;
import com.dralarex.doctor.ui.adapter.AddListAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFragment extends BaseFragment {
	public static String TAG = "AddFragment";
	private XListView add_list;
	private AddListAdapter adapter;
	private List<AdditionEntity> listData;
	//预约加号
	private Button btn_apppoint;
	//空数据
	private LinearLayout ll_empty;

	/**
	 * Controller singleton, used both to fetch pages and to hold the refresh hook registered in
	 * initData.
	 */
	private AdditionController mAdditionController;
	/**
	 * Last page returned by the controller, overwritten by each callback that is neither null nor
	 * an error result.
	 */
	private AdditionListEntity mAdditionListEntity;

	/**
	 * Sent as the page size with every request, whatever the start index.
	 */
	private static final int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so it exists before onCreateView reaches initData, which needs the controller.
		mAdditionController = AdditionController.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_add, container,
				false);
		// A left value of -1 hides the back area, and a right value of -1 leaves the right area as
		// the layout has it.
		initTitleBar(mainView, -1, R.string.AddFragment_title, -1);
		// Must run before initData, because showLoadingDialog does nothing until the dialog has
		// been created.
		initLoadingDialog(null, null);
		initUI(mainView);
		initData();
		return mainView;
	}

	public void initUI(View mainView) {
		// ListView
		add_list = (XListView) mainView.findViewById(R.id.add_list);
		// Load-more stays off until a response reports that more rows exist.
		add_list.setPullLoadEnable(false);
		add_list.setPullRefreshEnable(true);
		adapter = new AddListAdapter(getActivity());
		add_list.setAdapter(adapter);
		add_list.setXListViewListener(ixListener);
		add_list.setOnItemClickListener(itemListener);
		// 预约
		btn_apppoint = (Button) mainView.findViewById(R.id.btn_apppoint);
		btn_apppoint.setOnClickListener(this);
		// 空数据
		ll_empty = (LinearLayout) mainView.findViewById(R.id.ll_empty);
	}

	public void initData() {
		listData = new ArrayList<AdditionEntity>();
		getAdditionList(0);
		// refresh
		mAdditionController.setRefresh(new AdditionController.Refresh() {
			@Override
			public void refresh() {
				getAdditionList(0);
			}
		});
	}

	// 获取加号列表
	public void getAdditionList(final int startIndex) {
		showLoadingDialog();
		long userId = ConfigDao.getInstance().getUserId();
		// A startIndex of 0 replaces the list, and any other value appends the returned page to
		// it.
		mAdditionController.getAdditionList(userId, startIndex, pageSize,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						// Both indicators are stopped on every response, errors included, so no
						// spinner keeps running after a failed request.
						add_list.stopRefresh();
						add_list.stopLoadMore();
						// A null result means no usable response, while a JsonResultEntity carries
						// a server message that is shown as it stands.
						if (data == null) {
							ToastUtil.showLongToast(getActivity(),
									R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showLongToast(getActivity(), res
									.getMessage().toString());
						} else {
							// Any other result is treated as a page of records.
							mAdditionListEntity = (AdditionListEntity) data;
							if (mAdditionListEntity != null) {
								// Load-more is enabled only while the server reports further rows.
								add_list.setPullLoadEnable(mAdditionListEntity
										.isHasNext());
								if (mAdditionListEntity.getList() != null
										&& mAdditionListEntity.getList().size() > 0) {
									if (adapter == null) {
										adapter = new AddListAdapter(
												getActivity());
									}

									// Example: a refresh returning 10 rows replaces the list with
									// those 10, and a later load-more from index 10 returning 10
									// more brings it to 20.
									if (startIndex == 0) {
										add_list.stopRefresh();
										listData.clear();
										listData.addAll(mAdditionListEntity
												.getList());
										adapter.updateList(listData);
									} else {
										add_list.stopLoadMore();
										listData.addAll(mAdditionListEntity
												.getList());
										adapter.updateList(listData);
									}
								} else {
									// An empty first page clears the backing list and the adapter's
									// rows; an empty later page keeps them.
									if (startIndex == 0) {
										listData.clear();
										adapter.updateList(listData);
									}
								}
								// The empty view and the list swap on the adapter's row count, and
								// the error branches skip this, so they leave the current display
								// as it was.
								ll_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE
										: View.GONE);
								add_list.setVisibility(adapter.getCount() == 0 ? View.GONE
										: View.VISIBLE);
							} else {
								ToastUtil.showLongToast(getActivity(),
										R.string.tip_network_or_service_error);
							}
						}
					}
				});
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					AddAppointDetailActivity.class);
			// List positions are one ahead of listData, so position 1 reads listData index 0.
			intent.putExtra("id", listData.get(position - 1).getId());
			intent.putExtra("from", "item");
			// Status codes map to extras, so 1 or 2 gives "wait_exam", while 6 and unlisted codes
			// add no status extra.
			switch (listData.get(position - 1).getStatus()) {
			case 0:
				intent.putExtra("status", "overdue");
				break;
			case 1:
			case 2:
				intent.putExtra("status", "wait_exam");
				break;
			case 3:
				intent.putExtra("status", "add_success");
				break;
			case 4:
				intent.putExtra("status", "add_complete");
				break;
			case 5:
				intent.putExtra("status", "wait_sure");
				break;
			case 7:
				intent.putExtra("status", "add_refuse");
				break;

			default:
				break;
			}
			// isMaster is "true" when the record's customer id differs from the logged-in user's
			// id.
			if (listData.get(position - 1).getCustomerId() != ConfigDao
					.getInstance().getUserId()) {
				intent.putExtra("isMaster", "true");
			} else {
				intent.putExtra("isMaster", "false");
			}
			getActivity().startActivity(intent);
		}
	};

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			getAdditionList(0);
		}

		@Override
		public void onLoadMore() {
			if (adapter != null) {
				// Example: with 10 rows shown, the next request starts at index 10 and asks for 10
				// more.
				getAdditionList(adapter.getCount());
			} else {
				getAdditionList(0);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apppoint:
			// Booking needs a positive addition count from ConfigDao, and zero or below shows a
			// dialog asking the user to buy the service first.
			if (ConfigDao.getInstance().getAdditionCount() <= 0) {
				ToastUtil.initNotVipDialog(getActivity(),
						"请购买服务后，再来预约吧！");
			} else {
				Intent intent = new Intent(getActivity(),
						AddAppointActivity.class);
				intent.putExtra("from", "add");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the first page, so records created on another screen appear on
		// return.
		getAdditionList(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Overrides the empty base hook so that a refresh request reloads the first page.
	 */
	@Override
	public void isNeedRefresh() {
		getAdditionList(0);
	}
}
