/*
 * Picks the first screen on each start and then finishes, so back never returns here. A first use
 * goes to the guide and reports the install. Otherwise, queued usage hits are sent, and a stored
 * user id above zero selects the main screen over login.
 */
package com.dralarex.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.util.ReportUtil;
import com.dralarex.doctor.util.UsageReportManager;

/**
 * 启动入口：首次使用进入引导页，否则已登录进入主页面，未登录进入登录页面
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next;
		if (ConfigDao.getInstance().getIsFirstUse()) {
			next = GuideActivity.class;
			ReportUtil.reportInstall();
		} else {
			// hits queued since the last start (login, register, functions) go out now
			UsageReportManager.getInstance().reportHits();
			next = ConfigDao.getInstance().getUserId() > 0 ? MainActivity.class : LoginActivity.class;
		}
		startActivity(new Intent(this, next));
		finish();
	}
}
