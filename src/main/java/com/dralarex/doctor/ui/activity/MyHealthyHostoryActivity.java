/*
 * Shows a menu of health-record rows; tapping a row either opens another screen or shows a short
 * toast. initUi must run after the layout is set, because it looks up every row and the title-bar
 * views in that layout. It registers the activity itself as the one click listener for all of
 * them, so onClick dispatches only on the clicked view's id.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.util.ToastUtil;

/**
 * 我的健康档案界面  界面
 * 
 */
public class MyHealthyHostoryActivity extends BaseActivity{
	
	private ImageView    iv_title_bar_left;
	
	private TextView     tv_main_title;
	
	/**
	 * Ten clickable rows. Each is looked up in initUi and routed by its id in onClick.
	 */
	private RelativeLayout layout_zxjl;
	private RelativeLayout layout_mzjl;
	private RelativeLayout layout_yyjl;
	private RelativeLayout layout_tjbg;
	private RelativeLayout layout_ydjkfxbg;
	private RelativeLayout layout_wdcjbhgms;
	private RelativeLayout layout_jyjcbg;
	private RelativeLayout layout_xlzxjl;
	private RelativeLayout layout_hxjcjl;
	private RelativeLayout layout_rcsl;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi, because findViewById would otherwise return null
		// and the setOnClickListener calls would throw.
		setContentView(R.layout.activity_myhealthyhoistory);
		initUi();
	}

	

	
	@Override
	void initUi() {
		
		layout_zxjl = (RelativeLayout) findViewById(R.id.layout_zxjl);
		layout_mzjl 		= (RelativeLayout) findViewById(R.id.layout_mzjl);
		layout_yyjl 		= (RelativeLayout) findViewById(R.id.layout_yyjl);
		layout_tjbg 		= (RelativeLayout) findViewById(R.id.layout_tjbg);
		layout_ydjkfxbg 		= (RelativeLayout) findViewById(R.id.layout_ydjkfxbg);
		layout_wdcjbhgms 	= (RelativeLayout) findViewById(R.id.layout_wdcjbhgms);
		layout_jyjcbg			= (RelativeLayout) findViewById(R.id.layout_jyjcbg);
		layout_xlzxjl			= (RelativeLayout) findViewById(R.id.layout_xlzxjl);
		layout_hxjcjl	= (RelativeLayout) findViewById(R.id.layout_hxjcjl);
		layout_rcsl			= (RelativeLayout) findViewById(R.id.layout_rcsl);
		// The order of registration does not matter. Every row gets this activity as its listener,
		// and a row left out here would never reach onClick.
		layout_rcsl.setOnClickListener(this);
		layout_hxjcjl.setOnClickListener(this);
		layout_xlzxjl.setOnClickListener(this);
		layout_jyjcbg.setOnClickListener(this);
		layout_wdcjbhgms.setOnClickListener(this);
		layout_ydjkfxbg.setOnClickListener(this);
		layout_tjbg.setOnClickListener(this);
		layout_yyjl.setOnClickListener(this);
		layout_mzjl.setOnClickListener(this);
		layout_zxjl.setOnClickListener(this);
		
		
		iv_title_bar_left 	= (ImageView) findViewById(R.id.iv_title_bar_left);
		tv_main_title 		= (TextView)  findViewById(R.id.tv_main_title);
		
		tv_main_title.setText("我的健康档案");
		// The back arrow is hidden by default in the title bar layout only as far as this call
		// implies. Here it is shown and, through onClick, finishes the activity.
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
		
	}
	/**
	 * There is nothing to load. onCreate never calls this and the screen is static.
	 */
	@Override
	void initData() {
		
		
	}

	@Override
	public void onClick(View v) {
		
		// Only the two list destinations fill this Intent; the other branches leave it null.
		Intent i=null;
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			
			this.finish();
			break;
			
		case R.id.layout_zxjl:
			i = new Intent();
			i.setClass(MyHealthyHostoryActivity.this, ConsultListActivity.class);
			startActivity(i);
			break;
		case R.id.layout_mzjl:
			i = new Intent();
			i.setClass(MyHealthyHostoryActivity.this, MenZhenListActivity.class);
			startActivity(i);
			break;
		// This row and the other rows below that show the same short toast open no screen.
		case R.id.layout_yyjl:
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;
		case R.id.layout_tjbg:
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;
		case R.id.layout_ydjkfxbg:
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;
		// Passes the integer 4 under the key "type" to the record list. A separate Intent is built
		// here instead of reusing i.
		case R.id.layout_wdcjbhgms:
			Intent intent = new Intent(mContext, DiseaseRecordsActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			
			break;
		case R.id.layout_jyjcbg:
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;
		case R.id.layout_xlzxjl:
			
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;
		case R.id.layout_hxjcjl:
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;
		case R.id.layout_rcsl:
			ToastUtil.showShortToast(MyHealthyHostoryActivity.this, "正在研发中！");
			break;


		// Any other id reaching this listener is ignored.
		default:
			break;
		}
		
	}
	
}
