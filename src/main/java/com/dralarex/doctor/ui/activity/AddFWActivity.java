/*
 * Shows a paged list of ratings for the extra-appointment service, loaded 20 at a time through
 * HomeController.getListComment with list type LISE_ADD. onCreate fetches the first page. The
 * pull-to-refresh and load-more actions of UpAndDownListView each wait 2000 ms on mHandler before
 * they act. mDatas holds every loaded entry and startIndex holds its size, which becomes the
 * offset of the next page; the adapter gets the whole list after each load. Tapping a row opens
 * RateActivity with the chosen entry.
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
import com.dralarex.doctor.ui.adapter.AddFWAdapter;
import com.dralarex.doctor.ui.custom.barcode.xlistview.UpAndDownListView;
import com.dralarex.doctor.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Descrip:AddFWActivity
 */
public class AddFWActivity extends BaseActivity implements
UpAndDownListView.IXListViewListener {
	private TextView tv_main_title;
	private UpAndDownListView listt;
	private ImageView  iv_title_bar_left;

	/**
	 * List type passed as the first argument of every getListComment call in this activity.
	 */
	private static final int LISE_ADD=3;
	private HomeController  homecontroller;
	/**
	 * Offset of the next page; it is set to mDatas.size() after each load that returns entries.
	 */
	private long startIndex=0;
	private AddFWAdapter mMsgAdapter;
    private boolean isHasNext=true;
	/**
	 * All loaded entries in the order they arrived; the adapter and the row click handler both
	 * read from this list.
	 */
	private List<RateEntity> mDatas = new ArrayList<RateEntity>();
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfw);
		homecontroller=new HomeController();
		mHandler = new Handler();
		initUi();
		// Index 0 makes getList replace the list instead of appending to it.
		getList(0);
	}

	/**
	 * @Description: 初始化
	 */
	@Override
	void initUi() {
		listt = (UpAndDownListView)findViewById(R.id.list);
		  iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		  tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		  tv_main_title.setText("加号服务评价");
		  iv_title_bar_left.setVisibility(View.VISIBLE);
		  iv_title_bar_left.setOnClickListener(this);

		  mMsgAdapter = new AddFWAdapter(this);
		  listt.setAdapter(mMsgAdapter);
		  listt.setPullLoadEnable(true);
		  listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 			@Override
 			public void onItemClick(AdapterView<?> parent, View view,
 					int position, long id) {
 				Intent intent=new Intent();
 				intent.setClass(AddFWActivity.this, RateActivity.class);
 				intent.putExtra("show_type", 2);
 				// position is reduced by one before it indexes mDatas, so position 1 opens the
 				// first entry; the entry is passed as a Serializable together with show_type 2.
 				intent.putExtra("rateEntity",(Serializable)mDatas.get(position-1));
 				startActivity(intent);
 				
 			}
		  });
		  listt.setXListViewListener(this);
	}
    /**
     * Fetches 20 entries starting at offset index. null, or an empty list, is reported as
     * everything loaded, and a JsonResultEntity shows its message. Index 0 clears mDatas before
     * adding the entries, while any other index appends them. For example, after a first page of
     * 20 entries startIndex is 20, and the next call appends entries 20 to 39.
     */
    public void getList(int index){
    	homecontroller.getListComment(LISE_ADD, index, 20, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if (data == null) {
				    showToast("加载完毕！");
				} else if (data instanceof JsonResultEntity) {
				    JsonResultEntity res = (JsonResultEntity) data;
				    ToastUtil.showShortToast(AddFWActivity.this, res.getMessage().toString());
				} else if (data instanceof RateListEntity) {
				    RateListEntity en = (RateListEntity) data;
				    List<RateEntity> list = en.getList();
				    // Returning early leaves mDatas, startIndex and the adapter as they were.
				    if(list==null||list.size()==0){
				    	showToast("加载完毕！");
				    	return;
				    }
				    if(index==0){
				    	mDatas.clear();
				    	mDatas.addAll(list);
				    }else{
				        mDatas.addAll(list);
				    }
				    startIndex=mDatas.size();
				    
				    // The hasNext flag is passed to the adapter before the list, with each
				    // successful load.
				    mMsgAdapter.setNext(en.isHasNext());
				    mMsgAdapter.setListData(mDatas);
				    
					}
				
			}
		});
    }
	/**
	 * @Description: 初始化data
	 */
	@Override
	void initData() {
		
	}
	/**
	 * 响应点击事件
	 */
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
	/**
	 * @Title: onLoad
	 * @Description: 结束刷新、加载更多状态
	 */
	private void onLoad() {
	    // Ends both the refresh indicator and the load-more indicator, whichever one is running.
	    listt.stopRefresh();
	    listt.stopLoadMore();
	    listt.setRefreshTime("刚刚");
	}

	/**
	 * @Title: onRefresh
	 * @Description: 响应刷新按钮点击事件
	 */
	@Override
	public void onRefresh() {
	    // After 2000 ms this refetches page 0, but only while startIndex is still 0, which stays
	    // true until a load has added entries. Otherwise it only shows a toast saying the newest
	    // rating is already first.
	    mHandler.postDelayed(new Runnable() {

	        @Override
	        public void run() {
	                if(startIndex==0){
	                    homecontroller.getListComment(LISE_ADD, (int)startIndex, 20, new SimpleCallback() {
	    					
	    					@Override
	    					public void onCallback(Object data) {
	    						if (data == null) {
	    						    showToast("返回的列表数据为空！");
	    						} else if (data instanceof JsonResultEntity) {
	    						    JsonResultEntity res = (JsonResultEntity) data;
	    						    ToastUtil.showShortToast(AddFWActivity.this, res.getMessage().toString());
	    						} else if (data instanceof RateListEntity) {
	    						    RateListEntity en = (RateListEntity) data;
	    						    List<RateEntity> list = en.getList();
	    						    if(list==null||list.size()==0){
	    						    	showToast("已经加载全部");
	    						    	
	    						    }else{
		    						    if(startIndex==0){
		    						    	mDatas.clear();
		    						    	mDatas.addAll(list);
		    						    }else{
		    						    	list.addAll(mDatas);
		    						    	
		    						    }
		    						    // mDatas now points to the list object from the response,
		    						    // and startIndex follows its size.
		    						    mDatas=list;
		    						    startIndex=mDatas.size();
	    						    }
	    						    // isHasNext is recorded here and the same flag goes to the
	    						    // adapter.
	    						    isHasNext=en.isHasNext();
	    						    mMsgAdapter.setNext(en.isHasNext());
	    						    mMsgAdapter.setListData(mDatas);
	    							}
	    						
	    					}
	    				});
	                }else{
	                	showToast("第一条记录已经是最新评价！");
	                }
	         
	            // onLoad runs inside the same Runnable, right after the request is issued, and not
	            // from the callback.
	            onLoad();
	        }
	    }, 2000);
	}

	/**
	 * @Title: onLoadMore
	 * @Description: 响应更多按钮点击事件
	 */
	@Override
	public void onLoadMore() {
	    mHandler.postDelayed(new Runnable() {

	        @Override
	        public void run() {
	        {
                    // Continues from startIndex; because getList appends for any index other than
                    // 0, the entries accumulate.
                    getList((int)startIndex);
	        	}
            onLoad();
	        }
	    }, 2000);
	}

}
