/*
 * Bridges native AV code to IMSdkInt for sending commands and for converting between openIds and
 * tinyIds. The outgoing methods build IMSdkInt requests. Each IMSdkInt listener reports back
 * through a ...Java method, which reposts the matching native on... method through
 * AVUILoopProxy.postTaskToMainLooper. init must run first: it stores the AuthInfo that the openId
 * conversions read, and it registers the listeners that deliver server pushes and pair-room
 * responses. The integer command, server and room kinds are the ordinals of the three nested
 * enums.
 */
package com.tencent.av.sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.openqq.IMCmdListener;
import com.tencent.openqq.IMError;
import com.tencent.openqq.IMPushListener;
import com.tencent.openqq.IMReqListener;
import com.tencent.openqq.IMSdkInt;
import com.tencent.openqq.IMUserId;
import com.tencent.openqq.IMUserIdListener;

import java.util.ArrayList;
import java.util.List;

public class AVMSFNetwork {
    public static String LOGTAG = "AVMSFNetwork";
    public int nativeObj = 0;
    /**
     * Caches the local tinyId, where 0 means it has not been fetched yet.
     */
    private long m_tinyId = 0;
    /**
     * Set by init. openId2TinyId and batchOpenId2TinyId read uidType and openAppId from it, so
     * calling them before init throws a NullPointerException.
     */
    private AuthInfo mAuthInfo = null;

    /**
     * Crosses to and from native code as an ordinal (C2S_REQUEST 0, C2S_RESPONSE 1, S2C_REQUEST 2,
     * S2C_RESPONSE 3), so reordering the constants changes the values native code sees.
     */
    public enum CMD_TYPE {
        C2S_REQUEST,
        C2S_RESPONSE,
        S2C_REQUEST,
        S2C_RESPONSE
    } ;

    /**
     * sendCmd compares these by ordinal: NULL 0, PAIR 1, MULTI 2. A roomType of 0 or any other
     * unmatched value sends nothing.
     */
    public enum ROOM_TYPE {
        NULL,
        PAIR,
        MULTI
    } ;

    /**
     * For multi rooms, sendCmd picks the request by ordinal: APP 1 or INFO 2. NULL 0 or any other
     * value sends nothing and never calls back.
     */
    public enum SERVER_TYPE {
        NULL,
        APP,
        INFO
    } ;

    public native void onInit(boolean result, long selfTinyId);
    /**
     * Each ...Java method below has this shape: it captures the arguments as finals, wraps the
     * native call in a Runnable and hands that to AVUILoopProxy.postTaskToMainLooper instead of
     * calling the native method directly.
     */
    private void onInitJava(final boolean result, final long selfTinyId) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                onInit(result, selfTinyId);
            }
        });
    }


    public native void onUninit(boolean result);
    private void onUninitJava(final boolean result) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                onUninit(result);
            }
        });
    }


    /**
     * cmd is null whenever result is false. cmdType is a CMD_TYPE ordinal that tells native code
     * whether the bytes are a server push (S2C_REQUEST) or a reply (C2S_RESPONSE).
     */
    public native void onRecvCmd(boolean result, byte[] cmd, int cmdType);
    private void onRecvCmdJava(final boolean result, final byte[] cmd, final int cmdType) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                onRecvCmd(result, cmd, cmdType);
            }
        });
    }

    /**
     * In both single callbacks, the converted value comes before the input value: tinyId then
     * openId here, and openId then tinyId in onTinyId2OpenId.
     */
    public native void onOpenId2TinyId(boolean result, long tinyId, String openId);
    public void onOpenId2TinyIdJava(final boolean result, final long tinyId, final String openId) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                Log.i(LOGTAG, "onOpenId2TinyIdJava. result = " + result + ", openId = " + openId + ", tinyId = " + tinyId);
                onOpenId2TinyId(result, tinyId, openId);
            }
        });
    }

    public native void onTinyId2OpenId(boolean result, String openId, long tinyId);
    public void onTinyId2OpenIdJava(final boolean result, final String openId, final long tinyId) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                Log.i(LOGTAG, "onTinyId2OpenIdJava. result = " + result + ", openId = " + openId + ", tinyId = " + tinyId);
                onTinyId2OpenId(result, openId, tinyId);
            }
        });
    }

    /**
     * The arrays and count line up index by index. On failure both arrays are null and count is 0.
     */
    public native void onBatchOpenId2TinyId(boolean result, long[] tinyId, String[] openId, int count);
    public void onBatchOpenId2TinyIdJava(final boolean result, final long[] tinyId, final String[] openId, final int count) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                Log.i(LOGTAG, "onBatchOpenId2TinyIdJava. result = " + result + ", count = " + count);
                // On failure count is 0, so this loop runs no times and the null arrays are never
                // indexed.
                for (int i = 0; i < count; i++) {
                    Log.i(LOGTAG, "onBatchOpenId2TinyIdJava. result = " + result + ", openId = " + openId[i] + ", tinyId = " + tinyId[i]);
                }
                onBatchOpenId2TinyId(result, tinyId, openId, count);
            }
        });
    }

    public native void onBatchTinyId2OpenId(boolean result, String[] openId, long[] tinyId, int count);
    public void onBatchTinyId2OpenIdJava(final boolean result, final String[] openId, final long[] tinyId, final int count) {
        AVUILoopProxy.postTaskToMainLooper(new Runnable() {
            @Override
            public void run() {
                Log.i(LOGTAG, "onBatchTinyId2OpenIdJava. result = " + result + ", count = " + count);
                for (int i = 0; i < count; i++) {
                    Log.i(LOGTAG, "onBatchTinyId2OpenIdJava. result = " + result + ", openId = " + openId[i] + ", tinyId = " + tinyId[i]);
                }
                onBatchTinyId2OpenId(result, openId, tinyId, count);
            }
        });
    }

    /**
     * Fetches the id lazily from IMSdkInt. Because 0 also means not fetched, a tinyId of 0 is
     * requested again on every call.
     */
    public long getTinyId() {
        if (0 == m_tinyId) {
            m_tinyId = IMSdkInt.get().getTinyId();
        }

        Log.i(LOGTAG, "getTinyId. , m_tinyId = " + m_tinyId);

        return m_tinyId;
    }

    public AVMSFNetwork() {
        nativeObj = 0;
    }


    public void init(Context context, AuthInfo authInfo) {

        // authInfo must be non-null, since its fields are read for this log line before anything
        // else happens.
        Log.i(LOGTAG, "init. , context = " + context + ", uidType = " + authInfo.uidType +
                ", openAppId = " + authInfo.openAppId + ", openId = " + authInfo.openId +
                ", sdkAppId = " + authInfo.sdkAppId);

        mAuthInfo = authInfo;

        // Server-initiated commands arrive here and are passed on tagged S2C_REQUEST. An error
        // becomes result false with a null buffer.
        IMPushListener imPushListener = new IMPushListener() {
            public void onRecv(byte[] data) {
                Log.i(LOGTAG, "recv s2c req successfully.");

                onRecvCmdJava(true, data, CMD_TYPE.S2C_REQUEST.ordinal());

            }

            public void onError(IMError error, String msg) {
                Log.e(LOGTAG, "recv s2c req failed.");

                onRecvCmdJava(false, null, CMD_TYPE.S2C_REQUEST.ordinal());
            }
        };
        IMSdkInt.get().setSharpSvrPushListener(imPushListener);

        // Replies to pair-room C2S requests sent by sendCmd arrive here, not through that
        // request's own listener. They are tagged C2S_RESPONSE.
        IMPushListener imRspListener = new IMPushListener() {
            public void onRecv(byte[] data) {
                Log.i(LOGTAG, "recv c2s rsp successfully.");

                onRecvCmdJava(true, data, CMD_TYPE.C2S_RESPONSE.ordinal());
            }

            public void onError(IMError error, String msg) {
                Log.e(LOGTAG, "recv c2s rsp failed.");

                onRecvCmdJava(false, null, CMD_TYPE.C2S_RESPONSE.ordinal());
            }
        };
        IMSdkInt.get().setSharpSvrRspListener(imRspListener);


        // Reports success at once with the local tinyId. Nothing here waits on or checks the
        // listener registration.
        onInitJava(true, getTinyId());
    }


    public void uninit() {
        Log.i(LOGTAG, "uninit.");

        // Reports success without making any IMSdkInt call.
        onUninitJava(true);
    }


    /**
     * cmdBuffer must be non-null because its length is logged first. Example: roomType 1 with
     * cmdType 0 sends a pair-room request through requestSharpSvr, and roomType 2 with svrType 2
     * sends a multi-room request through requestMultiVideoInfo.
     */
    public void sendCmd(long peerTinyId, byte[] cmdBuffer, int cmdType, int svrType, int roomType) {
        Log.i(LOGTAG, "sendCmd. peerTinyId = " + peerTinyId + ", len = " + cmdBuffer.length +
                ", cmdType = " + cmdType + ", serverType = " + svrType + ", roomType = " + roomType);

        if (roomType == ROOM_TYPE.PAIR.ordinal()) {
            if (cmdType == CMD_TYPE.C2S_REQUEST.ordinal()) {
                // The send outcome is only logged. The reply itself comes in through the response
                // listener registered in init.
                IMReqListener imReqListner = new IMReqListener() {
                    public void onError(IMError error, String msg) {
                        Log.e(LOGTAG, "send c2s req failed.");
                    }
                    public void onSucc() {
                        Log.i(LOGTAG, "send c2s req successfully.");
                    }
                };
                IMSdkInt.get().requestSharpSvr(peerTinyId, cmdBuffer, imReqListner);
            } else if (cmdType == CMD_TYPE.S2C_RESPONSE.ordinal()) {
                // Sends the answer to a server push that was received as S2C_REQUEST. In a pair
                // room, cmdType C2S_RESPONSE or S2C_REQUEST only logs an error.
                IMReqListener imRspListner = new IMReqListener() {
                    public void onError(IMError error, String msg) {
                        Log.e(LOGTAG, "send s2c rsp failed.");
                    }
                    public void onSucc() {
                        Log.i(LOGTAG, "send s2c rsp successfully.");
                    }
                };
                IMSdkInt.get().responseSharpSvr(peerTinyId, cmdBuffer, imRspListner);
            } else
                Log.e(LOGTAG, "send. cmd type error.");
        } else if (roomType == ROOM_TYPE.MULTI.ordinal()) {
            // In multi rooms the reply comes back with the request itself. Success passes on the
            // response bytes, and failure passes result false with a null buffer, both tagged
            // C2S_RESPONSE.
            IMCmdListener imCmdListener = new IMCmdListener() {
                public void onError(IMError error, String msg) {
                    Log.e(LOGTAG, "send c2s req failed.");
                    onRecvCmdJava(false, null, CMD_TYPE.C2S_RESPONSE.ordinal());
                }
                public void onSucc(final byte[] data) {
                    Log.i(LOGTAG, "recv c2s rsp successfully.");
                    onRecvCmdJava(true, data, CMD_TYPE.C2S_RESPONSE.ordinal());
                }
            };
            if (svrType == SERVER_TYPE.APP.ordinal()){
                IMSdkInt.get().requestMultiVideoApp(cmdBuffer, imCmdListener);
            } else if (svrType == SERVER_TYPE.INFO.ordinal()){
                IMSdkInt.get().requestMultiVideoInfo(cmdBuffer, imCmdListener);
            }
        }
    }


    /**
     * Converts one openId using uidType and openAppId from init. A non-numeric openAppId makes
     * Integer.parseInt throw NumberFormatException before any request goes out.
     */
    public void openId2TinyId(String openId) {
        IMUserIdListener userIdListener = new IMUserIdListener() {
            public void onError(IMError error, String msg) {
                Log.e(LOGTAG, "openId2TinyId failed.");
                onOpenId2TinyIdJava(false, 0, "");
            }

            public void onSucc(List userIdList) {
                Log.i(LOGTAG, "openId2TinyId successfully.");
                List<IMUserId> list = userIdList;
                // Only the first returned entry is used. An empty list is reported as failure,
                // with tinyId 0 and an empty openId.
                if (list.size() > 0) {
                    IMUserId userId = list.get(0);
                    onOpenId2TinyIdJava(true, userId.getTinyId(), userId.getOpenId());
                } else {
                    onOpenId2TinyIdJava(false, 0, "");
                }
            }
        };
        List list = new ArrayList<IMUserId>();
        IMUserId userId = new IMUserId();
        userId.setUidType(mAuthInfo.uidType);
        userId.setUserAppId(Integer.parseInt(mAuthInfo.openAppId));
        userId.setUserId(openId);
        list.add(userId);

        Log.i(LOGTAG, "OpenIdToTinyId openId = " + openId);
        IMSdkInt.get().userIdToTinyId(list, userIdListener);
    }

    /**
     * Works like openId2TinyId but reads nothing from mAuthInfo. Only the first returned user is
     * reported, and an empty result becomes failure with "" and 0.
     */
    public void tinyId2OpenId(long tinyId) {
        IMUserIdListener userIdListener = new IMUserIdListener() {
            public void onError(IMError error, String msg) {
                Log.e(LOGTAG, "on tinyId2OpenId failed.");
                onTinyId2OpenIdJava(false, "", 0);
            }

            public void onSucc(List userIdList) {
                Log.i(LOGTAG, "on tinyId2OpenId successfully.");
                List<IMUserId> list = userIdList;
                if (list.size() > 0) {
                    IMUserId userId = list.get(0);
                    onTinyId2OpenIdJava(true, userId.getOpenId(), userId.getTinyId());
                } else {
                    onTinyId2OpenIdJava(false, "", 0);
                }
            }
        };
        // A raw list of boxed Long values, which is what tinyIdToUserId receives here.
        List list = new ArrayList<Long>();
        list.add(tinyId);

        Log.i(LOGTAG, "TinyIdToOpenId tinyId = " + tinyId);
        IMSdkInt.get().tinyIdToUserId(list, userIdListener);
    }

    /**
     * Reads openId[0] through openId[count-1], so count must not exceed the array length. A count
     * of 0 sends an empty list.
     */
    public void batchOpenId2TinyId(String[] openId, int count) {
        IMUserIdListener userIdListener = new IMUserIdListener() {
            public void onError(IMError error, String msg) {
                Log.e(LOGTAG, "on batchOpenId2TinyId failed.");
                onBatchOpenId2TinyIdJava(false, null, null, 0);
            }

            public void onSucc(List userIdList) {
                Log.i(LOGTAG, "on batchOpenId2TinyId successfully.");
                List<IMUserId> list = userIdList;
                // Results are reported in the order and number IMSdkInt returns them, which can
                // differ from count. For example, asking for 3 openIds and getting 2 users back
                // reports size 2.
                if (list.size() > 0) {
                    int size = list.size();
                    String openId[] = new String[size];
                    long tinyId[] = new long[size];

                    for (int i = 0; i < size; i++) {
                        IMUserId userId = list.get(i);
                        openId[i] = userId.getOpenId();
                        tinyId[i] = userId.getTinyId();
                    }

                    onBatchOpenId2TinyIdJava(true, tinyId, openId, size);
                } else {
                    onBatchOpenId2TinyIdJava(false, null, null, 0);
                }
            }
        };

        Log.i(LOGTAG, "BatchOpenId2TinyId count = " + count);
        List list = new ArrayList<IMUserId>();
        for (int i = 0; i < count; i++){
            IMUserId userId = new IMUserId();
            userId.setUidType(mAuthInfo.uidType);
            userId.setUserAppId(Integer.parseInt(mAuthInfo.openAppId));
            userId.setUserId(openId[i]);
            list.add(userId);

            Log.i(LOGTAG, "BatchOpenId2TinyId openId = " + openId[i]);
        }

        IMSdkInt.get().userIdToTinyId(list, userIdListener);
    }

    /**
     * Follows the same pattern as batchOpenId2TinyId but needs no mAuthInfo. tinyId[0] through
     * tinyId[count-1] are boxed into the request, so count must not exceed the array length.
     */
    public void batchTinyId2OpenId(long[] tinyId, int count) {
        IMUserIdListener userIdListener = new IMUserIdListener() {
            public void onError(IMError error, String msg) {
                Log.e(LOGTAG, "on batchTinyId2OpenId failed.");
                onBatchTinyId2OpenIdJava(false, null, null, 0);
            }

            public void onSucc(List userIdList) {
                Log.i(LOGTAG, "on batchTinyId2OpenId successfully.");
                List<IMUserId> list = userIdList;
                if (list.size() > 0) {
                    int size = list.size();
                    String openId[] = new String[size];
                    long tinyId[] = new long[size];

                    for (int i = 0; i < size; i++) {
                        IMUserId userId = list.get(i);
                        openId[i] = userId.getOpenId();
                        tinyId[i] = userId.getTinyId();
                    }

                    // openId comes before tinyId here, matching the parameter order of
                    // onBatchTinyId2OpenIdJava.
                    onBatchTinyId2OpenIdJava(true, openId, tinyId, size);
                } else {
                    onBatchTinyId2OpenIdJava(false, null, null, 0);
                }
            }
        };

        Log.i(LOGTAG, "BatchTinyId2OpenId count = " + count);
        List list = new ArrayList<Long>();
        for (int i = 0; i < count; i++){
            list.add(tinyId[i]);
            Log.i(LOGTAG, "BatchTinyId2OpenId tinyId = " + tinyId[i]);
        }

        IMSdkInt.get().tinyIdToUserId(list, userIdListener);
    }


    /**
     * Credentials handed to init. The id conversions read only uidType and openAppId, and
     * openAppId must parse as an int. Fields default to empty strings.
     */
    public static class AuthInfo {
        public String uidType = "";
        public String openAppId = "";
        public String openId = "";
        public String accessToken = "";
        public String sdkAppId = "";
        public String sdkAppIdToken = "";

        public AuthInfo() {
        }

        public AuthInfo(String auidType, String aopenAppId, String aopenId, String aaccessToken, String asdkAppId, String asdkAppIdToken) {
            uidType = auidType;
            openAppId = aopenAppId;
            openId = aopenId;
            accessToken = aaccessToken;
            sdkAppId = asdkAppId;
            sdkAppIdToken = asdkAppIdToken;
        }
    }
}
