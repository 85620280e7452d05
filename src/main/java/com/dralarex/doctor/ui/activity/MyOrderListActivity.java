/*
 * Lists the user's orders in a pull-to-refresh list filtered by a tab group, and lets each row
 * pay, cancel, open details or activate through callbacks handed to the adapter. currentId holds
 * the checked tab and maps to a status code (all 0, prepay 1, payed 2, active 10). That code is
 * used by every reload: refresh, tab change, onResume and the controller's Refresh hook. getOrder
 * fills the shared listData and pushes it to the adapter. Cancel stores the row position and id in
 * fields so the confirm dialog can act on them later.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.OrderItemEntity;
import com.dralarex.doctor.entity.OrderListEntity;
import com.dralarex.doctor.ui.adapter.OrderListAdapter;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.ui.custom.barcode.xlistview.XListView;
import com.dralarex.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity {
	
	private RadioGroup top_group;
	private XListView	order_list;
	private ViewStub viewstub;
	private OrderListAdapter adapter;
	private List<OrderItemEntity> listData;
	private ProductController controller ;
	private OrderListEntity mOrderListEntity;
	/**
	 * The checked tab id. It is set to order_all in initUi and changed only by checkListener, and
	 * it decides which status every reload requests.
	 */
	private int currentId ;
    
    /**
     * Set by the Cancel callback before the dialog is shown. The value -1 means no order has been
     * chosen and makes doCancel do nothing.
     */
    private long cancelId = -1;
    private int  cancelPosition = -1;
    private int  payPosition = -1;
	
    /**
     * Callbacks the adapter invokes from row buttons. initUi supplies one implementation of each
     * of the four.
     */
    public static interface payOk{
    	public abstract void payOk(int position,OrderItemEntity entity);
    }
    
    public static interface Cancel{
    	public abstract void cancel(int position,long id);
    }
    public static interface Send{
    	public abstract void send(int flag,long id);
    }
    public static interface GoActive{
    	public abstract void goActive(int position,String activeCode);
    }
    
	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener(){

		@Override
		public void onRefresh() {
			// Pull-down always reloads the first page (index 0) for the current tab's status.
			switch(currentId)	{
			case R.id.order_all:
				getOrder(0,0);
				break;
			case R.id.order_prepay:
				getOrder(0,1);
				break;
			case R.id.order_payed:
				getOrder(0,2);
				break;
			case R.id.order_active:
				getOrder(0,10);
				break;
			}
			
		}

		@Override
		public void onLoadMore() {
			// The adapter's item count is the offset of the next page. For example, with 20 rows
			// shown on the prepay tab it requests index 20 with status 1. Without an adapter it
			// falls back to the first page.
			switch(currentId){
			case R.id.order_all:
				if(adapter != null){

					getOrder(adapter.getCount(),0);
				}else{
					getOrder(0,0);
				}
				break;
			case R.id.order_prepay:
				if(adapter != null){

					getOrder(adapter.getCount(),1);
				}else{
					getOrder(0,1);
				}
				break;
			case R.id.order_payed:
				if(adapter != null){

					getOrder(adapter.getCount(),2);
				}else{
					getOrder(0,2);
				}
				break;
			case R.id.order_active:
				if(adapter != null){

					getOrder(adapter.getCount(),10);
				}else{
					getOrder(0,10);
				}
				break;
			}
		}
		
	};
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}};
	
	RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching tabs clears listData before the request, so the old tab's rows are not
			// merged with the new page. The adapter itself is updated only when the response
			// arrives.
			switch(checkedId)	{
			case R.id.order_all:
				listData.clear();
				currentId = R.id.order_all;
				getOrder(0,0);
				break;
			case R.id.order_prepay:
				listData.clear();
				currentId = R.id.order_prepay;
				getOrder(0,1);
				break;
			case R.id.order_payed:
				listData.clear();
				currentId = R.id.order_payed;
				getOrder(0,2);
				break;
			case R.id.order_active:
				listData.clear();
				currentId = R.id.order_active;
				getOrder(0,10);
				break;
			}
		}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initUi();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current tab's first page each time the screen comes back, for example after
		// returning from the payment, detail or activation screens.
		switch(currentId){
		case R.id.order_all:
			getOrder(0,0);
			break;
		case R.id.order_prepay:
			getOrder(0,1);
			break;
		case R.id.order_payed:
			getOrder(0,2);
			break;
		case R.id.order_active:
			getOrder(0,10);
			break;
		}
	}
	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.order_title, -1);
		viewstub = (ViewStub) findViewById(R.id.empty);
		top_group = (RadioGroup)findViewById(R.id.top_group);
		top_group.setOnCheckedChangeListener(checkListener);
		// Matches the first request in initData, which asks for status 0.
		currentId = R.id.order_all;
		order_list = (XListView) findViewById(R.id.order_list);
		adapter = new OrderListAdapter(mContext,new payOk(){
			@Override
			public void payOk(int position,final OrderItemEntity entity) {
				// Payment is two steps. First the record is sent with the order code and price.
				// Only in that callback does doPay start, with a handler built for the order id.
				payPosition = position;
				ProductController.getInstance().payRecord(entity.getCode(), "orders@shop.example", entity.getPrice(),
						new SimpleCallback(){

							@Override
							public void onCallback(Object data) {

								ProductController.getInstance().doPay(entity,getPayHandler(entity.getId(),1),MyOrderListActivity.this);
							
							}});
				
			}
		},new Cancel(){
			@Override
			public void cancel(int position,long id) {
				// Only stores the target. The request is sent from doCancel once the user
				// confirms.
				cancelId = id;
				cancelPosition = position;
				confirmDialog();
			}

			
		},new Send(){
			@Override
			public void send(int flag,long id) {

				// Flag 1 opens the order detail for a result (request 2) and flag 2 opens the
				// product page. Any other flag does nothing.
				switch(flag){
				case 1:
					Intent i2 = new Intent(mContext, OrderNumDetailActivity.class);
					i2.putExtra("id", id);
					startActivityForResult(i2, 2);
					break;
				case 2:
					Intent i3 = new Intent(mContext, ProductDetialActivity.class);
					i3.putExtra("productId", id);
					startActivity(i3);
					break;
				}
			}
		},new GoActive(){

			@Override
			public void goActive(int position, String activeCode) {
				// Proceeds only when the code matches the row at that position in listData. If the
				// list has changed and the code differs, nothing opens.
				if(activeCode.equals(listData.get(position).getActiveCode())){
					Intent i4 = new Intent(mContext, ActivateActivity.class);
					i4.putExtra("activeCode", activeCode);
					startActivityForResult(i4, 3);
				}
				
			}
		});
		order_list.setAdapter(adapter);
		// Load-more starts off. getOrder turns it on only when the server reports a next page.
		order_list.setPullLoadEnable(false);
		order_list.setPullRefreshEnable(true);
		
		order_list.setXListViewListener(ixListener);
		order_list.setOnItemClickListener(itemListener);
		// The ViewStub is shown whenever the adapter has no rows.
		order_list.setEmptyView(viewstub);
	}
	
	@Override
	void initData() {
		
		// The loading dialog is prepared before the first request so that getOrder can show it.
		initLoadingDialog(null, null);
		controller = ProductController.getInstance();
		// listData must exist before getOrder and checkListener use it. initUi runs earlier but
		// touches listData only inside callbacks.
		listData = new ArrayList<OrderItemEntity>();
		getOrder(0,0);
		
		// Gives the shared controller a hook that reloads the first page of whichever tab is
		// current when it fires.
		controller.setRefresh(new ProductController.Refresh(){

			@Override
			public void refresh() {
				switch(currentId)	{
				case R.id.order_all:
					getOrder(0,0);
					break;
				case R.id.order_prepay:
					getOrder(0,1);
					break;
				case R.id.order_payed:
					getOrder(0,2);
					break;
				case R.id.order_active:
					getOrder(0,10);
					break;
				}
			}});
	}

	
	/**
	 * An index of 0 replaces the list and stops the refresh indicator. Any other index appends and
	 * stops load-more. An empty first page clears the list; an empty later page leaves it as is.
	 */
	private void getOrder(final int index,int status){
		// Rebuilds the loading dialog if it is missing, so showLoadingDialog always has one.
		if(mCusLoadingDialog==null){
			initLoadingDialog(null, null);
		}
		showLoadingDialog();
		controller.getOrderList(index, status, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				// Both indicators are stopped whatever the outcome, so a failed request does not
				// leave a spinner running.
				order_list.stopRefresh();
				order_list.stopLoadMore();
				if (data == null) {
					ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					// 提示用户
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				} else {
					mOrderListEntity = (OrderListEntity) data;
					if(mOrderListEntity != null){
						
						// Pull-up is enabled only while the server says more pages exist.
						order_list.setPullLoadEnable(mOrderListEntity.isHasNext());
						if(mOrderListEntity.getList() != null && mOrderListEntity.getList().size() > 0){
							if(index == 0){
								order_list.stopRefresh();
								listData.clear();
								listData.addAll(mOrderListEntity.getList());
								adapter.updateList(listData);
							}else{
								order_list.stopLoadMore();
								listData.addAll(mOrderListEntity.getList());
								adapter.updateList(listData);
							}
						}else{
							if(index == 0){
								listData.clear();
								adapter.updateList(listData);
							}
						}
					
					}else{
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					}
					
				}
			}
		});
	}
    
    Dialog Dlg;

    private void confirmDialog() {
        // The dialog is built once and reused. Its listener reads cancelId and cancelPosition when
        // the user confirms, so the last row chosen is the one cancelled.
        if (Dlg == null) {
            Dlg = CustomDialog.creatCustomDialog(mContext, "提示", "确定要取消该订单", mContext.getString(R.string.cancel),
                    mContext.getString(R.string.ok),mDlgClickListener);
        }
        Dlg.show();
    }

    private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Reacts only to this cancel dialog. Any button other than the confirm case just
            // dismisses it.
            if (dialog.equals(Dlg)) {
                switch (which) {
                    // confirm button of CustomDialog
                    case 54321:
                    	doCancel();
                        break;
                }
            }

        }
    };

    private void doCancel(){

		// No request is sent until the Cancel callback has stored an id.
		if (cancelId >=0) {
			// Status 3 is sent to the server and is also written to the local row just before that
			// row is removed.
			ProductController.getInstance().updateOrderState(cancelId,3, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					if (data == null) {
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {
						JsonResultEntity res = (JsonResultEntity) data;
						if (res.isResult()) {
							ToastUtil.showLongToast(mContext, res.getMessage().toString());
							// Marks the result as OK so that a screen which started this one for a
							// result can see that the orders changed.
							setResult(RESULT_OK);
							listData.get(cancelPosition).setStatus(3);
							listData.remove(cancelPosition);
							adapter.notifyDataSetChanged();

							// When the last row is removed, a reload is requested through the
							// controller instead of leaving the list empty.
							if(listData.size() == 0){
								ProductController.getInstance().doRefresh();
							}
							
						} else {
							ToastUtil.showLongToast(mContext, res.getMessage().toString());
						}
					} else {
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					}
				}
			});
		}
		
    }

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns OK, such as detail (request 2) or activation (request 3),
		// triggers a reload and passes OK back to the caller.
		if(resultCode == RESULT_OK ){
			ProductController.getInstance().doRefresh();
			setResult(RESULT_OK);
		}
			
	}
	
	
}
