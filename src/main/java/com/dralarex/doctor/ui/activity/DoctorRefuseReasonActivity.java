/*
 * Shows a read-only screen with a back title bar and a text view filled from the intent's
 * "refuseReason" string extra; initData and onClick do nothing.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.doctor.R;

public class DoctorRefuseReasonActivity extends BaseActivity {

	private long id;
	private TextView refuse_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuse);
		initUi();
		initData();
	}
	
	@Override
	void initUi() {
		initTitleBar(R.string.common_back, R.string.refousetv, -1);
		refuse_data = (TextView) findViewById(R.id.refuse_data);
		// If the extra is absent, getStringExtra returns null and the view shows no text.
		refuse_data.setText(getIntent().getStringExtra("refuseReason"));
	}
	
	@Override
	void initData() {

	}
	@Override
	public void onClick(View v) {
		
	}

}
