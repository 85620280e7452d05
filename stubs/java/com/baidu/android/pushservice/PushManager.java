// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (the push service,
// which is not rebuilt here). Starting and stopping the work report their result back through the
// app's receiver, a PushMessageReceiver declared in the manifest for ACTION_RECEIVE, as the SDK's
// service would: startWork binds at once with fixed local ids. No message ever arrives from
// outside; one arrives only when a test hands it in with deliverMessage.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	/** The broadcast the app's receiver is declared for; EXTRA_METHOD says what it carries. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	static final String EXTRA_METHOD = "method";
	static final String METHOD_BIND = "method_bind";
	static final String METHOD_UNBIND = "method_unbind";
	static final String METHOD_MESSAGE = "method_message";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_APP_ID = "app_id";
	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";
	static final String EXTRA_REQUEST_ID = "request_id";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	/** The ids the stand-in binds with. */
	public static final String APP_ID = "local-push-app";
	public static final String USER_ID = "local-push-user";
	public static final String CHANNEL_ID = "local-push-channel";

	private static int sRequestId;

	/**
	 * Starts the push work; the bind result (error code 0 and the ids above) comes back through
	 * the receiver's onBind.
	 *
	 * @param loginType 0: api key
	 * @param apiKey    the app's push api key
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		// The loginType and apiKey arguments are ignored here. The Baidu SDK registers with the
		// api key and can report a failure, but this stub always reports error code 0.
		Intent intent = newIntent(context, METHOD_BIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra(EXTRA_APP_ID, APP_ID);
		intent.putExtra(EXTRA_USER_ID, USER_ID);
		intent.putExtra(EXTRA_CHANNEL_ID, CHANNEL_ID);
		intent.putExtra(EXTRA_REQUEST_ID, nextRequestId());
		context.sendBroadcast(intent);
	}

	/** Stops the push work; the unbind result comes back through the receiver's onUnbind. */
	public static void stopWork(Context context) {
		Intent intent = newIntent(context, METHOD_UNBIND);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra(EXTRA_REQUEST_ID, nextRequestId());
		context.sendBroadcast(intent);
	}

	/**
	 * For tests: hands a pushed message to the app's receiver (onMessage), as if the push service
	 * had received it.
	 */
	public static void deliverMessage(Context context, String message, String customContentString) {
		Intent intent = newIntent(context, METHOD_MESSAGE);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_CUSTOM_CONTENT, customContentString);
		context.sendBroadcast(intent);
	}

	private static Intent newIntent(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, method);
		return intent;
	}

	private static synchronized String nextRequestId() {
		return String.valueOf(++sRequestId);
	}
}
