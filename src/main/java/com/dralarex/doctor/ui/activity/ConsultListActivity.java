/*
 * Shows a paged list of consultation records, either for the signed-in user or for a chosen family
 * member. When ConfigDao reports a master user, the family list is fetched first, its names fill a
 * title popup and a picker dialog, and records for the last member are loaded; otherwise the
 * picker row is hidden and records are fetched with position -1. getList is the shared fetch path:
 * offset 0 resets mDatas, later offsets append, and startIndex and the load-more flag follow each
 * reply. The home-message notify flag is off while this screen lives and is restored in onDestroy.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.controller.NewsController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.FamilyEntity;
import com.dralarex.doctor.entity.HostoryEntity;
import com.dralarex.doctor.entity.HostoryListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.FamilyAdapter;
import com.dralarex.doctor.ui.adapter.HistoryAskListAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;
import com.dralarex.ui.ActionItem;
import com.dralarex.ui.TitlePopup;

import java.util.ArrayList;
import java.util.List;

public class ConsultListActivity extends BaseActivity implements UpAndDownListView.IXListViewListener{

	
	private Handler mHandler;
	private ImageView iv_title_bar_left;
	private UpAndDownListView listt;
	private Dialog mConsultDialog;
	private FamilyAdapter mConsultAdapter;
	FamilyEntity mConsultEntity; 
	private HomeController mHomeController;//Model
	private TextView tv_up,tv_main_title;
	private RelativeLayout rel;
	private Dialog dialog;
	private HistoryAskListAdapter mMsgAdapter;
	/**
	 * Family members from getListFamily; null until that reply arrives, and never set for
	 * non-master users.
	 */
	ArrayList<FamilyEntity> list;
	private ConsultListEntity mConsultListEntity;
	/**
	 * Position in list of the member whose records are shown; -1 means the user's own records,
	 * which getList reads the same way.
	 */
	private int index;
	private TitlePopup titlePopup;
	/**
	 * Offset for the next page, set to mDatas.size() after each non-empty page, so after two full
	 * pages of 20 it is 40.
	 */
	private long startIndex = 0;
	private boolean isHasNext = true;
	/**
	 * Accumulated records handed to mMsgAdapter; cleared whenever a fetch starts at offset 0.
	 */
	private List<HostoryEntity> mDatas = new ArrayList<HostoryEntity>();
	private long mConsultEntityId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultlist);
		// 设置点击home消息不通知
		NewsController.ISNOTIFY = false;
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
		titlePopup = new TitlePopup(ConsultListActivity.this,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMsgAdapter = new HistoryAskListAdapter(ConsultListActivity.this);
        listt.setAdapter(mMsgAdapter);
		iv_title_bar_left.setOnClickListener(this);
		// Load-more starts enabled and is switched off once a reply reports no further page or the
		// family list is empty.
		listt.setPullLoadEnable(true);
        listt.setPullRefreshEnable(false);
        listt.setXListViewListener(this);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("咨询记录");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		if(ConfigDao.getInstance().isMaster()){
			mHomeController.getListFamily(new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					if(data == null){
						showToast("加载完毕！");
					}else if(data instanceof JsonResultEntity){
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showShortToast(ConsultListActivity.this,res.getMessage().toString());
					}else if(data instanceof ArrayList){
						list = (ArrayList<FamilyEntity>) data;
						// Names are added in list order, so a popup position equals the matching
						// index in list, which onItemClick relies on.
						for (int i = 0; i < list.size(); i++) {
							titlePopup.addAction(new ActionItem(list.get(i).getName()));
						}
						// With no family members there is nothing to fetch, so load-more is
						// disabled and no record request is sent.
						if (list.isEmpty()) {
							listt.setPullLoadEnable(false);
							return;
						}
						tv_up.setText(list.get(list.size()-1).getName());
						// onLoadMore passes index as the position, so later pages come from the
						// same member.
						index = list.size()-1;
						getList(0,list.size()-1);
					}
				}
			});
	  titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
		
		@Override
		public void onItemClick(ActionItem item, int position) {
			tv_up.setText(item.getTile());
			dialog = CustomDialog.getProgressDialog(ConsultListActivity.this, null, null);
			// Picking a member restarts paging at offset 0, which also clears the old member's
			// records in getList.
			index = position;
			getList(0,position);
		}
	});
	  rel.setOnClickListener(this);
		}else{
			rel.setVisibility(View.GONE);
			// -1 makes getList use the user id instead of reading list, which stays null on this
			// path.
			index = -1;
			getList(0,index);
		}
		
	}
	/**
	 * The first parameter is a record offset and shadows the field of the same name; the second is
	 * a member position. Any position other than -1 reads list, so it must already be loaded. Each
	 * request asks for 20 records.
	 */
	public void getList(final int index,int position){
		mHomeController.getListAdvisoryRecords(position == -1?ConfigDao.getInstance().getUserId()+"":list.get(position).getId(), 20,index, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if(data != null){
					if(data instanceof JsonResultEntity){
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showShortToast(ConsultListActivity.this,res.getMessage().toString());
					}else if(data instanceof HostoryListEntity){
						HostoryListEntity en = (HostoryListEntity) data;
						List<HostoryEntity> list = en.getList();
						// Offset 0 means a fresh selection, so earlier records are dropped before
						// the new page is added.
						if(index==0){
							mDatas.clear();
						}
						// An empty page keeps the records already shown and turns off both the
						// adapter's next flag and load-more.
						if (null == list || list.size() == 0) {
							mMsgAdapter.setNext(false);
							listt.setPullLoadEnable(false);
							mMsgAdapter.setListData(mDatas);
						} else {
							mDatas.addAll(list);
							startIndex = mDatas.size();
							mMsgAdapter.setNext(en.isHasNext());
							listt.setPullLoadEnable(en.isHasNext());
							mMsgAdapter.setListData(mDatas);
						}
						mMsgAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
/**
 * Builds a new picker dialog on each tap of rel, backed by the same list as the title popup.
 * Choosing an entry switches the member, clears the records, fetches from offset 0, updates the
 * title text and closes the picker.
 */
public Dialog getConsultDialog(){
    	
    	Dialog dialog = new Dialog(this, R.style.dialog_common);
    	View contentView = LayoutInflater.from(this).inflate(R.layout.depart_dialog, null);
    	
        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
      
        mConsultAdapter = new FamilyAdapter(mContext,new FamilyAdapter.ConsultCallBack(){
        public void callBack(int postion) {
            mConsultEntity = list.get(postion);
            index = postion;
            mDatas.clear();
            getList(0,postion);
            tv_up.setText(mConsultEntity.getName());
            // This dialog is the local picker created above, which shadows the field of the same
            // name.
            dialog.dismiss();
        }});
        this.mConsultAdapter.setList(list);
        list_view.setAdapter(mConsultAdapter);
    	dialog.setContentView(contentView);//要加载的布局内容
    	dialog.setCanceledOnTouchOutside(true);//点击dialog外关闭
    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the search key keeps it from acting while the picker is open.
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					return true;
				}
				return false;
			}
		});
    	return dialog;
    }
	
	
	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// rel only gets this listener in the master branch of initUi, because it is hidden
		// otherwise.
		case R.id.rel:
		mConsultDialog = getConsultDialog();
		mConsultDialog.show();
			break;
		case R.id.iv_title_bar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 重置为点击home消息通知
		NewsController.ISNOTIFY = true;
	}

	/**
	 * Called right after a request is issued rather than when its reply arrives, so the indicators
	 * stop immediately.
	 */
	private void onLoad() {
        listt.stopRefresh();
        listt.stopLoadMore();
        listt.setRefreshTime("刚刚");
    }
	@Override
	public void onRefresh() {
		// Fetches only while no page has been stored yet (startIndex 0); otherwise it shows a
		// toast saying the newest record is already shown.
		if (startIndex == 0) {
			mHomeController.getListAdvisoryRecords(list.get(index).getId(), 20, (int) startIndex, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					if(data == null){
						showToast("返回列表为空！");
					}else if(data instanceof JsonResultEntity){
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showShortToast(ConsultListActivity.this,res.getMessage().toString());
					}else if(data instanceof HostoryListEntity){
						HostoryListEntity re = (HostoryListEntity) data;
						List<HostoryEntity> list = re.getList();
						if (null == list || list.size() == 0) {
							showToast("已经加载全部");
						} else {
							if (startIndex == 0) {
								mDatas.clear();
								mDatas.addAll(mDatas);
							} else {
								list.addAll(list);
							}
							// mDatas is replaced by the returned page and startIndex becomes that
							// page's size.
							mDatas = list;
							startIndex = mDatas.size();
						}
						isHasNext = re.isHasNext();
						
						mMsgAdapter.setNext(re.isHasNext());
						mMsgAdapter.setListData(mDatas);
					}
				}
			});
		}else{
			showToast("第一条数据已是最新记录！");
		}
		onLoad();
	}

	
	@Override
	public void onLoadMore() {
		// A master user whose family list is missing or empty has no member to page through, so
		// only the indicators are stopped; with index -1 the user's own records are always
		// fetched.
		if (index != -1 && (list == null || list.isEmpty())) {
			onLoad();
			return;
		}
		// Requests the next page from startIndex for the current member; the reply appends to
		// mDatas.
		getList((int) startIndex,index);
		onLoad();
	}
}
