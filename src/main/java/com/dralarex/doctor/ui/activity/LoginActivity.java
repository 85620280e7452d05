/*
 * Signs a user in with phone number and password and routes them to the next screen. initData
 * fetches the LoginController singleton and prepares the loading dialog. When the activity was
 * started with action "Offline" or "Disable", it also shows the passed "message" in a dialog.
 * login() checks the inputs and the agreement box, then the controller's callback picks
 * MainActivity or PersonalInfoActivity, closes this screen, reports the login and starts push
 * work. Registration runs as a sub-activity under request code 1001, and a RESULT_OK from it
 * closes this screen too.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.doctor.util.ReportUtil;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.controller.PushController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.ToastUtil;

public class LoginActivity extends BaseActivity {

    /**
     * 输入手机号
     */
    private EditText mEtTel;
    /**
     * 输入密码
     */
    private EditText mEtPass;
    /**
     * 忘记密码
     */
    private TextView mForgetPass;
    /**
     * 登录
     */
    private Button mLogin;
    /**
     * 注册
     */
    private Button mRegister;
    /**
     * 登录控制类
     */
    private LoginController mLoginController;
    /**
     * 服务协议
     */
    private TextView        mTvAgreementLink;

    /**
     * 是否同意协议
     */
    private CheckBox        mCbAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(-1, R.string.TabFragment_home, -1);
        
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mEtPass = (EditText) findViewById(R.id.et_pass);
        mForgetPass = (TextView) findViewById(R.id.tv_forget_pass);
        mForgetPass.setOnClickListener(this);
        mLogin = (Button) findViewById(R.id.btn_login);
        mLogin.setOnClickListener(this);
        mRegister = (Button) findViewById(R.id.btn_register);
        mRegister.setOnClickListener(this);
        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        mTvAgreementLink = (TextView) findViewById(R.id.tv_agreement_link);
        mTvAgreementLink.setOnClickListener(this);
    }

    @Override
    void initData() {
        mLoginController = LoginController.getInstance();
        // Prepared here so login() can show and dismiss it; onCreate calls initUi and then
        // initData, so this runs before any button can be clicked.
        initLoadingDialog(null, null);
        //从踢线或禁用踢回来提示
        Intent intent = getIntent();
        String action = intent.getAction();
        // Each action is compared by calling equals on the literal, so a null action, as on a
        // normal launch, simply skips the dialog.
        if ("Offline".equals(action) || "Disable".equals(action)) {
            String message = intent.getStringExtra("message");
            Dialog dialog = CustomDialog.creatCustomDialog(this, getString(R.string.tips), message, getString(R.string.ok), null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_forget_pass:
            Intent intent_forget = new Intent(this, ForgetPwdActivity.class);
            startActivity(intent_forget);

            break;

        case R.id.tv_agreement_link:
            // This is an inherited getIntent overload that takes a target class, distinct from the
            // no-argument getIntent() used in initData.
            Intent agree = getIntent(AgreementActivity.class);
            startActivity(agree);
            break;
        case R.id.btn_login:
            login();
            break;
        //手机号快速注册
        case R.id.btn_register:
            Intent intent_register = new Intent(this, RegisterActivity.class);
            // Started for a result with code 1001 so that onActivityResult can close this screen
            // after a successful registration.
            startActivityForResult(intent_register, 1001);
            break;
        }
    }

    /**
     * 账号登录
     */
    public void login() {
        String tel = mEtTel.getText().toString();
        String pwd = mEtPass.getText().toString();
        // Checks run in order: phone, password, then agreement. The first failure shows its toast
        // and returns before the loading dialog appears. Whitespace-only input passes
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showLongToast(this, R.string.login_tel_validnum);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showLongToast(this, R.string.login_input_pwd);
            return;
        }
        if (!mCbAgreement.isChecked()) {
            ToastUtil.showLongToast(mContext, R.string.service_read);
            return;
        }
        showLoadingDialog();
        mLoginController.login(tel, pwd, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // Dismissed first, so every outcome, errors included, clears the dialog.
                dismissLoadingDialog();
                // A null result is reported as a network or service error, and the user stays on
                // this screen to retry.
                if (data == null) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    ToastUtil.showLongToast(mContext, res.getMessage().toString());
                } else {
                    if (data instanceof UserInfoEntity) { //登录信息完整时进入首页 
                        UserInfoEntity entity = (UserInfoEntity) data;
                        if (entity.isCompleteInfo()) {//个人信息完整
                            Intent main = getIntent(MainActivity.class);
                            startActivity(main);
                        } else {
                            //不完整，进入填写个人信息页面
                            Intent complete = getIntent(PersonalInfoActivity.class);
                            // The phone number is read again from the field and forwarded, so the
                            // profile screen receives the number used to sign in.
                            complete.putExtra("phone", mEtTel.getText().toString());
                            startActivity(complete);
                        }
                    }
                    finish();
                    ReportUtil.reportLogin();
                    PushController.getInstance().startWork();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled registration leaves the login screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 快速注册
            case 1001:

                // Registration succeeded, so this login screen is no longer needed and closes as
                // well.
                this.finish();
                break;

            default:
                break;
            }
        }
    }
}
