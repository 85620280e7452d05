/*
 * Wraps the server requests made through the inherited mEngine and turns each reply into one
 * object handed to a SimpleCallback through onCallback. The request methods cover home-screen
 * lists, family and child accounts, records, messages, ratings, doctor data, the password change
 * and the IM token. Volley-based methods follow one path: a null reply or a network error gives
 * null, a reply whose JsonResultEntity passes isResult() is parsed from getMessage(response) with
 * JsonUtils into a list or bean, and any other reply passes the JsonResultEntity itself so the
 * caller can read the server's answer. Methods built on UploadTask.UploadCallback act only in
 * onFinished, reporting null on success and the parsed entity, possibly null, otherwise. The class
 * keeps no mutable state of its own, but editAccount and getDotcorSimpleDate write into the
 * ConfigDao singleton before they notify the caller.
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
import com.dralarex.doctor.entity.AccountEntity;
import com.dralarex.doctor.entity.ChildAccountEntity;
import com.dralarex.doctor.entity.ClinicListEntity;
import com.dralarex.doctor.entity.FamilyEntity;
import com.dralarex.doctor.entity.HealthyListEntity;
import com.dralarex.doctor.entity.HostoryDetailEntity;
import com.dralarex.doctor.entity.HostoryListEntity;
import com.dralarex.doctor.entity.InformEntity;
import com.dralarex.doctor.entity.InformListEntity;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.dralarex.doctor.entity.ProductActivityListEntity;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.entity.RateListEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.entity.SimpleDoctorEntity;
import com.dralarex.doctor.entity.TXuserEntity;
import com.dralarex.doctor.util.JsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * The value passed to the callback has no fixed type: it may be a List, a response bean, a
 * Boolean, a JsonResultEntity or null. Callers tell success from failure by checking its type, and
 * the meaning of null differs between the Volley methods and the upload methods.
 */
public class HomeController extends BaseController {

    protected static final String TAG = "HomeController";

    /**
     * 日常留言
     */
    public static final int REPLY_TXT = 1;
    /**
     * 备注1
     */
    public static final int REPLY_SUPP = 2;

    //发现故事的类型， 主页面故事
    public static final int STORY_HOME_TYPE = 1;
    //发现故事的类型， 我关注故事
    public static final int STORY_FAVOUR_TYPE = 2;


    /**
     * Sets up nothing. Every request goes through mEngine, which comes from BaseController.
     */
    public HomeController() {
    }

    /**
     * * 首页获取活动列表
     */
    public void getHomeActivity(final SimpleCallback callback
    ) {

        // The first listener handles replies the server answered, and the error listener handles
        // network failures. Only one of them leads to onCallback, so the caller is notified once
        // per request.
        mEngine.getHomeActivity(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // This null check returns after the callback, so a null response never reaches
                // getJsonResult and the callback runs only once.
                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                // getJsonResult reads the server's result flag from the reply. isResult() decides
                // whether the message payload is parsed or the envelope itself goes back to the
                // caller.
                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {

                    // The anonymous TypeToken subclass keeps the generic element type after
                    // erasure, so Gson builds ProductActivityListEntity items rather than untyped
                    // maps.
                    Type listType =
                            new TypeToken<List<ProductActivityListEntity>>() {
                            }.getType();

                    // Only the message part of the reply is parsed. The caller therefore receives
                    // the list without the surrounding result flag.
                    List<ProductActivityListEntity> list = (List<ProductActivityListEntity>) JsonUtils.jsonToList
                            (getMessage(response), listType);

                    onCallback(callback, list);
                } else {

                    // A failed envelope goes back unparsed, so the caller tells it apart from a
                    // successful List by its JsonResultEntity type.
                    onCallback(callback, result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error reaches the caller as null, exactly like a null reply, so the
                // two cases cannot be told apart downstream.
                onCallback(callback, null);
            }
        });

    }

    /**
     * 首页左侧获取家人列表
     *
     * @param callback
     */
    public void getChildAccountList(final SimpleCallback callback
    ) {
        mEngine.getChildAccountList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);

                // Same envelope rule as getHomeActivity. A List means success and a
                // JsonResultEntity means the server refused.
                if (result.isResult()) {

                    // The element type here is ChildAccountEntity. This type is shared with
                    // getListTalkUser, which parses its reply the same way.
                    Type listType =
                            new TypeToken<List<ChildAccountEntity>>() {
                            }.getType();

                    List<ChildAccountEntity> list = (List<ChildAccountEntity>) JsonUtils.jsonToList
                            (getMessage(response), listType);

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

    /**
     * 获取聊天用户列表
     *
     * @param callback
     */
    public void getListTalkUser(final SimpleCallback callback
    ) {
        // Differs from getChildAccountList only in the engine endpoint it calls and the debug log
        // it writes. Both deliver a List of ChildAccountEntity.
        mEngine.getListTalkUser(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {
                    // Writes the whole raw reply to the debug log on success, so the logged text
                    // contains whatever account data the server returned.
                    Log.d("HomeController日常记录", "[  res=" + response.toString() + " ]");
                    Type listType =
                            new TypeToken<List<ChildAccountEntity>>() {
                            }.getType();

                    List<ChildAccountEntity> list = (List<ChildAccountEntity>) JsonUtils.jsonToList
                            (getMessage(response), listType);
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

    /**
     * 获取评论列表
     *
     * @param callback
     */
    public void getListComment(int type, int startIndex, int pageSize, final SimpleCallback callback
    ) {
        // type, startIndex and pageSize pass through unchanged. The reply is one RateListEntity
        // page object rather than a bare list.
        mEngine.getListComment(type, startIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {
                    RateListEntity re = (RateListEntity) JsonUtils.jsonToBean
                            (getMessage(response), RateListEntity.class);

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
     * 获取门诊记录
     *
     * @param id
     * @param pageSize
     * @param startIndex
     * @param callback
     */
    public void getListOutpatientRecord(String id, int pageSize, int startIndex, final
    SimpleCallback callback) {
        // The engine takes id, then pageSize, then startIndex. This order differs from
        // getListMessage and listHealthNews, which take startIndex first, so swapped arguments
        // still compile.
        mEngine.getListOutpatientRecord(id, pageSize, startIndex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {
                    // A successful reply becomes a single ClinicListEntity, which wraps the page
                    // of outpatient records.
                    ClinicListEntity re = (ClinicListEntity) JsonUtils.jsonToBean
                            (getMessage(response), ClinicListEntity.class);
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
     * 获取消息列表
     *
     * @param startIndex
     * @param pageSize
     * @param callback
     */
    public void getListMessage(int startIndex, int pageSize, final SimpleCallback callback
    ) {
        // startIndex comes before pageSize here. Both values are forwarded to the engine
        // untouched.
        mEngine.getListMessage(startIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {
                    InformListEntity re = (InformListEntity) JsonUtils.jsonToBean
                            (getMessage(response), InformListEntity.class);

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
     * 获取健康资讯
     *
     * @param startIndex
     * @param pageSize
     * @param callback
     */
    public void listHealthNews(int startIndex, int pageSize, final SimpleCallback callback
    ) {
        mEngine.listHealthNews(startIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    Log.d("HomeController健康咨询", "[  res=" + response.toString() + " ]");
                    // The health news page is parsed as a HealthyListEntity and logged in full
                    // before parsing.
                    HealthyListEntity re = (HealthyListEntity) JsonUtils.jsonToBean
                            (getMessage(response), HealthyListEntity.class);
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
     * 获得咨询记录详情
     *
     * @param callback
     */
    public void getDetailAdvisoryRecords(Long id, final SimpleCallback callback
    ) {
        // id is a boxed Long and is handed to the engine as it is, including when it is null.
        mEngine.getDetailAdvisoryRecords(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    // The raw reply is logged on both branches, so failed lookups also appear in
                    // the debug log.
                    Log.d("HomeController记录详情", "[  res=" + response.toString() + " ]");
                    // Advisory detail and outpatient detail share the HostoryDetailEntity type.
                    // Callers of either method cast the result the same way.
                    HostoryDetailEntity re = (HostoryDetailEntity) JsonUtils.jsonToBean
                            (getMessage(response), HostoryDetailEntity.class);
                    onCallback(callback, re);
                } else {
                    Log.d("HomeController记录详情", "[  res=" + response.toString() + " ]");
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
     * 获得门诊记录详情
     *
     * @param callback
     */
    public void getDetailOutpatientRecord(Long id, final SimpleCallback callback
    ) {
        // Same parsing as getDetailAdvisoryRecords, but without the debug logging. Only the engine
        // endpoint differs.
        mEngine.getDetailOutpatientRecord(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    HostoryDetailEntity re = (HostoryDetailEntity) JsonUtils.jsonToBean
                            (getMessage(response), HostoryDetailEntity.class);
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
     * 获取消息详情
     *
     * @param callback
     */
    public void getDetailMessage(Long id, final SimpleCallback callback
    ) {
        mEngine.getDetailMessage(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {

                    // The message payload is one InformEntity, not the paged InformListEntity that
                    // getListMessage returns.
                    InformEntity re = (InformEntity) JsonUtils.jsonToBean
                            (getMessage(response), InformEntity.class);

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
     * 某个人得咨询记录
     */
    public void getListAdvisoryRecords(final String id, int pageSize, int startIndex, final
    SimpleCallback callback
    ) {

        // id is declared final, and pageSize and startIndex are read inside the anonymous listener
        // as effectively final. Reassigning any of them in this method would stop it compiling.
        mEngine.getListAdvisoryRecords(id, pageSize, startIndex,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity result = getJsonResult(response);
                        if (result.isResult()) {
                            // Logs the request parameters together with the reply, which helps
                            // match a page of results to the id and paging values that requested
                            // it.
                            Log.d("HomeController咨询记录", "[" + id + "," + pageSize + "," + startIndex
                                    + "]");
                            Log.d("HomeController咨询记录", "[  res=" + response.toString() + " ]");
                            // The reply is parsed as a HostoryListEntity page.
                            // getDetailAdvisoryRecords later fetches the single entries of that
                            // list.
                            HostoryListEntity re = (HostoryListEntity) JsonUtils.jsonToBean
                                    (getMessage(response), HostoryListEntity.class);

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
     * 获得家人列表
     *
     * @param callback
     */
    public void getListFamily(final SimpleCallback callback
    ) {

        mEngine.getListFamily(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {
                    Log.d("HomeController家人记录", "[  res=" + response.toString() + " ]");
                    // FamilyEntity items are built through the same TypeToken technique used for
                    // the other list replies.
                    Type listType =
                            new TypeToken<List<FamilyEntity>>() {
                            }.getType();

                    List<FamilyEntity> list = (List<FamilyEntity>) JsonUtils.jsonToList
                            (getMessage(response), listType);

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

    /**
     * 新建子账号
     *
     * @param sa
     * @param callback
     */
    public void createChildAccount(SimpleAccountEntity sa, final SimpleCallback callback
    ) {
        // Upload-style request: the result arrives as a raw string in onFinished instead of as a
        // JSONObject.
        mEngine.createChildAccount(sa, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... values) {
            }

            // Cancellation does nothing in this handler, so a cancelled task notifies the caller
            // only if onFinished is also called.
            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                // res stays null when the result string is null, and getJsonResult is called only
                // on a non-null string.
                JsonResultEntity res = null;
                if (result != null) {
                    res = getJsonResult(result);
                }
                // Success is reported as null. A null result string also reaches the callback as
                // null, so only a failed envelope produces a non-null JsonResultEntity.
                if (res != null && res.isResult()) {
                    onCallback(callback, null);
                } else {
                    onCallback(callback, res);
                }

            }
        });
    }

    /**
     * Updates the logged-in account and, on success, copies the returned real name and image into
     * ConfigDao before notifying the caller.
     */
    public void editAccount(SimpleAccountEntity sa, final SimpleCallback callback
    ) {
        mEngine.editAccount(sa, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                JsonResultEntity res = null;
                if (result != null) {
                    res = getJsonResult(result);
                }
                if (res != null && res.isResult()) {

                    Log.d("HomeController修改家人记录", "[  res=" + res.toString() + " ]");
                    // The cast requires the message of a successful reply to be a JSON object map.
                    // The two keys are then read from it by name.
                    LinkedTreeMap<Object, Object> messageMap = (LinkedTreeMap<Object,
                            Object>) res.getMessage();
                    // Missing keys or JSON nulls become empty strings. For example, a reply
                    // without a userImage key gives userImage equal to "".
                    String userImage = (messageMap.get("userImage") == null) ? "" : messageMap
                            .get("userImage").toString();
                    String realName = (messageMap.get("realName") == null) ? "" : messageMap
                            .get("realName").toString();
                    // The real name is stored even when it is empty, so a reply without a realName
                    // key overwrites the cached name with "".
                    ConfigDao.getInstance().setRealName(realName);
                    // The image is cached only when it is non-empty and not the literal text
                    // "null". A reply with an empty image, or with "null", keeps the previously
                    // cached image.
                    if (!(userImage == null || TextUtils.isEmpty(userImage) || "null".equals
                            (userImage))) {
                        ConfigDao.getInstance().setUserImage(userImage);
                    }
                    // The callback runs after both ConfigDao writes, so code in it already sees
                    // the updated name and image.
                    onCallback(callback, null);
                } else {

                    onCallback(callback, res);
                }
            }
        });
    }

    /**
     * 修改子账号
     *
     * @param sa
     * @param callback
     */
    public void editChildAccount(SimpleAccountEntity sa, final SimpleCallback callback
    ) {
        // Same success and failure rules as createChildAccount: null on success and the envelope
        // on failure. No local data is cached.
        mEngine.editChildAccount(sa, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                JsonResultEntity res = null;
                if (result != null) {
                    res = getJsonResult(result);
                }
                if (res != null && res.isResult()) {

                    onCallback(callback, null);
                } else {

                    onCallback(callback, res);
                }
            }
        });
    }

    /**
     * 修改个人资料
     *
     * @param sa
     * @param callback
     */
    public void editSimple(SimpleAccountEntity sa, final SimpleCallback callback
    ) {
        // Personal profile edit. Unlike editAccount, a successful reply leaves ConfigDao
        // untouched.
        mEngine.editSimple(sa, new UploadTask.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished(String result) {
                JsonResultEntity res = null;
                if (result != null) {
                    res = getJsonResult(result);
                }
                if (res != null && res.isResult()) {

                    onCallback(callback, null);
                } else {

                    onCallback(callback, res);
                }
            }
        });
    }

    /**
     * 获取用户详情
     *
     * @param callback
     */
    public void getUserInfo(long userId, final SimpleCallback callback
    ) {
        // userId is a primitive long, so a null id cannot reach the engine. A successful reply
        // becomes an AccountEntity.
        mEngine.getUserInfo(userId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    Log.d("HomeController用户信息", "[  res=" + response.toString() + " ]");
                    AccountEntity re = (AccountEntity) JsonUtils.jsonToBean
                            (getMessage(response), AccountEntity.class);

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
     * 提交评价
     */
    public void sendRate(RateEntity rateEntity, final SimpleCallback callback) {

        // Unlike the upload methods, a successful rating reaches the caller as a Boolean rather
        // than null.
        mEngine.sendRate(rateEntity, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {

                    // result.isResult() is already known to be true in this branch, so the caller
                    // always receives Boolean.TRUE here.
                    onCallback(callback, result.isResult());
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
     * 获取医生简要信息，并保存我的医生id
     *
     * @param callback
     */
    public void getDotcorSimpleDate(final SimpleCallback callback) {
        // Besides returning the doctor summary, this method stores the doctor's id in ConfigDao as
        // the user's own doctor.
        mEngine.getDotcorSimpleDate(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                ConfigDao.getInstance().getUserId();

                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    // The payload is parsed into SimpleDoctorEntity, the same type that
                    // getDotcorDate returns.
                    SimpleDoctorEntity entity = (SimpleDoctorEntity) JsonUtils.jsonToBean(getMessage(response), SimpleDoctorEntity.class);
                    // The id is written before the callback runs, so anything the callback
                    // triggers already reads the new doctor id from ConfigDao.
                    ConfigDao.getInstance().setMyDoctorId(entity.getId());
                    onCallback(callback, entity);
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
     * 获取医生信息
     *
     * @param callback
     */
    public void getDotcorDate(final SimpleCallback callback) {
        // Returns the same SimpleDoctorEntity type as getDotcorSimpleDate but does not write the
        // doctor id to ConfigDao.
        mEngine.getDotcorDate(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    SimpleDoctorEntity entity = (SimpleDoctorEntity) JsonUtils.jsonToBean(getMessage(response),
                            SimpleDoctorEntity.class);

                    onCallback(callback, entity);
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
     * 获取我的医生的评价列表
     *
     * @param startIndex
     * @param pageSize
     * @param callback
     */
    public void getMyDotcorRate(int startIndex, int pageSize, final SimpleCallback callback
    ) {

        // The reply is parsed as a RateListEntity page, the same type getListComment produces.
        mEngine.getMyDotcorRate(startIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity result = getJsonResult(response);
                if (result.isResult()) {
                    RateListEntity entity = (RateListEntity) JsonUtils.jsonToBean(getMessage
                            (response), RateListEntity.class);

                    onCallback(callback, entity);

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
     * 上传健康数据
     */
    public void sendHealthData(String name, int type, File document,
                               int documentType, final SimpleCallback callback
    ) {

        // name, type, document and documentType are handed to the upload unchanged. The file is
        // read by the upload task, not here.
        mEngine.sendHealthData(name, type, document, documentType, new UploadTask.UploadCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Integer... values) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished(String result) {
                // Same rule as the account uploads: a successful or null result string gives null,
                // and only a failed envelope gives a JsonResultEntity.
                JsonResultEntity res = null;
                if (result != null) {
                    res = getJsonResult(result);
                }
                if (res != null && res.isResult()) {

                    onCallback(callback, null);
                } else {

                    onCallback(callback, res);
                }
            }
        });
    }

    /**
     * Unlike the other Volley methods, this one has no success branch: any answered reply passes
     * its JsonResultEntity to the caller, who must check isResult() itself.
     */
    public void updatePwd(String userMobile, String oldPwd, String newPwd, final SimpleCallback callback
    ) {
        mEngine.updatePwd(userMobile, oldPwd, newPwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);

                // The raw reply is logged for every answered request, whether the change succeeded
                // or not.
                Log.d("HomeController修改密码", "[  res=" + response.toString() + " ]");
                // The caller gets the envelope on success and on failure alike. Only a null reply
                // or a network error gives null.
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
     * 获取IM登录Token
     *
     * @param callback
     */
    public void getImToken(final SimpleCallback callback
    ) {
        // Fetches the instant-messaging login credentials. A successful reply becomes a
        // TXuserEntity, and nothing is cached here, so the caller must keep it.
        mEngine.getImToken(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    onCallback(callback, null);
                    return;
                }

                JsonResultEntity result = getJsonResult(response);

                if (result.isResult()) {
                    // Only the message payload is mapped. Fields of TXuserEntity that are absent
                    // from the reply are left at their defaults by the JSON mapping.
                    TXuserEntity re = (TXuserEntity) JsonUtils.jsonToBean
                            (getMessage(response), TXuserEntity.class);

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
}
