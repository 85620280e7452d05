/*
 * Sends the app's server calls. Each request method has the shared CommonDataHandler turn its
 * arguments into a parameter set or a multipart body, appends a fixed API path to a root URL, and
 * hands the work off asynchronously. JSON calls become CustomRequest objects queued on
 * DoctorRequestQueue and answer through the caller's Response.Listener or Response.ErrorListener.
 * Calls that carry a File or lists of files build a MultipartEntity and run an UploadTask, which
 * reports through an UploadCallback. One instance is shared through getInstance, so the handler,
 * the queue reference and both root URLs are read once and reused. Request methods return nothing,
 * so their results arrive only through the callbacks.
 */
package com.dralarex.doctor.common;

import com.dralarex.doctor.core.task.UploadTask;
import com.dralarex.doctor.core.volley.CustomRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;

import java.io.File;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Keeps no per-call state. Each request method reads only the two final URLs, the handler and the
 * queue reference, so callers anywhere in the app share those four objects through the single
 * instance.
 */
public class CommonEngine {

    /**
     * Read from AppAssembly once, while the single instance is built. The field is final, so if
     * AppAssembly would later return a different base URL, this engine does not see it. Only
     * getUrl reads this field.
     */
    private final String mBaseUrl = AppAssembly.getBaseUrl();
    /**
     * The root that getTestUrl prefixes. Every request method in this class builds its address
     * from this value, and so does getAgreementUrl. Like mBaseUrl it is fixed once the instance
     * exists.
     */
    private final String mTestUrl = AppAssembly.getTestUrl();
    /**
     * Assigned only in the constructor. Because the engine is a singleton, this one handler builds
     * the parameters or bodies for every request, so any state the handler holds is shared by all
     * calls.
     */
    private CommonDataHandler mDHandler;
    /**
     * Captured once from DoctorRequestQueue.getInstance(). If that call gave null,
     * addToRequestQueue and clearCache do nothing for the whole life of the engine, and no later
     * call retries the lookup.
     */
    private DoctorRequestQueue mRequestQueue;

    /**
     * Initialization-on-demand holder. The JVM initializes this nested class, and so runs the
     * CommonEngine constructor, only when getInstance first reads sEngine. Class initialization is
     * thread-safe, so concurrent first calls still end up with one instance and need no locking.
     */
    private static class EngineHolder {
        private static CommonEngine sEngine = new CommonEngine();
    }

    /**
     * Returns the same instance on every call. The first call triggers the constructor, the two
     * AppAssembly URL lookups and the DoctorRequestQueue lookup, so it should not happen before
     * those sources are ready.
     */
    public static CommonEngine getInstance() {
        return EngineHolder.sEngine;
    }

    /**
     * Private, so the holder is the only place an instance is made. The field initializers that
     * fetch the two URLs run before this body. The handler and queue are set after that, so the
     * URLs exist before anything here can use them.
     */
    private CommonEngine() {
        this.mDHandler = new CommonDataHandler();
        mRequestQueue = DoctorRequestQueue.getInstance();
    }

    /**
     * Every JSON request method funnels through here. When the queue is null the request is
     * silently dropped: nothing is sent and neither the response nor the error listener is ever
     * called, so the caller gets no callback at all.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue != null) {
            mRequestQueue.addToRequestQueue(req);
        }
    }

    /**
     * Plain concatenation with no separator handling, so the action must begin with "/" unless the
     * root already ends with one. For example, a root R and the action "/x" give "R/x".
     * String.valueOf turns a null root into the text "null" rather than throwing, and append does
     * the same with a null action.
     */
    public String getUrl(String action) {
        return new StringBuilder(String.valueOf(mBaseUrl)).append(action).toString();
    }

    /**
     * Same joining rule as getUrl, but on mTestUrl. Every request path below goes through this
     * method; login, for instance, yields mTestUrl followed by "/api/v1/user/login".
     */
    private String getTestUrl(String action) {
        return new StringBuilder(String.valueOf(mTestUrl)).append(action).toString();
    }

    /**
     * Passes the runnable to the queue's cache clearing. With a null queue the runnable is not
     * handed on, so it is never run from here, and a caller that waits on it would wait
     * indefinitely.
     */
    public void clearCache(Runnable r) {
        if (mRequestQueue != null) {
            mRequestQueue.clearCache(r);
        }
    }

    /*************************** 登陆  *****************************/

    /**
     * 登录
     *
     * @param tel
     *            手机号
     * @param password
     *            登录密码
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void login(String tel, String password, Response.Listener<JSONObject> response, Response.ErrorListener error){
        // tel and password are packed into request parameters by getLoginParams. The server's JSON
        // reply goes to response and failures go to error. No checks are made here for empty or
        // null input.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/user/login"),
                mDHandler.getLoginParams(tel, password), response, error);
        addToRequestQueue(req);
    }


    /**
     * 验证码
     *
     * @param tel
     *            手机号
     * @param type
     *            验证码类型
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void verify(String tel, int type, Response.Listener<JSONObject> response,
                       Response.ErrorListener error){
        // type is passed unchanged to getVerifyParams. Which kinds of code it selects is settled
        // by the handler and the server; nothing here checks its range.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/sms/userCode"),
                mDHandler.getVerifyParams(tel, type), response, error);
        addToRequestQueue(req);
    }

    /**
     * 注册
     *
     * @param userMobile
     *            手机号
     * @param userPwd
     *            密码
     * @param code
     *            验证码
     * @param inviteCode
     *            邀请码
     * @param userFrom
     *            注册来源
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void register(String userMobile, String userPwd, String code,
                         String inviteCode, int userFrom, Response.Listener<JSONObject> response,
                         Response.ErrorListener error){
        // All five fields, including inviteCode and userFrom, go straight to getRegisterParams in
        // argument order. No check is made here for empty or null values, so any validation must
        // happen before the call or on the server.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/user/register"),
                mDHandler.getRegisterParams(userMobile, userPwd, code, inviteCode, userFrom), response,
                error);
        addToRequestQueue(req);
    }

    /**
     * 绑定推送设备
     *
     * @param uid
     *            用户id
     * @param clientId
     *            推送客户端id
     * @param channelId
     *            推送通道id
     * @param deviceType
     *            设备类型
     * @param versionCode
     *            版本号
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void bind(long uid, String clientId, String channelId, int deviceType, int versionCode, Response.Listener<JSONObject> response,
                     Response.ErrorListener error){
        // Links uid to the push client and channel ids. deviceType and versionCode are ints
        // forwarded unchanged to getBindParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/user/bind"),
                mDHandler.getBindParams(uid, clientId, channelId, deviceType, versionCode), response, error);
        addToRequestQueue(req);
    }

    /**
     * 发送消息
     *
     * @param createDate
     * @param toId
     * @param type
     * @param content
     * @param img
     * @param audio
     * @param timelength
     * @param callback
     *            上传文件回调
     */

    public void sendTxtMsg(Long createDate, Long toId, int type, String content,
                           File img, File audio, long timelength, UploadTask.UploadCallback callback){
        // Chat messages are not queued as JSON. getMsgParams builds a multipart body that can
        // include the img and audio File arguments, together with timelength and the boxed
        // createDate and toId. The entity is built first, then handed to the task.
        MultipartEntity entity = mDHandler.getMsgParams(createDate, toId, type, content, img,
                audio, timelength);
        // A new UploadTask is made for each message and never goes through DoctorRequestQueue. Its
        // outcome reaches callback rather than any Volley listener, and the queue's null check
        // does not apply to it.
        UploadTask task = new UploadTask(entity, callback);
        task.execute(getTestUrl("/api/v1/talk/post"));
    }

    /**
     * Fetches chat history between fromId and toId. startIndex, lastId and lastType are forwarded
     * unchanged to getMsgListParams. pageSize is taken as a String and passed as is, unlike the
     * int page sizes elsewhere in this class.
     */
    public void getMsgList(Long fromId, Long toId, int startIndex, Long lastId,
                           int lastType, String pageSize, Response.Listener<JSONObject> response,
                           Response.ErrorListener error){
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/talk/list"), mDHandler.getMsgListParams(fromId,
                toId, startIndex, lastId, lastType, pageSize), response, error);
        // DefaultRetryPolicy(30000, 1, 1.0f): the first attempt times out after 30000 ms and one
        // retry is allowed. The backoff multiplier of 1.0 adds the current timeout to itself, so
        // the retry waits 30000 + 30000 × 1.0 = 60000 ms. A stalled history load can therefore
        // take about 90 seconds before error fires. The policy has to be set before the request is
        // queued; no other request method here sets one.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        addToRequestQueue(req);
    }

    /**
     * 启动页广告
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getHomeActivity(Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // Takes no caller input. The parameter set comes entirely from getHomeParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/customer/getAd"),
                mDHandler.getHomeParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 高发病列表
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getDiseaseList(Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Takes no caller input. Its parameter set comes from getDiseaseParams, the same builder
        // getAllergnList uses.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/base/commonDiseasesList"),
                mDHandler.getDiseaseParams(), response, error);
        addToRequestQueue(req);
    }


    /**
     * 过敏源列表
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getAllergnList(Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Reuses getDiseaseParams, the builder that getDiseaseList uses, so a change to that
        // builder alters both requests at once.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/base/allergenList"),
                mDHandler.getDiseaseParams(), response, error);
        addToRequestQueue(req);
    }



    /**
     * 子账号列表
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getChildAccountList(Response.Listener<JSONObject> response,
                                    Response.ErrorListener error){
        // The caller passes no account id. The request carries only what getCommonNoParams builds,
        // the same set sent by getDotcorSimpleDate, getDotcorDate, listHealthRecordType and
        // failPayPush.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/customer/listSub"),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取最近联系人列表
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getListTalkUser(Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // getListTalkUser on the handler also builds the parameters for getServiceList, so the two
        // requests send identical parameter sets.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/talk/listTalkUser"),
                mDHandler.getListTalkUser(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 新建子账号
     *
     * @param sa
     *            构造出的子账号对象
     * @param callback
     *            上传文件回调
     */
    public void createChildAccount(SimpleAccountEntity sa,UploadTask.UploadCallback callback) {
        // Sent as multipart through UploadTask. createChildAccountParams builds the body from the
        // whole SimpleAccountEntity, and editAccount uses the same builder.
        MultipartEntity entity = mDHandler.createChildAccountParams(sa);
        UploadTask task = new UploadTask(entity, callback);
        // The task receives the full URL as its execute argument. The outcome goes to callback,
        // and a fresh task is made for every call.
        task.execute(getTestUrl("/api/v1/customer/createSub"));
    }



    /**
     * 编辑账号
     *
     * @param sa
     *            构造出的子账号对象
     * @param callback
     *            上传文件回调
     */
    public void editAccount(SimpleAccountEntity sa,UploadTask.UploadCallback callback) {
        // Same body builder as createChildAccount, posted to /customer/edit instead, so the two
        // calls differ only in endpoint. Changing createChildAccountParams changes both.
        MultipartEntity entity = mDHandler.createChildAccountParams(sa);
        UploadTask task = new UploadTask(entity, callback);
        task.execute(getTestUrl("/api/v1/customer/edit"));
    }


    /**
     * 编辑孩子信息
     * @param sa
     *            构造出的子账号对象
     * @param callback
     *            上传文件回调
     */
    public void editChildAccount(SimpleAccountEntity sa,UploadTask.UploadCallback callback) {
        // editChildAccountParams builds the body. editSimple posts to the same /customer/editSub
        // path but uses editSimpleParams.
        MultipartEntity entity = mDHandler.editChildAccountParams(sa);
        UploadTask task = new UploadTask(entity, callback);
        task.execute(getTestUrl("/api/v1/customer/editSub"));
    }



    /**
     * 简单编辑账号
     *
     * @param sa
     *            构造出的子账号对象
     * @param callback
     *            上传文件回调
     */
    public void editSimple(SimpleAccountEntity sa,UploadTask.UploadCallback callback) {
        // Shares the editSub endpoint with editChildAccount; only the body builder differs. The
        // choice between the two methods therefore decides which fields of sa are sent.
        MultipartEntity entity = mDHandler.editSimpleParams(sa);
        UploadTask task = new UploadTask(entity, callback);
        task.execute(getTestUrl("/api/v1/customer/editSub"));
    }


    /**
     * 用户中心
     *
     * @param userId
     *            用户id
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getUserInfo(long userId, Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // userId is a primitive long passed to getUserInfoParams, so a null id cannot reach the
        // handler from here.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/customer/get"),
                mDHandler.getUserInfoParams(userId), response, error);
        addToRequestQueue(req);
    }


    /**
     * 服务评价
     *
     * @param rateEntity
     *            评价内容
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void sendRate(RateEntity rateEntity,Response.Listener<JSONObject> response,
                         Response.ErrorListener error){
        // The fields of rateEntity become request parameters in sendRateParams. This method adds
        // nothing of its own beyond the path.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/commentOrder/addComment"),
                mDHandler.sendRateParams(rateEntity), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取医生首页信息
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void getDotcorSimpleDate(Response.Listener<JSONObject> response,
                                    Response.ErrorListener error){
        // Takes no arguments and sends the common parameter set. getDotcorDate sends the same set
        // to the getMyDetail path.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/doctor/getMy"),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取医生详情信息
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void getDotcorDate(Response.Listener<JSONObject> response,
                              Response.ErrorListener error){
        // Same empty parameter set as getDotcorSimpleDate, aimed at the detail endpoint instead.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/doctor/getMyDetail"),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取我的医生评价
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void getMyDotcorRate(int startIndex, int pageSize,Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // startIndex and pageSize become parameters through getMyDocRateParams. getProductList
        // uses the same builder, so both send the same paging parameter names.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/doctor/listMyComment"),
                mDHandler.getMyDocRateParams(startIndex, pageSize), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取产品列表
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void getProductList(int startIndex, int pageSize,Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Reuses getMyDocRateParams for paging, so product listing and doctor comment listing send
        // identically named parameters. Renaming them in the builder affects both.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/listProduct"),
                mDHandler.getMyDocRateParams(startIndex, pageSize), response, error);
        addToRequestQueue(req);
    }

    /**
     * 医生开通的服务包列表
     *
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void getServiceList(Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Builds its parameters with getListTalkUser, the builder used by the recent-contacts
        // request, rather than a builder of its own.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/getVipService"),
                mDHandler.getListTalkUser(), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取产品详情
     *
     * @param productId
     *            商品Id
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void getProductDetail(long productId, Response.Listener<JSONObject> response,
                                 Response.ErrorListener error){
        // productId is the only input and goes through getProductDetailParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/detailProduct"),
                mDHandler.getProductDetailParams(productId), response, error);
        addToRequestQueue(req);
    }



    /**
     * 生成订单
     * @param productId
     *            商品Id
     * @param payType
     *            付款方式
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void createOrder(long productId,int payType,Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // Posts to /product/addPurchaseOrder with createOrderParams. addPurchaseOrder further down
        // hits the same path with the handler's addPurchaseOrder builder, so which method a caller
        // picks decides the parameter set.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/addPurchaseOrder"),
                mDHandler.createOrderParams(productId,payType), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取vip详情
     *
     * @param startIndex
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void getVipDetail(int startIndex,Response.Listener<JSONObject> response,
                             Response.ErrorListener error){
        // Only a start index is sent. Unlike the other paged lists here, no page size is passed to
        // getVipParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/listVipService"),
                mDHandler.getVipParams(startIndex), response, error);
        addToRequestQueue(req);
    }

    /**
     * 激活服务(线下)
     *
     * @param code
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void activateService(String code,Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // Offline activation sends a single code through activateServiceParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/activationProductUnderLine"),
                mDHandler.activateServiceParams(code), response, error);
        addToRequestQueue(req);
    }

    /**
     * 激活服务(线上)
     *
     * @param activeCode
     * @param code
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void activateServiceTwo(String activeCode,String code,Response.Listener<JSONObject> response,
                                   Response.ErrorListener error){
        // Online activation sends both activeCode and code through activateServiceParamsTwo, in
        // that order.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/activationProductOnLine"),
                mDHandler.activateServiceParamsTwo(activeCode,code), response, error);
        addToRequestQueue(req);
    }

    /**
     * 激活码验证
     *
     * @param code
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void activateServiceCode(String code,Response.Listener<JSONObject> response,
                                    Response.ErrorListener error){
        // Posted under /sms/ rather than /product/ like the two activation calls. Its parameters
        // come from activateServiceParamsCode.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/sms/activeCode"),
                mDHandler.activateServiceParamsCode(code), response, error);
        addToRequestQueue(req);
    }



    /**
     * 完善资料
     *
     * @param mSimpleAccountEntity
     *            构造出的账号对象
     * @param callback
     *            上传文件回调
     */
    public void CompleteUserInfo(SimpleAccountEntity mSimpleAccountEntity,UploadTask.UploadCallback callback) {
        // Profile completion is multipart, so the outcome reports through callback.
        // getCompleteUserInfo builds the body from the account entity.
        MultipartEntity entity = mDHandler.getCompleteUserInfo(mSimpleAccountEntity);
        UploadTask task = new UploadTask(entity, callback);
        task.execute(getTestUrl("/api/v1/customer/completeInfo"));
    }


    /**
     * 找回密码
     *
     * @param userMobile
     *            手机号
     * @param code
     *            验证码
     * @param userPwd
     *            新密码
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void findPwd(String userMobile, String code,
                        String userPwd, Response.Listener<JSONObject> response,
                        Response.ErrorListener error){
        // The argument order is mobile, code, new password. register takes mobile, password, code,
        // so swapping the two strings compiles silently. The handler receives them in this
        // method's order.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/user/forget"),
                mDHandler.getFindPwdParams(userMobile, code, userPwd), response, error);
        addToRequestQueue(req);
    }


    /**
     * 上传在线时间
     *
     * @param onlineTime
     * @param openFrequency
     * @param eventDate
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void sendTime(long onlineTime, int openFrequency, long eventDate,
                         Response.Listener<JSONObject> response,
                         Response.ErrorListener error){
        // Reports usage figures. onlineTime and eventDate are longs and openFrequency an int, all
        // forwarded unchanged to sendTimeParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/appPost/day"),
                mDHandler.sendTimeParams(onlineTime, openFrequency, eventDate), response, error);
        addToRequestQueue(req);
    }

    /**
     * 上报app安装
     *
     * @param appVersion app版本号
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */

    public void sendInstall(String appVersion,
                            Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // appVersion is a String here, whereas checkUpdate and bind take an int version code.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/appPost/install"),
                mDHandler.sendInstallParams(appVersion), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取加号列表
     * @param customerId
     * @param startIndex
     * @param pageSize
     * @param response
     * @param error
     */

    public void getAdditionList(long customerId, int startIndex, int pageSize,
                                Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // Uses the three-argument form of getAdditionListParams. getAdditionDetail calls a
        // one-argument form of the same builder.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/listAdditionOrder"),
                mDHandler.getAdditionListParams(customerId, startIndex, pageSize), response, error);
        addToRequestQueue(req);

    }


    /**
     * 获取问诊记录详情
     * @param id
     * @param response
     * @param error
     */

    public void getDetailAdvisoryRecords(long id,
                                         Response.Listener<JSONObject> response,
                                         Response.ErrorListener error){
        // The record id is the only parameter, built by getDetailAdvisoryRecords.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/detailAdvisoryRecord"),
                mDHandler.getDetailAdvisoryRecords(id), response, error);
        addToRequestQueue(req);

    }


    /**
     * 获取门诊记录详情
     * @param id
     * @param response
     * @param error
     */

    public void getDetailOutpatientRecord(long id,
                                          Response.Listener<JSONObject> response,
                                          Response.ErrorListener error){
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/detailAdvisoryRecord"),
                mDHandler.getDetailOutpatientRecord(id), response, error);
        addToRequestQueue(req);

    }



    /**
     * 获取加号详情
     * @param id
     * @param response
     * @param error
     */

    public void getAdditionDetail(long id,
                                  Response.Listener<JSONObject> response,
                                  Response.ErrorListener error){
        // Uses the one-argument getAdditionListParams overload with the order id rather than a
        // dedicated detail builder. Among the methods shown, only this call uses that overload.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/detailAdditionOrder"),
                mDHandler.getAdditionListParams(id), response, error);
        addToRequestQueue(req);

    }


    /**
     * 删除加号
     * @param id
     * @param response
     * @param error
     */

    public void deleteAddition(long id,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // The id is wrapped by deleteAdditionParams. The method has no local confirmation step, so
        // a call sends the delete at once.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/deleteOrderById"),
                mDHandler.deleteAdditionParams(id), response, error);
        addToRequestQueue(req);

    }


    /**
     * 更改预约状态
     * @param id
     * @param status
     * @param type
     * @param response
     * @param error
     */

    public void updateStatusAddition(long id,int status,int type,
                                     Response.Listener<JSONObject> response,
                                     Response.ErrorListener error){
        // status and type go alongside the id to updateStatusAdditionParams. Their allowed values
        // are not checked here.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/updateStatusById"),
                mDHandler.updateStatusAdditionParams(id,status,type), response, error);
        addToRequestQueue(req);

    }


    /**
     * 获取科室列表
     * @param name
     * @param response
     * @param error
     */

    public void getDepartment(String name,
                              Response.Listener<JSONObject> response,
                              Response.ErrorListener error){
        // name is the only input, forwarded to getDepartmentAdditionParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/selectDepartments"),
                mDHandler.getDepartmentAdditionParams(name), response, error);
        addToRequestQueue(req);

    }



    /**
     * 获取医生排班列表
     * @param startDate
     * @param doctorId
     * @param response
     * @param error
     */

    public void getDoctorWorkTime(String startDate,long doctorId,
                                  Response.Listener<JSONObject> response,
                                  Response.ErrorListener error){
        // startDate is a String, so its format must match what the handler and server expect.
        // doctorId is sent with it.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/listExpertWorkingHours"),
                mDHandler.getDoctorWorkTimenParams(startDate,doctorId), response, error);
        addToRequestQueue(req);

    }


    /**
     * 获取医生列表
     * @param departmentId
     * @param response
     * @param error
     */

    public void getDoctorList(long departmentId,
                              Response.Listener<JSONObject> response,
                              Response.ErrorListener error){
        // departmentId is the only input, passed to getDoctorListParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/selectExpert"),
                mDHandler.getDoctorListParams(departmentId), response, error);
        addToRequestQueue(req);

    }


    /**
     * 获取患者列表
     * @param response
     * @param error
     */

    public void getConsultList(Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Takes no caller input. It uses its own builder, getConsultListParams, rather than
        // getCommonNoParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/listCustomer"),
                mDHandler.getConsultListParams(), response, error);
        addToRequestQueue(req);

    }


    /**
     * 发起加号
     * @param customerId
     * @param expertId
     * @param patientId
     * @param departmentId
     * @param dayPart
     * @param orderDate
     * @param response
     * @param error
     */


    public void insertAddition(long customerId,long expertId,
                               long patientId,long departmentId,
                               int dayPart, String orderDate,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // The six fields go to insertAdditionParams in the same order as this method's arguments.
        // orderDate is a String and dayPart an int.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/insertAdditionOrder"),
                mDHandler.insertAdditionParams(customerId, expertId, patientId,
                        departmentId, dayPart, orderDate), response, error);
        addToRequestQueue(req);

    }


    /**
     * 修改加号
     * @param id
     * @param customerId
     * @param expertId
     * @param patientId
     * @param departmentId
     * @param dayPart
     * @param orderDate
     * @param response
     * @param error
     */


    public void updateAddition(long id,long customerId,long expertId,
                               long patientId,long departmentId,
                               int dayPart, String orderDate,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Same fields as insertAddition plus the leading id, all passed in order to
        // updateAdditionParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/additionOrder/updateAdditionOrder"),
                mDHandler.updateAdditionParams(id, customerId, expertId, patientId,
                        departmentId, dayPart, orderDate), response, error);
        addToRequestQueue(req);

    }


    /**
     * 获取陪护列表
     *
     * @param customerId
     * @param startIndex
     * @param pageSize
     * @param response
     * @param error
     */


    public void getAccompanyList(long customerId, int startIndex, int pageSize,
                                 Response.Listener<JSONObject> response,
                                 Response.ErrorListener error){
        // customerId and the paging values go through getAccompanyListParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/guideOrder/listGuideOrder"),
                mDHandler.getAccompanyListParams(customerId, startIndex, pageSize), response, error);
        addToRequestQueue(req);

    }

    /**
     * 根据类型查询评论列表
     *
     * @param type
     * @param startIndex
     * @param pageSize
     * @param response
     * @param error
     */


    public void getListComment(int type, int startIndex, int pageSize,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // The three ints go to getListComment on the handler in argument order: type, startIndex,
        // pageSize.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/commentOrder/listComment"),
                mDHandler.getListComment(type, startIndex, pageSize), response, error);
        addToRequestQueue(req);

    }


    /**
     * 门诊记录
     *
     * @param id
     * @param pageSize
     * @param startIndex
     * @param response
     * @param error
     */


    public void getListOutpatientRecord(String id, int pageSize, int startIndex,
                                        Response.Listener<JSONObject> response,
                                        Response.ErrorListener error){
        // Here id is a String and pageSize comes before startIndex, the reverse of most list
        // methods in this class. getListOutpatientRecord receives them in this same order, so
        // swapping the two ints still compiles.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/listOutpatientRecord"),
                mDHandler.getListOutpatientRecord(id, pageSize, startIndex), response, error);
        addToRequestQueue(req);

    }





    /**
     * 就诊人列表
     * @param response
     * @param error
     */


    public void getListFamily(Response.Listener<JSONObject> response,
                              Response.ErrorListener error){
        // Takes no caller input; parameters come from getListFamily.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/listFamily"),
                mDHandler.getListFamily(), response, error);
        addToRequestQueue(req);

    }



    /**
     * 获取健康资讯列表
     *
     * @param startIndex
     * @param pageSize
     * @param response
     * @param error
     */


    public void listHealthNews(int startIndex,int pageSize,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Builds its paging parameters with getListMessage, the same builder getListMessage below
        // uses, but targets the health news endpoint.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/listHealthNews"),
                mDHandler.getListMessage(startIndex, pageSize), response, error);
        addToRequestQueue(req);

    }


    /**
     *  获取消息列表
     *
     * @param startIndex
     * @param pageSize
     * @param response
     * @param error
     */


    public void getListMessage(int startIndex,int pageSize,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // Shares the getListMessage builder with listHealthNews; only the path differs.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/talk/listMessage"),
                mDHandler.getListMessage(startIndex, pageSize), response, error);
        addToRequestQueue(req);

    }


    /**
     *  获取消息详情
     *
     * @param id
     * @param response
     * @param error
     */


    public void getDetailMessage(Long id,
                                 Response.Listener<JSONObject> response,
                                 Response.ErrorListener error){
        // id is a boxed Long, passed as is to getDetailMessage. Nothing here guards against null.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/talk/detailMessage"),
                mDHandler.getDetailMessage(id), response, error);
        addToRequestQueue(req);

    }



    /**
     * 问诊记录
     *
     * @param id
     * @param pageSize
     * @param startIndex
     * @param response
     * @param error
     */


    public void getListAdvisoryRecords(String id, int pageSize, int startIndex,
                                       Response.Listener<JSONObject> response,
                                       Response.ErrorListener error){
        // Like getListOutpatientRecord, this takes a String id and puts pageSize before
        // startIndex.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/listAdvisoryRecord"),
                mDHandler.getListAdvisoryRecords(id, pageSize, startIndex), response, error);
        addToRequestQueue(req);

    }

    /**
     * 获取陪护详情
     *
     * @param id
     * @param response
     * @param error
     */


    public void getAccompanyDetail(long id,
                                   Response.Listener<JSONObject> response,
                                   Response.ErrorListener error){
        // The id is forwarded to getAcconpanyDetailParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/guideOrder/detailGuideOrder"),
                mDHandler.getAcconpanyDetailParams(id), response, error);
        addToRequestQueue(req);

    }


    /**
     * 删除陪护
     *
     * @param id
     * @param response
     * @param error
     */


    public void deleteAccompany(long id,
                                Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // The id is forwarded to deleteAccompanyParams. As with deleteAddition, the request goes
        // out at once.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/guideOrder/deleteGuideOrder"),
                mDHandler.deleteAccompanyParams(id), response, error);
        addToRequestQueue(req);

    }



    /**
     * 插入陪护
     *
     * @param additionOrderId
     * @param province
     * @param city
     * @param district
     * @param address
     * @param orderDate
     * @param response
     * @param error
     */


    public void insertAccompany(long additionOrderId,String province,String city,
                                String district,String address,String orderDate,
                                Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // The address is sent as four separate strings plus orderDate. The first argument is an
        // additionOrderId, which ties the new entry to an existing addition order.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/guideOrder/insertGuideOrder"),
                mDHandler.insertAccompanyParams(additionOrderId, province, city,
                        district, address, orderDate), response, error);
        addToRequestQueue(req);

    }


    /**
     * 修改陪护
     *
     * @param additionOrderId
     * @param province
     * @param city
     * @param district
     * @param address
     * @param orderDate
     * @param response
     * @param error
     */


    public void updateAccompany(long additionOrderId,String province,String city,
                                String district,String address,String orderDate,
                                Response.Listener<JSONObject> response,
                                Response.ErrorListener error){
        // Takes the same arguments as insertAccompany and sends them to the update endpoint
        // through updateAccompanyParams. The only id passed is additionOrderId.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/guideOrder/updateGuideOrder"),
                mDHandler.updateAccompanyParams(additionOrderId, province, city,
                        district, address, orderDate), response, error);
        addToRequestQueue(req);

    }



    /**
     * 视频列表
     *
     * @param customerId
     * @param startIndex
     * @param pageSize
     * @param response
     * @param error
     */


    public void getVideoList(long customerId, int startIndex, int pageSize,
                             Response.Listener<JSONObject> response,
                             Response.ErrorListener error){
        // customerId and the paging values go through getVideoListParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/videoOrder/list"),
                mDHandler.getVideoListParams(customerId, startIndex, pageSize), response, error);
        addToRequestQueue(req);

    }


    /**
     * 插入视频预约
     *
     * @param departmentId
     * @param expecStartDate
     * @param expectEndDate
     * @param patientId
     * @param customerText
     * @param customerDocumentList
     * @param customerAudioList
     * @param callback
     */


    public void insertVideoAppoint(long departmentId, long expecStartDate, long expectEndDate,
                                   long patientId, String customerText, List<String> customerDocumentList,
                                   List<String> customerAudioList, UploadTask.UploadCallback callback){
        // Sent as multipart through UploadTask. The document and audio lists go to
        // getVideoAppointParams as Strings, and the expected start and end dates as longs. The
        // entity is complete before the task starts.
        MultipartEntity entity = mDHandler.getVideoAppointParams(departmentId, expecStartDate,
                expectEndDate, patientId, customerText, customerDocumentList, customerAudioList);
        UploadTask task = new UploadTask(entity, callback);
        // The result arrives through callback; this request does not go through
        // DoctorRequestQueue.
        task.execute(getTestUrl("/api/v1/videoOrder/create"));

    }


    /**
     * 视频预约详情
     *
     * @param id
     * @param response
     * @param error
     */


    public void getVideoDetail(long id,
                               Response.Listener<JSONObject> response,
                               Response.ErrorListener error){
        // The booking id is the only input, via getVideoDetailParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/videoOrder/get"),
                mDHandler.getVideoDetailParams(id), response, error);
        addToRequestQueue(req);

    }

    /**
     * 修改视频预约
     *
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
     */


    public void updateVideoAppoint(long id, long departmentId, long expecStartDate, long expectEndDate,
                                   long patientId, String customerText, List<String> customerDocumentList,
                                   List<String> customerAudioList, List<String> customerDocumentDeleteUrlList,
                                   List<String> customerAudioDeleteUrlList, UploadTask.UploadCallback callback){
        // Besides the fields of insertVideoAppoint, it passes the booking id and two more String
        // lists, named for deletion, to getUpdateVideoAppointParams. So one call carries both the
        // new file lists and the delete lists.
        MultipartEntity entity = mDHandler.getUpdateVideoAppointParams(id, departmentId, expecStartDate,
                expectEndDate, patientId, customerText, customerDocumentList, customerAudioList,
                customerDocumentDeleteUrlList, customerAudioDeleteUrlList);
        UploadTask task = new UploadTask(entity, callback);
        // Posted to /videoOrder/edit; the outcome arrives through callback.
        task.execute(getTestUrl("/api/v1/videoOrder/edit"));

    }



    /**
     * 改变视频状态
     *
     * @param id
     * @param status
     * @param expectStartDate
     * @param expectEndDate
     * @param response
     * @param error
     */


    public void videoUpdateStatus(long id,int status,long expectStartDate,long expectEndDate,
                                  Response.Listener<JSONObject> response,
                                  Response.ErrorListener error){
        // status travels with an expected start and end, all built by getVideoConfirmParams. The
        // dates are longs and are not checked for order here.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/videoOrder/updateStatus"),
                mDHandler.getVideoConfirmParams(id, status, expectStartDate, expectEndDate), response, error);
        addToRequestQueue(req);

    }


    /**
     * 删除视频
     *
     * @param id
     * @param response
     * @param error
     */


    public void deleteVideo(long id,
                            Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // The id is forwarded to getVideoDeleteParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/videoOrder/delete"),
                mDHandler.getVideoDeleteParams(id), response, error);
        addToRequestQueue(req);

    }






    /**
     * 是否有更新
     *
     * @param versionCode
     *            版本号
     * @param response
     *            请求成功回调
     * @param error
     *            请求失败回调
     */
    public void checkUpdate(int versionCode, Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // versionCode is an int passed through getVersionCodeParams. Whether an update exists is
        // read from the reply by the listener.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/update/check"),
                mDHandler.getVersionCodeParams(versionCode), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取订单列表
     *
     * @param index
     * @param status
     * @param response
     * @param error
     */

    public void getOrderList(int index, int status,
                             Response.Listener<JSONObject> response,
                             Response.ErrorListener error){
        // index and status are passed to getOrderListParams. No page size is sent from here.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/listPurchaseOrder"),
                mDHandler.getOrderListParams(index, status), response, error);
        addToRequestQueue(req);
    }

    /**
     * 更改订单状态
     *
     * @param id
     * @param status
     * @param response
     * @param error
     */

    public void updateOrderStatus(long id, int status,
                                  Response.Listener<JSONObject> response,
                                  Response.ErrorListener error){
        // The order id and the new status are built into parameters by getupdateOrderStatusParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/updateOrderStatus"),
                mDHandler.getupdateOrderStatusParams(id, status), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取订单详情
     *
     * @param userId
     * @param response
     * @param error
     */

    public void detailOrder(long userId,
                            Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // The argument is named userId but is forwarded as the only parameter to detailOrder on
        // the handler.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/detailOrder"),
                mDHandler.detailOrder(userId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 生成订单
     *
     * @param productId
     * @param payType
     * @param response
     * @param error
     */

    public void addPurchaseOrder(long productId, int payType,
                                 Response.Listener<JSONObject> response,
                                 Response.ErrorListener error){
        // Same path as createOrder, but this one builds its parameters with the handler's
        // addPurchaseOrder instead of createOrderParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/addPurchaseOrder"),
                mDHandler.addPurchaseOrder(productId, payType), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取线下订单信息
     *
     * @param orderId
     * @param response
     * @param error
     */

    public void detailUnderLinePay(long orderId,
                                   Response.Listener<JSONObject> response,
                                   Response.ErrorListener error){
        // orderId is forwarded to detailUnderLinePay on the handler.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/detailUnderLinePay"),
                mDHandler.detailUnderLinePay(orderId), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取IM token
     *
     * @param response
     * @param error
     */

    public void getImToken( Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // Takes no caller input and uses its own getImToken builder. The token comes back inside
        // the JSON reply.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/user/getImToken"),
                mDHandler.getImToken(), response, error);
        addToRequestQueue(req);
    }


    /**
     * 查询健康档案分类
     *
     * @param response
     * @param error
     */

    public void listHealthRecordType( Response.Listener<JSONObject> response,
                                      Response.ErrorListener error){
        // Sends the common empty parameter set shared with getChildAccountList and the doctor
        // summary calls.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/listHealthRecordType"),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }


    /**
     * 查询健康档案列表
     *
     * @param index
     * @param type
     * @param response
     * @param error
     */

    public void getHealthRecordList(int index,long type,
                                    Response.Listener<JSONObject> response,
                                    Response.ErrorListener error){
        // type is a long here, while sendHealthData takes an int type. index is passed together
        // with it to getHealthRecordListParams.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/healthRecords/listHealthRecord"),
                mDHandler.getHealthRecordListParams(index, type), response, error);
        addToRequestQueue(req);
    }

    /**
     * 上传健康记录
     *
     * @param name
     * @param type
     * @param document
     * @param documentType
     * @param callback
     */

    public void sendHealthData(String name, int type, File document, int documentType, UploadTask.UploadCallback callback){
        // The single document File and its documentType, together with name and type, go into a
        // multipart body built by sendHealthDataParams.
        MultipartEntity entity = mDHandler.sendHealthDataParams(name, type, document, documentType);
        UploadTask task = new UploadTask(entity, callback);
        task.execute(getTestUrl("/api/v1/healthRecords/saveHealthRecord"));
    }


    /**
     * 修改密码
     *
     * @param userMobile
     * @param oldPwd
     * @param newPwd
     * @param response
     * @param error
     */

    public void updatePwd(String userMobile, String oldPwd, String newPwd,
                          Response.Listener<JSONObject> response,
                          Response.ErrorListener error){
        // Mobile, old password and new password are passed in that order to updatePwd on the
        // handler. Mixing up the two password strings compiles silently.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/customer/updatePwd"),
                mDHandler.updatePwd(userMobile, oldPwd, newPwd), response, error);
        addToRequestQueue(req);
    }


    /**
     * 是否可进入视频
     *
     * @param id
     * @param response
     * @param error
     */

    public void getIn(long id,
                          Response.Listener<JSONObject> response,
                          Response.ErrorListener error){
        // The booking id goes through getIn on the handler. The answer arrives only in response.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/videoOrder/isEnterVideo"),
                mDHandler.getIn(id), response, error);
        addToRequestQueue(req);
    }


    /**
     * 保存支付宝支付记录
     *
     * @param out_trade_no
     * @param seller_email
     * @param total_fee
     * @param response
     * @param error
     */

    public void payRecord(String out_trade_no,String seller_email,double total_fee,
                      Response.Listener<JSONObject> response,
                      Response.ErrorListener error){
        // total_fee is a double, so the amount reaches payRecord on the handler as a binary
        // floating value. out_trade_no and seller_email are forwarded unchanged.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/saveAlipayGatewayRecord"),
                mDHandler.payRecord(out_trade_no, seller_email, total_fee), response, error);
        addToRequestQueue(req);
    }





    /**
     * 支付失败推送
     * @param response
     * @param error
     */

    public void failPayPush(Response.Listener<JSONObject> response,
                            Response.ErrorListener error){
        // Takes no caller input and sends the common parameter set.
        CustomRequest req = new CustomRequest(getTestUrl("/api/v1/product/failPayPush"),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }




    /**
     * 得到用户协议地址
     */
    public String getAgreementUrl(){
        // Only builds a URL and makes no request. It uses the mTestUrl root shared by every
        // request method, so the agreement page follows whatever root that field holds.
        return getTestUrl("/api/wap/user.jsp");
    }





}
