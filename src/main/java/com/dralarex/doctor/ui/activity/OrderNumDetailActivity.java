/*
 * Fetches one order's detail through ProductController.detailOrder, using the "id" extra, behind a
 * progress dialog, and redraws the status, price, time and picture from the reply. The fetch runs
 * in onCreate and again in every onResume, so a first start requests it twice and each return from
 * the pay or activation screens reloads it. The two buttons change meaning with orderStatus: 1
 * offers cancel and pay, 10 offers viewing and using the activation code, and 2, 3 and 11 hide
 * both. Cancelling passes through a confirm dialog, then updateOrderState with state 3, a reload
 * and RESULT_OK.
 */
package com.dralarex.doctor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.OrderDetailEntity;
import com.dralarex.doctor.entity.OrderEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;

public class OrderNumDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private RelativeLayout rel;
	private ImageView iv_l1_icon, iv_l3_icon,tv_l3_type;
	private TextView tv_l1_statue, tv_l2_money, tv_l3_name, tv_l3_money,
			tv_l3_3_money, tv_l3_order_num, tv_l3_order_time;
	private Button btn_left, btn_right;
	private long orderid ;
	private Dialog dialog;
	private ProductController controller;
	private OrderDetailEntity orderdetailEntity;
	private Intent i;
	private MyOrderListActivity.payOk mpayOk;

	@Override
	protected void onResume() {
		super.onResume();
		getVideoDetail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetial);
		controller = ProductController.getInstance();
		// Falls back to order id 1 when the intent has no "id" extra.
		orderid = getIntent().getLongExtra("id", 1);
		dialog = CustomDialog.getProgressDialog(OrderNumDetailActivity.this,
				null, null);
		initUi();
		initData();
		getVideoDetail();
	}

	/**
	 * The callback dismisses the progress dialog before anything else, so it closes for every
	 * reply; null shows a network or service error toast, an OrderDetailEntity is stored and
	 * drawn, and any other type is dropped without a message.
	 */
	public void getVideoDetail() {
		dialog.show();
		controller.detailOrder(orderid, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				dialog.dismiss();
				if (obj == null) {
					ToastUtil.showLongToast(mContext,
							R.string.tip_network_or_service_error);
				} else if (obj instanceof OrderDetailEntity) {
					orderdetailEntity = (OrderDetailEntity) obj;
					refrshUI();
				}
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	public void refrshUI() {
		tv_l3_order_num.setText(orderdetailEntity.getCode());
		// The type icon is icon_many only when the type name equals the literal 套餐; any other
		// name, null included, gets icon_once.
		if ("套餐".equals(orderdetailEntity
				.getTypeName())) {
			tv_l3_type.setImageResource(R.drawable.icon_many);
		}else{
			tv_l3_type.setImageResource(R.drawable.icon_once);
		}
		tv_l3_name.setText(orderdetailEntity.getName());
		//待付款
		if (orderdetailEntity.getOrderStatus() == 1) {
			tv_l1_statue.setText("待付款");
			btn_left.setText("取消订单");
			btn_right.setText("付款");
			iv_l1_icon.setImageResource(R.drawable.iv_obligation);
			tv_l1_statue
					.setTextColor(getResources().getColor(R.color.bg_wait_pay));
			btn_right.setBackgroundResource(R.drawable.iv_pay);
			btn_left.setBackgroundResource(R.drawable.iv_cancel_btn);
			btn_left.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);

		} else if (orderdetailEntity.getOrderStatus() == 2) {
			tv_l1_statue.setText("已付款");
			iv_l1_icon.setImageResource(R.drawable.iv_is_pay);
			tv_l1_statue
					.setTextColor(getResources().getColor(R.color.bg_car));
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
		} else if (orderdetailEntity.getOrderStatus() == 3) {
			tv_l1_statue.setText("已取消");
			tv_l1_statue.setTextColor(getResources().getColor(R.color.bg_define));
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			iv_l1_icon.setImageResource(R.drawable.iv_is_cancel);
		} else if (orderdetailEntity.getOrderStatus() == 10) {
			tv_l1_statue.setText("未激活");
			btn_left.setText("查看授权码");
			btn_right.setText("去激活");
			tv_l1_statue.setTextColor(getResources().getColor(
					R.color.bg_no_activity));
			iv_l1_icon.setImageResource(R.drawable.iv_nonavigation);
			btn_right.setBackgroundResource(R.drawable.btn_login);
			btn_left.setBackgroundResource(R.drawable.iv_cancel_btn);
			btn_left.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
		} else if (orderdetailEntity.getOrderStatus() == 11) {
			tv_l1_statue.setText("已激活");
			iv_l1_icon.setImageResource(R.drawable.iv_is_active);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			tv_l1_statue
					.setTextColor(getResources().getColor(R.color.bg_lv));
		}
		// The same price goes to three views, formatted by StringUtils.getPrice; only the last two
		// carry a ￥ prefix.
		tv_l2_money
				.setText(StringUtils.getPrice(orderdetailEntity.getPrice()));
		tv_l3_money.setText("￥"
				+ StringUtils.getPrice(orderdetailEntity.getPrice()));
		tv_l3_3_money.setText("￥"
				+ StringUtils.getPrice(orderdetailEntity.getPrice()));
		tv_l3_order_time.setText(DateUtil.formatDateHMSMsg(orderdetailEntity.getCreateDate()));
		String iv_http = orderdetailEntity.getPicture();
		// The literal-first equals cannot throw on null, and the null check after it sends a
		// missing picture to the empty_icon drawable as well.
		if ("".equals(iv_http) || iv_http == null) {
			iv_l3_icon.setImageResource(R.drawable.empty_icon);
		} else {
			iv_http = iv_http.replaceAll("\\\\", "");
			AsyncImageLoaderImpl.loadImage(iv_l3_icon, iv_http,
					R.drawable.empty_icon, null);
		}

	}

	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.tv_orderdetail, -1);
		iv_l1_icon = (ImageView) findViewById(R.id.iv_l1_icon);
		tv_l1_statue = (TextView) findViewById(R.id.tv_l1_statue);
		tv_l2_money = (TextView) findViewById(R.id.tv_l2_money);
		tv_l3_type= (ImageView) findViewById(R.id.tv_l3_type);
		rel = (RelativeLayout) findViewById(R.id.rel);
		iv_l3_icon = (ImageView) findViewById(R.id.iv_l3_icon);
		tv_l3_name = (TextView) findViewById(R.id.tv_l3_name);
		tv_l3_money = (TextView) findViewById(R.id.tv_l3_money);
		tv_l3_3_money = (TextView) findViewById(R.id.tv_l3_3_money);
		tv_l3_order_num = (TextView) findViewById(R.id.tv_l3_order_num);
		tv_l3_order_time = (TextView) findViewById(R.id.tv_l3_order_time);
		// btn_left and btn_right keep the ids btn_cancel and btn_sure; onClick dispatches on those
		// ids and then on the status, because the labels change with it.
		btn_left = (Button) findViewById(R.id.btn_cancel);
		btn_right = (Button) findViewById(R.id.btn_sure);
		rel.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_left.setOnClickListener(this);
	}

	@Override
	void initData() {
		initLoadingDialog(null, null);
	}

	@Override
	public void onClick(View v) {
		// The buttons depend on orderdetailEntity, so taps are ignored until a detail response
		// has arrived.
		if (orderdetailEntity == null) {
			return;
		}
		switch (v.getId()) {
		// Left button: status 1 asks for confirmation before cancelling, 10 opens
		// SeeActivateActivity with the activation code, 2 and 3 do nothing, and 11 only clears the
		// label of a button refrshUI already hid.
		case R.id.btn_cancel:
			Intent i = new Intent();
			if (orderdetailEntity.getOrderStatus() == 1) {
				confirmDialog();
			} else if (orderdetailEntity.getOrderStatus() == 2
					|| orderdetailEntity.getOrderStatus() == 3) {
			} else if (orderdetailEntity.getOrderStatus() == 10) {
				i.setClass(this, SeeActivateActivity.class);
				i.putExtra("activeCode", orderdetailEntity.getActiveCode());
				startActivity(i);
			} else if (orderdetailEntity.getOrderStatus() == 11) {
				btn_left.setText("");
			}

			break;
		case R.id.btn_sure:
			Intent ii = new Intent();
			if (orderdetailEntity.getOrderStatus() == 1) {
				// Pay type 2 asks the server through detailUnderLinePay by order id: a
				// JsonResultEntity reply shows its message, an OrderEntity reply opens
				// OrderDetialActivity with the bank details, and null shows the network error
				// toast.
				if (orderdetailEntity.getPayType() == 2) {
					ProductController.getInstance().detailUnderLinePay(orderdetailEntity.getOrderId(),new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							if (null!=obj) {
								
								if (obj instanceof JsonResultEntity) {
									ToastUtil.showShortToast(OrderNumDetailActivity.this, ((JsonResultEntity) obj).getMessage().toString());
								}else if (obj instanceof OrderEntity) {
									OrderEntity mOrderEntity = (OrderEntity)obj;
									Intent i = new Intent(OrderNumDetailActivity.this,OrderDetialActivity.class);
									i.putExtra("orderEntity", mOrderEntity);
									startActivity(i);
								}
							}else{
								ToastUtil.showShortToast(OrderNumDetailActivity.this, R.string.tip_network_or_service_error);
							}
						}
					});
				}else{
					// Any other pay type goes to doPay with the order and a handler from
					// getPayHandler for this order's id.
					ProductController.getInstance().doPay(orderdetailEntity,
							getPayHandler(orderdetailEntity.getId(), 2), this);
				}
			} else if (orderdetailEntity.getOrderStatus() == 2) {
				btn_right.setText("");
			} else if (orderdetailEntity.getOrderStatus() == 3) {
				btn_right.setText("");
			} else if (orderdetailEntity.getOrderStatus() == 10) {
				// Status 10 opens ActivateActivity with the activation code; onResume reloads the
				// detail when this screen comes back, so a new status shows up then.
				ii.setClass(this, ActivateActivity.class);
				ii.putExtra("activeCode", orderdetailEntity.getActiveCode());
				startActivity(ii);
			} else if (orderdetailEntity.getOrderStatus() == 11) {
				btn_right.setText("");
			}
			break;
		case R.id.rel:
			i = new Intent();

			break;

		}
	}

	/**
	 * Created once on first use and reused, which lets the listener tell its own dialog apart by
	 * equality.
	 */
	Dialog Dlg;
	private void confirmDialog() {
		if (Dlg == null) {
			Dlg = CustomDialog.creatCustomDialog(this, "提示", "确定要取消该订单",
					getString(R.string.cancel), getString(R.string.ok),
					mDlgClickListener);

		}
		Dlg.show();
	}

	private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Every click dismisses the dialog, but only a click on Dlg with which equal to 54321
			// goes on to doCancel.
			if (dialog.equals(Dlg)) {
				switch (which) {
				case 54321:
					doCancel();
					break;
				}
			}
		}
	};

	/**
	 * Sends state 3, the value refrshUI shows as cancelled, for orderid; the guard skips negative
	 * ids.
	 */
	private void doCancel() {
		if (orderid >= 0) {
			ProductController.getInstance().updateOrderState(orderid, 3,
					new SimpleCallback() {

						@Override
						public void onCallback(Object obj) {
							if (obj == null) {
								ToastUtil.showLongToast(
										OrderNumDetailActivity.this,
										R.string.tip_network_or_service_error);
							} else if (obj instanceof JsonResultEntity) {
								JsonResultEntity res = (JsonResultEntity) obj;
								// On success the server message is shown, the controller is asked
								// to refresh, the detail is reloaded so the buttons hide, and
								// RESULT_OK tells the caller the order changed.
								if (res.isResult()) {
									ToastUtil.showLongToast(
											OrderNumDetailActivity.this,
											res.getMessage().toString());
									ProductController.getInstance()
											.doRefresh();
									getVideoDetail();
									setResult(RESULT_OK);
								} else {
									// A false result shows the server's message and leaves the
									// order and the result code unchanged.
									ToastUtil.showLongToast(
											OrderNumDetailActivity.this,
											res.getMessage().toString());
								}
							} else {
								ToastUtil
										.showLongToast(
												OrderNumDetailActivity.this,
												R.string.tip_network_or_service_error);
							}
						}

					});
		}

	}
}
