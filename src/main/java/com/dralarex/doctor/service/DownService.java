/*
 * Downloads a file from the "updateurl" extra into a downloaddoc folder on external storage, saves
 * it under the name in the "title" extra, then opens the package installer on it. onStartCommand
 * checks the target path and reuses an existing file whose length matches the server's
 * Content-Length. Otherwise it starts one worker thread per URL, recording busy URLs in urlSet and
 * their number in count, up to the "maxthread" extra. The worker posts a notification
 * (downloadTask), streams the body to disk (updateCtrl, downloadUpdateFile) and sends the outcome
 * as a message to an UpdateHandler bound to its own looper. The handler updates the notification,
 * opens the installer on success, frees the URL slot and stops the service once count reaches
 * zero.
 */
package com.dralarex.doctor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dralarex.doctor.R;
import com.dralarex.doctor.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

public class DownService extends Service {
	private NotificationManager updateNotificationManager = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	private String updateUrl = "";
	private File updateDir = null;
	private File updateFile = null;

	private String titleStr ="";
	/**
	 * URLs with a download in flight; a URL is removed only by UpdateHandler, which then lets the
	 * same URL be requested again.
	 */
	private HashSet<String> urlSet = new HashSet<String>();
	/**
	 * Number of running workers, raised in onStartCommand and lowered in every UpdateHandler
	 * branch; checkToStopService stops the service when it is back at zero.
	 */
	private int count;
	private int maxThread;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no URL or title, so nothing is started.
		if (intent == null){
            return super.onStartCommand(intent, flags, startId);
        }

		titleStr = intent.getStringExtra("title");
		updateUrl = intent.getStringExtra("updateurl");

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String pathStr = FileUtil.getSDPath1() + "downloaddoc/";
			updateDir = new File(pathStr);
			updateFile = new File(updateDir.getPath(), titleStr);
			// Rejects titles whose canonical path leaves the download folder, e.g. "../x.apk",
			// before anything is read, deleted or written.
			if (!isInsideDir(updateDir, updateFile)) {
				Toast.makeText(this, "下载失败.", 0).show();
				return super.onStartCommand(intent, flags, startId);
			}
			// An existing file whose length equals the server's Content-Length counts as complete
			// and goes straight to the installer; any other existing file is deleted so the
			// download starts from zero.
			if(updateFile.exists()){
				if(isFileSameSize(updateUrl, updateFile)){
					Uri uri = Uri.fromFile(updateFile);
					Intent intents = new Intent(Intent.ACTION_VIEW);
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intents.setDataAndType(uri,"application/vnd.android.package-archive");
					startActivity(intents);
					return super.onStartCommand(intent, flags, startId);
				}
				updateFile.delete();
			}
		} else {
			Toast.makeText(this, "下载失败,请检查您的SD卡.", 0).show();
			return super.onStartCommand(intent, flags, startId);
		}
		
		// Each start intent sets the cap again, with a default of 25 when the extra is missing.
		maxThread = intent.getIntExtra("maxthread", 25);
		// A URL already downloading is refused, and a new URL is refused while count has reached
		// the cap; both cases show a toast.
		if (!urlSet.contains(updateUrl)) {
			if (count < maxThread) {
				urlSet.add(updateUrl);
				count++;
				new Thread(new Runnable() {
					public void run() {
						// The looper must be prepared before downloadTask builds UpdateHandler so
						// the handler binds to this thread; the result message sent inside
						// downloadTask waits in the queue until Looper.loop runs.
						Looper.prepare();
						downloadTask(intent, startId, updateUrl, updateFile);
						Looper.loop();
					}
				}).start();
			} else {
				Toast.makeText(this, "已达到最大下载数限制.", 0).show();
			}
		} else {
			Toast.makeText(this, "应用已在下载队列中...", 0).show();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The notification id is startId, so each concurrent download updates its own notification.
	 * Tapping it fires the start intent again. updateIntent is kept for checkToStopService.
	 */
	private void downloadTask(Intent intent, int startId, String updateUrl,
			File updateFile) {
		updateNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification updateNotification = new Notification(
				R.drawable.icon_launcher, titleStr
						+ "开始下载", System.currentTimeMillis());
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		updateIntent = intent;
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.dnoti);
        rv.setTextViewText(R.id.title, titleStr);
        rv.setTextViewText(R.id.description, "下载中...");
        rv.setTextViewText(R.id.description2, "N/A");
        rv.setImageViewResource(R.id.appIcon, R.drawable.ic_launcher);

        updateNotification.contentView = rv;
		updateNotification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(startId, updateNotification);
		
		updateCtrl(updateNotification, rv, startId, updateUrl, updateFile);
	}

	/**
	 * The trailing separator keeps a sibling such as "downloaddoc2/x" from passing as inside
	 * "downloaddoc". An IOException while resolving paths counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stops the service through the last stored start intent, and only when no worker is still
	 * running.
	 */
	private void checkToStopService(){
		if(count==0){
			stopService(updateIntent);
		}
	}
	
	/**
	 * Sends DOWNLOAD_COMPLETE only when the download returned a positive size. A result of 0 or
	 * -1, or any exception, sends DOWNLOAD_FAIL, and an exception also deletes the partial file.
	 * arg1 carries startId so the handler updates the matching notification.
	 */
	private void updateCtrl(Notification notification, RemoteViews remoteView,
			int startId, String updateUrl, File updateFile) {
		UpdateHandler updateHandler = new UpdateHandler(notification,
				remoteView, updateUrl, updateFile);
		Message message = updateHandler.obtainMessage();
		message.what = DOWNLOAD_COMPLETE;
		message.arg1 = startId;
		try {
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				updateFile.createNewFile();
			}
			long downloadSize = downloadUpdateFile(updateUrl, updateFile,
					notification, remoteView, startId);
			if (downloadSize > 0) {
				updateHandler.sendMessage(message);
			} else {
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		} catch (Exception ex) {
			updateFile.delete();

			ex.printStackTrace();
			message.what = DOWNLOAD_FAIL;
			updateHandler.sendMessage(message);
		}
	}
	
	/**
	 * Any failure, including a 404 or a timeout, yields false. An unknown Content-Length of -1
	 * never equals a file length, so it also yields false.
	 */
	private boolean isFileSameSize(String downloadUrl, File saveFile) {
		boolean result = false;
		HttpURLConnection httpConnection = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			
			long updateTotalSize = httpConnection.getContentLength();
			long fileSize = saveFile.length();
			if(updateTotalSize==fileSize)
				result = true;
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Overwrites saveFile with the whole response body and refreshes the notification as bytes
	 * arrive. It returns the byte count only when that count equals Content-Length, and -1
	 * otherwise.
	 */
	private long downloadUpdateFile(String downloadUrl, File saveFile,
			Notification notification, RemoteViews remoteView, int startId)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// Content-Length as an int; -1 when the server sends none.
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;

				// Throttles notification updates: downloadCount rises by 3 per refresh, and a
				// chunk refreshes only when integer percent + 3 exceeds it. For example, with
				// downloadCount 9, a chunk bringing progress to 7% refreshes (10 > 9) and moves it
				// to 12.
				if (downloadCount == 0
						|| (int) (totalSize * 100 / updateTotalSize) + 3 > downloadCount) {
					downloadCount += 3;
					remoteView
							.setTextViewText(
									R.id.description,
									"下载进度:"
											+ String.format("%.2f", totalSize
													* 100.0 / updateTotalSize)
											+ "%");
					remoteView.setTextViewText(
							R.id.description2,
							String.format("%.2f", totalSize / 1024f / 1024f)
									+ "/"
									+ String.format("%.2f", updateTotalSize
											/ 1024f / 1024f) + "MB");
					updateNotificationManager.notify(startId, notification);
				}
			}

			// A final refresh after the loop shows the end figures even if the last chunk did not
			// pass the throttle.
			remoteView.setTextViewText(
					R.id.description,
					"下载进度:"
							+ String.format("%.2f", totalSize * 100.0
									/ updateTotalSize) + "%");
			remoteView.setTextViewText(
					R.id.description2,
					String.format("%.2f", totalSize / 1024f / 1024f) + "/"
							+ String.format("%.2f", updateTotalSize / 1024f
									/ 1024f) + "MB");
			updateNotificationManager.notify(startId, notification);
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// A short or longer body, or an unknown length of -1, gives -1, which updateCtrl treats as
		// a failure.
		return totalSize == updateTotalSize ? totalSize : -1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Holds the notification, views, URL and file of a single download so the result message can
	 * update that download only.
	 */
	class UpdateHandler extends Handler {
		private Notification noti;
		private RemoteViews rv;
		private String updateUrl;
		private File updateFile;

		UpdateHandler(Notification notification, RemoteViews remoteView,
				String updateUrl, File updateFile) {
			this.noti = notification;
			this.rv = remoteView;
			this.updateUrl = updateUrl;
			this.updateFile = updateFile;
		}

		/**
		 * On success the notification tap is changed to open the installer, the default sound is
		 * set and the installer is started directly. Every branch releases the URL and decrements
		 * count before checking whether the service can stop.
		 */
		public void handleMessage(Message message) {
			switch (message.what) {
			case DOWNLOAD_COMPLETE:
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						DownService.this, 0, installIntent, 0);
				noti.defaults = Notification.DEFAULT_SOUND;
				rv.setTextViewText(R.id.description, "下载完成.");
				noti.contentIntent = updatePendingIntent;
				updateNotificationManager.notify(message.arg1, noti);

				startActivity(installIntent);
				count--;
				urlSet.remove(updateUrl);
				break;
			case DOWNLOAD_FAIL:
				rv.setTextViewText(R.id.description, "下载失败.");
				updateNotificationManager.notify(message.arg1, noti);
				count--;
				urlSet.remove(updateUrl);
				break;
			default:
				count--;
				urlSet.remove(updateUrl);
				break;
			}
			checkToStopService();
		}
	}

}
