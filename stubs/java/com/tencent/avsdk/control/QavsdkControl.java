// Stand-in for the Tencent AV SDK wrapper com.tencent.avsdk.control.QavsdkControl (the AV context
// of the video-call service, which can't be had here). It keeps only the context state the video
// screens read and sends the same completion broadcasts they listen for; no audio or video flows.
package com.tencent.avsdk.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class QavsdkControl {

	public static final String ACTION_START_CONTEXT_COMPLETE = "com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE";
	public static final String ACTION_CLOSE_CONTEXT_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE";
	/** Error code extra of the completion broadcasts; 0 means success. */
	public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mIsInStartContext = false;
	private boolean mIsInCloseContext = false;
	private String mIdentifier;
	private static QavsdkControl sInstance;

	public QavsdkControl(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sInstance = this;
	}

	/** The control made last (the application makes one); the room screen closes its context. */
	public static QavsdkControl getInstance() {
		return sInstance;
	}

	/**
	 * Starts the AV context for the user; the result follows as ACTION_START_CONTEXT_COMPLETE on
	 * the main thread. Returns 0 when the start was begun.
	 */
	public int startContext(final String identifier, String usersig) {
		// usersig is ignored and the result is always 0, whereas the real SDK signs in with it and
		// can report a nonzero error.
		if (hasAVContext() || mIsInStartContext) {
			return 0;
		}
		mIsInStartContext = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIdentifier = identifier;
				mIsInStartContext = false;
				mContext.sendBroadcast(new Intent(ACTION_START_CONTEXT_COMPLETE).putExtra(EXTRA_AV_ERROR_RESULT, 0));
			}
		});
		return 0;
	}

	/**
	 * Closes the AV context; ACTION_CLOSE_CONTEXT_COMPLETE follows on the main thread.
	 */
	public void stopContext() {
		if (!hasAVContext() || mIsInCloseContext) {
			return;
		}
		mIsInCloseContext = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIdentifier = null;
				mIsInCloseContext = false;
				mContext.sendBroadcast(new Intent(ACTION_CLOSE_CONTEXT_COMPLETE).putExtra(EXTRA_AV_ERROR_RESULT, 0));
			}
		});
	}

	public boolean hasAVContext() {
		return mIdentifier != null;
	}

	public boolean getIsInStartContext() {
		return mIsInStartContext;
	}

	public boolean getIsInCloseContext() {
		return mIsInCloseContext;
	}
}
