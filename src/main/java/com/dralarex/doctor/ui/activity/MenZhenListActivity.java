/*
 * Paged list of outpatient records, loaded 20 at a time either for the signed-in user or for a
 * selected family member. Master accounts first fetch the member list, add each member to a title
 * popup and a picker dialog, and load the last member's records. Any member choice stores its
 * position in index and reloads from offset 0. getList keeps mDatas, startIndex and the adapter in
 * step, and onLoadMore continues from startIndex for the current index.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ClinicEntity;
import com.dralarex.doctor.entity.ClinicListEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.FamilyEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.FamilyAdapter;
import com.dralarex.doctor.ui.adapter.MenzhenListAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;
import com.dralarex.ui.ActionItem;
import com.dralarex.ui.TitlePopup;

import java.util.ArrayList;
import java.util.List;

public class MenZhenListActivity extends BaseActivity implements
		 UpAndDownListView.IXListViewListener {
	private TextView tv_main_title;
	private UpAndDownListView listt;
	private ImageView iv_title_bar_left;
	private Handler mHandler;
	private MenzhenListAdapter mMsgAdapter;
	/**
	 * Offset for the next page. After each non-empty load it equals the row count of mDatas; for
	 * example, it is 40 after two pages of 20.
	 */
	private long startIndex = 0;
	private Dialog dialog;
	/**
	 * Rows backing mMsgAdapter. They are cleared when a load starts at offset 0 and appended to
	 * otherwise.
	 */
	private List<ClinicEntity> mDatas = new ArrayList<ClinicEntity>();
	private HomeController mHomeController;

	private ConsultListEntity mConsultListEntity;
	private TitlePopup titlePopup;
	private TextView tv_up;
	
	private FamilyAdapter mConsultAdapter;
	private Dialog mConsultDialog;
	FamilyEntity mConsultEntity;
	private long mConsultEntityId = -1;
	/**
	 * Family members returned by getListFamily. The list stays null for non-master users and until
	 * that request returns a list.
	 */
	ArrayList<FamilyEntity> list;
	private RelativeLayout rel;
	/**
	 * Selected position in list, or -1 for the signed-in user's own records.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menzhenlist);
		mHomeController = new HomeController();
		mHandler = new Handler();
		initUi();
	}

	@Override
	void initUi() {
		rel = (RelativeLayout) findViewById(R.id.rel);
		listt = (UpAndDownListView) findViewById(R.id.list);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		tv_up = (TextView) findViewById(R.id.tv_up);
		titlePopup = new TitlePopup(this, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mMsgAdapter = new MenzhenListAdapter(this);
		listt.setAdapter(mMsgAdapter);
		iv_title_bar_left.setOnClickListener(this);
		listt.setPullLoadEnable(true);
		listt.setXListViewListener(this);
		listt.setPullRefreshEnable(false);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("门诊记录");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		
		// Only master accounts get the member picker: rel opens the dialog and the popup lists
		// every member. Other users have rel hidden and see their own records.
		if(ConfigDao.getInstance().isMaster()) {
			mHomeController.getListFamily(new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data == null) {
						ToastUtil.showShortToast(MenZhenListActivity.this, R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showShortToast(MenZhenListActivity.this, res.getMessage().toString());
					} else if (data instanceof ArrayList) {
						list=(ArrayList<FamilyEntity>) data;
						for(int i=0; i<list.size(); i++){
							titlePopup.addAction(new ActionItem(list.get(i).getName()));
						}
						// An empty member list falls back to the user's own records.
						if (list.isEmpty()) {
							index = -1;
							getList(0, index);
						} else {
							// When members exist, the last one is selected first; for example,
							// with three members position 2 is loaded.
							tv_up.setText(list.get(list.size()-1).getName());
							index = list.size()-1;
							getList(0, list.size()-1);
						}
					}
				}
			});
			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
				
				@Override
				public void onItemClick(ActionItem item, int position) {
					tv_up.setText(item.getTile());
					dialog = CustomDialog.getProgressDialog(
							MenZhenListActivity.this, null, null);
					dialog.show();
					// Storing the position lets onLoadMore keep paging for the chosen member.
					index = position;
					getList(0, position);
				}
			});
			
			rel.setOnClickListener(this);
		} else {
			rel.setVisibility(View.GONE);
			index = -1;
			getList(0, index);
		}
	}
	
	/**
	 * Builds a new dialog on each tap of rel, backed by the current list. Picking a row clears the
	 * rows, reloads page one for that member, updates the label and closes the dialog.
	 */
	public Dialog getConsultDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_common);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.depart_dialog, null);
		ListView list_view = (ListView) contentView
				.findViewById(R.id.list_view);
		mConsultAdapter = new FamilyAdapter(mContext,
				new FamilyAdapter.ConsultCallBack() {
					@Override
					public void callBack(int position) {
						mConsultEntity = list.get(position);
						index = position;
		        		mDatas.clear();
						getList(0, position);
						tv_up.setText(mConsultEntity.getName());
						dialog.dismiss();
					}
				});
		mConsultAdapter.setList(list);
		list_view.setAdapter(mConsultAdapter);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// The search key is consumed, so it does nothing while the dialog is open.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		return dialog;
	}

	/**
	 * The first parameter is the row offset and shadows the index field. A position of -1 queries
	 * by the user's own id; any other position queries by list.get(position)'s id. Each request
	 * asks for 20 rows.
	 */
	public void getList(int index,int position) {
		mHomeController.getListOutpatientRecord((position==-1?(ConfigDao.getInstance().getUserId()+"") :
			list.get(position).getId()),20, index,new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null) {
					if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showShortToast(MenZhenListActivity.this, res.getMessage().toString());
					} else if (data instanceof ClinicListEntity) {
						ClinicListEntity en = (ClinicListEntity) data;
						List<ClinicEntity> list = en.getList();
						// An offset of 0 starts a new query, so old rows are dropped; for example,
						// getList(20, 1) appends the second page for member 1.
						if (index == 0) {
							mDatas.clear();
						}
						// A null or empty page ends paging: the adapter's next flag and
						// pull-to-load are turned off, and the rows already loaded stay.
						if (list == null||list.size()==0) {
							mMsgAdapter.setNext(false);
							mMsgAdapter.setListData(mDatas);
							listt.setPullLoadEnable(false);
						} else {
							mDatas.addAll(list);
							startIndex = mDatas.size();
							mMsgAdapter.setNext(en.isHasNext());
							mMsgAdapter.setListData(mDatas);
							// Pull-to-load stays enabled only while the server reports more rows.
							listt.setPullLoadEnable(en.isHasNext());
						}
						mMsgAdapter.notifyDataSetChanged();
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
		case R.id.rel:
			mConsultDialog = getConsultDialog();
			mConsultDialog.show();
			break;
		case R.id.iv_title_bar_left:
			finish();
			break;
		}
	}

	private void onLoad() {
		listt.stopRefresh();
		listt.stopLoadMore();
		listt.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled in initUi. When this does run, it reloads only while
		// startIndex is 0, using the id from list.get(index).
		if (startIndex == 0) {
			mHomeController.getListOutpatientRecord(list.get(index).getId(), 20, (int) startIndex,new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data == null) {
						showToast("返回列表为空！");
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showShortToast(MenZhenListActivity.this, res.getMessage().toString());
					} else if (data instanceof ClinicListEntity) {
						ClinicListEntity en = (ClinicListEntity) data;
						List<ClinicEntity> list = en.getList();
						if (list != null && list.size() != 0) {
							if (startIndex == 0) {
								mDatas.clear();
								mDatas.addAll(list);
							} else {
								mDatas.addAll(list);
							}
							startIndex = mDatas.size();
						}
						mMsgAdapter.setNext(en.isHasNext());
						mMsgAdapter.setListData(mDatas);
					}
				}
			});
		}
		// onLoad runs right after the request is sent, not inside its callback.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// When a member is selected but no member list is held, nothing is requested and only the
		// indicators are stopped.
		if (index != -1 && list == null) {
			onLoad();
			return;
		}
		getList((int) startIndex,index);
		onLoad();
	}
}
