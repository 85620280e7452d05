/*
 * Shows the people the user has consulted with and opens a consultation screen for the tapped
 * entry. getChildAccountList loads the list from HomeController into mDatas, which the adapter
 * shares. The item click writes the chosen id into ConfigDao before starting the next screen.
 * Pull-to-refresh and load-more only stop the list indicators; they fetch nothing.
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
import com.dralarex.doctor.controller.MsgController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ChildAccountEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.adapter.NormalAskAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;

/**
 * 日常咨询记录界面
 * 
 */
public class NormalAskActivity extends BaseActivity implements UpAndDownListView.IXListViewListener{

	private UpAndDownListView listview;
	private NormalAskAdapter adapter;
	private ImageView    iv_title_bar_left;
	private TextView     tv_main_title;
	private MsgController mMsgController;
	private Handler mHandler;
	/**
	 * Shared with the adapter and refilled in place on each load, so the click handler's indexes
	 * follow its current contents.
	 */
	private ArrayList<ChildAccountEntity> mDatas = new ArrayList<ChildAccountEntity>();
	private HomeController mHomeController;

	private ImageView iv_up;
	private TextView tv_up;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normalask);
		// Both objects are created before initUi and the first load; mHandler is needed by
		// onLoadMore.
		mHomeController = new HomeController();
		mHandler = new Handler();
		initUi();
		getChildAccountList();
	}

	/**
	 * 初始化界面
	 */
	@Override
	void initUi()
	{
		listview = (UpAndDownListView) findViewById(R.id.doctor_rate_list);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		tv_main_title 	= (TextView)  findViewById(R.id.tv_main_title);
		tv_main_title.setText("日常咨询记录");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		
		adapter = new NormalAskAdapter(this, mDatas);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i= new Intent();
			    // Position 1 opens the consultation for the logged-in user's own id. Positions
			    // from 2 use mDatas.get(position-1); for example, tapping position 3 uses the
			    // entry at index 2. Position 0 does nothing.
			    if (position == 1) {
			    	i.setClass(NormalAskActivity.this,MasterConsultActivity.class);
			    	ConfigDao.setFromid(ConfigDao.getInstance().getUserId());
			    	startActivity(i);
			    }

				if (position>1) {
					i.setClass(NormalAskActivity.this,MasterConsultChildActivity.class);
					ConfigDao.setFromid(mDatas.get(position-1).getId());
					startActivity(i);
				}
			}
		});
		
	}

	
	public void getChildAccountList()
	{
		// Only an ArrayList result replaces the rows. A null result or a server message leaves the
		// current rows in place and shows a toast.
		mHomeController.getListTalkUser(new SimpleCallback(){

			@Override
			public void onCallback(Object data) {
                if (data == null) {               	
                	ToastUtil.showShortToast(NormalAskActivity.this, R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showShortToast(NormalAskActivity.this, res.getMessage().toString());
                } else if (data instanceof ArrayList){
                	ArrayList<ChildAccountEntity> list  = (ArrayList<ChildAccountEntity>)data;
        			mDatas.clear();
        			mDatas.addAll(list);
        			// A new adapter is set instead of notifying the old one; both wrap the same
        			// mDatas list.
        			adapter = new NormalAskAdapter(NormalAskActivity.this, mDatas);
        			listview.setAdapter(adapter);
                }
				
			}});
	}
	@Override
	void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			
			this.finish();
			break;

		default:
			
			break;
		}
	}

	/**
	 * Ends both indicators and labels the refresh time with a fixed string.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Waits two seconds before stopping the indicators; no data is requested.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

}
