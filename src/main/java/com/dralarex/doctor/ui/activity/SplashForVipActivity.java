/*
 * Holding screen that waits two seconds, then opens ProductDetialActivity with productId 0 and
 * isFirst true. It finishes itself after launching. onBackPressed has an empty body, so Back does
 * nothing during the wait.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dralarex.doctor.R;

public class SplashForVipActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_for_vip);
		initUi();
		initData();
	}
	
	@Override
	public void onBackPressed() {
		
	}

	@Override
	void initUi() {
		
	}

	@Override
	void initData() {
		// The Handler is created on the main thread, so run executes there. finish() follows
		// startActivity so the splash is not left on the back stack.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				Intent intent = new Intent(SplashForVipActivity.this, ProductDetialActivity.class);
				intent.putExtra("productId", 0l);
				intent.putExtra("isFirst", true);
				startActivity(intent);
				finish();
			}
			
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		
	}
}
