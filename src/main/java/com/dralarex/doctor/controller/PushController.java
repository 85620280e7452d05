/*
 * Receives push-service callbacks, registers this device's push ids with the server for a
 * logged-in user, and routes incoming push messages by their "method" field onto a background
 * thread. onMessage parses the description as JSON and maps the method string to a resource id. It
 * posts the message to MsgHandler, whose looper runs on the HandlerThread started in the private
 * constructor. The handler bumps unread counters in ConfigDao, forwards payloads to
 * NewsController, or clears the stored user and launches an activity for sign-out, disablement and
 * payment results. Binding and dispatching each first require ConfigDao to hold a user id above
 * zero.
 */
package com.dralarex.doctor.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.DialogActivity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushController extends BaseController {

	public static final String TAG = PushController.class.getSimpleName();
	/**
	 * Single shared instance, created lazily by getInstance on its first call.
	 */
	private static PushController pushController;

	/**
	 * Returns the shared controller; the first call also builds it, which starts the message
	 * thread.
	 */
	public static PushController getInstance() {
		if (pushController == null) {
			pushController = new PushController();
		}
		return pushController;
	}

	/**
	 * Worker thread whose looper drives MsgHandler; it is started once in the constructor.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("msgThread");

	private MsgHandler mHandler;

	private PushController() {
		// start must come before getLooper, which returns null for a thread that is not alive, so
		// the handler would have no looper.
		mHandlerThread.start();
		mHandler = new MsgHandler(mHandlerThread.getLooper());
	}

	/**
	 * 选择开启服务
	 */
	public void startWork() {
		// The api key passed to the push SDK is read by AppUtils from the meta value named
		// api_key.
		PushManager.startWork(MainApp.getContext(),
				0, // 登录方式: api key
				AppUtils.getMetaValue(MainApp.getContext(), "api_key"));
		Log.d(TAG, "[ startWork ]");
	}

	/**
	 * 停止推送服务
	 */
	public void stopWork() {
		Log.d(TAG, "[ stopWork  ]");
		PushManager.stopWork(MainApp.getContext());
	}

	/**
	 * 绑定信息
	 * 
	 * @param errorCode
	 *            0代表成功
	 * @param appid
	 *            手机的appid
	 * @param userId
	 *            手机的用户id
	 * @param channelId
	 *            手机的频道id
	 * @param requestId
	 */
	public void onBind(int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			Log.d(TAG, "[ onBind success ] ");
			Log.e(PushController.TAG, "userId = " + userId + ",channelId=" + channelId);

			// The stored account id and the push userId argument are different values: the account
			// id only gates the call, while the push userId is sent to the server as the client
			// id.
			long mUserId = ConfigDao.getInstance().getUserId();
			// With no logged-in account (id 0 or below) the push ids are only logged and are not
			// sent anywhere.
			if (mUserId > 0) {
				Log.d(TAG, "[ onBind -->bing2Server  UserId=" + mUserId + " ]");
				bind2Server(userId, channelId);
			} else {
				Log.d(TAG, "[ onBind -->bing2Server  UserId=" + mUserId + " ]");
			}

		} else {
			Log.d(TAG, "[ onBind error ] ");
		}
	}

	/**
	 * Unbind results are only logged; nothing is cleared or re-sent.
	 */
	public void onUnbind(int errorCode, String requestId) {
		if (errorCode == 0) {
			Log.d(TAG, "[ push service unbind success ] ");
		} else {
			Log.d(TAG, "[ push service unbind error ] ");
		}
	}

	/**
	 * Registers the push client and channel ids against the logged-in account, together with the
	 * fixed value 3 and the installed version code.
	 */
	public void bind2Server(String clientId, String channelId) {

		long userid = ConfigDao.getInstance().getUserId();
		// Requires a positive user id and both ids non-empty; otherwise only the bad parameters
		// are logged.
		if (userid > 0 && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(clientId)) {

			Log.d(TAG, "[ start bind2Server userId=" + userid + " ]");
			int versionCode = AppUtils.getVersionCode(MainApp.getContext());
			mEngine.bind(userid, clientId, channelId, 3, versionCode,
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {

							// The reply is judged by isSuccess on its string form and only logged,
							// whatever the outcome.
							if (isSuccess(response.toString())) {
								Log.d(TAG, "[ bing2Server success ] " + response.toString());
							} else {
								Log.d(TAG, "[ bing2Server failed ] " + response.toString());
							}
						}
					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							// A null error is skipped without logging.
							if (error != null) {
								Log.d(TAG, "[ bing2Server error ] " + error.toString());
							}
						}
					});

		} else {
			Log.e(TAG, " [ bing2Servier params " + " error userId=" + userid + " clientId="
					+ clientId + " channelId=" + channelId + " ] ");
		}
	}

	/**
	 * 考虑到处理消息量可能很大，这里开线程处理，实际逻辑在回调里面处理
	 * 
	 * @param description
	 *            内容
	 * @param customContentString
	 *            添加信息
	 */
	public void onMessage(String description, String customContentString) {

		// Only the description is parsed; customContentString is never read. An empty description,
		// no logged-in user, a missing method key or an unknown method all lead to nothing being
		// posted.
		if (!TextUtils.isEmpty(description)) {
			long uid = ConfigDao.getInstance().getUserId();
			if (uid > 0) {
				try {
					// A JSON parse error or any other exception in this block is caught below and
					// discarded without a log, so a malformed payload is ignored.
					JSONObject msg = new JSONObject(description);
					if (msg.has("method")) {
						String method = msg.getString("method");
						// Each known method maps to one resource id used as Message.what; for
						// example a payload {"method":"Talk"} is posted with push_receive_talk.
						// TEST is only logged and never reaches the worker thread.
						if (PushMethod.IM.equals(method)) {
							sendMsg2WorkThread(R.id.received_im_msg, msg);
						} else if (PushMethod.PUSH_TEST.equals(method)) {

							Log.d(PushController.TAG, "test" + msg.toString());
						} else if (PushMethod.DOCTOR_NEWS.equals(method)) {
							sendMsg2WorkThread(R.id.push_receive_news, msg);
							Log.d(PushController.TAG, "message" + msg.toString());
						} else if (PushMethod.DOCTOR_CONSULT.equals(method)) {
							sendMsg2WorkThread(R.id.push_receive_talk, msg);
						} else if (PushMethod.OFFLINE.equals(method)) {
							sendMsg2WorkThread(R.id.push_offline, msg);
						} else if (PushMethod.DISABLE.equals(method)) {
							sendMsg2WorkThread(R.id.disable_offline, msg);
						} else if (PushMethod.STATUS1_5.equals(method)) {
							sendMsg2WorkThread(R.id.Status1_5, msg);
						} else if (PushMethod.STATUS1_7.equals(method)) {
							sendMsg2WorkThread(R.id.Status1_7, msg);
						} else if (PushMethod.STATUS2_5.equals(method)) {
							sendMsg2WorkThread(R.id.Status2_5, msg);
						} else if (PushMethod.STATUS2_3.equals(method)) {
							sendMsg2WorkThread(R.id.Status2_3, msg);
						} else if (PushMethod.STATUS2_7.equals(method)) {
							sendMsg2WorkThread(R.id.Status2_7, msg);
						} else if (PushMethod.STATUS3_7.equals(method)) {
							sendMsg2WorkThread(R.id.Status3_7, msg);
						} else if (PushMethod.STATUS3_3.equals(method)) {
							sendMsg2WorkThread(R.id.Status3_3, msg);
						} else if (PushMethod.STATUS3_6.equals(method)) {
							sendMsg2WorkThread(R.id.Status3_6, msg);
						} else if (PushMethod.VIDEO_REMIND.equals(method)) {

							sendMsg2WorkThread(R.id.Video_remind, msg);

						} else if (PushMethod.PAID.equals(method)) {
							sendMsg2WorkThread(R.id.Paid, msg);
						} else if (PushMethod.PAID_FAIL.equals(method)) {
							sendMsg2WorkThread(R.id.PaidFail, msg);
						}
					}

				} catch (Exception e) {
				}

			}

		}

	}

	/**
	 * Takes a Message from the handler's pool carrying the JSON as obj, so handleMessage runs on
	 * msgThread rather than the caller's thread; a null handler or payload posts nothing.
	 */
	private void sendMsg2WorkThread(int what, JSONObject msg) {
		if (mHandler != null && msg != null) {
			Message imMsg = mHandler.obtainMessage(what, msg);
			imMsg.sendToTarget();
		}
	}

	/**
	 * Static nested class, so it holds no reference to the outer controller; all its work goes
	 * through other singletons.
	 */
	private static class MsgHandler extends Handler {

		public MsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			// IM messages arrive here with received_im_msg but match no case, so they pass through
			// without any effect.
			switch (msg.what) { // 处理消息

			case R.id.push_receive_news:
				// Raises the stored unread news count by one (e.g. 4 becomes 5), then has
				// NewsController refresh with this payload and refresh the index.
				int whatkk = ConfigDao.getInstance().getNewMessageCount();
				ConfigDao.getInstance().setNewMessageCount(whatkk + 1);
				NewsController.getInstance().referash(json, msg.what);
				NewsController.getInstance().referashIndex();
				break;
			case R.id.push_receive_talk:
				// Same steps for consult messages, using the separate health-message counter.
				int what3 = ConfigDao.getInstance().getNewHealthMessageCount();
				ConfigDao.getInstance().setNewHealthMessageCount(what3 + 1);
				NewsController.getInstance().referash(json, msg.what);
				NewsController.getInstance().referashIndex();
				break;
			case R.id.push_offline:
				// 用户下线
				ConfigDao.getInstance().setUserInfo(new UserInfoEntity());
				Intent i = new Intent(MainApp.getContext(), MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setAction(PushMethod.OFFLINE);
				String message = "您的账号已在其他手机登录！";
				// A title in the payload replaces the default notice; if title is missing the
				// JSONException is caught and the default text is sent.
				try {
					message = json.getString("title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtra("message", message);
				MainApp.getContext().startActivity(i);
				break;
			case R.id.disable_offline:
				// 用户被禁掉
				ConfigDao.getInstance().setUserInfo(new UserInfoEntity());
				Intent i_disable = new Intent(MainApp.getContext(), MainActivity.class);
				i_disable.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i_disable.setAction(PushMethod.DISABLE);
				String message_disable = "您的账号已被禁用！";
				try {
					json.getString("title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i_disable.putExtra("message", message_disable);
				MainApp.getContext().startActivity(i_disable);
				break;
			// Service-status and video-reminder payloads are handed to NewsController.referash
			// together with their what code.
			case R.id.Status1_5:
			case R.id.Status1_7:
			case R.id.Status2_5:
			case R.id.Status2_3:
			case R.id.Status2_7:
			case R.id.Status3_7:
			case R.id.Status3_3:
			case R.id.Status3_6:
			case R.id.Video_remind:
				NewsController.getInstance().referash(json, msg.what);
				break;
			case R.id.Paid:
				// A successful payment opens DialogActivity with a fixed message; the payload
				// itself is not read.
				Intent passed = new Intent(MainApp.getContext(), DialogActivity.class);
				passed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				passed.putExtra("message", "您已付款成功,稍后下发激活码");
				MainApp.getContext().startActivity(passed);
				break;
			case R.id.PaidFail:
				NewsController.getInstance().referash(json, msg.what);
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * 当用户点击bar 的时候会回调
	 * 
	 * @param title
	 *            标题
	 * @param description
	 *            内容
	 * @param customContentString
	 *            添加的
	 */
	public void onNotificationClicked(String title, String description, String customContentString) {

	}

	/**
	 * Values compared with the payload's "method" field by String.equals, so matching is
	 * case-sensitive: "Video_Remind" must arrive with exactly that casing.
	 */
	public interface PushMethod {
		/** 上下线 **/
		String OFFLINE = "Offline";
		/** 禁用 **/
		String DISABLE = "Disable";
		/** 私信 **/
		String IM = "IM";
		/** 参谋团队发的消息 */
		String DOCTOR_NEWS = "Message";
		/** 咨询通知, 1对1服务状态通知 **/
		String DOCTOR_CONSULT = "Talk";
		/** 一对一服务状态通知 1-5 **/
		String STATUS1_5 = "Status1_5";
		/** 一对一服务状态通知 1-7 **/
		String STATUS1_7 = "Status1_7";
		/** 一对一服务状态通知 2-5 **/
		String STATUS2_5 = "Status2_5";
		/** 一对一服务状态通知 2-3 **/
		String STATUS2_3 = "Status2_3";
		/** 一对一服务状态通知 2-7 **/
		String STATUS2_7 = "Status2_7";
		/** 一对一服务状态通知 3-7 **/
		String STATUS3_7 = "Status3_7";
		/** 一对一服务状态通知 3-3 **/
		String STATUS3_3 = "Status3_3";
		/** 一对一服务状态通知 3-6 **/
		String STATUS3_6 = "Status3_6";
		/** 视频会议提醒 **/
		String VIDEO_REMIND = "Video_Remind";
		/** 推送测试 **/
		String PUSH_TEST = "TEST";
		/** 支付成功 **/
		String PAID = "Paid";
		/** 支付失败 **/
		String PAID_FAIL = "PaidFail";
	}

	public interface IPushChangeListener {

	}

}
