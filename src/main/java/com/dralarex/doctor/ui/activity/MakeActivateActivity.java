/*
 * Screen for a second activation step that works on a code passed in by the previous screen.
 * Tapping get_verify starts a 60-second countdown and requests a verification code. btn_sure
 * submits the activation code together with the typed verification code and always closes after
 * showing the answer. btn_back returns to ActivateActivity with the same code. The countdown timer
 * and the get_verify label share state: both the timer and the request callback change the label's
 * text and enabled flag.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.ProductController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.ToastUtil;

public class MakeActivateActivity extends BaseActivity {
	private Button btn_sure,btn_back;
	private EditText et_verify;
	private TextView get_verify;
	private ImageView iv_title_bar_left;
	private RegisterCountDownTimer mCountDownTimer;
	private Dialog dialog;
	/**
	 * Read from the "activeCode" extra. It is sent with both requests and passed back to
	 * ActivateActivity by btn_back.
	 */
	private String activeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_canactivity);

		activeCode = getIntent().getStringExtra("activeCode");
		
		initUi();
	}

	@Override
	void initUi() {
		// With the title-bar arrow hidden, btn_back is the only way back to ActivateActivity.
		initTitleBar(1, R.string.tv_see_ma, -1);
		dialog = CustomDialog.getProgressDialog(this, null, null);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		iv_title_bar_left.setVisibility(View.GONE);
		get_verify=(TextView) findViewById(R.id.get_verify);
		et_verify=(EditText) findViewById(R.id.et_verify);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		
		// Counts down 60 s, ticking once per second. onTick shows the whole seconds left; for
		// example, 42900 ms shows 42.
		mCountDownTimer = new RegisterCountDownTimer(60000, 1000);
		get_verify.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_sure:
			// Whatever the server answers, this screen shows a toast and closes.
			ProductController.getInstance().activateServiceTwo(activeCode,et_verify.getText().toString(),new SimpleCallback(){
				@Override
				public void onCallback(Object data) {
					if(data != null ){
						// Only the service-package success message sets the VIP flag. The
						// single-activation success message, and any other message, just shows a
						// toast and closes.
						if("服务包激活成功".equals(((JsonResultEntity)data).getMessage().toString())){
							ToastUtil.showShortToast(MakeActivateActivity.this, ((JsonResultEntity)data).getMessage().toString());
							ConfigDao.getInstance().setIsVip(true);
							finish();
						}
						else if("单次激活成功".equals(((JsonResultEntity)data).getMessage().toString())){
							ToastUtil.showShortToast(MakeActivateActivity.this, ((JsonResultEntity)data).getMessage().toString());
							finish();
						}
						else {
							ToastUtil.showShortToast(MakeActivateActivity.this, ((JsonResultEntity)data).getMessage().toString());
							finish();
						}
					}
					else {
						// A null response counts as a network or server failure.
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						finish();
					}
				}
			});
			break;
		case R.id.get_verify:
			// Disabling the label before sending the request keeps further taps from starting
			// another request while the countdown runs.
			mCountDownTimer.start();
			get_verify.setEnabled(false);
			ProductController.getInstance().activateServiceCode(activeCode, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							String content = ((JsonResultEntity) data).getMessage().toString();
							// A failed result stops the countdown early and re-enables the label
							// so a new code can be requested. A null response changes nothing, so
							// the countdown keeps running.
							if(!res.isResult()) {
								mCountDownTimer.cancel();
			        			get_verify.setEnabled(true);
			        			get_verify.setText("获取验证码");
			        			showToast(content);
							}
							// A server message saying the phone number is empty is shown to the
							// user as an activation-code error.
							if("手机号码不能为空".equals(content)){
								showToast("激活码错误！");
							}
							else {
								showToast(content);
							}
						} else {
							ToastUtil.showShortToast(mContext,
									R.string.tip_network_or_service_error);
						}
					}
				}
			});
			break;
		case R.id.btn_back:
			// Passes the same activation code back to ActivateActivity before this screen closes.
			Intent i = new Intent(this,ActivateActivity.class);
			i.putExtra("activeCode", activeCode);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	class RegisterCountDownTimer extends CountDownTimer {
		public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			if(get_verify != null) {
				get_verify.setText(String.valueOf(millisUntilFinished/1000));
			}
		}
		
		@Override
		public void onFinish() {
			// When the 60 s run out, the label returns to its default text and becomes tappable
			// again.
			if (get_verify != null) {
				get_verify.setText(R.string.get_verify_code);
				get_verify.setEnabled(true);
			}
		}
	}
}
