/*
 * Shows the agreement page in a WebView that is built in code and added to the ll_help_web_warp
 * container, loading the URL from CommonEngine.getAgreementUrl(). A loading dialog is shown before
 * loadUrl, and mWebViewClient dismisses it when the page finishes. onDestroy hides the WebView and
 * removes its child views.
 */
package com.dralarex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.CommonEngine;

public class AgreementActivity extends BaseActivity{

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(R.string.common_back, R.string.login_agreement_title, -1);
        LinearLayout warp = (LinearLayout) findViewById(R.id.ll_help_web_warp);

        // The WebView is created with mContext instead of coming from the layout; its width wraps
        // the content and its height matches the parent.
        mWebView = new WebView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        warp.addView(mWebView);

        // initUi runs this setup, and onCreate calls initUi before initData shows the dialog.
        initLoadingDialog(null, null);
    }

    @Override
    void initData() {
        mWebView.getSettings().setSupportZoom(false);

        mWebView.getSettings().setBuiltInZoomControls(false);

        // The client is set before loadUrl so that onPageFinished can dismiss the loading dialog.
        mWebView.setWebViewClient(mWebViewClient);

        showLoadingDialog();
        mWebView.loadUrl(CommonEngine.getInstance().getAgreementUrl());
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingDialog();
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onClick(View v) {

    }

    /* 
     * 销毁webview
     */
    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initUi has created the WebView.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
        }
        super.onDestroy();
    }

}
