/*
 * Shows the activation code passed in the "activeCode" extra and copies it to the clipboard when
 * the service_activate view is tapped. It uses the older android.text ClipboardManager, whose
 * setText stores plain text.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.doctor.R;

public class SeeActivateActivity extends BaseActivity {

	private TextView activate_code;
	private String activeCode;
	private ImageView iv_title_bar_left;
	private TextView service_activate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_activate);

		// Read before initUi, which puts it into the TextView. If the extra is missing it is null,
		// and the TextView shows empty text.
		activeCode = getIntent().getStringExtra("activeCode");
		initUi();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.tv_see_ma1,-1);
		iv_title_bar_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		activate_code = (TextView) this.findViewById(R.id.activate_code);
		service_activate = (TextView) this.findViewById(R.id.service_activate);
		activate_code.setText(activeCode);
		service_activate.setOnClickListener(this);

	}

	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_activate:
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the text as currently displayed, so what the user sees is exactly what is
			// pasted.
			cmb.setText(activate_code.getText().toString()); // 设置文本内容到剪贴板中
			showToast("复制成功");
			break;
		case R.id.iv_title_bar_left:
			finish();
			break;
		}

	}

}
