// Stand-in for com.tencent.avsdk.Util of the Tencent AV SDK demo layer: the dialog helpers the
// video screens call while the AV context starts and stops.
package com.tencent.avsdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Util {

	public static ProgressDialog newProgressDialog(Context context, int messageId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage(context.getString(messageId));
		return dialog;
	}

	public static AlertDialog newErrorDialog(Context context, int titleId) {
		return new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}

	/**
	 * Shows the dialog while isToShow is true and hides it otherwise; a dialog not built yet
	 * (null) is left alone.
	 */
	public static void switchWaitingDialog(Context context, ProgressDialog dialog, int dialogId, boolean isToShow) {
		if (dialog == null) {
			return;
		}
		if (isToShow && !dialog.isShowing()) {
			dialog.show();
		} else if (!isToShow && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
