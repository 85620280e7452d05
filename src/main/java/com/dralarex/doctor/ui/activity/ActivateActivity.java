/*
 * Takes an activation code, prefilled from the activeCode extra, and sends it to
 * ProductController.activateService when the device has a network connection. The server reply
 * picks the next step. An empty message hands the code on to MakeActivateActivity. A successful
 * result with a message closes this screen with result -1 (RESULT_OK) and may mark the user as
 * VIP.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.ToastUtil;

/**
 * 输入激活码
 */
public class ActivateActivity extends BaseActivity {
	private Dialog dialog;
	private TextView tv_service_activate;
	private EditText et_activate_code;
	private Intent i;
	/**
	 * Overwritten in onCreate by the activeCode extra before initUi puts it in the text field.
	 */
	private String activeCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		activeCode = getIntent().getStringExtra("activeCode");
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.tv_see_ma, -1);
		dialog = CustomDialog.getProgressDialog(this, null, null);
		et_activate_code = (EditText) findViewById(R.id.activate_code);
		tv_service_activate = (TextView) findViewById(R.id.service_activate);
		et_activate_code.setText(activeCode);
		tv_service_activate.setOnClickListener(this);
	}

	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_activate:
			activateService();
			break;
		default:
			break;
		}
	}

	private void activateService() {
		if (AppUtils.netState(mContext)) {
			// Trimmed, so a code of only spaces counts as empty and is rejected before any
			// request.
			final String code = et_activate_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showShortToast(mContext, "请输入激活码！");
			} else {
				dialog.show();
				ProductController.getInstance().activateService(code,
						new SimpleCallback() {

							@Override
							public void onCallback(Object data) {
								// The progress dialog closes on every reply; a null reply ends
								// here with no message shown.
								dialog.dismiss();
								if (data != null) {
									if (data instanceof JsonResultEntity) {
										String content = ((JsonResultEntity) data)
												.getMessage().toString();
										// An empty message opens MakeActivateActivity with the
										// same code and closes this screen without setting a
										// result.
										if ("".equals(content)) {
											Intent i = new Intent(ActivateActivity.this,
													MakeActivateActivity.class);
											i.putExtra("activeCode", code);
											startActivity(i);
											finish();
										} else {
											ToastUtil.showShortToast(mContext,
													((JsonResultEntity) data)
															.getMessage()
															.toString());
											if (((JsonResultEntity) data)
													.isResult()) {
												// Only this exact success message sets the VIP flag;
												// other successful messages still close the screen
												// with result -1.
												if ("服务包激活成功"
														.equals(((JsonResultEntity) data)
																.getMessage()
																.toString())) {
													ConfigDao.getInstance()
															.setIsVip(true);
												}
												setResult(-1);
												finish();
											}
										}

									} else {
										// Any non-null reply that is not a JsonResultEntity is
										// shown as a network or service error.
										ToastUtil
												.showShortToast(
														mContext,
														R.string.tip_network_or_service_error);
									}

								}
							}
						});
			}
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
}
