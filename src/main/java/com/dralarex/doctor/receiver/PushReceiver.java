/*
 * Receives the push service's bind, unbind and message callbacks and forwards each one, without
 * its Context, to the shared PushController, so all push handling is done there.
 */
package com.dralarex.doctor.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dralarex.doctor.controller.PushController;

/**
 * 百度推送的回调接收器，全部交给PushController处理
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		// The Context is dropped, and getInstance() is called again on every callback rather than
		// kept in a field.
		PushController.getInstance().onBind(errorCode, appid, userId, channelId, requestId);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		PushController.getInstance().onUnbind(errorCode, requestId);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		PushController.getInstance().onMessage(message, customContentString);
	}
}
