/*
 * Lists the user's accompany orders in an XListView and offers a button to book a new one. Pages
 * of pageSize rows are loaded through AdditionController. Every load goes through
 * getAccompanyList(startIndex): 0 reloads from the top, and a nonzero index appends the next page.
 * The callback ends the matching pull state, updates the listData that backs both the adapter and
 * the item clicks, and switches between the list and the empty view. A row tap maps the order
 * status to a string extra for the detail screen.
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
import com.dralarex.doctor.entity.AccompanyEntity;
import com.dralarex.doctor.entity.AccompanyListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.activity.AccAppointDetailActivity;
import com.dralarex.doctor.ui.activity.AccompanyAppointActivity;
import com.dralarex.doctor.ui.adapter.AccompanyListAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪诊：陪诊订单列表和预约陪诊入口，结构与AddFragment相同。
 */
public class AccompanyFragment extends BaseFragment {
	public static String TAG = "AccompanyFragment";
	private XListView accompany_list;
	private AccompanyListAdapter adapter;
	private List<AccompanyEntity> listData;
	//预约陪诊
	private Button btn_accompany_appoint;
	//空数据
	private LinearLayout ll_empty;

	private AdditionController mAdditionController;
	private AccompanyListEntity mAccompanyListEntity;

	/**
	 * Rows requested per call; whether more rows exist comes from the response's hasNext, not from
	 * counting rows.
	 */
	private static final int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdditionController = AdditionController.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_accompany, container,
				false);
		initTitleBar(mainView, -1, R.string.AccompanyFragment_title, -1);
		initLoadingDialog(null, null);
		// initUI must run before initData, because the load callback uses the list, adapter and
		// empty view that initUI sets up.
		initUI(mainView);
		initData();
		return mainView;
	}

	public void initUI(View mainView) {
		accompany_list = (XListView) mainView.findViewById(R.id.accompany_list);
		// Load-more stays off until a response reports another page.
		accompany_list.setPullLoadEnable(false);
		accompany_list.setPullRefreshEnable(true);
		adapter = new AccompanyListAdapter(getActivity());
		// XListView's setAdapter also attaches the load-more footer.
		accompany_list.setAdapter(adapter);
		accompany_list.setXListViewListener(ixListener);
		accompany_list.setOnItemClickListener(itemListener);
		// 预约
		btn_accompany_appoint = (Button) mainView.findViewById(R.id.btn_accompany_appoint);
		btn_accompany_appoint.setOnClickListener(this);
		// 空数据
		ll_empty = (LinearLayout) mainView.findViewById(R.id.ll_empty);
	}

	public void initData() {
		// The list must exist before the first response arrives; the adapter receives it only
		// through updateList.
		listData = new ArrayList<AccompanyEntity>();
		getAccompanyList(0);
	}

	// 获取陪诊列表
	public void getAccompanyList(final int startIndex) {
		showLoadingDialog();
		long userId = ConfigDao.getInstance().getUserId();
		mAdditionController.getAccompanyList(userId, startIndex, pageSize,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						// startIndex decides which pull state to end. Both stop methods do nothing
						// when that state is not active, so a load started from onResume also ends
						// cleanly.
						if (startIndex == 0) {
							accompany_list.stopRefresh();
						} else {
							accompany_list.stopLoadMore();
						}
						// A null result means the request failed, and a JsonResultEntity carries a
						// server message instead of list data; neither changes the rows already
						// shown.
						if (data == null) {
							ToastUtil.showLongToast(getActivity(),
									R.string.tip_network_or_service_error);
						} else if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							ToastUtil.showLongToast(getActivity(), res
									.getMessage().toString());
						} else {
							mAccompanyListEntity = (AccompanyListEntity) data;
							// hasNext decides whether the footer is offered for the next page.
							accompany_list.setPullLoadEnable(mAccompanyListEntity
									.isHasNext());
							// A non-empty page replaces the rows on a refresh and is appended
							// otherwise. Example: the first page returns 10 rows with hasNext
							// true; load-more then asks from index 10, and the next page brings
							// the list to 20 rows.
							if (mAccompanyListEntity.getList() != null
									&& mAccompanyListEntity.getList().size() > 0) {
								if (startIndex == 0) {
									listData.clear();
								}
								listData.addAll(mAccompanyListEntity.getList());
								adapter.updateList(listData);
							} else if (startIndex == 0) {
								listData.clear();
								adapter.updateList(listData);
							}
							// Exactly one of the empty view and the list is visible, decided by
							// the adapter's row count.
							ll_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE
									: View.GONE);
							accompany_list.setVisibility(adapter.getCount() == 0 ? View.GONE
									: View.VISIBLE);
						}
					}
				});
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The XListView places its refresh header before the first row, so the list index is
			// position - 1.
			AccompanyEntity entity = listData.get(position - 1);
			Intent intent = new Intent(getActivity(),
					AccAppointDetailActivity.class);
			intent.putExtra("id", entity.getId());
			intent.putExtra("from", "item");
			// 陪诊状态：0过期 1、2待审核 3、6成功 4已完成 5待确认 7被拒绝
			switch (entity.getStatus()) {
			case 0:
				intent.putExtra("status", "overdue");
				break;
			case 1:
			case 2:
				intent.putExtra("status", "wait_exam");
				break;
			case 3:
			case 6:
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
			// Orders of family members are opened as master, the user's own orders are not.
			if (entity.getCustomerId() != ConfigDao.getInstance().getUserId()) {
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
			getAccompanyList(0);
		}

		@Override
		public void onLoadMore() {
			// The next page starts at the number of rows already shown.
			getAccompanyList(adapter.getCount());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accompany_appoint:
			// Booking needs a positive remaining guide count; zero or less shows the purchase
			// dialog instead.
			if (ConfigDao.getInstance().getGuideCount() <= 0) {
				ToastUtil.initNotVipDialog(getActivity(),
						"请购买服务后，再来预约吧！");
			} else {
				startActivity(new Intent(getActivity(),
						AccompanyAppointActivity.class));
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads the first page and replaces the list.
		getAccompanyList(0);
	}

	@Override
	public void isNeedRefresh() {
		getAccompanyList(0);
	}
}
