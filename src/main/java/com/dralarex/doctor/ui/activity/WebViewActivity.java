/*
 * Shows a web page from the intent's "url" extra in a WebView built in code, with JavaScript on
 * and zoom off, and sets the title bar only for a non-empty "title". The back key steps back
 * through the page history before leaving the activity, and onDestroy hides, clears and destroys
 * the view.
 */
package com.dralarex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralarex.doctor.R;

public class WebViewActivity extends BaseActivity {

	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		setContentView(R.layout.activity_web_view);
		LinearLayout warp = (LinearLayout) findViewById(R.id.ll_help_web_wapp);
		// The view is built in code and added to the wrapper, so onDestroy can tear it down
		// explicitly.
		web_view = new WebView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		web_view.setLayoutParams(params);
		warp.addView(web_view);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		// An empty or null title leaves the title bar as the layout defines it.
		if ("".equals(title) || ((title) == null))
		{
			
		}
		else
		{
			initTitleBar(title, -1);
		}
		
		web_view.getSettings().setSupportZoom(false);
		web_view.getSettings().setBuiltInZoomControls(false);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient());
		web_view.loadUrl(url);
	}

	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initUi has created the view.
		if (web_view != null) {
			web_view.setVisibility(View.GONE);
			web_view.removeAllViews();
			web_view.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed only while the page has history; otherwise the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_view != null
				&& web_view.canGoBack()) {
			web_view.goBack();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	public void onClick(View v) {

	}
}
