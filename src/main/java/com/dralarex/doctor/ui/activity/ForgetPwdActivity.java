/*
 * Resets a password with a phone number, an SMS verification code and a new password. Tapping the
 * code button checks the phone number, starts a 60-second countdown that disables the button and
 * shows the remaining seconds, and requests a code; a failed request cancels the countdown and
 * re-enables the button at once. Submit checks the phone number, a non-empty code and a password
 * of at least six characters before calling findPwd, and closes the screen when the server reports
 * success.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends BaseActivity{
	private EditText mEtTel;
	private EditText mVerify;
	private TextView mGetVerify;
	private EditText mNewPwd;
	
	private Button mSubmit;
	
	private LoginController mLoginController;
	private RegisterCountDownTimer mCountDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		
		initUi();
		initData();
		
	}
	
	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.forget_pass_title, -1);
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mVerify = (EditText)findViewById(R.id.et_verify);
		mGetVerify = (TextView)findViewById(R.id.get_verify);
		mGetVerify.setOnClickListener(this);
		mNewPwd = (EditText)findViewById(R.id.et_new_pwd);
		mSubmit = (Button) findViewById(R.id.btn_submit);
		mSubmit.setOnClickListener(this);
	}

	@Override
	void initData() {
		initLoadingDialog(null, null);
		mLoginController = LoginController.getInstance();
		// 60000 ms total with 1000 ms ticks gives a countdown of about sixty seconds before
		// onFinish re-enables the button.
		mCountDownTimer = new RegisterCountDownTimer(60000, 1000);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify:
			getVerify();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	
	public void getVerify(){
		String tel = mEtTel.getText().toString();
		if(!StringUtils.isAvailablePhoneNumber(tel)) {
			ToastUtil.showLongToast(this,
					R.string.login_tel_validnum);
			return;
		}
		// The countdown starts and the button is disabled before the request, so repeated taps
		// cannot send another request while this one is pending.
		mCountDownTimer.start();
		mGetVerify.setEnabled(false);
		mLoginController.verify(tel, 1, new SimpleCallback(){
			@Override
			public void onCallback(Object data) {
				if(data == null){
					ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
				}else{
					JsonResultEntity res = (JsonResultEntity)data;
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
					// The server message is shown on both outcomes; only a failure restores the
					// button and its label early.
					if(!res.isResult()){
						mCountDownTimer.cancel();
						mGetVerify.setEnabled(true);
						mGetVerify.setText(R.string.get_verify_code);
					}
				}
			}
			
		});
	}
	
	
	public void submit(){
		String userTel = mEtTel.getText().toString();
		String userPwd = mNewPwd.getText().toString();
		String code = mVerify.getText().toString();
		if(!StringUtils.isAvailablePhoneNumber(userTel)) {
			ToastUtil.showLongToast(mContext,
					R.string.login_tel_validnum);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showLongToast(mContext, R.string.login_input_validate_num);
			return;
		}
		// Checks run in order phone, code, password, and the first failure shows its message and
		// stops; a five-character password, for example, is rejected here.
		if (TextUtils.isEmpty(userPwd) || userPwd.length()<6) {
			ToastUtil.showLongToast(mContext, R.string.login_pwd_less_6);
			return;
		}
		showLoadingDialog();
		mLoginController.findPwd(userTel, code, userPwd, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				dismissLoadingDialog();
				if(data == null){
					ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
				}else{
					JsonResultEntity res = (JsonResultEntity)data;
					// finish runs before the toast, but the server message is still shown on both
					// success and failure.
					if(res.isResult()){
						finish();
					}
					ToastUtil.showLongToast(mContext, res.getMessage().toString());
				}
			}
		});
	
	}
	
	
	/**
	 * Non-static inner class, so its callbacks update this activity's mGetVerify directly.
	 */
	class RegisterCountDownTimer extends CountDownTimer{

		public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(mGetVerify != null){
				// Integer division drops the remainder, so for example 45800 ms left shows "45".
				mGetVerify.setText(String.valueOf(millisUntilFinished / 1000));
			}
		}

		@Override
		public void onFinish() {
			if(mGetVerify != null){
				mGetVerify.setText(R.string.get_verify_code);
				mGetVerify.setEnabled(true);
			}
		}
		
	}
	
}
