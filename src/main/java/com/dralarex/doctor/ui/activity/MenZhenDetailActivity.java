/*
 * Loads one outpatient record by the "ID" extra and shows its expert, customer and doctor text in
 * three fields. onCreate creates the controller and calls initUi before getList, because the
 * callback writes into et1, et2 and et3.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.entity.HostoryDetailEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.ToastUtil;

public class MenZhenDetailActivity extends BaseActivity {

	private Intent i;
	private HostoryDetailEntity en;
	private EditText et1,et2,et3;
	private HomeController homecontroller;
	private Long pre_id;
	private TextView tv_main_title;
	private ImageView iv_title_bar_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menzhendetail);
		// A missing "ID" extra falls back to 0, and that 0 is still sent to the server.
		pre_id=getIntent().getLongExtra("ID", 0);
		homecontroller = new HomeController();
		initUi();
		getList(pre_id);
	}

	@Override
	void initUi() {
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		et1=(EditText) findViewById(R.id.et1);
		et2=(EditText) findViewById(R.id.et2);
		et3=(EditText) findViewById(R.id.et3);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("门诊记录详情界面");
		// The back arrow is the only view handled in onClick, and tapping it closes the screen.
		iv_title_bar_left.setVisibility(View.VISIBLE);
		iv_title_bar_left.setOnClickListener(this);
	}
	/**
	 * The callback branches on the runtime type of data. Null shows a load-finished toast, a
	 * JsonResultEntity shows its server message, and a HostoryDetailEntity fills the three fields.
	 */
	public void getList(Long index) {
		homecontroller.getDetailOutpatientRecord(index,new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					showToast("加载完毕！");
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil.showShortToast(MenZhenDetailActivity.this, res.getMessage().toString());
				} else if (data instanceof HostoryDetailEntity) {
					en = (HostoryDetailEntity) data;
					et1.setText(en.getExpertTxt());
					et2.setText(en.getCustomerTxt());
					et3.setText(en.getDoctorTxt());
				}
			}
		});
	}
	
	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		}
	}
}
