/*
 * Common base for fragments that wires the shared title bar, owns one loading dialog, builds an
 * invite-code share sheet, and reports resume and pause to the analytics agent. Subclasses call
 * initTitleBar or initTitleBarImg and initLoadingDialog during view setup, then showLoadingDialog
 * and dismissLoadingDialog around their work. The right title-bar area sends clicks to onClick,
 * which subclasses override. mActivity is captured in onCreate, so showShare needs onCreate to
 * have run.
 */
package com.dralarex.doctor.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity captured in onCreate, and only showShare reads it, since the other methods
	 * call getActivity directly.
	 */
	protected Activity mActivity;
	// 图片仓库
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays null until initLoadingDialog creates it, and the show and dismiss helpers do nothing
	 * while it is null.
	 */
	protected ProgressDialog mCusLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	protected Intent getIntent(Class<?> activity) {
		return new Intent(getActivity(), activity);
	}

	protected void initTitleBar(View view, int leftTitle, int title,
			int rightTitle) {
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_main_title);
		tvTitle.setText(getResources().getString(title));
		// Only the sign of leftTitle is read: a negative value hides the left area.
		if (leftTitle < 0) {
			view.findViewById(R.id.rl_title_bar_left).setVisibility(View.GONE);
		}

		// The listener is attached even when the area is hidden, and a tap finishes the host
		// activity.
		view.findViewById(R.id.rl_title_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		// Only a positive rightTitle reveals the right area and sends its clicks to this
		// fragment's onClick, while zero or below leaves the area as laid out.
		if (rightTitle > 0) {
			view.findViewById(R.id.rl_title_bar_right).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.rl_title_bar_right).setOnClickListener(this);
			TextView right = (TextView) view
					.findViewById(R.id.tv_title_bar_right);
			right.setVisibility(View.VISIBLE);
			right.setText(getResources().getString(rightTitle));
		}
	}

	/**
	 * Works like initTitleBar, but the right area shows the rightImg drawable as an image
	 * background instead of text.
	 */
	protected void initTitleBarImg(View view, int leftTitle, int title,
			int rightImg) {
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_main_title);
		tvTitle.setText(getResources().getString(title));
		if (leftTitle < 0) {
			view.findViewById(R.id.rl_title_bar_left).setVisibility(View.GONE);
		}

		view.findViewById(R.id.rl_title_bar_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		if (rightImg > 0) {
			view.findViewById(R.id.rl_title_bar_right).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.rl_title_bar_right).setOnClickListener(this);
			ImageView right = (ImageView) view
					.findViewById(R.id.iv_title_bar_right);
			right.setVisibility(View.VISIBLE);
			right.setBackgroundResource(rightImg);
		}
	}

	/**
	 * Empty default, so subclasses override only when they own clickable views such as the right
	 * title-bar area.
	 */
	@Override
	public void onClick(View v) {
	}

	public void fragmentIsResume() {

	}

	protected void initLoadingDialog(String title, String message) {
		// Repeated calls keep the first dialog together with its original title and message.
		if (null == mCusLoadingDialog) {
			mCusLoadingDialog = CustomDialog.getProgressDialog(getActivity(),
					title, message);
			mCusLoadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 消除ProgressDialog
	 */
	public void dismissLoadingDialog() {
		// Does nothing before initialisation or when the dialog is already hidden, so callers need
		// not track its state.
		if (null != mCusLoadingDialog && mCusLoadingDialog.isShowing()) {
			mCusLoadingDialog.dismiss();
		}
	}

	/**
	 * 展示ProgressDialog
	 */
	public void showLoadingDialog() {
		// Does nothing before initialisation or while the dialog is already showing, so
		// overlapping loads open only one dialog.
		if (null != mCusLoadingDialog && !mCusLoadingDialog.isShowing()) {
			mCusLoadingDialog.show();
		}
	}

	/**
	 * Empty hook for subclasses that can reload on request.
	 */
	public void isNeedRefresh() {

	}

	public void showShare(String inviteCode) {

		// Uses mActivity, which is null until onCreate has run.
		ShareSDK.initSDK(this.mActivity);
		OnekeyShare oks = new OnekeyShare();

		// Each hidden platform is left out of the share sheet.
		oks.addHiddenPlatform("TencentWeibo");

		oks.addHiddenPlatform("QZone");
		oks.addHiddenPlatform("WechatFavorite");
		oks.addHiddenPlatform("QQ");
		oks.addHiddenPlatform("Facebook");
		oks.addHiddenPlatform("Twitter");
		oks.addHiddenPlatform("Email");
		oks.addHiddenPlatform("ShortMessage");
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The link target depends on AppAssembly.isTestEnv and is reused for the title link, the
		// text, the url and the site link.
		String url = AppAssembly.isTestEnv() ? "http://192.168.10.243:8074/user"
				: "http://share.example/user";
		// Title and text both carry the app name and the invite code, and the text also appends
		// the link.
		oks.setTitle(getString(R.string.app_name) + "-->" + "邀请码："
				+ inviteCode);

		oks.setTitleUrl(url);

		oks.setText(getString(R.string.app_name) + "-->" + "邀请码：" + inviteCode
				+ "--" + url);
		oks.setImagePath(FileUtil.getIconPath(mActivity));
		oks.setUrl(url);
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(mActivity);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs, so subclasses that override these must call
		// super, as AddFragment does.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
