/*
 * Shows a file's title and size with cancel and download buttons; both buttons close the dialog,
 * and download then hands the title and url to the listener given at construction.
 */
package com.dralarex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.listener.LoadingAdsListener;

/**
 * 文件下载提示框：显示文件名和大小，点击下载后把文件名和地址交给监听器。
 */
public class AdDialog extends Dialog implements View.OnClickListener {

	private String title;
	private String url;
	private String size;
	private LoadingAdsListener listener;

	public AdDialog(Context context, String title, String url, String size,
			LoadingAdsListener listener) {
		super(context, R.style.dialog_common);
		this.title = title;
		this.url = url;
		this.size = size;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ad);
		((TextView) findViewById(R.id.tv_ad_title)).setText(title);
		((TextView) findViewById(R.id.tv_ad_size)).setText(size);
		findViewById(R.id.btn_ad_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ad_download).setOnClickListener(this);
		// Touching outside closes the dialog like cancel, without calling the listener.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is closed before the listener runs, even if the
		// listener throws.
		dismiss();
		if (v.getId() == R.id.btn_ad_download && listener != null) {
			listener.loadingAdsListener(title, url);
		}
	}
}
