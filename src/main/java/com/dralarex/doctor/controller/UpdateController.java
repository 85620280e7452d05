/*
 * Asks the server whether a newer app build exists, prompts the user, then downloads and installs
 * the package. checkUpdate(boolean) reads the installed version code and calls checkUpdate(int,
 * callback), which queries mEngine and parses the reply into an UpdateEntity. It then compares
 * version codes to choose between a toast, an optional-update dialog and a non-cancelable
 * forced-update dialog. The dialogs' click listener starts doDownloadApk, which drives the
 * progress dialog built in the constructor and, on success, installs the file and finishes the
 * host activity. The last fetched UpdateEntity is kept in a field read by the dialogs and the
 * listener.
 */
package com.dralarex.doctor.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralarex.doctor.R;
import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.core.task.DownloadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.entity.UpdateEntity;
import com.dralarex.doctor.ui.activity.BaseActivity;
import com.dralarex.doctor.ui.custom.CustomDialog;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.JsonUtils;
import com.dralarex.doctor.util.ToastUtil;

import java.io.File;

import org.json.JSONObject;

public class UpdateController extends BaseController {

	public static final String TAG = "UpdateController";

	/**
	 * Host for dialogs, toasts and the install step; both constructors set it.
	 */
	private Activity activity;
	/**
	 * Set only by the BaseActivity constructor; when null, no loading dialog is shown or
	 * dismissed.
	 */
	private BaseActivity baseActivity;

	/**
	 * Each prompt dialog is built on first use and then reused, so its note text is the one from
	 * the entity present when it was built; clear() drops them so the next prompt rebuilds them.
	 */
	private Dialog mNorDialog;
	private Dialog mForDialog;
	private ProgressDialog pgdialog;

	private UpdateEntity mUpdateEntity;

	/**
	 * 检测服务器当前软件的版本类型
	 *
	 */
	public interface UpdateType {
		/** 不需要更新 **/
		int TYPE_NULL = 0;
		/** 普通更新 **/
		int TYPE_NOR = 1;
		/** 强制更新 **/
		int TYPE_FORCE = 2;
	}

	/**
	 * Both constructors call initDialog, so pgdialog exists before any download can start.
	 */
	public UpdateController(BaseActivity context) {
		this.baseActivity = context;
		this.activity = context;
		initDialog();
	}

	public UpdateController(Activity context) {
		this.activity = context;
		initDialog();
	}

	/**
	 * 版本升级
	 * 
	 * @param lastversion
	 *            当前软件的版本号
	 * @param callback
	 *            返回的结果
	 */

	public void checkUpdate(int lastversion, final SimpleCallback callback) {

		// The callback fires once on either path: with the parsed entity, or with null after a
		// network error, a null response or a parse failure.
		mEngine.checkUpdate(lastversion, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				UpdateEntity ue = null;
				if (response != null) {
					Log.d(TAG, response.toString());
					try {
						// The string returned by getMessage(response) is what JsonUtils maps onto
						// UpdateEntity.
						ue = JsonUtils.jsonToBean(getMessage(response), UpdateEntity.class);
						Log.d("UpdateController版本更新记录", "[  res=" + response.toString() + " ]");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				callback.onCallback(ue);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(null);
			}
		});

	}

	/**
	 * 进行版本检测，isAlert 为 false 时，如果是最新版本将不进行任何提示
	 * 
	 * @param isAlert
	 *            是否提示结果
	 */
	public void checkUpdate(boolean isAlert) {
		if (baseActivity != null)
			baseActivity.showLoadingDialog();
		final int versionCode = AppUtils.getVersionCode(activity);
		final boolean showToast = isAlert;

		checkUpdate(versionCode, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (baseActivity != null)
					baseActivity.dismissLoadingDialog();
				if (data != null) {
					mUpdateEntity = (UpdateEntity) data;
					// A missing or unparseable server version leaves svrCode at 0, so any
					// non-negative installed version counts as current. Example: installed 12,
					// server "15" gives 12 < 15 and the update type decides; server "abc" gives 0
					// and no prompt.
					int svrCode = 0;
					try {
						svrCode = Integer.parseInt(mUpdateEntity.getVersionCode());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (versionCode >= svrCode) {
						if (showToast) {
							ToastUtil.showLongToast(activity, R.string.me_update_null);
						}
					} else {
						// Even with a newer server build, type 0 is reported as up to date, and a
						// type outside 0 to 2 does nothing.
						switch (mUpdateEntity.getUpdateType()) {
						case UpdateType.TYPE_NULL:
							if (showToast) {
								ToastUtil.showLongToast(activity, R.string.me_update_null);
							}
							break;
						case UpdateType.TYPE_NOR:
							confNorUpdate();
							break;
						case UpdateType.TYPE_FORCE:
							confForUpdate();
							break;
						}
					}
				} else {
					// A null result covers network, service and parse failures; it is shown only
					// when isAlert was true.
					if (showToast) {
						ToastUtil.showShortToast(activity, R.string.tip_network_or_service_error);
					}
				}
			}
		});
	}

	/**
	 * Starts indeterminate until the first progress callback turns it into a 0 to 100 bar; the
	 * user cannot cancel it.
	 */
	private void initDialog() {
		pgdialog = new ProgressDialog(activity);
		pgdialog.setMessage("正在下载安装包...");
		pgdialog.setIndeterminate(true);
		pgdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pgdialog.setCancelable(false);
	}

	private void confNorUpdate() {
		if (mNorDialog == null) {
			mNorDialog = CustomDialog.creatCustomDialog(activity, activity.getString(R.string.tips), mUpdateEntity.getNote(), activity.getString(R.string.home_logout_upgrage_later), activity.getString(R.string.home_logout_upgrage_now), mDlgClickListener);
		}
		mNorDialog.show();
	}

	private void confForUpdate() {
		if (mForDialog == null) {
			mForDialog = CustomDialog.creatCustomDialog(activity, activity.getString(R.string.tips), mUpdateEntity.getNote(), null, activity.getString(R.string.home_logout_upgrage_now), mDlgClickListener);
		}
		// Non-cancelable, so the back key cannot close the forced prompt.
		mForDialog.setCancelable(false);
		mForDialog.show();
	}

	private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Every click dismisses the dialog before any branching.
			dialog.dismiss();
			// On the optional dialog any other button code only closes it.
			if (dialog.equals(mNorDialog)) {
				switch (which) {
				case 54321: // "立即升级" 按钮
					if (mUpdateEntity != null) {
						// Backslashes are removed from a copy used for the file name and the log
						// line; doDownloadApk still receives getUrl() as returned.
						String apkurl = mUpdateEntity.getUrl().replaceAll("\\\\", "");
						String fileName = FileUtil.getFileName(apkurl);
						Log.i("kkkkkkkkkkkkkkkkkkkkkk", apkurl);
						doDownloadApk(mUpdateEntity.getUrl(), FileUtil.getApkCacheDir(activity, fileName).getAbsolutePath());
					}
					break;
				default:
					break;
				}
			} else if (dialog.equals(mForDialog)) {
				// On the forced dialog the button code is not checked, so any click starts the
				// download.
				if (mUpdateEntity != null) {
					String fileName = FileUtil.getFileName(mUpdateEntity.getUrl());
					doDownloadApk(mUpdateEntity.getUrl(), FileUtil.getApkCacheDir(activity, fileName).getAbsolutePath());

				}

			}

		}
	};

	/**
	 * 下载安装包
	 * 
	 * @param url
	 * @param path
	 */
	private void doDownloadApk(String url, String path) {
		// An empty URL or path means no download and no feedback.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
			final String targetPath = path;
			File f = new File(targetPath);
			// Any existing file at the target is deleted first so the new package is written from
			// scratch.
			if (f.exists()) {
				f.delete();
			}
			new DownloadTask(targetPath, new DownloadTask.DownloadCallback() {

				@Override
				public void onStart() {
					pgdialog.show();
				}

				@Override
				public void onProgress(Integer... progress) {
					pgdialog.setIndeterminate(false);
					pgdialog.setMax(100);
					pgdialog.setProgress(progress[0]);
				}

				@Override
				public void onFinished(String result) {
					// A non-null result holds the error text; null means success, after which the
					// package at targetPath goes to the installer and the host activity finishes.
					if (result != null) {
						Toast.makeText(activity, "下载异常: " + result, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
						AppUtils.installNormal(activity, targetPath);
						activity.finish();
					}
					// The progress dialog is dismissed on both outcomes.
					pgdialog.dismiss();
				}

				@Override
				public void onCancelled() {

				}
			}).execute(new String[] { url });
		}
	}

	/**
	 * Drops the cached prompt dialogs without dismissing any that are showing, so the next prompt
	 * is built with the current note.
	 */
	public void clear() {
		mNorDialog = null;
		mForDialog = null;
	}

}
