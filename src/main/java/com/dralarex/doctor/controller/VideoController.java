/*
 * Runs the app's video-consultation requests through the inherited mEngine and turns each
 * asynchronous reply into exactly one onCallback call on the caller's SimpleCallback. Replies are
 * wrapped by getJsonResult. On success, the list, detail, IM-user and entry calls map the message
 * to an entity; a failed result passes the JsonResultEntity itself, and a transport error or empty
 * reply passes null. Appointment insert and update go through UploadTask.UploadCallback and get a
 * raw String back. A lazily created shared instance holds one Refresh listener so that one screen
 * can ask another to reload.
 */
package com.dralarex.doctor.controller;

import android.util.Log;

import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.core.task.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.TXuserEntity;
import com.dralarex.doctor.entity.VideoDetailEntity;
import com.dralarex.doctor.entity.VideoInEntity;
import com.dralarex.doctor.entity.VideoListEntity;
import com.dralarex.doctor.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 视频列表controller
 */
public class VideoController extends BaseController {
	/**
	 * Used only by the cancel log in insertVideoAppoint; the other logs use their own literal
	 * tags.
	 */
	protected static final String TAG = "VideoController";
	/**
	 * Filled on the first getInstance call and kept for the life of the process.
	 */
	private static VideoController controller = null;
	/**
	 * Only one listener is held; setRefresh replaces any earlier one, and passing null turns
	 * doRefresh into a no-op.
	 */
	private Refresh mRefresh;

	/**
	 * The constructor is public too, so an instance made with new has its own separate Refresh
	 * listener that doRefresh on the shared instance never reaches.
	 */
	public static VideoController getInstance() {
		if (controller == null) {
			controller = new VideoController();
		}
		return controller;
	}

	public VideoController() {
	}

	/**
	 * **
	 * 刷新接口
	 */
	public interface Refresh {
		public void refresh();
	}

	public void setRefresh(Refresh refresh) {
		this.mRefresh = refresh;
	}

	/**
	 * The listener runs synchronously on the calling thread.
	 */
	public void doRefresh() {
		if (mRefresh != null) {
			mRefresh.refresh();
		}
	}

	/**
	 * 
	 * @description 获取视频列表
	 * @param customerId
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getVideoList(long customerId, final int startIndex,
			final int pageSize, final SimpleCallback callback) {

		// The callback argument can be a VideoListEntity on success, a JsonResultEntity when the
		// server reports failure, or null on error, so callers must check its type.
		mEngine.getVideoList(customerId, startIndex, pageSize,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null response is reported to the callback once and parsing is
						// skipped.
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity res = getJsonResult(response);
						if (res.isResult()) {
							Log.d("VideoController视频列表", "[" + response.toString()
									+ "]");
							// The message object is serialized back to a JSON string and then
							// bound to VideoListEntity.
							VideoListEntity entity = (VideoListEntity) JsonUtils
									.jsonToBean(
											JsonUtils.toJson(res.getMessage()),
											VideoListEntity.class);
							// The total count is saved before the callback runs, so code inside
							// the callback already reads the new value from ConfigDao.
							ConfigDao.getInstance().setVideoCount(
									entity.getVideoCount());
							onCallback(callback, entity);
						} else {
							onCallback(callback, res);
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
	 * **
	 * 
	 * @description 视频预约
	 * @param departmentId
	 * @param expecStartDate
	 * @param expectEndDate
	 * @param patientId
	 * @param customerText
	 * @param customerDocumentList
	 * @param customerAudioList
	 * @param callback
	 *            回调接口
	 */
	public void insertVideoAppoint(final long departmentId,
			final long expecStartDate, final long expectEndDate,
			final long patientId, final String customerText,
			final List<String> customerDocumentList,
			final List<String> customerAudioList,
			final SimpleCallback callback) {

		// Upload start and progress are ignored; only onFinished reports a result.
		mEngine.insertVideoAppoint(departmentId, expecStartDate, expectEndDate,
				patientId, customerText, customerDocumentList,
				customerAudioList, new UploadTask.UploadCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(Integer... values) {

					}

					@Override
					public void onFinished(String result) {
						JsonResultEntity res = null;
						// A null result leaves res null, so the callback receives null just as on
						// a Volley error.
						if (result != null) {
							res = getJsonResult(result);
						}
						if (res != null && res.isResult()) {
							Log.d("VideoController预约-/api/v1/talk/list--getMsgList",
									"["
											+ customerDocumentList
											+ customerAudioList
											+ "]");
							// The id is parsed only to check the message. A JSONException is
							// printed and the callback still runs with res.
							try {
								new JSONObject(res.getMessage()
										.toString()).getLong("id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs for success, server failure and null alike, always passing the
						// JsonResultEntity and never a mapped entity.
						onCallback(callback, res);
					}

					@Override
					public void onCancelled() {
						// Cancellation only logs; the callback is not called, so a caller waiting
						// on it gets no result.
						Log.d(TAG, "cancel");
					}
				});
	}

	/**
	 * 
	 * @description 获取视频详情
	 * @param id
	 * @param callback
	 */
	public void getVideoDetail(long id, final SimpleCallback callback) {
		// Follows the same three-way result pattern as getVideoList but maps to VideoDetailEntity
		// and stores no count.
		mEngine.getVideoDetail(id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
				} else {
					JsonResultEntity res = getJsonResult(response);
					if (res.isResult()) {
						Log.d("VideoController详情", "[  res=" + response.toString()
								+ " ]");
						VideoDetailEntity entity = (VideoDetailEntity) JsonUtils
								.jsonToBean(
										JsonUtils.toJson(res.getMessage()),
										VideoDetailEntity.class);
						onCallback(callback, entity);
					} else {
						onCallback(callback, res);
					}

				}
			}

		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			};
		});
	}

	/**
	 * **
	 * 
	 * @description 待会话状态视频预约申请
	 * @param id
	 * @param departmentId
	 * @param expecStartDate
	 * @param expectEndDate
	 * @param patientId
	 * @param customerText
	 * @param customerDocumentList
	 * @param customerAudioList
	 * @param customerDocumentDeleteUrlList
	 * @param customerAudioDeleteUrlList
	 * @param callback
	 *            回调接口
	 */
	public void updateVideoAppoint(long id, long departmentId,
			long expecStartDate, long expectEndDate, long patientId,
			String customerText, List<String> customerDocumentList,
			List<String> customerAudioList,
			List<String> customerDocumentDeleteUrlList,
			List<String> customerAudioDeleteUrlList,
			final SimpleCallback callback) {
		// Replaced and deleted attachment URLs are sent together in one upload. The callback gets
		// the JsonResultEntity, or null when the result string is null; cancellation gives no
		// callback.
		mEngine.updateVideoAppoint(id, departmentId, expecStartDate,
				expectEndDate, patientId, customerText, customerDocumentList,
				customerAudioList, customerDocumentDeleteUrlList,
				customerAudioDeleteUrlList, new UploadTask.UploadCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(Integer... values) {
					}

					@Override
					public void onFinished(String result) {
						JsonResultEntity res = null;
						if (result != null) {
							Log.d("VideoController修改记录",
									"["
											+ customerAudioList
											+ ","
											+ customerAudioList
													.size() + "]");
							Log.d("VideoController聊天记录", "[  res="
									+ result.toString() + " ]");
							res = getJsonResult(result);
						}
						onCallback(callback, res);
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	/**
	 * @description 更改视频状态
	 * @param id
	 * @param status
	 * @param expectStartDate
	 * @param expectEndDate
	 * @param callback
	 */
	public void videoUpdateStatus(long id, int status, long expectStartDate,
			long expectEndDate, final SimpleCallback callback) {
		// Success and failure both pass the raw JsonResultEntity, so the caller decides by calling
		// isResult.
		mEngine.videoUpdateStatus(id, status, expectStartDate, expectEndDate,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null response is reported once and parsing is skipped.
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity res = getJsonResult(response);
						onCallback(callback, res);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}

	/**
	 * @description 删除视频
	 * @param id
	 * @param callback
	 */
	public void deleteVideo(long id, final SimpleCallback callback) {
		// Reports the same way as videoUpdateStatus: a JsonResultEntity, or null on error or an
		// empty reply.
		mEngine.deleteVideo(id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Same as above: a null response is reported once and parsing is skipped.
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 
	 * @description 获取tx用户
	 * @param callback
	 */
	public void getImToken(final SimpleCallback callback) {
		// On success the callback receives a TXuserEntity built from the message.
		mEngine.getImToken(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A null response is reported once and parsing is skipped.
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					TXuserEntity entity = (TXuserEntity) JsonUtils.jsonToBean(
							JsonUtils.toJson(res.getMessage()),
							TXuserEntity.class);

					Log.d("VideoControllersign", "[  token received ]");

					onCallback(callback, entity);
				} else {
					onCallback(callback, res);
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
	 * 
	 * @description 进入验证
	 * @param id
	 * @param callback
	 */
	public void getIn(final long id, final SimpleCallback callback) {
		mEngine.getIn(id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// With a null response the callback runs once and nothing below is reached.
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				// The id and the full response are logged before the result flag is checked, so
				// failed entry checks are logged too.
				Log.d("VideoController进入sssssssssss", "[ " + id);
				Log.d("VideoController进入sssssssssss", "[  res="
						+ response.toString() + " ]");
				if (res.isResult()) {

					VideoInEntity entity = (VideoInEntity) JsonUtils.jsonToBean(
							JsonUtils.toJson(res.getMessage()),
							VideoInEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, res);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
}
