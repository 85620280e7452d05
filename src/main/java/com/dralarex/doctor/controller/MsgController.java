/*
 * Sends chat messages and loads chat history through mEngine, turning each reply into MsgEntity or
 * PrivateMsgListEntity objects for a SimpleCallback. A failed result is passed on as the parsed
 * JsonResultEntity, and a missing reply or a network error as null. IMsgChangeListener objects can
 * be registered and unregistered in a shared list. Helpers insert time-bar MsgEntity items before
 * messages that start a conversation or follow the previous one by more than two minutes.
 */
package com.dralarex.doctor.controller;

import android.util.Log;

import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.core.task.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.MsgEntity;
import com.dralarex.doctor.entity.PrivateMsgListEntity;
import com.dralarex.doctor.entity.TMsg;
import com.dralarex.doctor.util.DateUtil;
import com.dralarex.doctor.util.JsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;

public class MsgController extends BaseController {

	/**
	 * The holder delays creating the instance until getInstance first touches MsgHolder, and class
	 * initialization runs that creation once.
	 */
	private static class MsgHolder {
		private static MsgController sConller = new MsgController();
	}

	public static MsgController getInstance() {
		return MsgHolder.sConller;
	}

	/***
	 * 顶部：-1 文本：1, 图片：2; 富文本：3;
	 */
	public static final int T_TITLE = -1, T_TEXT = 1, T_IMAGE = 2, T_RICH = 3;

	/**
	 * 上传中：1,上传成功：2，上传失败：3 本地状态图片重新发送 5
	 */
	public static final short S_UNREAD = 0, S_SENDING = 1, S_SUCCESS = 2,
			S_FAILED = 3, S_READED = 4, S_RETRY = 5, S_DELETE_ALL = -1;

	public static final long SHEN_MA_HELPER_UID = 20000;

	public static final String IMAGE = "[ 图片 ]";

	public static final String TAG = "MsgController";

	public static final String MESSAGE = "message";

	/**
	 * Stays null until the first registerMsgListener call creates it; Vector's methods are
	 * synchronized.
	 */
	private Vector<IMsgChangeListener> mMsgChangedListener;

	private long mCurrentUserId;

	/**
	 * Does nothing when no listener was ever registered.
	 */
	public void unregisterMsgListener(IMsgChangeListener l) {
		if (mMsgChangedListener != null) {
			mMsgChangedListener.remove(l);
		}
	}

	/**
	 * Duplicates are not filtered: registering a listener twice adds it twice, and one unregister
	 * removes only the first copy.
	 */
	public void registerMsgListener(IMsgChangeListener l) {
		if (mMsgChangedListener == null) {
			mMsgChangedListener = new Vector<IMsgChangeListener>();
		}
		mMsgChangedListener.addElement(l);
	}

	public interface IMsgChangeListener {
		void onMsgChanged(TMsg msg);
	}

	/**
	 * Only onFinished acts. On success the message text is bound to MsgEntity and passed on;
	 * otherwise the parsed result, or null, goes to the callback.
	 */
	public void sendTxtMsg(Long createDate, Long toId, int type, String content,
			File img, File audio, long timelength, final SimpleCallback callback) {
		mEngine.sendTxtMsg(createDate, toId, type, content, img, audio,
				timelength, new UploadTask.UploadCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onProgress(Integer... values) {

					}

					@Override
					public void onFinished(String res) {
						JsonResultEntity re = null;
						if (res != null) {
							re = getJsonResult(res);
						}
						if (re != null && re.isResult()) {
							Log.d("MsgController发送信息-/api/v1/talk/list--getMsgList",
									"[" + timelength + "]");
							Log.d("MsgController发送信息",
									"[  res=" + res.toString() + " ]");

							MsgEntity entity = JsonUtils.jsonToBean(
									re.getMessage().toString(), MsgEntity.class);

							onCallback(callback, entity);
						} else {
							onCallback(callback, re);
						}
					}

					@Override
					public void onCancelled() {

					}
				});

	}

	/**
	 * On success the page is bound to PrivateMsgListEntity, and its list is reversed in place
	 * before the whole entity goes to the callback. The caller thus sees messages in the opposite
	 * order of the reply.
	 */
	public void getMsgList(Long fromId, Long toId, int startIndex, long lastId,
			int lastType, String pageSize, final SimpleCallback callback) {

		mEngine.getMsgList(fromId, toId, startIndex, lastId, lastType, pageSize,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity result = getJsonResult(response);

						if (result.isResult()) {
							Log.d("MsgController聊天记录-/api/v1/talk/list--getMsgList",
									"["+String.valueOf(toId)+","+startIndex+","+String.valueOf(lastId)+","+lastType+","+pageSize+"]");
							Log.d("MsgController聊天记录",
									"[  res=" + response.toString() + " ]");
							PrivateMsgListEntity re = JsonUtils
									.jsonToBean(getMessage(response),
											PrivateMsgListEntity.class);
							List<MsgEntity> list = re.getList();
							Collections.reverse(list);
							onCallback(callback, re);
						} else {
							onCallback(callback, result);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}

	/**
	 * Builds a new list in which each message may be preceded by a time bar from
	 * checkAndAddTimeBar, comparing every message with the one before it; the input list is left
	 * unchanged.
	 */
	private List<MsgEntity> getListWithTimeBar(List<MsgEntity> all) {
		List<MsgEntity> msgLists = new ArrayList<MsgEntity>();
		MsgEntity currMsg;
		MsgEntity prevMsg = null;
		for (Iterator<MsgEntity> i = all.iterator(); i.hasNext();) {
			currMsg = i.next();
			checkAndAddTimeBar(currMsg, prevMsg, msgLists);
			msgLists.add(currMsg);
			prevMsg = currMsg;
		}
		return msgLists;
	}

	/**
	 * Adds a bar before currMsg when it is the first message or comes more than 2*60*1000 = 120000
	 * ms after prevMsg. The label pattern depends on whether DateUtil finds the date today,
	 * yesterday or matching isBeforeday; if none match, no bar is added. Example: messages today
	 * at 10:00:00 and 10:01:30 differ by 90000 ms, so only the first gets a bar.
	 */
	public void checkAndAddTimeBar(MsgEntity currMsg, MsgEntity prevMsg,
			List<MsgEntity> resLists) {

		Date msgDate = new Date(currMsg.getCreateDate());
		if (DateUtil.isToday(msgDate)) {
			if (prevMsg == null
					|| (prevMsg != null && (currMsg.getCreateDate() - prevMsg
							.getCreateDate()) > 2 * 60 * 1000)) {
				resLists.add(createTitleMsg("HH:mm", currMsg.getCreateDate()));
			}
		} else if (DateUtil.isYeaterday(msgDate)) {
			if (prevMsg == null
					|| (prevMsg != null && (currMsg.getCreateDate() - prevMsg
							.getCreateDate()) > 2 * 60 * 1000)) {
				resLists.add(createTitleMsg("昨天 HH:mm", currMsg.getCreateDate()));
			}
		} else if (DateUtil.isBeforeday(msgDate)) {
			if (prevMsg == null
					|| (prevMsg != null && (currMsg.getCreateDate() - prevMsg
							.getCreateDate()) > 2 * 60 * 1000)) {
				resLists.add(createTitleMsg("yy年MM月dd日 HH:mm",
						currMsg.getCreateDate()));
			}
		}
	}

	/**
	 * Returns a new MsgEntity whose only set field is the creation date.
	 */
	private MsgEntity createTitleMsg(String formate, long time) {
		SimpleDateFormat days = new SimpleDateFormat(formate,
				Locale.getDefault());
		MsgEntity title = new MsgEntity();
		title.setCreateDate(time);
		return title;
	}

}
