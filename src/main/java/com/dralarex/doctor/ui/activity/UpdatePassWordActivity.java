/*
 * Lets the user change a password by entering a phone number, the old password and a new one, then
 * sending them through HomeController.updatePwd. onCreate creates the controller and then calls
 * initUi, which wires the save button; initData does nothing. onClick also closes the screen when
 * the title bar back icon is tapped.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.ToastUtil;

public class UpdatePassWordActivity extends BaseActivity {

	private Button btn_save;
	private EditText et_tell;
	private EditText et_new;
	private EditText et_old;
	private HomeController mHomeController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateword);
		mHomeController = new HomeController();
		initUi();
	}

	@Override
	void initUi() {
		initTitleBar("修改密码", -1);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_tell = (EditText) findViewById(R.id.et_tell);
		et_new = (EditText) findViewById(R.id.et_new);
		et_old = (EditText) findViewById(R.id.et_old);
		btn_save.setOnClickListener(this);

	}

	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.btn_save:
			// The dialog is shown before validation, so each rejecting branch dismisses it before
			// its toast; on the request path only the callback dismisses it.
			showLoadingDialog();
			if (TextUtils.isEmpty(et_tell.getText().toString())) {
				dismissLoadingDialog();
				ToastUtil.showShortToast(this, "请填写手机号码！");
			} else if (TextUtils.isEmpty(et_old.getText().toString())) {
				dismissLoadingDialog();
				ToastUtil.showShortToast(this, "请填写旧密码！");
			} else if (TextUtils.isEmpty(et_new.getText().toString())) {
				dismissLoadingDialog();
				ToastUtil.showShortToast(this, "请填写新密码！");
			} else if (et_old.getText().toString()
					.equals(et_new.getText().toString())) {
				dismissLoadingDialog();
				ToastUtil.showShortToast(this, "新密码与旧密码输入相同！");
			} else if (et_new.getText().toString().length()>=6&&et_new.getText().toString().length()<=10) {
				
				
				mHomeController.updatePwd(et_tell.getText().toString(), et_old
						.getText().toString(), et_new.getText().toString(),
						new SimpleCallback() {

							@Override
							public void onCallback(Object object) {
								dismissLoadingDialog();
								// The result is cast straight to JsonResultEntity; the screen
								// closes only on success, but the server message is shown either
								// way.
								JsonResultEntity res = (JsonResultEntity) object;
								if (res.isResult()) {
									finish();
									
								}
								ToastUtil.showLongToast(mContext, res
										.getMessage().toString());
							}
						});
			}else{
				dismissLoadingDialog();
				ToastUtil.showShortToast(this, "请输入6-10位的新密码！");
			}
			break;
		}
	}
}
