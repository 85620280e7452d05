/*
 * Shows one health news item whose title, body text and time arrive as the string extras "title",
 * "txt" and "time"; the title bar's back image closes the screen.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;

/**
 * 健康资讯详情
 * 
 * 
 */
public class HealthyListDetailActivity extends BaseActivity {

	private ImageView iv_title_bar_left;

	private TextView tv_main_title;

	private TextView tv_txt, tv_title, tv_time;

	private String title, txt, time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_detial);
		initUi();
	}

	@Override
	void initUi() {

		// The extras are read before the views are looked up; any key the caller did not put
		// yields null here.
		title = getIntent().getStringExtra("title");
		txt = getIntent().getStringExtra("txt");
		time = getIntent().getStringExtra("time");

		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("健康资讯详情");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);

		tv_txt.setText(txt);
		tv_time.setText(time);
		tv_title.setText(title);
	}

	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; initUi registered this activity as its click listener.
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;

		default:
			break;
		}
	}
}
