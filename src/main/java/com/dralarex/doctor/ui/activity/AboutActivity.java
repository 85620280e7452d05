/*
 * Shows the about screen, whose only action is logging out. A click on the logout button dismisses
 * the news notification, reports a usage event and shows a confirmation dialog that is built once
 * and reused. The dialog listener runs doLogout only for button code 54321. doLogout stores an
 * empty UserInfoEntity in place of the user info and returns to MainActivity with action "logout"
 * and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.NewsController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.ReportUtil;

public class AboutActivity extends BaseActivity {
    private Button btn_logout;

    private Dialog mLogoutDlg;
    //监听
    private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (dialog.equals(mLogoutDlg)) {
                switch (which) {
                    case 54321:
                        showLoadingDialog();
                        doLogout();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initUi();
    }

    @Override
    void initUi() {
        initTitleBar("关于御医苑",-1);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
    }

    @Override
    void initData() {
    	
    }

    private void doLogout() {
        // Logging out means replacing the stored user info with an empty entity.
        ConfigDao.getInstance().setUserInfo(new UserInfoEntity());
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops the activities stacked above an existing MainActivity, so this screen
        // does not stay on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("logout");
        // Closes the loading dialog that the listener opened before doLogout.
        dismissLoadingDialog();
        startActivity(intent);
    }

    private void confirmLogout() {
        // Built lazily on the first click, then shown again on later clicks.
        if (mLogoutDlg == null) {
            mLogoutDlg = CustomDialog.creatCustomDialog(this,
                    getString(R.string.tips), getString(R.string.me_tips_quit_logout),
                    getString(R.string.cancel), getString(R.string.ok), mDlgClickListener);
        }
        mLogoutDlg.show();
    }


    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_logout:
                NewsController.getInstance().dismissNotification();
                confirmLogout();
                ReportUtil.reportFunction(120069);
                break;
            // The title bar's left icon closes the screen.
            case R.id.iv_title_bar_left:
                finish();
                break;
            default:
                break;
        }
    }
}
