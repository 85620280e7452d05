/*
 * Delivers pushed messages to the interface. referash parses a JSON payload into a MessageEntity,
 * hands it to the registered IReferashMessage and posts a system notification. referashIndex asks
 * each registered index panel to refresh. Both post their work through mHandler, so listeners and
 * notifications run wherever that handler runs. Every notification uses id 1, so each new one
 * replaces the last, and dismissNotification removes it.
 */
package com.dralarex.doctor.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.dao.ConfigDao;
import com.google.gson.reflect.TypeToken;
import com.dralarex.doctor.entity.MessageEntity;
import com.dralarex.doctor.entity.MsgEntity;
import com.dralarex.doctor.ui.activity.InformCenterActivity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.MasterConsultActivity;
import com.dralarex.doctor.ui.activity.MyOrderListActivity;
import com.dralarex.doctor.util.JsonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 消息处理类
 */
public class NewsController extends BaseController {

	/**
	 * Starts true and is set to true again before each chat notification is posted.
	 */
	public static boolean ISNOTIFY = true;
	private static NewsController newsController;
	/**
	 * Each listener slot holds at most one listener; a later registration replaces the earlier
	 * one.
	 */
	IReferashMessage message;
	IReferashMessageIndex messageIndex;
	IReferashMessageIndex messageIndexMe;
	IReferashMessageIndex messageIndexHome;
	IReferashMessageIndex messageIndexHealth;
	IReferashHMessage hmessage;

	public interface IReferashMessage {
		void referashMessage(MessageEntity msg);
	}

	public interface IReferashHMessage {
		void referashHMessage(MsgEntity msg);
	}

	public interface IReferashMessageIndex {
		void referashMessageIndex();
	}

	
	/**
	 * Lazily created shared instance, built on the first call.
	 */
	public static NewsController getInstance() {
		if (newsController == null) {
			newsController = new NewsController();
		}
		return newsController;
	}
	
	/**
	 * Passing null empties the slot, because referash and referashIndex skip null listeners.
	 */
	public void register(IReferashMessage message) {
		this.message = message;
	}

	public void registerIndexMe(IReferashMessageIndex messageIndex) {
		this.messageIndexMe = messageIndex;
	}

	public void registerIndex(IReferashMessageIndex messageIndex) {
		this.messageIndex = messageIndex;
	}

	public void registerIndexHealth(IReferashMessageIndex messageIndex) {
		this.messageIndexHealth = messageIndex;
	}

	public void registerIndexHome(IReferashMessageIndex messageIndex) {
		this.messageIndexHome = messageIndex;
	}

	

	/**
	 * Fetched from the application context in showNotification, or in dismissNotification when
	 * still null.
	 */
	private NotificationManager mNotificationManager;

	public void getServerMsg(long userId, int startIndex, int pageSize,
			String lastId, final SimpleCallback callback) {
	}

	/**
	 * 通知已注册的各面板刷新
	 */
	public void referashIndex() {
		// Calls the four index listeners in a fixed order: index, me, health, home. Empty slots
		// are skipped.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (messageIndex != null) {
					messageIndex.referashMessageIndex();
				}
				if (messageIndexMe != null) {
					messageIndexMe.referashMessageIndex();
				}
				if (messageIndexHealth != null) {
					messageIndexHealth.referashMessageIndex();
				}
				if (messageIndexHome != null) {
					messageIndexHome.referashMessageIndex();
				}
			}

		});
	}


	/**
	 * 刷新界面
	 * 
	 * @param obj
	 *            json 对象
	 * @param what
	 *            消息类型
	 */
	public void referash(final JSONObject obj, final int what) {
		// Parsing happens inside the posted Runnable, so obj is read when the Runnable runs, not
		// when referash is called. The parsed message goes to the listener first, then to
		// showNotification.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				Type type = new TypeToken<MessageEntity>() {
				}.getType();
				MessageEntity msg = JsonUtils.jsonToBean(obj.toString(), type);
				if (message != null) {
					message.referashMessage(msg);
				}
				showNotification(msg, what);
			}

		});
	}
	
	/**
	 * The text defaults to a fixed string; for the Status, Video_remind and PaidFail codes it
	 * becomes msg's title. The second switch picks the screen a tap opens: InformCenterActivity
	 * for news, MasterConsultActivity for chat, MainActivity with an action naming the code, or
	 * MyOrderListActivity for PaidFail.
	 */
	public void showNotification(MessageEntity msg,  int what)
	{
		
		Context context=MainApp.getContext();
		 mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// FLAG_AUTO_CANCEL removes the notification once it is tapped, and DEFAULT_SOUND adds the
		// default sound.
		Notification notification = new Notification(R.drawable.icon_launcher, "您有一条新的消息", System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;


		String cont="您有一条新的消息";
		String contentTitle="大医生";
		


		switch (what)
		{
		case R.id.Status1_5:
		case R.id.Status1_7:
		case R.id.Status2_3:
		case R.id.Status2_5:
		case R.id.Status2_7:
		case R.id.Status3_3:
		case R.id.Status3_6:
		case R.id.Status3_7:
		case R.id.Video_remind:
		case R.id.PaidFail:
			cont = msg.getTitle();
			break;
		}
		Intent notificationIntent = null;


		switch (what) {
		case R.id.push_receive_news:
			notificationIntent = new Intent(MainApp.getContext(),
					InformCenterActivity.class);
			break;
		case R.id.push_receive_talk:
			notificationIntent = new Intent(MainApp.getContext(),
					MasterConsultActivity.class);
			notificationIntent.putExtra("fromNotif", true);
			// Before the chat screen opens, the current user id from ConfigDao is stored through
			// the static ConfigDao.setFromid.
			ConfigDao.setFromid(ConfigDao.getInstance().getUserId());
			break;
		case R.id.Status1_5:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status1_5");
			break;
		case R.id.Status1_7:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status1_7");
			break;

		case R.id.Status2_5:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status2_5");
			break;

		case R.id.Status2_3:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status2_3");
			break;

		case R.id.Status2_7:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status2_7");
			break;


		case R.id.Status3_7:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status3_7");
			break;

		case R.id.Status3_3:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status3_3");	
			break;
		case R.id.Status3_6:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction("Status3_6");
			break;

		case R.id.Video_remind:
			notificationIntent = new Intent(MainApp.getContext(),
					MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.setAction("Video_Remind");
			break;

		case R.id.PaidFail:
			notificationIntent = new Intent(MainApp.getContext(),
					MyOrderListActivity.class);
			break;


		}

		// The same two flags set in the MainActivity cases are applied here to every target.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// With FLAG_UPDATE_CURRENT, an existing PendingIntent matching this intent and request
		// code 0 stays in use but takes this intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(
				MainApp.getContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context,
				contentTitle, cont, contentIntent);

        // The branches differ only in that the chat branch sets ISNOTIFY before posting.
        if(what==R.id.push_receive_talk) {
            ISNOTIFY=true;
            mNotificationManager.notify(1, notification);
        }
        else if(what==R.id.push_receive_news){
            mNotificationManager.notify(1, notification);
        }
        else{
            mNotificationManager.notify(1, notification);
        }

		
	}

	/**
	 * Fetches the manager itself when showNotification has not run yet, so dismissing works even
	 * before any notification was shown.
	 */
	public void dismissNotification() {
		Context context = MainApp.getContext();
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotificationManager.cancel(1);
	}
}
