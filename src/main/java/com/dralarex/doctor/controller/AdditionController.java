/*
 * Wraps the server calls for addition orders, accompany records, departments, doctors, consults
 * and doctor schedules behind one shared instance. Each public method hands its arguments to
 * mEngine together with a pair of Volley listeners, and both listeners report through onCallback
 * with one of three kinds of value. The value is null when the request failed or the response was
 * null, the JsonResultEntity itself when its result flag is false, or a typed entity or list
 * parsed from the message when the flag is true. Callers therefore tell success from failure by
 * the runtime type of what they receive. The two list methods also store a count in ConfigDao
 * before calling back, and a single Refresh listener can be registered and fired through
 * doRefresh.
 */
package com.dralarex.doctor.controller;

import android.util.Log;

import com.dralarex.doctor.common.SimpleCallback;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AccompanyDetailEntity;
import com.dralarex.doctor.entity.AccompanyListEntity;
import com.dralarex.doctor.entity.AdditionDetailEntity;
import com.dralarex.doctor.entity.AdditionListEntity;
import com.dralarex.doctor.entity.AdditionResEntity;
import com.dralarex.doctor.entity.ConsultListEntity;
import com.dralarex.doctor.entity.DepartmentEntity;
import com.dralarex.doctor.entity.DoctorEntity;
import com.dralarex.doctor.entity.DoctorWorkTimeEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AdditionController extends BaseController {
	protected static final String TAG = "AdditionController";
	/**
	 * Single shared instance, created on the first getInstance call and returned unchanged by
	 * every later call.
	 */
	private static AdditionController controller;

	/**
	 * Only one listener is held: a later setRefresh replaces the earlier one, and setting null
	 * turns doRefresh into a no-op.
	 */
	private Refresh mRefresh;

	public static AdditionController getInstance() {
		if (controller == null) {
			controller = new AdditionController();
		}
		return controller;
	}

	public void setRefresh(Refresh mRefresh) {
		this.mRefresh = mRefresh;
	}

	/**
	 * Runs the registered listener's refresh on the calling thread, and does nothing when no
	 * listener has been set.
	 */
	public void doRefresh() {
		if (mRefresh != null) {
			mRefresh.refresh();
		}
	}

	/**
	 * @param customerId
	 *            用户编号
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getAdditionList(long customerId, int startIndex, int pageSize,
			final SimpleCallback callback) {
		// startIndex and pageSize are passed through unchanged for paging. The callback gets an
		// AdditionListEntity on success, the failed JsonResultEntity otherwise, or null on a
		// transport error.
		mEngine.getAdditionList(customerId, startIndex, pageSize,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						// The whole response is parsed into the common envelope so its result flag
						// can be checked before the payload is decoded.
						JsonResultEntity res = getJsonResult(response);
						if (res.isResult()) {
							Log.d("AdditionController加号列表", "[  res="
									+ response.toString() + " ]");
							// res.getMessage() is turned back into JSON text with JsonUtils.toJson
							// and then parsed as AdditionListEntity, so the payload is decoded
							// into its own class.
							AdditionListEntity entity = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(res.getMessage()),
											AdditionListEntity.class);
							// 加号数量
							ConfigDao.getInstance().setAdditionCount(
									entity.getAdditionCount());

							// The count is saved to ConfigDao before the callback runs, so code
							// inside the callback that reads the stored count already sees the new
							// value.
							onCallback(callback, entity);
						} else {

							onCallback(callback, res);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, whether network, timeout or HTTP status, is reported
						// exactly like a null response, so the caller cannot tell them apart.
						onCallback(callback, null);
					}
				});

	}

	/**
	 * Fetches one addition order by id and follows the same three-way outcome as getAdditionList,
	 * with an AdditionDetailEntity on success.
	 */
	public void getAdditionDetail(long id, final SimpleCallback callback) {
		mEngine.getAdditionDetail(id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);

				if (res.isResult()) {
					// The raw response is logged at debug level only on the success branch, before
					// parsing.
					Log.d("AdditionController加号详情", "[  res=" + response.toString()
							+ " ]");
					AdditionDetailEntity mAdditionDetailEntity = JsonUtils
							.jsonToBean(
									JsonUtils.toJson(res.getMessage()),
									AdditionDetailEntity.class);

					onCallback(callback, mAdditionDetailEntity);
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
	 * No payload is decoded: the callback receives the envelope itself, whose result flag tells
	 * success from failure, or null when the request failed.
	 */
	public void deleteAddition(long id, final SimpleCallback callback) {
		mEngine.deleteAddition(id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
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
	 * status and type are forwarded to the engine as given, and as with deleteAddition the caller
	 * inspects the returned envelope's result flag.
	 */
	public void updateStatusAddition(long id, int status, int type,
			final SimpleCallback callback) {
		mEngine.updateStatusAddition(id, status, type,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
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
	 * name is passed to the engine as given, and on success the callback receives a List of
	 * DepartmentEntity.
	 */
	public void getDepartment(String name, final SimpleCallback callback) {
		mEngine.getDepartment(name, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					// A TypeToken subclass keeps the generic element type past erasure, so Gson
					// fills the list with DepartmentEntity objects rather than untyped maps.
					Type type = new TypeToken<List<DepartmentEntity>>() {
					}.getType();
					// Unlike the bean-returning methods, the list is parsed from the message field
					// read straight from the JSONObject by getMessage, not from the re-serialised
					// envelope value.
					List<DepartmentEntity> list = JsonUtils.jsonToList(
							getMessage(response), type);
					onCallback(callback, list);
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
	 * Same flow as getDepartment, yielding a List of DoctorEntity for the given departmentId.
	 */
	public void getDoctorList(long departmentId, final SimpleCallback callback) {
		mEngine.getDoctorList(departmentId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					Type type = new TypeToken<List<DoctorEntity>>() {
					}.getType();
					List<DoctorEntity> list = JsonUtils.jsonToList(
							getMessage(response), type);
					onCallback(callback, list);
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
	 * Takes no filter. The branches test the failure case first but give the same three outcomes
	 * as the other methods, with a ConsultListEntity on success.
	 */
	public void getConsultList(final SimpleCallback callback) {
		mEngine.getConsultList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);
				if (!res.isResult()) {
					onCallback(callback, res);
				} else {
					ConsultListEntity mConsultListEntity = JsonUtils
							.jsonToBean(JsonUtils.toJson(res.getMessage()),
									ConsultListEntity.class);
					onCallback(callback, mConsultListEntity);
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
	 * 添加加号
	 * 
	 * @param customerId
	 *            用户编号
	 * @param expertId
	 *            专家编号
	 * @param patientId
	 *            就诊人编号
	 * @param departmentId
	 *            科室编号
	 * @param dayPart
	 *            午别，1、上，2、中，3、下午
	 * @param orderDate
	 *            客户预约日期
	 * @param callback
	 *            返回AdditionResEntity成功，返回JsonResultEntity失败
	 */
	public void insertAddition(long customerId, long expertId, long patientId,
			long departmentId, int dayPart, String orderDate,
			final SimpleCallback callback) {
		// orderDate is forwarded as the string the caller built, and no format check happens here.
		mEngine.insertAddition(customerId, expertId, patientId, departmentId,
				dayPart, orderDate, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity res = getJsonResult(response);
						if (res.isResult()) {
							AdditionResEntity mAdditionResEntity = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(res.getMessage()),
											AdditionResEntity.class);
							onCallback(callback, mAdditionResEntity);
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
	 * 修改加号
	 * 
	 * @param id
	 *            自增编号
	 * @param customerId
	 *            用户编号
	 * @param expertId
	 *            被约专家编号
	 * @param patientId
	 *            被约就诊人(病人)编号
	 * @param departmentId
	 *            被约科室编号
	 * @param dayPart
	 *            被约午别，1-上午，2-中 午，3-下午
	 * @param orderDate
	 *            被约日期
	 * @param callback
	 *            返回AdditionResEntity成功，返回JsonResultEntity失败
	 */
	public void updateAddition(long id, long customerId, long expertId,
			long patientId, long departmentId, int dayPart, String orderDate,
			final SimpleCallback callback) {
		// Works like insertAddition, except that the leading id selects the order to change; the
		// same AdditionResEntity or envelope outcome applies.
		mEngine.updateAddition(id, customerId, expertId, patientId,
				departmentId, dayPart, orderDate,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity res = getJsonResult(response);
						if (res.isResult()) {
							AdditionResEntity mAdditionResEntity = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(res.getMessage()),
											AdditionResEntity.class);
							onCallback(callback, mAdditionResEntity);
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
	 * @param customerId
	 *            用户编号
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getAccompanyList(long customerId, int startIndex, int pageSize,
			final SimpleCallback callback) {
		// Mirrors getAdditionList but decodes an AccompanyListEntity and stores its guide count in
		// ConfigDao before the callback runs.
		mEngine.getAccompanyList(customerId, startIndex, pageSize,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity res = getJsonResult(response);
						if (res.isResult()) {
							AccompanyListEntity entity = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(res.getMessage()),
											AccompanyListEntity.class);
							// 就诊数量
							ConfigDao.getInstance().setGuideCount(
									entity.getGuideCount());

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
	 * Fetches one accompany record by id, logs the raw success response, and delivers an
	 * AccompanyDetailEntity on success.
	 */
	public void getAccompanyDetail(long id, final SimpleCallback callback) {
		mEngine.getAccompanyDetail(id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity res = getJsonResult(response);

				if (res.isResult()) {
					Log.d("AdditionController就诊详情", "[  res=" + response.toString()
							+ " ]");
					AccompanyDetailEntity mAccompanyDetailEntity = JsonUtils
							.jsonToBean(
									JsonUtils.toJson(res.getMessage()),
									AccompanyDetailEntity.class);

					onCallback(callback, mAccompanyDetailEntity);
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
	 * Like deleteAddition, only the envelope or null is returned.
	 */
	public void deleteAccompany(long id, final SimpleCallback callback) {
		mEngine.deleteAccompany(id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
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
	 * 添加就诊
	 * 
	 * @param additionOrderId
	 *            加号编号
	 * @param province
	 *            省
	 * @param city
	 *            市
	 * @param district
	 *            区
	 * @param address
	 *            地址
	 * @param orderDate
	 *            客户期望就诊时间
	 * @param callback
	 */
	public void insertAccompany(long additionOrderId, String province,
			String city, String district, String address, String orderDate,
			final SimpleCallback callback) {
		// The address parts and orderDate are forwarded unchanged. The callback receives the
		// envelope rather than a decoded entity, so the caller reads its result flag and message.
		mEngine.insertAccompany(additionOrderId, province, city, district,
				address, orderDate, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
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
	 * 修改就诊
	 * 
	 * @param additionOrderId
	 *            就诊编号
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param district
	 *            区域
	 * @param address
	 *            详细地址
	 * @param orderDate
	 *            客户期望就诊时间
	 * @param callback
	 */
	public void updateAccompany(long additionOrderId, String province,
			String city, String district, String address, String orderDate,
			final SimpleCallback callback) {
		// The first argument names the record to change, and as with insertAccompany only the
		// envelope or null comes back.
		mEngine.updateAccompany(additionOrderId, province, city, district,
				address, orderDate, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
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
	 * 获取医生排班
	 * 
	 * @param startDate
	 *            开始时间
	 * @param doctorId
	 *            医生id
	 * @param callback
	 */
	public void getDoctorWorkTime(String startDate, long doctorId,
			final SimpleCallback callback) {
		// startDate is passed on as a string without parsing here. A successful reply is logged
		// and then decoded into a single DoctorWorkTimeEntity.
		mEngine.getDoctorWorkTime(startDate, doctorId,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity res = getJsonResult(response);
						if (res.isResult()) {
							Log.d("AdditionController医生排班", "[  res="
									+ response.toString() + " ]");
							DoctorWorkTimeEntity mDoctorWorkTimeEntity = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(res.getMessage()),
											DoctorWorkTimeEntity.class);

							onCallback(callback, mDoctorWorkTimeEntity);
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
	 * Hook registered through setRefresh. refresh takes no arguments, so the listener must load
	 * whatever data it needs itself.
	 */
	public interface Refresh {
		void refresh();
	}
}
