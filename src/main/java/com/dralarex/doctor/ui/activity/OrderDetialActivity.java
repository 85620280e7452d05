/*
 * Shows the code, bank account and bank name of an order passed in the "orderEntity" intent extra,
 * and closes when the title-bar left view or the back view is tapped; onCreate must bind the views
 * in initUi before initData writes to them.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.OrderEntity;
import com.dralarex.doctor.entity.ProductDetialEntity;

public class OrderDetialActivity extends BaseActivity {
	private TextView tv_order_code,tv_pay_account,tv_pay_bank;
	private TextView tv_back;
	private OrderEntity mOrderEntity;
	private ProductDetialEntity mProductDetialEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detial);
		initUi();
		initData();
	}
	@Override
	void initUi() {
		initTitleBar(1, R.string.order_detail, -1);
		tv_order_code = (TextView) findViewById(R.id.order_code);
		tv_pay_account = (TextView) findViewById(R.id.pay_account);
		tv_pay_bank = (TextView) findViewById(R.id.pay_bank);
		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(this);
	}
	@Override
	void initData() {
		// The caller must supply a serializable OrderEntity under "orderEntity";
		// OrderNumDetailActivity does so with the reply to an offline-pay request.
		mOrderEntity = (OrderEntity) getIntent()
				.getSerializableExtra("orderEntity");
		tv_order_code.setText(mOrderEntity.getCode());
		tv_pay_account.setText(mOrderEntity.getBankAccount());
		tv_pay_bank.setText(mOrderEntity.getBankName());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
