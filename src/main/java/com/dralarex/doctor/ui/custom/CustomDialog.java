/*
 * Builds dialogs for callers to show: progress dialogs, a list dialog over a string-array
 * resource, and two styled two-button dialogs. The two styled builders run the same steps on
 * different layouts. They inflate the layout and fill or hide the title, subtitle and buttons
 * depending on which arguments are null or empty. Button taps go to one
 * DialogInterface.OnClickListener, with LEFT_BUTTON_CLICK or RIGHT_BUTTON_CLICK as which. No
 * builder calls show().
 */
package com.dralarex.doctor.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.util.StringUtils;

public class CustomDialog {
	/**
	 * Values handed to the listener as which; the click handlers pass 12345 and 54321 as literals,
	 * so these constants and those literals must change together.
	 */
	public static final int LEFT_BUTTON_CLICK = 12345;
	public static final int RIGHT_BUTTON_CLICK = 54321;
	public static ProgressDialog getProgressDialog(Context context, String title,String Body) {

		ProgressDialog dialog = new ProgressDialog(context);
        // A null or empty title leaves the dialog without a title rather than a blank one.
        if(!TextUtils.isEmpty(title)){
		    dialog.setTitle(title);
        }
		// A null or empty Body is replaced by the shared loading message resource.
		if(TextUtils.isEmpty(Body)){
            Body = context.getString(R.string.common_load_dialog_message);
        }
        dialog.setMessage(Body);
        // Indeterminate mode shows a spinner with no progress value; cancelable lets the back key
        // close it.
        dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	public static ProgressDialog getProgressDialog(Context context, int title,
			int Body) {

		// Both ints are string resource ids: the body is resolved here, while the title id goes to
		// setTitle(int) for the dialog to resolve.
		String SBody = context.getString(Body);
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(SBody);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * array is a string-array resource id; l receives the tapped row's position as which, e.g. 0
	 * for the first item.
	 */
	public static Dialog getListDialog(Context ctx, String title, int array,
			DialogInterface.OnClickListener l) {
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setItems(array,
						l).create();
		return dialog;
	}

	/**
	 * 自定义图文删除Dialog
	 * 
	 * @param title 标题
	 * @param subTitle 内容
	 * @param leftString 取消
	 * @param rightString 删除
	 */
	public static Dialog creatDeleteDialog(Context context, String title,
			String subTitle, String leftString, String rightString,
			final DialogInterface.OnClickListener listener) {

		// 自定义Dialog风格
		final Dialog dialog = new Dialog(context, R.style.dialog_common);
		// Inflated without a parent; the dialog takes it over at setContentView below.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.custom_delete_dialog, null);
		LinearLayout btnLeft = (LinearLayout) contentView
				.findViewById(R.id.btn_left);
		LinearLayout btnRight = (LinearLayout) contentView
				.findViewById(R.id.btn_right);
		TextView btnLeftText = (TextView) contentView
				.findViewById(R.id.tv_left);
		TextView btnRightText = (TextView) contentView
				.findViewById(R.id.tv_right);

		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tvSubTitle = (TextView) contentView
				.findViewById(R.id.tv_sub_title);
		ImageView iv = (ImageView) contentView.findViewById(R.id.iv_failed);
		// With no title, the title text is hidden and the iv_failed image is made visible in its
		// place; with a title the image keeps its layout-defined visibility.
		if (StringUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText(title);
		}

		if (StringUtils.isEmpty(subTitle)) {
			tvSubTitle.setVisibility(View.GONE);
		} else {
			tvSubTitle.setText(subTitle);
		}
		// Only null hides a button: an empty string keeps it visible with blank text. The
		// remaining button then takes the centred background.
		if (leftString != null) {
			btnLeftText.setText(leftString);
		} else {
			btnLeft.setVisibility(View.GONE);
			btnRight.setBackgroundResource(R.drawable.sel_dialog_btn_common_center);
		}

		if (rightString != null) { 
			btnRightText.setText(rightString);
		} else {
			btnRight.setVisibility(View.GONE);
			btnLeft.setBackgroundResource(R.drawable.sel_dialog_btn_common_center);
		}

		// The separator goes whenever either button is hidden; if both labels are null, both
		// buttons and the separator are hidden.
		if (rightString == null || leftString == null) {
			contentView.findViewById(R.id.sp_line).setVisibility(View.GONE);
		}

		// One listener serves both buttons, telling them apart by view id. It does not dismiss the
		// dialog, so the caller's listener must; with a null listener taps do nothing.
		View.OnClickListener btnOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					switch (v.getId()) {
					case R.id.btn_right:  
							listener.onClick(dialog, 54321);
						break;
					case R.id.btn_left:   
						listener.onClick(dialog, 12345);
						break;
					default:
						break;
					}
				}
			}
		};
		btnLeft.setOnClickListener(btnOnClickListener);
		btnRight.setOnClickListener(btnOnClickListener);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// Returning true consumes search key events; any other key returns false and gets default
		// handling, so back still cancels the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// 屏蔽搜索键
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}

	/**
	 * 自定义图文Dialog
	 * 
	 * @param title 标题
	 * @param subTitle 内容
	 * @param leftString 取消
	 * @param rightString 退出登录
	 */
	public static Dialog creatCustomDialog(Context context, String title,
			String subTitle, String leftString, String rightString,
			final DialogInterface.OnClickListener listener) {

		// 自定义Dialog风格
		final Dialog dialog = new Dialog(context, R.style.dialog_common);
		// The steps from here match creatDeleteDialog, so custom_dialog needs the same view ids,
		// sp_line and iv_failed included, or findViewById returns null.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog, null);
		LinearLayout btnLeft = (LinearLayout) contentView
				.findViewById(R.id.btn_left);
		LinearLayout btnRight = (LinearLayout) contentView
				.findViewById(R.id.btn_right);
		TextView btnLeftText = (TextView) contentView
				.findViewById(R.id.tv_left);
		TextView btnRightText = (TextView) contentView
				.findViewById(R.id.tv_right);

		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tvSubTitle = (TextView) contentView
				.findViewById(R.id.tv_sub_title);
		ImageView iv = (ImageView) contentView.findViewById(R.id.iv_failed);
		if (StringUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText(title);
		}

		if (StringUtils.isEmpty(subTitle)) {
			tvSubTitle.setVisibility(View.GONE);
		} else {
			tvSubTitle.setText(subTitle);
		}
		if (leftString != null) {
			btnLeftText.setText(leftString);
		} else {
			btnLeft.setVisibility(View.GONE);
			btnRight.setBackgroundResource(R.drawable.sel_dialog_btn_common_center);
		}

		if (rightString != null) { 
			btnRightText.setText(rightString);
		} else {
			btnRight.setVisibility(View.GONE);
			btnLeft.setBackgroundResource(R.drawable.sel_dialog_btn_common_center);
		}

		if (rightString == null || leftString == null) {
			contentView.findViewById(R.id.sp_line).setVisibility(View.GONE);
		}

		View.OnClickListener btnOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					switch (v.getId()) {
					case R.id.btn_right:
						listener.onClick(dialog, 54321);
						break;
					case R.id.btn_left:
						listener.onClick(dialog, 12345);
						break;
					default:
						break;
					}
				}
			}
		};
		btnLeft.setOnClickListener(btnOnClickListener);
		btnRight.setOnClickListener(btnOnClickListener);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// 屏蔽搜索键
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;
	}

}
