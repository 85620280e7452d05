/*
 * Shows the summary of one consultation record. onCreate reads its id from the "ID" extra, binds
 * three text fields and asks HomeController for the record. The callback fills the expert,
 * customer and doctor texts.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.HostoryDetailEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.ToastUtil;

public class ConsultDetailActivity extends BaseActivity{
	private HomeController 	homecontroller;
	private ImageView iv_title_bar_left;
	private TextView et1;
	private TextView et2;
	private TextView et3;
	private TextView tv_main_title;
	private Long pre_id;
	private Intent i;
	private HostoryDetailEntity en;
	@Override
	void initUi() {
		iv_title_bar_left=(ImageView)findViewById(R.id.iv_title_bar_left);
		et1=(TextView)findViewById(R.id.et1);
		et2=(TextView)findViewById(R.id.et2);
		et3=(TextView)findViewById(R.id.et3);
		tv_main_title=(TextView)findViewById(R.id.tv_main_title);
		tv_main_title.setText("咨询记录总结");
		iv_title_bar_left.setVisibility(View.VISIBLE);
		// The back arrow is wired to this activity, and onClick finishes it.
		iv_title_bar_left.setOnClickListener(this);
	}
	@Override
	void initData() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultdetail);
		// A missing extra gives 0, boxed into pre_id.
		pre_id=getIntent().getLongExtra("ID", 0);
		// A new HomeController is made for each activity rather than a shared instance.
		homecontroller=new HomeController();
		initUi();
		getList(pre_id);
	}
	public void getList(Long index){
		// Shows the current user id from ConfigDao as a toast before the request.
		showToast(ConfigDao.getInstance().getUserId()+"");
		homecontroller.getDetailAdvisoryRecords(index, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				// null shows the finished toast, a JsonResultEntity shows the server message, and
				// a HostoryDetailEntity fills the three fields and is kept in en.
				if (data == null) {
					showToast("加载完毕！");
				} else if (data instanceof JsonResultEntity) {
					JsonResultEntity res = (JsonResultEntity) data;
					ToastUtil
							.showShortToast(
									ConsultDetailActivity.this,
									res.getMessage().toString());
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			this.finish();
			break;

		}
	}
}
