/*
 * Holds the plumbing the controllers share: a main-looper Handler, the CommonEngine that performs
 * requests, a null-checked callback helper, and helpers that read the server's JSON envelope with
 * its result, message and code keys. Subclasses parse each reply with getJsonResult, branch on its
 * result flag and pass the outcome to onCallback.
 */
package com.dralarex.doctor.controller;

import android.os.Handler;
import android.text.TextUtils;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.common.CommonEngine;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseController {
	protected static final String TAG = "BaseController";

	/**
	 * Bound to the main looper, so runnables posted to it run on the UI thread whichever thread
	 * posts them.
	 */
	Handler mHandler = new Handler(MainApp.getContext().getMainLooper());
	CommonEngine mEngine = CommonEngine.getInstance();

	public static final int PAGE_SIZE = 20;

	/**
	 * Calls the callback directly on the current thread, and drops the data without notice when no
	 * callback was given.
	 */
	void onCallback(final SimpleCallback pCallback, final Object data) {
		if (pCallback != null) {
			pCallback.onCallback(data);
		}
	}

	// 判断json返回是否正确
	protected boolean isSuccess(String jsonStr) {

		// Stays false for null or empty text, for text that is not a JSON object, and for a result
		// key that is missing or not readable as a boolean, because each of these either skips
		// parsing or ends in a caught JSONException.
		boolean result = false;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jb = new JSONObject(jsonStr);
				result = jb.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected String getMessage(JSONObject response) {
		// Stays null when the response is null or has no message key.
		String message = null;
		if (response != null) {
			try {
				message = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return message;
	}

	protected JsonResultEntity getJsonResult(JSONObject response) {
		JsonResultEntity res = null;
		if (response != null) {
			res = JsonUtils.jsonToBean(response.toString(),
					JsonResultEntity.class);
		}
		return res;
	}

	protected JsonResultEntity getJsonResult(String response) {
		JsonResultEntity res = null;
		if (response != null) {
			res = JsonUtils.jsonToBean(response, JsonResultEntity.class);
		}
		return res;
	}

	/**
	 * Returns the envelope only when it parsed and its result flag is true. A null parse or a
	 * false result gives null, and for non-empty input a task is first posted to the main thread.
	 */
	protected JsonResultEntity getJsonResult2(String response) {
		JsonResultEntity res = null;
		if (response != null) {
			res = JsonUtils.fromJson(response, JsonResultEntity.class);
		}

		if (res == null) {
			if (!TextUtils.isEmpty(response)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MainApp.getContext();
					}
				});
			}
			return res;
		}
		if (!res.isResult()) {
			String msg = res.getMessage().toString();
			if (!TextUtils.isEmpty(msg)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MainApp.getContext();
					}
				});
			}
			res = null;
		}
		return res;
	}

	public interface JsonResult {
		String RESULT = "result";
		String MESSAGE = "message";
		String CODE = "code";
	}

	/* 客户端类型 */
	public interface UserFrom {
		int BROWSER = 1;
		int PC = 2;
		int ANDROID = 3;
		int IOS = 4;
		int WP = 5;
		int WEIXIN = 6;
	}

	public interface ErrorCode {
		String ERR_ORDER_REPEAT = "604";
	}

}
