package com.dralarex.doctor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.custom.CustomDialog;

/**
 * 推送提示：在任何界面之上用对话框显示推送传来的 "message"，确认后关闭。
 * Started by PushController from outside an activity, so it is a screen of its own with a
 * translucent theme and no content of its own.
 */
public class DialogActivity extends BaseActivity {

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData is never called here; everything this screen needs comes from the intent.
		initUi();
	}

	@Override
	void initUi() {
		String message = getIntent().getStringExtra("message");
		dialog = CustomDialog.creatCustomDialog(this, getString(R.string.tips), message,
				getString(R.string.ok), null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 对话框关闭（确认、点外部或返回键）时一并关闭本界面
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			// The listener is removed first so that dismissing here does not call finish() again
			// on an activity already being destroyed.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
