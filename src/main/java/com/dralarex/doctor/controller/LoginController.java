/*
 * Wraps the account requests of mEngine: login, verification codes, registration, profile
 * completion, the disease and allergy lists, password recovery and usage statistics. Each reply
 * becomes one value handed to the caller's SimpleCallback through onCallback. A reply is first
 * parsed with getJsonResult. On success some methods turn the message into entities or lists;
 * otherwise the parsed JsonResultEntity itself is passed on, and a null reply or a Volley error
 * yields null. Login, registration and profile completion also write returned user data into the
 * ConfigDao singleton, so later ConfigDao reads depend on those calls having succeeded.
 */
package com.dralarex.doctor.controller;

import android.text.TextUtils;
import android.util.Log;

import com.dralarex.doctor.common.SimpleCallback;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.dralarex.doctor.core.task.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.CommonAllergnEntity;
import com.dralarex.doctor.entity.CommonDiseaseEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登陆注册相关操作
 * 
 */
public class LoginController extends BaseController {

	protected static final String TAG = "LoginController";
	/**
	 * Single shared instance, created on the first getInstance call and reused after that.
	 */
	private static LoginController controller = null;

	public static LoginController getInstance() {
		if (controller == null) {
			controller = new LoginController();
		}
		return controller;
	}
	

	/**
	 * Returns -1 when res is null, or when the userId field is missing or not convertible to a
	 * long; the JSONException is printed rather than thrown. Example: {"userId":42} gives 42, {}
	 * gives -1.
	 */
	public long getUserIdFromJson(JSONObject res) {
		long userId = -1;
		if (res != null) {
			try {
				userId = res.getLong("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userId;
	}

	/**
	 * 登陆
	 * 
	 * @param tel
	 * @param pwd
	 * @param callback
	 */
	public void login(final String tel, String pwd,
			final SimpleCallback callback) {
		// On success the callback receives the UserInfoEntity built from the message, after it is
		// stored in ConfigDao with its login flag. A failed result passes the JsonResultEntity
		// itself, so the caller can read the failure from it.
		mEngine.login(tel, pwd, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The null branch returns right after the callback has been told null, so
				// getJsonResult never runs on a null response.
				if (response == null) {
					onCallback(callback, null);
					return;
				}


				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					
					Log.d("LoginController登陆记录",
							"[ " + " res=" + response.toString() + " ]");
					
					// res.getMessage() yields an already-parsed object rather than text, so it is
					// serialized back to JSON before being bound to UserInfoEntity.
					UserInfoEntity user = (UserInfoEntity) JsonUtils.jsonToBean(
							JsonUtils.toJson(res.getMessage()), UserInfoEntity.class);
					// Storing before the callback means code run by the callback already sees the
					// new user and login flag in ConfigDao.
					ConfigDao.getInstance().setUserInfo(user);
					ConfigDao.getInstance().setIsLogin(user.isLogin());
					onCallback(callback, user);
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
	 * Codes for the type argument of verify, telling which flow the verification code is requested
	 * for.
	 */
	public interface VerifyType {
		public static final int REGISTER = 0;
		public static final int FORGET_PWD = 1;
		public static final int MODIFY_PWD = 2;
	}

	/**
	 * 发送验证码
	 * 
	 * @param tel
	 * @param type
	 * @param callback
	 */
	public void verify(final String tel, int type,
			final SimpleCallback callback) {
		// A null reply and a Volley error both reach the callback as null. Any parsed result,
		// successful or not, is passed through unchanged as a JsonResultEntity.
		mEngine.verify(tel, type, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JsonResultEntity res = null;
				if (response != null) {
					Log.d("LoginController", "[ verify succ tel=" + tel
							+ " res=" + response.toString() + " ]");
					res = getJsonResult(response);
				}
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.d("LoginController", "[ verify error  tel=" + tel
							+ " res=" + error.toString() + " ]");
				}

				onCallback(callback, null);
			}
		});
	}
	
	
	/**
	 * 注册
	 * 
	 * @param userMobile
	 * @param userPwd
	 * @param code
	 * @param inviteCode
	 * @param callback
	 */
	public void register(final String userMobile, String userPwd, String code, final String inviteCode,
			final SimpleCallback callback) {

		// The user id is stored in ConfigDao before the callback runs, whether or not the result
		// reports success; the inviteCode is also written to the log.
		mEngine.register(userMobile, userPwd, code, inviteCode, 3,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								JsonResultEntity res = null;
								if (response != null) {
									Log.d("LoginController", "[ 注册="+inviteCode+" res="
											+ response.toString() + " ]");
									res = getJsonResult(response);
									try {
										// The message text must parse as a JSON object. If it does
										// not, the JSONException is printed and no id is stored.
										// If it parses but lacks userId, getUserIdFromJson yields
										// -1 and that -1 is stored.
										long userId = getUserIdFromJson(new JSONObject(res.getMessage().toString()));
										ConfigDao.getInstance().setUserId(userId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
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
	 * 完善个人信息 医生
	 * 
	 * @param mSimpleAccountEntity
	 * @param callback
	 */
	public void completeUserInfo(SimpleAccountEntity mSimpleAccountEntity,
			final SimpleCallback callback) {

		// The upload reports through UploadCallback, and only onFinished acts. The start, progress
		// and cancel hooks are empty, so a cancelled upload never reaches the caller's callback.
		mEngine.CompleteUserInfo(mSimpleAccountEntity, new UploadTask.UploadCallback() {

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

				// Only a successful result updates ConfigDao. In every case re is then handed to
				// the callback; re is null when res was null.
				if (re != null && re.isResult()){

					// The cast assumes the parsed message is a Gson LinkedTreeMap; any other shape
					// throws ClassCastException.
					@SuppressWarnings("unchecked")
					LinkedTreeMap<Object,Object> messageMap = (LinkedTreeMap<Object, Object>) re.getMessage();
					
					String userImage;
					// Missing keys become empty strings, so the ConfigDao setters below never
					// receive null.
					if (messageMap.get("userImage") == null) {
						userImage = "";
					}else {
						userImage = messageMap.get("userImage").toString();
					}
					String realName;
					if (messageMap.get("realName") == null) {
						realName = "";
						
					}else {
						realName = messageMap.get("realName").toString();
					}
					
					
					ConfigDao.getInstance().setRealName(realName);
					
					// A missing, empty or literal "null" userImage leaves the stored image
					// untouched. realName, by contrast, is stored even when empty.
					if (userImage != null && !TextUtils.isEmpty(userImage)  && !"null".equals(userImage)) {
						ConfigDao.getInstance().setUserImage(userImage);
					}
					
					ConfigDao.getInstance().setRealName(realName);
					
					
				}
				onCallback(callback, re);
			}

			@Override
			public void onCancelled() {

			}
		});
	}

	/**
	 * 常见病列表
	 * 
	 * @param callback
	 */
	public void getDiseaseList(final SimpleCallback callback) {
		// A TypeToken carries the generic List type that a plain class literal cannot express. The
		// callback gets a List on success and a JsonResultEntity on failure, so it must check
		// which one arrived.
		mEngine.getDiseaseList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity result = getJsonResult(response);

				if (result.isResult()) {
					Type type = new TypeToken<List<CommonDiseaseEntity>>() {
					}.getType();
					List<CommonDiseaseEntity> list = JsonUtils.jsonToList(
							getMessage(response), type);
					onCallback(callback, list);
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

	/***
	 * 药物过敏 列表
	 * 
	 * @param callback
	 */
	public void getAllergnList(final SimpleCallback callback) {
		// Same flow as getDiseaseList, yielding a List of CommonAllergnEntity on success.
		mEngine.getAllergnList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity result = getJsonResult(response);

				if (result.isResult()) {
					Type type = new TypeToken<List<CommonAllergnEntity>>() {
					}.getType();
					List<CommonAllergnEntity> list = JsonUtils.jsonToList(
							getMessage(response), type);
					onCallback(callback, list);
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

	/***
	 * 忘记密码
	 * 
	 * @param userMobile
	 * @param code
	 * @param userPwd
	 * @param callback
	 */
	public void findPwd(String userMobile, String code, String userPwd,
			final SimpleCallback callback) {
		// The parsed result is passed on whether or not it reports success, so the caller checks
		// isResult itself; null means no reply or a network error.
		mEngine.findPwd(userMobile, code, userPwd,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity result = getJsonResult(response);

						onCallback(callback, result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}
	
	
	/**
	 * 统计接口 在线时间, 打开频率
	 * 
	 * @param onlineTime
	 * @param openFrequency
	 * @param eventDate
	 * @param callback
	 */
	public void sendTime(long onlineTime,int openFrequency, long eventDate,
			final SimpleCallback callback) {
		// Same reply handling as findPwd; the three figures are forwarded to mEngine unchanged.
		mEngine.sendTime(onlineTime, openFrequency, eventDate, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity result = getJsonResult(response);

				onCallback(callback, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}


	/***
	 * 统计接口 安装和激活接口
	 * 
	 * @param appVersion
	 * @param callback
	 */
	public void sendInstall(String appVersion, final SimpleCallback callback) {
		// Same reply handling as findPwd; appVersion is forwarded to mEngine as given.
		mEngine.sendInstall(appVersion,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity result = getJsonResult(response);

						onCallback(callback, result);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}
	
	
}
