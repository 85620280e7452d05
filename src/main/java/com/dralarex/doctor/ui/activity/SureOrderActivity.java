/*
 * Shows an order confirmation screen for a product whose picture, name, type, id and price arrive
 * as intent extras, then submits the order through the shared ProductController. onCreate reads
 * the extras before initUi so the views can be filled from them; initData only prepares the
 * loading dialog. On submit, the checked radio button picks a flag, and the controller's callback
 * picks the next step by the returned object's class: an OrderEntity opens the order detail
 * screen, while an OrderDetailEntity records a payment and then starts one.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.entity.OrderDetailEntity;
import com.dralarex.doctor.entity.OrderEntity;
import com.dralarex.doctor.util.AsyncImageLoaderImpl;
import com.dralarex.doctor.util.StringUtils;

public class SureOrderActivity extends BaseActivity implements View.OnClickListener{

	private ImageView  iv_l3_icon, tv_l3_type;

	private TextView tv_l3_name;

	private TextView tv_l3_down_money;

	private TextView tv_l3_3_money;

	private TextView tv_paymoney;

	private RadioButton rb_on;

	private RadioButton rb_down;

	private Button btn_right;

	private ProductController controller;

	OrderDetailEntity oe;
	private int flag = 0;
	private OrderEntity orderdetailEntity;
	private Intent i;
	private String getPicture;
	private String getName;
	private long getId;
	private Double getPrice;
	int getType;
	private long orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_orderl);
		controller = ProductController.getInstance();
		this.getPicture = getIntent().getStringExtra("getPicture");
		this.getName = getIntent().getStringExtra("getName");
		this.getType = getIntent().getIntExtra("getType", 0);
		// A missing id extra becomes 1 and a missing price becomes 0, so the screen still renders
		// without them.
		this.getId = getIntent().getLongExtra("getId", 1);
		this.getPrice = getIntent().getDoubleExtra("getPrice", 0);
		initUi();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			addPurchaseOrder();
			break;

		default:
			break;
		}
	}

	public void addPurchaseOrder() {

		// Only rb_on is read: checked gives flag 1, anything else gives 2, whatever rb_down shows.
		if (rb_on.isChecked()) {
			flag = 1;
		} else {
			flag = 2;
		}
		controller.addPurchaseOrder(getId, flag, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null) {
					if (data instanceof OrderEntity) {
						orderdetailEntity = (OrderEntity) data;
						 // This local Intent is separate from the field i, which stays unset.
						 Intent i = new Intent(SureOrderActivity.this,
								OrderDetialActivity.class);

						Bundle b = new Bundle();
						b.putSerializable("orderEntity", orderdetailEntity);
						i.putExtras(b);
						startActivity(i);
						finish();
						setResult(RESULT_OK);
					}
					if (data instanceof OrderDetailEntity) {
						oe = (OrderDetailEntity) data;
						
						// Payment is chained: doPay runs only inside payRecord's callback, with a
						// pay handler built from the order id and 3; the callback's result
						// argument is not read.
						ProductController.getInstance().payRecord(oe.getCode(),
								"payer@mail.example", oe.getPrice(),
								new SimpleCallback() {

									@Override
									public void onCallback(Object result) {
										ProductController
												.getInstance()
												.doPay(oe,
														getPayHandler(
																oe.getOrderId(),
																3),
														SureOrderActivity.this);
									}
								});
						
						// This finish runs as soon as payRecord is started, without waiting for
						// its callback.
						finish();
						setResult(RESULT_OK);
						
					}
				}
			}

		});

	}

	@Override
	void initUi() {
		this.initTitleBar(R.string.common_back, R.string.tv_sureorder, -1);
		tv_l3_type = (ImageView) findViewById(R.id.tv_l3_type);
		iv_l3_icon = (ImageView) findViewById(R.id.iv_l3_icon);
		tv_l3_name = (TextView) findViewById(R.id.tv_l3_name);
		tv_l3_down_money = (TextView) findViewById(R.id.tv_l3_down_money);
		tv_l3_3_money = (TextView) findViewById(R.id.tv_l3_3_money);
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		rb_on = (RadioButton) findViewById(R.id.rb_on);
		rb_down = (RadioButton) findViewById(R.id.rb_down);
		btn_right = (Button) findViewById(R.id.btn_submit);
		String iv_http = getPicture;

		// "".equals(null) is false, so a null path still reaches the null test and falls back to
		// the placeholder icon.
		if (!"".equals(iv_http) && iv_http != null) {
			iv_http = iv_http.replaceAll("\\\\", "");
			AsyncImageLoaderImpl.loadImage(iv_l3_icon, iv_http,
					R.drawable.empty_icon, null);
		} else {
			iv_l3_icon.setImageResource(R.drawable.empty_icon);
		}
		tv_l3_name.setText(getName);
		// A missing type extra defaults to 0 and shows icon_many; any other value shows icon_once.
		if (getType == 0) {
			tv_l3_type.setImageResource(R.drawable.icon_many);
		} else {
			tv_l3_type.setImageResource(R.drawable.icon_once);
		}
		// All three price fields show the same formatted price from the intent.
		tv_l3_down_money.setText("￥" + StringUtils.getPrice(getPrice));
		tv_l3_3_money.setText("￥" + StringUtils.getPrice(getPrice));

		tv_paymoney.setText("￥" + StringUtils.getPrice(getPrice));

		btn_right.setOnClickListener(this);

	}

	@Override
	void initData() {
		initLoadingDialog(null, null);
	}

}
