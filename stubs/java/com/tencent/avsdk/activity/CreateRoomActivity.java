// Stand-in for com.tencent.avsdk.activity.CreateRoomActivity, the Tencent AV SDK demo's room screen
// (the video call itself can't be had here). It shows who the call is with and, when the user
// hangs up or goes back, closes the AV context (ACTION_CLOSE_CONTEXT_COMPLETE follows) and returns
// RESULT_OK to the screen that opened it.
package com.tencent.avsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.avsdk.control.QavsdkControl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateRoomActivity extends Activity {

	private boolean mLeft = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);

		TextView tvDoctor = new TextView(this);
		tvDoctor.setText("医生：" + getIntent().getStringExtra("doctorname"));
		root.addView(tvDoctor);
		TextView tvUser = new TextView(this);
		tvUser.setText("患者：" + getIntent().getStringExtra("username"));
		root.addView(tvUser);
		Object orderdate = getIntent().getSerializableExtra("orderdate");
		TextView tvDate = new TextView(this);
		tvDate.setText("预约时间：" + (orderdate instanceof Long
				? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((Long) orderdate)) : ""));
		root.addView(tvDate);

		Button btnHangUp = new Button(this);
		btnHangUp.setText("挂断");
		btnHangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveRoom();
			}
		});
		root.addView(btnHangUp);
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		leaveRoom();
	}

	private void leaveRoom() {
		if (mLeft) {
			return;
		}
		mLeft = true;
		QavsdkControl control = QavsdkControl.getInstance();
		if (control != null) {
			control.stopContext();
		}
		setResult(RESULT_OK);
		finish();
	}
}
