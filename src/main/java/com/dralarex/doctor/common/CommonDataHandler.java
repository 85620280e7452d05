/*
 * Builds the signed request parameters for the app's server calls. Each endpoint method fills a
 * map with its own fields and hands it to getCommonParams, which returns form fields, or to
 * getMultiPartParams, which returns a multipart entity. Both helpers first add the shared fields
 * u, l, d, v and c to that map. They then serialize the map to JSON and sign it with MD5 over the
 * string built by getSign, using the current time and the API key from AppAssembly. Multipart
 * builders append their file parts only after the entity is returned, so the files are sent next
 * to the signed data but are not part of the signature.
 */
package com.dralarex.doctor.common;

import android.os.Build;
import android.text.TextUtils;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.RateEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.util.AppUtils;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.JsonUtils;
import com.dralarex.doctor.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class CommonDataHandler {

    // 3:android API类型
    private static final int DEVICE_ID = 3;
    /**
     * Evaluated once, when the class is initialized, through MainApp.getContext(), so that context
     * has to be available before any method here is first used; every request then reports the
     * same version string in field "v".
     */
    private static final String VERSION = AppUtils.getVersion(MainApp.getContext());
    /**
     * Sent with every common request as field "l".
     */
    private static final int CHANNELID = 20001;
    // c端1
    // HIS2
    private static final int PORT = 1;
    private static final int LISE_DOCTOR = 1;
    private static final int LISE_AV = 2;
    private static final int LISE_ADD = 3;
    private static final int LISE_PEIZHEN = 4;

    /**
     * map转化json字符串
     *
     * @param map
     * @return
     */
    public String map2JsonString(Map<String, Object> map) {

        // Every data string, and so every signature, comes from this output. A different
        // serializer or different settings would change both the JSON the server reads and the
        // string that gets signed.
        return JsonUtils.toJson(map);
    }

    /**
     * get通用参数
     *
     * @param _params
     * @return
     */
    public Map<String, String> getCommonParams(HashMap<String, Object> _params) {
        // Writes the shared fields straight into the caller's map, so the map passed in is
        // changed, and any caller value under u, l, d, v or c is overwritten. "u" is read from
        // ConfigDao at call time, so it follows whichever user is stored at that moment.
        _params.put("u", ConfigDao.getInstance().getUserId());
        _params.put("l", CHANNELID);
        _params.put("d", DEVICE_ID);
        _params.put("v", VERSION);
        _params.put("c", PORT);
        // Serialized only after the shared fields are added, so they sit inside "data" and are
        // covered by the signature.
        String data = this.map2JsonString(_params);
        // One millisecond timestamp is used both in the signed string and as the "timestamp"
        // field. A receiver can only rebuild the same string if the two values match.
        long timestamp = System.currentTimeMillis();
        // Example: data {"u":5} at timestamp 1000 is signed as MD5 of "data={"u":5}&key=<api
        // key>&timestamp=1000".
        String sign = MD5Util.encrypt_string(getSign(data, timestamp));
        // The result holds only three keys. Every endpoint field, the shared ones included,
        // travels inside the JSON in "data".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("timestamp", timestamp + "");
        params.put("sign", sign);
        return params;
    }

    /**
     * post通用参数
     *
     * @param _params
     * @return
     */
    @SuppressWarnings("deprecation")
    public MultipartEntity getMultiPartParams(Map<String, Object> _params) {
        // Adds the same five shared fields as getCommonParams, so multipart requests carry the
        // same envelope as form requests, and the caller's map is changed in the same way.
        _params.put("u", ConfigDao.getInstance().getUserId());
        _params.put("l", CHANNELID);
        _params.put("d", DEVICE_ID);
        _params.put("v", VERSION);
        _params.put("c", PORT);
        MultipartEntity mpEntity = new MultipartEntity();
        StringBody sbody;
        StringBody sbody1;
        StringBody sbody2;
        try {
            // Uses the same signing steps as getCommonParams, so "data", "timestamp" and "sign"
            // are built the same way for both request kinds.
            String data = this.map2JsonString(_params);
            long timestamp = System.currentTimeMillis();
            String sign = MD5Util.encrypt_string(getSign(data, timestamp));
            // Each text part is encoded as UTF-8, so non-ASCII values inside the JSON reach the
            // server unchanged.
            sbody = new StringBody(data, Charset.forName("UTF-8"));
            System.out.println(sbody.toString());
            mpEntity.addPart("data", sbody);
            sbody1 = new StringBody(String.valueOf(timestamp), Charset.forName("UTF-8"));
            mpEntity.addPart("timestamp", sbody1);
            sbody2 = new StringBody(sign, Charset.forName("UTF-8"));
            mpEntity.addPart("sign", sbody2);
        } catch (UnsupportedEncodingException e) {
            // If the exception is thrown, the entity is still returned with whatever parts were
            // added before it. Callers then go on to append their file parts to it.
            e.printStackTrace();
        }
        return mpEntity;
    }


    public String getSign(String data, long timestamp) {
        // The signed text is data, then key, then timestamp, joined with "=" and "&" and with the
        // JSON inserted raw, without URL encoding. Anything that checks the sign has to build
        // exactly this string, so the order and separators must not change.
        return "data=" + data + "&key=" + AppAssembly.getApiKey() + "&timestamp=" + timestamp;
    }

    /**
     * 注册（form表单提交方式）
     *
     * @param userMobile
     * @param userPwd
     * @param inviteCode
     * @param userFrom
     * @return
     */
    public Map<String, String> getRegisterParams(String userMobile, String userPwd, String code, String inviteCode, int userFrom) {
        // Sends userFrom as a string here, while getLoginParams sends the DEVICE_ID number under
        // the same key, so the two land in the JSON with different types.
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("userMobile", userMobile);
        _params.put("code", code);
        _params.put("userPwd", userPwd);
        _params.put("inviteCode", inviteCode);
        _params.put("userFrom", String.valueOf(userFrom));

        return getCommonParams(_params);
    }

    /**
     * 登录
     *
     * @param userMobile
     * @param userPwd
     * @return
     */
    public Map<String, String> getLoginParams(String userMobile, String userPwd) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("userMobile", userMobile);
        _params.put("userPwd", userPwd);
        // userFrom is the same value that also goes out as the shared field "d".
        _params.put("userFrom", DEVICE_ID);
        return getCommonParams(_params);
    }

    /**
     * 记录日志（表单提交）
     *
     * @param list
     * @return
     */
    public Map<String, String> getReportParams(List<String> list) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The list goes into the map as an object, so its shape in the JSON is whatever JsonUtils
        // produces for a List.
        _params.put("list", list);
        return getCommonParams(_params);
    }

    /**
     * 获取短信验证码（form表单提交方式）
     *
     * @param userMobile
     * @param type 0 注册 1 找回密码
     * @return
     */
    public Map<String, String> getVerifyParams(String userMobile, int type) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("userMobile", userMobile);
        // The server tells registration codes from password-reset codes by this value (0 or 1, as
        // documented above).
        _params.put("type", type);

        return getCommonParams(_params);
    }

    /**
     * 注册修改图片（表单提交方式）
     *
     * @param userName
     * @param userMobile
     * @param code
     * @param userPwd
     * @param userFrom
     * @param userImage
     * @return
     */
    public MultipartEntity getRegisterParams(String userName, String userMobile, String code, String userPwd, int userFrom,
                                             String userImage) {
        // The multipart overload of getRegisterParams, told apart from the form version by its
        // parameters. It also sends userName, leaves out inviteCode and can carry a profile
        // picture.
        Map<String, Object> _params = new HashMap<String, Object>();
        _params.put("userName", userName);
        _params.put("userMobile", userMobile);
        _params.put("code", code);
        _params.put("userPwd", userPwd);
        _params.put("userFrom", String.valueOf(userFrom));

        // The picture is added after signing, so it is not covered by "sign". It is attached as
        // "userImage" only when the path is non-empty and the file exists; otherwise the request
        // silently goes out without a picture.
        MultipartEntity entity = getMultiPartParams(_params);
        if (!TextUtils.isEmpty(userImage)) {
            File file = new File(userImage);
            if (file.exists()) {
                ContentBody cbFile = new FileBody(file, "image/png");
                entity.addPart("userImage", cbFile);
            }
        }

        return entity;
    }

    /**
     * 绑定信息
     *
     * @param uid
     * @param clientId
     * @param channelId
     * @param deviceType
     * @param versionCode
     * @return
     */
    public Map<String, String> getBindParams(Long uid, String clientId, String channelId, int deviceType, int versionCode) {

        // The uid sent here comes from the caller and is separate from the shared "u" field, which
        // is always the stored user.
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("uid", uid);
        _params.put("clientId", clientId);
        _params.put("channelId", channelId);
        _params.put("deviceType", deviceType);
        return getCommonParams(_params);
    }

    /**
     * 发消息
     *
     * @param createDate
     * @param toId
     * @param type（1文本消息 2语音消息 3图片消息）
     * @param content
     * @return
     */
    public MultipartEntity getMsgParams(Long createDate, Long toId, int type, String content, File img, File audio, long audioLength) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("createDate", createDate);
        _params.put("toId", toId);
        _params.put("type", type);
        // Types 1 and 3 send the given content, type 2 sends an empty string, and any other type
        // sends no "content" key at all.
        if (type == 1 || type == 3) {
            _params.put("content", content);
        } else if (type == 2) {
            _params.put("content", "");
        }
        // audioLength is sent for every message type, text and picture messages included.
        _params.put("audioLength", audioLength);

        MultipartEntity entity = this.getMultiPartParams(_params);

        // The picture part is named "img" and declared as image/png. It is added only when the
        // file exists, and outside the signed data.
        if (img != null && img.exists()) {
            ContentBody cbFile = new FileBody(img, "image/png");
            entity.addPart("img", cbFile);
        } else if (img != null) {
            "".equals(img);
        }

        // The voice part is named "audio" and declared with the content type "amr". It is added
        // only when the file exists.
        if (audio != null && audio.exists()) {
            ContentBody cbFile = new FileBody(audio, "amr");
            entity.addPart("audio", cbFile);
        } else if (audio != null) {
            "".equals(audio);
        }

        return entity;
    }

    /**
     * 获取消息列表
     *
     * @param fromId
     * @param toId
     * @param startIndex
     * @param lastId
     * @param lastType
     * @param pageSize
     * @return
     */
    public Map<String, String> getMsgListParams(Long fromId, Long toId, int startIndex, Long lastId, int lastType, String pageSize) {
        // pageSize is a String here, so it appears as a JSON string, while the other list builders
        // send it as a number.
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("fromId", fromId);
        _params.put("toId", toId);
        _params.put("startIndex", startIndex);
        _params.put("lastId", lastId);
        _params.put("lastType", lastType);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }

    /**
     * 首页
     *
     * @return
     */
    public Map<String, String> getHomeParams() {
        // No endpoint fields, so "data" holds only the five shared fields.
        HashMap<String, Object> _params = new HashMap<String, Object>();
        return getCommonParams(_params);
    }

    /**
     * 公共无参接口
     *
     * @return
     */
    public Map<String, String> getCommonNoParams() {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        return getCommonParams(_params);
    }

    /***
     * 获取我的医生评价列表接口请求参数
     * @param startIndex
     * @param pageSize
     * @return
     */
    public Map<String, String> getMyDocRateParams(int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }

    /**
     * 获取产品详情
     *
     * @param productId
     * @return
     */
    public Map<String, String> getProductDetailParams(long productId) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // A productId of 0 stores an explicit null for "id". Whether that shows up as null or
        // disappears from the JSON depends on JsonUtils.
        if (productId == 0) {
            _params.put("id", null);
        } else {
            _params.put("id", productId);
        }
        return getCommonParams(_params);
    }

    /**
     * 帮助中心
     *
     * @return
     */
    public Map<String, String> getListTalkUser() {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // customerId repeats the same stored user id that getCommonParams also adds as "u".
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);
    }

    public Map<String, String> createOrderParams(long productId, int payType) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Sends the same three endpoint fields as addPurchaseOrder.
        _params.put("productId", productId);
        _params.put("payType", payType);
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);
    }

    /**
     * 增值服务
     *
     * @param startIndex
     * @return
     */
    public Map<String, String> getVipParams(int startIndex) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        // The page size is fixed at 10, so the caller only chooses which page through startIndex.
        _params.put("pageSize", 10);
        _params.put("startIndex", startIndex);
        return getCommonParams(_params);
    }

    /**
     * 确认使用 增值服务
     *
     * @param code
     */
    public Map<String, String> activateServiceParams(String code) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        _params.put("activeCode", code);
        return getCommonParams(_params);
    }

    /**
     * 确认使用 增值服务
     *
     * @param onlineCode
     * @param offlineCode
     */
    public Map<String, String> activateServiceParamsTwo(String onlineCode, String offlineCode) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        // Sends both codes, the online one as "activeCode" and the offline one as "code".
        _params.put("activeCode", onlineCode);
        _params.put("code", offlineCode);
        return getCommonParams(_params);
    }

    /**
     * 验证激活码
     *
     * @param activeCode
     * @return
     */
    public Map<String, String> activateServiceParamsCode(String activeCode) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The type is fixed at 4 for this check.
        _params.put("type", 4);
        _params.put("activeCode", activeCode);
        return getCommonParams(_params);
    }

    /**
     * 新建子账号
     *
     * @param sa
     * @return
     */
    public MultipartEntity createChildAccountParams(SimpleAccountEntity sa) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("realName", sa.getRealName());
        _params.put("userMobile", sa.getUserMobile());
        // userPwd is included only when a password is set, so an empty password sends no key at
        // all instead of an empty value.
        if (!TextUtils.isEmpty(sa.getPassword())) {
            _params.put("userPwd", sa.getPassword());
        }
        // The remaining profile fields are copied as they are, including null values.
        _params.put("idType", sa.getIdType());
        _params.put("idCode", sa.getIdCode());
        _params.put("userAge", sa.getUserAge());
        _params.put("userSex", sa.getUserSex());
        _params.put("userProvince", sa.getProvince());
        _params.put("userCity", sa.getCity());
        _params.put("userDistrict", sa.getDistrict());
        _params.put("userAddress", sa.getAddress());
        _params.put("contactMobile", sa.getContactMobile());

        MultipartEntity entity = getMultiPartParams(_params);
        // The head picture is attached as "userImage" only if its path is non-empty and the file
        // exists, and it is not covered by the signature.
        if (!TextUtils.isEmpty(sa.getUserHead())) {
            File file = new File(sa.getUserHead());
            if (file.exists()) {
                ContentBody cbFile = new FileBody(file, "image/png");
                entity.addPart("userImage", cbFile);
            }
        }
        return entity;

    }

    /**
     * 编辑子账号
     *
     * @param sa
     * @return
     */
    public MultipartEntity editChildAccountParams(SimpleAccountEntity sa) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("realName", sa.getRealName());
        _params.put("userMobile", sa.getUserMobile());
        // Unlike createChildAccountParams, userPwd is always included here, even when it is empty
        // or null.
        _params.put("userPwd", sa.getPassword());
        _params.put("idType", sa.getIdType());
        _params.put("idCode", sa.getIdCode());
        _params.put("userAge", sa.getUserAge());
        _params.put("userSex", sa.getUserSex());
        _params.put("userProvince", sa.getProvince());
        _params.put("userCity", sa.getCity());
        _params.put("userDistrict", sa.getDistrict());
        _params.put("userAddress", sa.getAddress());
        // subId carries the entity id, which tells the server which child account to change.
        _params.put("subId", sa.getId());
        _params.put("contactMobile", sa.getContactMobile());
        MultipartEntity entity = getMultiPartParams(_params);
        if (!TextUtils.isEmpty(sa.getUserHead())) {
            File file = new File(sa.getUserHead());
            if (file.exists()) {
                ContentBody cbFile = new FileBody(file, "image/png");
                entity.addPart("userImage", cbFile);
            }
        }
        return entity;

    }

    public MultipartEntity editSimpleParams(SimpleAccountEntity sa) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("commonDiseasesList", sa.getDis_ids_list());// 按照 1,2,3这种格式
        _params.put("allergenList", sa.getAle_ids_list());
        _params.put("position", sa.getPosition());
        _params.put("subId", sa.getId());
        // No file parts are added, so the entity holds only the three signed parts.
        MultipartEntity entity = getMultiPartParams(_params);
        return entity;
    }

    /**
     * 个人信息
     *
     * @param userId
     * @return
     */
    public Map<String, String> getUserInfoParams(long userId) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // userId is sent as a string.
        _params.put("userId", userId + "");
        // Skips getCommonParams, so this request has no u, l, d, v or c fields, but it is signed
        // in exactly the same way.
        String data = this.map2JsonString(_params);
        long timestamp = System.currentTimeMillis();
        String sign = MD5Util.encrypt_string(getSign(data, timestamp));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("timestamp", timestamp + "");
        params.put("sign", sign);
        return params;
    }

    /**
     * 发表商业评价
     *
     * @param rateEntity
     * @return
     */
    public Map<String, String> sendRateParams(RateEntity rateEntity) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // fromId is the stored user; toId, type and opinion come from the entity.
        _params.put("fromId", ConfigDao.getInstance().getUserId());
        _params.put("toId", rateEntity.getToId());
        _params.put("type", rateEntity.getType());
        _params.put("opinion", rateEntity.getOpinion());
        // Each type adds its own set of score fields. A type outside 1 to 4 sends only fromId,
        // toId, type and opinion.
        switch (rateEntity.getType()) {
            case 1:
                _params.put("docAbility", rateEntity.getDocAbility());
                _params.put("docPositive", rateEntity.getDocPositive());
                _params.put("docTimely", rateEntity.getDocTimely());
                break;
            case 2:
                _params.put("videoAbility", rateEntity.getVideoAbility());
                _params.put("videoPositive", rateEntity.getVideoPositive());
                _params.put("videoQuality", rateEntity.getVideoQuality());
                break;
            case 3:
                _params.put("diagnosisService", rateEntity.getDiagnosisService());
                _params.put("diagnosisPositive", rateEntity.getDiagnosisPositive());
                break;
            case 4:
                _params.put("accompanyService", rateEntity.getAccompanyService());
                _params.put("accompanyPersonnel", rateEntity.getAccompanyPersonnel());
                _params.put("accompanyPositive", rateEntity.getAccompanyPositive());
                break;
        }


        return getCommonParams(_params);
    }

    /**
     * 完善个人信息
     *
     * @return
     */
    public MultipartEntity getCompleteUserInfo(SimpleAccountEntity mSimpleAccountEntity) {
        Map<String, Object> _params = new HashMap<String, Object>();
        // customerId is the stored user, so this always fills in the current user's profile.
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        _params.put("realName", mSimpleAccountEntity.getRealName());
        _params.put("idType", mSimpleAccountEntity.getIdType());
        _params.put("idCode", mSimpleAccountEntity.getIdCode());
        _params.put("userAge", mSimpleAccountEntity.getUserAge());
        _params.put("userSex", mSimpleAccountEntity.getUserSex());
        _params.put("position", mSimpleAccountEntity.getPosition());
        _params.put("contactMobile", mSimpleAccountEntity.getContactMobile());
        _params.put("userProvince", mSimpleAccountEntity.getProvince());
        _params.put("userCity", mSimpleAccountEntity.getCity());
        _params.put("userDistrict", mSimpleAccountEntity.getDistrict());
        _params.put("userAddress", mSimpleAccountEntity.getAddress());
        _params.put("commonDiseasesList", mSimpleAccountEntity.getDis_ids_list());
        _params.put("allergenList", mSimpleAccountEntity.getAle_ids_list());
        // Unlike editChildAccountParams, this sends position and the disease and allergen lists,
        // but no userMobile or subId.
        MultipartEntity entity = getMultiPartParams(_params);
        // The head picture follows the same rule as the child-account builders: non-empty path,
        // existing file, part "userImage".
        if (!TextUtils.isEmpty(mSimpleAccountEntity.getUserHead())) {
            File file = new File(mSimpleAccountEntity.getUserHead());
            if (file.exists()) {
                ContentBody cbFile = new FileBody(file, "image/png");
                entity.addPart("userImage", cbFile);
            }
        }
        return entity;
    }

    /**
     * 找回密码
     *
     * @param userMobile
     * @param code
     * @param userPwd
     * @return
     */
    public Map<String, String> getFindPwdParams(String userMobile, String code, String userPwd) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("userMobile", userMobile);
        _params.put("code", code);
        _params.put("userPwd", userPwd);
        return getCommonParams(_params);
    }

    /**
     * 时间接口
     *
     * @param onlineTime
     * @param openFrequency
     * @param eventDate
     * @return
     */
    public Map<String, String> sendTimeParams(long onlineTime, int openFrequency, long eventDate) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Reports usage for the stored user; onlineTime and eventDate are passed through as given.
        _params.put("userId", ConfigDao.getInstance().getUserId());
        _params.put("onlineTime", onlineTime);
        _params.put("openFrequency", openFrequency);
        _params.put("eventDate", eventDate);
        return getCommonParams(_params);
    }

    /**
     * 手机激活
     *
     * @return
     */
    public Map<String, String> sendInstallParams(String appVersion) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // device and client repeat the values that are also sent as the shared fields "d" and "c".
        _params.put("device", DEVICE_ID);
        _params.put("client", PORT);
        _params.put("appVersion", appVersion);
        // OS release and device model come from android.os.Build at call time.
        _params.put("os", android.os.Build.VERSION.RELEASE);
        _params.put("deviceName", android.os.Build.MODEL);
        // eventDate is read separately from the signing timestamp, so the two can differ by a few
        // milliseconds.
        _params.put("eventDate", System.currentTimeMillis());

        return getCommonParams(_params);
    }

    /**
     * 加号列表
     *
     * @return
     */
    public Map<String, String> getAdditionListParams(long customerId, int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // customerId comes from the caller here, not from ConfigDao.
        _params.put("customerId", customerId);
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);

        return getCommonParams(_params);
    }

    /**
     * 删除加号
     *
     * @param id
     * @return
     */
    public Map<String, String> deleteAdditionParams(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);

        return getCommonParams(_params);
    }

    /**
     * 更改状态加号
     *
     * @param id
     * @return
     */
    public Map<String, String> updateStatusAdditionParams(long id, int status, int type) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("id", id);
        // status and type are passed through unchanged.
        _params.put("status", status);
        _params.put("type", type);
        return getCommonParams(_params);
    }

    /**
     * 根据科室查询加号列表（科室名称支持模糊查询）
     *
     * @param name
     * @return
     */
    public Map<String, String> getDepartmentAdditionParams(String name) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The name is sent as given, with no trimming or escaping before serialization.
        _params.put("name", name);

        return getCommonParams(_params);
    }

    /**
     * 获取医生可约时间接口
     *
     * @param startDate
     * @param doctorId
     * @return
     */
    public Map<String, String> getDoctorWorkTimenParams(String startDate, long doctorId) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // startDate goes out under the key "date" and doctorId under "expertId".
        _params.put("date", startDate);
        _params.put("expertId", doctorId);

        return getCommonParams(_params);
    }

    /**
     * 获取医生列表接口
     *
     * @param departmentId
     * @return
     */
    public Map<String, String> getDoctorListParams(long departmentId) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // departmentId is sent as a JSON number.
        _params.put("departmentId", departmentId);

        return getCommonParams(_params);
    }

    /**
     * 获取会诊订单接口
     *
     * @return
     */
    public Map<String, String> getConsultListParams() {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // "id" is the stored user id, not an order id.
        _params.put("id", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);
    }

    /**
     * 获取会诊记录
     *
     * @param id
     * @return
     */
    public Map<String, String> getListAdvisoryRecords(String id, int pageSize, int startIndex) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // id is a String here, so it is serialized as a JSON string.
        _params.put("id", id);
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);

        return getCommonParams(_params);
    }

    /**
     * 获取健康资讯
     *
     * @param startIndex
     * @param pageSize
     * @return
     */
    public Map<String, String> listHealthNews(int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Paging values are passed through with no range check.
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }

    /**
     * 获取消息（个人消息）
     *
     * @param startIndex
     * @param pageSize
     * @return
     */
    public Map<String, String> getListMessage(int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // userId is the stored user.
        _params.put("userId", ConfigDao.getInstance().getUserId());
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }


    /**
     * 获取消息详情
     *
     * @param id
     * @return
     */
    public Map<String, String> getDetailMessage(Long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // A null id is stored as an explicit null entry.
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 新增加号单
     *
     * @param customerId
     * @param expertId
     * @param patientId
     * @param departmentId
     * @param dayPart
     * @param orderDate
     * @return
     */
    public Map<String, String> insertAdditionParams(long customerId, long expertId,
                                                    long patientId, long departmentId, int dayPart, String orderDate) {
        HashMap<String, Object> _params = new HashMap<String, Object>();

        // Every argument is a primitive or a String, so all six keys are always present.
        _params.put("customerId", customerId);
        _params.put("expertId", expertId);
        _params.put("patientId", patientId);
        _params.put("departmentId", departmentId);
        _params.put("dayPart", dayPart);
        _params.put("orderDate", orderDate);
        return getCommonParams(_params);

    }

    /**
     * 修改加号单
     *
     * @param id
     * @param customerId 客户ID
     * @param expertId   专家ID
     * @param patientId  就诊人ID
     * @param dayPart    就诊时段 1上午 2下午
     * @param orderDate  期望就诊时间 yyyy-MM-dd
     * @return
     */
    public Map<String, String> updateAdditionParams(long id, long customerId, long expertId,
                                                    long patientId, long departmentId, int dayPart, String orderDate) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Sends the same fields as insertAdditionParams plus the "id" of the order to change.
        _params.put("id", id);
        _params.put("customerId", customerId);
        _params.put("expertId", expertId);
        _params.put("patientId", patientId);
        _params.put("departmentId", departmentId);
        _params.put("dayPart", dayPart);
        _params.put("orderDate", orderDate);
        return getCommonParams(_params);
    }

    /**
     * 获取加号单列表
     *
     * @param customerId
     * @param startIndex
     * @param pageSize
     * @return
     */
    public Map<String, String> getAccompanyListParams(long customerId, int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Same shape as getAdditionListParams(long, int, int).
        _params.put("customerId", customerId);
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }


    /**
     * 获取评论列表
     *
     * @return
     */
    public Map<String, String> getListComment(int type, int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // fromId is the stored user, so only that user's comments of the given type are requested.
        _params.put("fromId", ConfigDao.getInstance().getUserId());
        _params.put("type", type);
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }

    /*
     * 获取门诊记录列表
     *
     * @param id
     *            平台客户ID
     * @param pageSize
     *            条数
     * @param startIndex
     *            页码
     */
    public Map<String, String> getListOutpatientRecord(String id, int pageSize, int startIndex) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // id is a String here, so it is serialized as a JSON string.
        _params.put("id", id);
        _params.put("pageSize", pageSize);
        _params.put("startIndex", startIndex);
        return getCommonParams(_params);
    }


    /**
     * 获取监护人列表
     *
     *
     * @return
     */
    public Map<String, String> getListFamily() {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The family list is requested for the stored user.
        _params.put("id", ConfigDao.getInstance().getUserId());

        return getCommonParams(_params);
    }


    /**
     * 根据加号单ID查询详情
     *
     * @return
     */
    public Map<String, String> getAcconpanyDetailParams(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);
    }


    /**
     * 删除加号单
     *
     * @param id
     * @return
     */
    public Map<String, String> deleteAccompanyParams(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 添加陪诊单
     *
     * @param additionOrderId 加号单ID
     * @param province        省ID
     * @param city            市ID
     * @param district        区县
     * @param address         详细地址
     * @param orderDate       预约时间(yyyy-MM-dd)
     * @return
     */
    public Map<String, String> insertAccompanyParams(long additionOrderId, String province,
                                                     String city, String district, String address, String orderDate) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The address fields are Strings and are sent as given.
        _params.put("additionOrderId", additionOrderId);
        _params.put("province", province);
        _params.put("city", city);
        _params.put("district", district);
        _params.put("address", address);
        _params.put("orderDate", orderDate);
        return getCommonParams(_params);

    }

    /**
     * 修改陪诊单
     *
     * @param additionOrderId 加号单ID
     * @param province        省ID
     * @param city            市ID
     * @param district        区县
     * @param address         详细地址
     * @param orderDate       预约时间(yyyy-MM-dd)
     * @return
     */
    public Map<String, String> updateAccompanyParams(long additionOrderId, String province,
                                                     String city, String district, String address, String orderDate) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Same keys as insertAccompanyParams; additionOrderId is the only identifier sent.
        _params.put("additionOrderId", additionOrderId);
        _params.put("province", province);
        _params.put("city", city);
        _params.put("district", district);
        _params.put("address", address);
        _params.put("orderDate", orderDate);
        return getCommonParams(_params);
    }

    /**
     * 查询会诊详情
     *
     * @return
     */
    public Map<String, String> getDetailAdvisoryRecords(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 门诊详情
     *
     * @param id 平台客户ID
     * @return
     */
    public Map<String, String> getDetailOutpatientRecord(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 查询加号单详情
     *
     * @param id
     * @return
     */
    public Map<String, String> getAdditionListParams(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // An overload of getAdditionListParams that sends only "id".
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 获取视频列表
     *
     * @param customerId 客户Id
     * @param startIndex 起始页
     * @param pageSize   每页大小
     * @return
     */
    public Map<String, String> getVideoListParams(long customerId, int startIndex, int pageSize) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // customerId comes from the caller.
        _params.put("customerId", customerId);
        _params.put("startIndex", startIndex);
        _params.put("pageSize", pageSize);
        return getCommonParams(_params);
    }


    /**
     * Builds a signed multipart booking request with picture and voice parts. Each file part's
     * name is put into the signed JSON lists, and the files follow outside the signature under
     * those same names. pictures and voices must not be null, because their size() is called.
     */
    public MultipartEntity getVideoAppointParams(long departmentId, long startTime, long endTime, long patientId, String customerText, List<String> pictures, List<String> voices) {
        Map<String, Object> _params = new HashMap<String, Object>();
        _params.put("departmentId", departmentId);
        _params.put("expectStartDate", startTime);
        _params.put("expectEndDate", endTime);
        _params.put("patientId", patientId);
        _params.put("customerText", customerText);
        // listImg holds part names and fileList1 holds the matching bodies; both grow together, so
        // entry k of one belongs to entry k of the other.
        List<String> listImg = new ArrayList<String>();
        List<ContentBody> fileList1 = new ArrayList<ContentBody>();
        // Empty paths and missing files are skipped, but the name keeps the original index. For
        // example, ["a.jpg", "", "b.jpg"] with both files present gives ["img0", "img2"].
        for (int i = 0; i < pictures.size(); i++) {
            if (!TextUtils.isEmpty(pictures.get(i))) {
                File file = new File(pictures.get(i));
                if (file.exists()) {
                    // Pictures are declared as image/jpg, unlike the image/png used by the other
                    // builders.
                    ContentBody cbFile = new FileBody(file, "image/jpg");
                    fileList1.add(cbFile);
                    listImg.add("img" + i);
                }
            }
        }
        List<String> listRecords = new ArrayList<String>();
        List<ContentBody> fileList2 = new ArrayList<ContentBody>();
        for (int i = 0; i < voices.size(); i++) {
            if (!TextUtils.isEmpty(voices.get(i))) {
                File file = new File(voices.get(i));
                if (file.exists()) {
                    ContentBody cbFile = new FileBody(file, "amr");
                    fileList2.add(cbFile);
                    // The voice name encodes the index and the duration read from the file, minus
                    // 4500. For example, index 0 with a duration of 10000 gives "amr0_5500".
                    try {
                        // 减去4.5s
                        listRecords.add("amr" + i + "_" + (FileUtil.getAmrDuration(file) - 4500));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // The name lists go into the signed JSON, so the server can match each unsigned file part
        // to its entry.
        _params.put("customerDocumentList", listImg);
        _params.put("customerAudioList", listRecords);
        MultipartEntity entity = getMultiPartParams(_params);
        // Parts are added by position, so each name is paired with the body that was added at the
        // same step.
        for (int i = 0; i < listImg.size(); i++) {
            entity.addPart(listImg.get(i), fileList1.get(i));
        }
        for (int i = 0; i < listRecords.size(); i++) {
            entity.addPart(listRecords.get(i), fileList2.get(i));
        }
        return entity;
    }

    /**
     * 获取视频详情
     *
     * @param id
     * @return
     */
    public Map<String, String> getVideoDetailParams(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("id", id);
        return getCommonParams(_params);
    }


    /**
     * long id, long departmentId, long expecStartDate, long expectEndDate,
     * long patientId, String customerText, List<String> customerDocumentList,
     * List<String> customerAudioList, List<String> customerDocumentDeleteUrlList,
     * List<String> customerAudioDeleteUrlList
     */
    public MultipartEntity getUpdateVideoAppointParams(long id, long departmentId, long expecStartDate, long expectEndDate, long patientId, String customerText, List<String> customerDocumentList, List<String> customerAudioList,
                                                       List<String> customerDocumentDeleteUrlList, List<String> customerAudioDeleteUrlList) {
        // Same layout as getVideoAppointParams plus the appointment id and two lists of URLs to
        // delete. customerDocumentList and customerAudioList must not be null.
        Map<String, Object> _params = new HashMap<String, Object>();
        _params.put("id", id);
        _params.put("departmentId", departmentId);
        _params.put("expectStartDate", expecStartDate);
        _params.put("expectEndDate", expectEndDate);
        _params.put("patientId", patientId);

        _params.put("customerText", customerText);
        // The delete lists are passed through as given and serialized by JsonUtils.
        _params.put("customerDocumentDeleteUrlList", customerDocumentDeleteUrlList);
        _params.put("customerAudioDeleteUrlList", customerAudioDeleteUrlList);

        List<String> listImg = new ArrayList<String>();
        List<ContentBody> fileList1 = new ArrayList<ContentBody>();
        for (int i = 0; i < customerDocumentList.size(); i++) {
            if (!TextUtils.isEmpty(customerDocumentList.get(i))) {
                File file = new File(customerDocumentList.get(i));
                if (file.exists()) {
                    ContentBody cbFile = new FileBody(file, "image/jpg");
                    fileList1.add(cbFile);
                    // As in the create path, names keep the original list index, so skipped
                    // entries leave gaps such as "img0" followed by "img2".
                    listImg.add("img" + i);
                }
            }
        }
        List<String> listRecords = new ArrayList<String>();
        List<ContentBody> fileList2 = new ArrayList<ContentBody>();
        for (int i = 0; i < customerAudioList.size(); i++) {
            if (!TextUtils.isEmpty(customerAudioList.get(i))) {
                File file = new File(customerAudioList.get(i));
                if (file.exists()) {
                    ContentBody cbFile = new FileBody(file, "amr");
                    fileList2.add(cbFile);
                    try {
                        // The duration is used as read, without the 4500 subtracted in
                        // getVideoAppointParams. For example, 10000 at index 1 gives "amr1_10000".
                        listRecords.add("amr"
                                + i
                                + "_"
                                + (FileUtil.getAmrDuration(file)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        List<String> listRecords2 = new ArrayList<String>();

        // The name lists are put after the loops so that they hold only the files actually
        // attached.
        _params.put("customerDocumentList", listImg);
        _params.put("customerAudioList", listRecords);

        MultipartEntity entity = getMultiPartParams(_params);
        // Parts are added by position, pairing each name with the body added at the same step.
        for (int i = 0; i < listImg.size(); i++) {
            entity.addPart(listImg.get(i), fileList1.get(i));
        }
        for (int i = 0; i < listRecords.size(); i++) {
            entity.addPart(listRecords.get(i), fileList2.get(i));
        }

        return entity;

    }

    /**
     * long id, int status, long expecStartDate, long expectEndDate
     * int status，视频状态(1、待受理（待确认），2、待接诊（已确认），3、接诊中，4、就诊成功，5、就诊失败,6、取消就诊
     *
     * @param id
     * @param status
     * @param expecStartDate -1 时不传
     * @param expectEndDate  -1 时不传
     * @return
     */
    public Map<String, String> getVideoConfirmParams(long id, int status, long expecStartDate, long expectEndDate) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("id", id);
        _params.put("status", status);
        // -1 means "not given" and is stored as an explicit null; any other value, 0 included, is
        // sent as a number.
        if (expecStartDate == -1) {
            _params.put("expectStartDate", null);
        } else {
            _params.put("expectStartDate", expecStartDate);
        }
        if (expectEndDate == -1) {
            _params.put("expectEndDate", null);
        } else {
            _params.put("expectEndDate", expectEndDate);
        }
        return getCommonParams(_params);
    }

    /**
     * 删除视频约诊详情
     *
     * @param id
     * @return
     */
    public Map<String, String> getVideoDeleteParams(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 获取病种字典
     *
     * @return
     */
    public Map<String, String> getDiseaseParams() {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // customerId is the stored user.
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);

    }

    /**
     * 最新版本
     *
     * @return
     */
    public Map<String, String> getVersionCodeParams(int code) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("versionCode", code);
        // deviceType is the literal 3, the same value as DEVICE_ID; appType is fixed at 1.
        _params.put("deviceType", 3);
        _params.put("appType", 1);
        return getCommonParams(_params);

    }

    /**
     * 获取订单列表
     *
     * @return
     */
    public Map<String, String> getOrderListParams(int index, int status) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Status 10 becomes the string "10;11", which requests both paying and payment-failed
        // orders. Status 0 stores null, meaning no status filter is chosen here. Any other value
        // is sent as a number; for example, 5 sends 5.
        if (status == 10) {
            _params.put("status", "10;11");
        } else if (status == 0) {
            _params.put("status", null);
        } else {
            _params.put("status", status);
        }
        _params.put("startIndex", index);
        // The page size is fixed at 10, and "index" is sent as startIndex.
        _params.put("pageSize", 10);
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);

    }

    /**
     * @param id    订单ID
     * @param state -1订单删除,0订单取消,1.备用4服务进行中,5服务完成,6退款中,7已退款,8.备用,9待支付10.付款中,11支付失败
     * @return
     */
    public Map<String, String> getupdateOrderStatusParams(long id, int state) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // state is sent under the key "status" with no range check against the codes listed above.
        _params.put("id", id);
        _params.put("status", state);
        return getCommonParams(_params);

    }

    /**
     * 订单详情
     *
     * @return
     */
    public Map<String, String> detailOrder(long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);

    }

    /**
     * 添加线上支付订单
     *
     * @param productId 产品ID
     * @param payMode   支付方式 1. 支付宝 2.微信支付 3.线下支付
     * @return
     */
    public Map<String, String> addPurchaseOrder(long productId, int payMode) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // payMode is sent under the key "payType", the same key createOrderParams uses.
        _params.put("productId", productId);
        _params.put("payType", payMode);
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);
    }

    /**
     * 订单详情 订单ID
     *
     * @param orderId
     * @return
     */
    public Map<String, String> detailUnderLinePay(long orderId) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // orderId comes from the caller; customerId is the stored user.
        _params.put("orderId", orderId);
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);
    }

    /**
     * 获取Im的Token
     *
     * @return
     */
    public Map<String, String> getImToken() {
        // No endpoint fields, so "data" holds only the shared fields.
        HashMap<String, Object> _params = new HashMap<String, Object>();
        return getCommonParams(_params);
    }

    /**
     * The page size is fixed at 10; type is a long, so it is serialized as a whole number.
     */
    public Map<String, String> getHealthRecordListParams(int index, long type) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        _params.put("startIndex", index);
        _params.put("type", type);
        _params.put("pageSize", 10);
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        return getCommonParams(_params);
    }

    /**
     * file must not be null, because exists() is called on it.
     */
    public MultipartEntity sendHealthDataParams(String filename, int documentype, File file, int doctype) {
        Map<String, Object> _params = new HashMap<String, Object>();
        _params.put("customerId", ConfigDao.getInstance().getUserId());
        _params.put("name", filename);
        _params.put("type", documentype);
        _params.put("documentType", doctype);
        // 文件名称
        if (file.exists()) {
            try {
                String variablename = file.getName();
                _params.put("fileName", variablename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The entity is built and signed before the document is attached, so the file is not
        // covered by "sign".
        MultipartEntity multipartEntity = getMultiPartParams(_params);
        // 上传文件
        if (file.exists()) {
            // No content type is given to FileBody, so the library's default type is used for
            // "document".
            ContentBody cbFile = new FileBody(file);
            multipartEntity.addPart("document", cbFile);
        }
        return multipartEntity;
    }


    /***
     * 修改密码
     */
    public Map<String, String> updatePwd(String phone, String oldpwd, String newpwd) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The mobile number and both passwords are put into the JSON as given.
        _params.put("userMobile", phone);
        _params.put("oldPwd", oldpwd);
        _params.put("newPwd", newpwd);
        return getCommonParams(_params);
    }


    /**
     * 获取单次新增loading页面
     */
    public Map<String, String> getIn(Long id) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // Only the id goes inside "data".
        _params.put("id", id);
        return getCommonParams(_params);
    }

    /**
     * 支付宝支付回传数据
     *
     * @param out_trade_no 订单号
     * @param seller_email 账号   ，得到的话就传，
     * @param total_fee    支付金额
     * @return
     */
    public Map<String, String> payRecord(String out_trade_no, String seller_email, double total_fee) {
        HashMap<String, Object> _params = new HashMap<String, Object>();
        // The names follow the keys the payment result uses. total_fee is a double, so it is
        // serialized as a JSON number, and seller_email may be null.
        _params.put("out_trade_no", out_trade_no);
        _params.put("seller_email", seller_email);
        _params.put("total_fee", total_fee);
        return getCommonParams(_params);
    }
}
