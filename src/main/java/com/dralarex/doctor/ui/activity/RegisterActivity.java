/*
 * Registration screen that collects a phone number, SMS verification code, password and optional
 * invitation code, checks them locally, then submits them through LoginController. The
 * verification-code button is tied to a 60-second RegisterCountDownTimer. Requesting a code starts
 * the timer and disables the button. A refused request cancels the timer and restores the button.
 * A successful registration stores the phone number in ConfigDao and opens PersonalInfoActivity.
 * It then returns RESULT_OK to the caller. onCreate must bind the views in initUi before initData,
 * because the click handlers need both the views and the controller and timer created in initData.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.doctor.util.ReportUtil;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.StringUtils;
import com.dralarex.doctor.util.ToastUtil;

/**
 * 注册页
 * 
 */
public class RegisterActivity extends BaseActivity {
	
	private EditText mEtTel;
	
	private EditText mEtVerify;
	
	private EditText mEtPwd;
	private EditText mInvitationCode;
	
	private TextView mGetVerify;
	
	private Button mRegister;
	
	private Button mCancel;
	
	private CheckBox mCbAgreement;
	
	private TextView mTvAgreementLink;
	
	/**
	 * Created in initData. getVerify starts it and cancels it when the server refuses. Its
	 * callbacks rewrite mGetVerify's label each second.
	 */
	private RegisterCountDownTimer mCountDownTimer;
	
	private LoginController mLoginController;
	/**
	 * Background container. Tapping it anywhere outside the inputs hides the soft keyboard.
	 */
	private LinearLayout line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initUi();
		initData();
	}
	public void closeKeyBoard(){
			// Focus is cleared first so the password field stops holding input. The field's window
			// token then tells the input method which window's keyboard to hide.
			mEtPwd.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					mEtPwd.getWindowToken(), 0); // 强制隐藏键盘
	}
	@Override
	void initUi() {
		// Binds each clickable view to this activity's onClick, which dispatches on the view id.
		initTitleBar(R.string.common_back, R.string.register_title,-1);
		
		line = (LinearLayout) findViewById(R.id.line);
		line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeKeyBoard();
			}
		});
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mEtVerify = (EditText) findViewById(R.id.et_verify);
		mGetVerify = (TextView) findViewById(R.id.get_verify);
		mGetVerify.setOnClickListener(this);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mInvitationCode = (EditText) findViewById(R.id.et_invitation_code);
		mRegister = (Button) findViewById(R.id.btn_register);
		mRegister.setOnClickListener(this);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mCancel.setOnClickListener(this);
		mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
		mTvAgreementLink = (TextView) findViewById(R.id.tv_agreement_link);
		mTvAgreementLink.setOnClickListener(this);
		initLoadingDialog(null, null);
	}

	@Override
	void initData() {
		initLoadingDialog(null, null);
		// getVerify and register both use this controller.
		mLoginController = new LoginController();
		// Total span 60,000 ms with a tick every 1,000 ms, so the label counts down about once a
		// second.
		mCountDownTimer = new RegisterCountDownTimer(1000 * 60, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.get_verify:
			getVerify();
			break;
		case R.id.tv_agreement_link:
			// Opens the agreement text. Nothing is returned to this screen, so the checkbox is not
			// ticked automatically.
			Intent agree = getIntent(AgreementActivity.class);
			startActivity(agree);
			break;
		case R.id.btn_register:
			register();
			break;
		}
	}

	/**
	 * Inner (non-static) class so it can reach mGetVerify. onTick writes the remaining seconds,
	 * and onFinish puts back the original label and re-enables the button.
	 */
	class RegisterCountDownTimer extends CountDownTimer {

		public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(mGetVerify != null) {
				// Integer division drops the fraction, so 45,800 ms left shows "45".
				mGetVerify.setText(String.valueOf(millisUntilFinished / 1000));
			}
		}

		@Override
		public void onFinish() {
			if(mGetVerify != null) {
				mGetVerify.setText(R.string.get_verify_code);
				mGetVerify.setEnabled(true);
			}
		}

	}
	
	/**
	 * 获取验证码
	 */
	public void getVerify(){
		String cellphone = mEtTel.getText().toString();
		// An invalid number only shows a toast. The timer is not started and no request is sent.
		if (!StringUtils.isAvailablePhoneNumber(cellphone)) {
			ToastUtil.showLongToast(mContext, R.string.login_tel_validnum);
		} else {
			// The timer starts and the button is disabled before the request goes out, so further
			// taps cannot send another request during the countdown.
			mCountDownTimer.start();
			mGetVerify.setEnabled(false);
			
			mLoginController.verify(cellphone, 0, new SimpleCallback(){

				@Override
				public void onCallback(Object data) {
					// Null is treated as a network or service failure. The countdown keeps running
					// and the button stays disabled until onFinish.
					if(data == null) {
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					} else {
						JsonResultEntity res = (JsonResultEntity) data;
						ToastUtil.showLongToast(mContext, res.getMessage().toString());
						// cancel() prevents onFinish from running, so the label and enabled state
						// must be restored here by hand.
						if(!res.isResult()) {
							mCountDownTimer.cancel();
							mGetVerify.setEnabled(true);
							mGetVerify.setText(R.string.get_verify_code);
						} 
					}
					
				}
				
			});
		}
	}
	
	/**
	 * 注册
	 */
	public void register(){
		String userTel = mEtTel.getText().toString();
		String userPwd = mEtPwd.getText().toString();
		String code = mEtVerify.getText().toString();
		String inviteCode = mInvitationCode.getText().toString();

		// Checks run in order and only the first failure is reported. For example, a valid phone
		// with password "12345" shows the under-6 message even if the code field is also empty.
		if (!StringUtils.isAvailablePhoneNumber(userTel)) {
			ToastUtil.showLongToast(mContext, R.string.login_tel_validnum);
		} else if (TextUtils.isEmpty(userPwd) || userPwd.length() < 6) {
			ToastUtil.showLongToast(mContext,
					R.string.login_pwd_less_6);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showLongToast(mContext,
					R.string.login_input_validate_num);
		} else if(!mCbAgreement.isChecked()){
			ToastUtil.showLongToast(mContext, R.string.service_read);
		}
		else{
			// Shown only after every check passes. The callback dismisses it before looking at the
			// result on every path.
			showLoadingDialog();
			
			mLoginController.register(userTel,userPwd,code,inviteCode,new SimpleCallback(){

				@Override
				public void onCallback(Object data) {
					dismissLoadingDialog();
					
					if(data == null) {
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					} else {
						JsonResultEntity res = (JsonResultEntity) data;
						
						if(res != null) {
							if(res.isResult()) {
								ToastUtil.showShortToast(mContext, R.string.register_success_tips);
								// The number kept is the one validated before sending, not a fresh
								// read of the field.
								ConfigDao.getInstance().setUserCellphone(userTel);
								ReportUtil.reportRegister();
								Intent intent = new Intent(mContext, PersonalInfoActivity.class);
								intent.putExtra("phone", mEtTel.getText().toString());
								// Request code 1002 is the one onActivityResult matches. Because
								// RESULT_OK is set and finish() is called right after launching,
								// the caller gets success without waiting for the personal-info
								// screen.
								startActivityForResult(intent, 1002);
								RegisterActivity.this.setResult(Activity.RESULT_OK);
								finish();
							} else {
								ToastUtil.showLongToast(mContext, res.getMessage().toString());
							}
						}
					} 
				}
				
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1002 closes this screen with RESULT_OK. Any other code or
		// result is ignored.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1002:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}
}
