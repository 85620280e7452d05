// Stand-in for the Baidu push SDK's receiver base class com.baidu.android.pushservice.PushMessageReceiver
// (the push service, which is not rebuilt here). The app's receiver extends it; it turns the
// stand-in PushManager's broadcasts into the bind, unbind and message callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Baidu base class also declares callbacks for tags and notifications. This stub declares only
 * bind, unbind and message.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * Result of PushManager.startWork.
	 *
	 * @param errorCode 0 on success
	 * @param userId    the push client id of this device
	 */
	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	/** Result of PushManager.stopWork; errorCode 0 on success. */
	public abstract void onUnbind(Context context, int errorCode, String requestId);

	/** A pushed (pass-through) message. */
	public abstract void onMessage(Context context, String message, String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!PushManager.ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
		if (PushManager.METHOD_BIND.equals(method)) {
			onBind(context, intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, -1),
					intent.getStringExtra(PushManager.EXTRA_APP_ID),
					intent.getStringExtra(PushManager.EXTRA_USER_ID),
					intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushManager.EXTRA_REQUEST_ID));
		} else if (PushManager.METHOD_UNBIND.equals(method)) {
			onUnbind(context, intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, -1),
					intent.getStringExtra(PushManager.EXTRA_REQUEST_ID));
		} else if (PushManager.METHOD_MESSAGE.equals(method)) {
			onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE),
					intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
		}
	}
}
