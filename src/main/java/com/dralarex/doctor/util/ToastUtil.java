/*
 * Shows toasts on the main thread with a shared three-second throttle, and builds and shows two
 * custom dialogs: one offers VIP purchase, the other confirms a cancel. Every toast overload goes
 * through showToast. sLastShowTime is static, so the throttle applies across all toasts in the
 * process. Each dialog is kept in a static field that its own click listener reads to dismiss it.
 */
package com.dralarex.doctor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.activity.ServiceListActivity;
import com.dralarex.doctor.ui.activity.VIPServeActivity;
import com.dralarex.doctor.ui.custom.CustomDialog;

public class ToastUtil {

    /**
     * -1 means no toast has been shown yet. The first check then compares the full current time
     * against 3000 and always passes.
     */
    private static long sLastShowTime = -1;

    private static void showToast(final Context context, final int textid, final String text, final int delay, boolean allowToastQueue) {
        long currentTime = System.currentTimeMillis();
        // Suppose a toast is shown at 10000 ms. A throttled one at 11500 is dropped because 1500 <
        // 3000, and one at 13000 is shown. allowToastQueue skips the check but still resets the
        // window.
        if (allowToastQueue || currentTime - sLastShowTime >= 3000) {
            // The time is recorded before the null-context check, so a call with a null context
            // still starts a new three-second window.
            sLastShowTime = currentTime;
            if (context != null) {
                // Posting to the context's main looper lets callers on worker threads show toasts.
                Handler mainHander = new Handler(context.getMainLooper());
                Runnable toast = new Runnable() {
                    @Override
                    public void run() {
                        // A textid of -1 marks the string overloads. A null or empty string then
                        // shows nothing.
                        if (textid == -1) {
                            if (!TextUtils.isEmpty(text)) {
                                Toast.makeText(context, text, delay).show();
                            }
                        } else {
                            Toast.makeText(context, textid, delay).show();
                        }
                    }
                };

                mainHander.post(toast);
            }
        }
    }

    public static void showShortToast(Context context, int textid) {
        showToast(context, textid, null, Toast.LENGTH_SHORT, false);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, -1, text, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(Context context, int textid) {
        showToast(context, textid, null, Toast.LENGTH_LONG, false);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, -1, text, Toast.LENGTH_LONG, false);
    }

    public static void showShortToast(Context context, int textid, boolean allowToastQueue) {
        showToast(context, textid, null, Toast.LENGTH_SHORT, allowToastQueue);
    }

    public static void showShortToast(Context context, String text, boolean allowToastQueue) {
        showToast(context, -1, text, Toast.LENGTH_SHORT, allowToastQueue);
    }

    public static void showLongToast(Context context, int textid, boolean allowToastQueue) {
        showToast(context, textid, null, Toast.LENGTH_LONG, allowToastQueue);
    }

    public static void showLongToast(Context context, String text, boolean allowToastQueue) {
        showToast(context, -1, text, Toast.LENGTH_LONG, allowToastQueue);
    }

    private static Dialog mNotVipDialog;

    public static void initNotVipDialog(final Context context) {
        // For any button, the listener first dismisses the dialog. Only a which value of 54321
        // then opens VIPServeActivity; any other value just closes it.
        mNotVipDialog = CustomDialog.creatDeleteDialog(context, context.getString(R.string.not_vip), null, context.getString(R.string.common_cancel), context.getString(R.string.buy_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener reads the static field, so it dismisses whichever dialog was stored
                // last. Another init call before the click replaces that dialog.
                mNotVipDialog.dismiss();
                switch (which) {
                    case 54321:
                        context.startActivity(new Intent(context, VIPServeActivity.class));
                        break;
                }
            }
        });
        mNotVipDialog.show();
    }

    public static void initNotVipDialog(final Context context, String string) {
        // Same as initNotVipDialog, but uses the caller's message in place of the not_vip string.
        mNotVipDialog = CustomDialog.creatDeleteDialog(context, string, null, context.getString(R.string.common_cancel), context.getString(R.string.buy_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNotVipDialog.dismiss();
                switch (which) {
                    case 54321:
                        context.startActivity(new Intent(context, VIPServeActivity.class));
                        break;
                }
            }
        });
        mNotVipDialog.show();
    }

    private static Dialog mConfirmDialog;

    public static void initConfirmDialog(final Context context) {
        // The listener always dismisses first. A which value of 54321 opens ServiceListActivity,
        // and 12345 only dismisses again.
        mConfirmDialog = CustomDialog.creatDeleteDialog(context, context.getString(R.string.sure_cancel_tip), null, context.getString(R.string.common_cancel), context.getString(R.string.common_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConfirmDialog.dismiss();
                switch (which) {
                    case 54321:
                        context.startActivity(new Intent(context, ServiceListActivity.class));
                        break;
                    case 12345:
                        mConfirmDialog.dismiss();
                        break;
                }
            }
        });
        mConfirmDialog.show();
    }
}
