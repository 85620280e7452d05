/*
 * Settings menu that shows the cache size and the current version. Rows open password change,
 * about, the agreement, cache clearing and an update check. Row taps go through the shared
 * onClickListener field, except password change, which has its own listener. UpdateController is
 * created in initUI and released in onDestroy.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.UpdateController;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.DataCleanManager;
import com.dralarex.doctor.util.ToastUtil;

public class SettingActivity extends BaseActivity {
	private RelativeLayout ll_check_update;
	private TextView update;
	private RelativeLayout layout_about;
	private UpdateController mUpdateController;
	private TextView cache_text;
	private RelativeLayout layout_service;
	private RelativeLayout layout_updatepassword;
	private TextView clear_cache;

	@Override
	protected void onDestroy() {
		// Clears and drops the controller before the base teardown.
		if (mUpdateController != null) {
			mUpdateController.clear();
			mUpdateController = null;
		}
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initUI();
	}

	private void initUI() {
		initTitleBar(1, R.string.common_set, -1);
		update = (TextView) findViewById(R.id.update);
		ll_check_update = (RelativeLayout) findViewById(R.id.ll_check_update);
		layout_updatepassword = (RelativeLayout) findViewById(R.id.layout_updatepassword);
		layout_updatepassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_forget = new Intent(SettingActivity.this,UpdatePassWordActivity.class);
				startActivity(intent_forget);
				
			}
		});
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		cache_text = (TextView) findViewById(R.id.cache);
		// Reading the cache size can throw. The exception is printed and the label keeps its
		// layout text.
		try {
			cache_text.setText(DataCleanManager.getTotalCacheSize(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The version string is shown after a "V" prefix.
		update.setText("当前最新版本为V" + AppUtils.getVersion(this));
		mUpdateController = new UpdateController(this);
		clear_cache = (TextView) findViewById(R.id.clear_cache);
		clear_cache.setOnClickListener(onClickListener);
		layout_about.setOnClickListener(onClickListener);
		ll_check_update.setOnClickListener(onClickListener);

		layout_service = (RelativeLayout) findViewById(R.id.layout_service);
		layout_service.setOnClickListener(onClickListener);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shared by the clear-cache, update, about and service rows. The activity's own onClick is
	 * empty and is not registered on these rows.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_cache:
				DataCleanManager.clearAllCache(mContext);
				ToastUtil.showShortToast(SettingActivity.this,
						R.string.cache_cleared);

				// The size is read again after clearing so the label shows what remains.
				try {
					cache_text.setText(DataCleanManager
							.getTotalCacheSize(mContext));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_check_update:
				// 上报检查更新点击
				AppUtils.reportFunction(120036);
				// The tap is reported before the update check.
				mUpdateController.checkUpdate(true);
				break;

			case R.id.layout_about:
				Intent intent_forget = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent_forget);

				break;
			case R.id.layout_service:
				// Opens the same agreement screen as the registration page.
				Intent agree = getIntent(AgreementActivity.class);
				startActivity(agree);
				break;

			}
		}
	};

	@Override
	void initUi() {

	}

	@Override
	void initData() {

	}
}
