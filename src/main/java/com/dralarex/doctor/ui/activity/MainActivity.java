/*
 * Main screen that routes incoming intent actions and handles the exit gesture. onCreate and
 * onNewIntent apply the same action-to-screen routing, onCreate also starts an update check
 * through UpdateController, and onKeyDown uses backtime to require two back presses before
 * leaving.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.UpdateController;
import com.dralarex.doctor.ui.fragment.TabsFragment;
import com.dralarex.doctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it stays 0 until the
	 * first such press.
	 */
	private long backtime = 0;
	
	private UpdateController mUpdateController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		// The three session-end actions forward both the action and the "message" extra to
		// LoginActivity, so the login screen receives the reason.
		String action = getIntent().getAction();
		if("logout".equals(action) || "Disable".equals(action) 
				|| "Offline".equals(action)){
			finish();
			Intent i = new Intent(this, LoginActivity.class);
			i.setAction(action);
			i.putExtra("message", getIntent().getStringExtra("message"));
			startActivity(i);
		}
		// Reminder and status actions only switch the tab fragment; they do not close this
		// activity.
		if("Video_Remind".equals(action) || 
				"Status3_3".equals(action) || "Status3_6".equals(action) || "Status3_7".equals(action)){ 
			TabsFragment.mTabsFragment.jumpToVideo();
		}
		if("Status1_5".equals(action) ||
				"Status1_7".equals(action)){
			TabsFragment.mTabsFragment.jumpToAdd();
		}
		if("Status2_3".equals(action) || "Status2_5".equals(action) ||
				"Status2_7".equals(action)){ 
			TabsFragment.mTabsFragment.jumpToAs();
		}
		mUpdateController = new UpdateController(this);
		mUpdateController.checkUpdate(false);
	}

	@Override
	void initUi() {
		
	}

	@Override
	void initData() {
		
	}
	
	/**
	 * Same routing as onCreate, applied to intents delivered to the instance that is already
	 * running.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if("logout".equals(action) || "Disable".equals(action) 
				|| "Offline".equals(action)){
			finish();
			Intent i = new Intent(this, LoginActivity.class);
			i.setAction(action);
			i.putExtra("message", intent.getStringExtra("message"));
			startActivity(i);
		}
		
		if("Video_Remind".equals(action) || 
				"Status3_3".equals(action) || "Status3_6".equals(action) || "Status3_7".equals(action)){ 
			TabsFragment.mTabsFragment.jumpToVideo();
		}
		if("Status1_5".equals(action) ||
				"Status1_7".equals(action)){
			TabsFragment.mTabsFragment.jumpToAdd();
		}
		if("Status2_3".equals(action) || "Status2_5".equals(action) ||
				"Status2_7".equals(action)){ 
			TabsFragment.mTabsFragment.jumpToAs();
		}
	}
	
	private boolean backToBg() {
		//Intent.ACTION_MAIN和Intent.CATEGORY_HOME为关键,可直接返回手机桌面
		Intent i = new Intent(Intent.ACTION_MAIN);
		// Starting ACTION_MAIN with CATEGORY_HOME in a new task brings the launcher to the front
		// without finishing this activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		kill();
		return true;
	}
	
	private void kill(){
		// Reports a process kill to the analytics agent; nothing in this method ends the process.
		MobclickAgent.onKillProcess(mContext);
	}

	/*
	 * 连按两次返回键退出程序 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currenttime = System.currentTimeMillis();
			// Example: presses at 10000 and 12500 ms differ by 2500, which is under 3000, so the
			// app goes home. Presses at 10000 and 14000 differ by 4000, so the toast shows again
			// and backtime moves to 14000.
			if (currenttime - backtime < 3000) {
				return backToBg();
			} else {
				ToastUtil.showShortToast(this, R.string.warn_msg_exit);
				backtime = currenttime;
			}
		}
		// Keys other than back, and the first back press, end here without calling
		// super.onKeyDown.
		return false;
	}
}
