package com.tencent.av.sdk;

import android.util.Log;

/**
 * 邀请类，主要处理邀请的事件
 */
public class AVInvitation {
    final static String TAG = "SdkJni";

    /**
     * nativeObj holds the native handle. It is zero until native code sets it.
     */
    int nativeObj = 0;

    /**
     * Invitation回调实例类
     */
    public static class Delegate {

        final static String TAG = "SdkJni";

        /**
         * 收到邀请回调实现
         *
         * @param openId 邀请人id
         * @param roomId 邀请人房间号
         * @param avMode 音视频模式
         */
        protected void onInvitationReceived(String openId, long roomId, int avMode) {
            Log.d(TAG, "onInvitationReceived. openId = " + openId + " roomId = " + roomId +
                    " avMode = " + avMode);
        }

        /**
         * 邀请被接受
         */
        protected void onInvitationAccepted() {
            Log.d(TAG, "onInvitationAccepted");
        }

        /**
         * 邀请被拒绝
         */
        protected void onInvitationRefused() {
            Log.d(TAG, "onInvitationRefused");
        }

        /**
         * 被取消
         *
         * @param inviter 邀请人id帐号
         */
        protected void onInvitationCanceled(String inviter) {
            Log.d(TAG, "onInvitationCanceled");
        }
    }

    /**
     * This callback reports the outcome of invite(). Zero means success.
     */
    public static class InviteCompleteCallback {

        final static String TAG = "SdkJni";

        /**
         * 邀请异步回调
         *
         * @param result 0 为邀请成功 非0 错误
         */
        protected void onComplete(int result) {

            Log.d(TAG, "InviteCompleteCallback.OnComplete. result = " + result);
        }
    }

    /**
     * This callback reports the outcome of accept(). Zero means success.
     */
    public static class AcceptCompleteCallback {
        final static String TAG = "SdkJni";

        /**
         * 接受邀请回调
         *
         * @param result 0 为成功 非0 错误
         */
        protected void onComplete(int result) {

            Log.d(TAG, "AcceptCompleteCallback.OnComplete. result = " + result);
        }
    }

    /**
     * This callback reports the outcome of refuse(). Zero means success.
     */
    public static class RefuseCompleteCallback {
        final static String TAG = "SdkJni";

        /**
         * 拒绝邀请回调
         *
         * @param result 0 为成功 非0 错误
         */
        protected void onComplete(int result) {

            Log.d(TAG, "RefuseCompleteCallback.OnComplete. result = " + result);
        }
    }

    /**
     * 绑定回调
     *
     * @param delegate 回调
     */
    public native void setDelegate(Delegate delegate);

    /**
     * 初始化邀请句柄
     */
    public native void init();

    /**
     * 销毁句柄
     */
    public native void uninit();

    /**
     * 发起邀请
     *
     * @param aInviterID 邀请用户id
     * @param aRoom      房间号
     * @param callback   完成回调
     */
    public native void invite(String aInviterID, long aRoom, InviteCompleteCallback callback);

    /**
     * 接受邀请
     *
     * @param mInviterID 邀请人id
     * @param callback   完成回调
     */
    public native void accept(String mInviterID, AcceptCompleteCallback callback);

    /**
     * 拒绝邀请
     *
     * @param mInviterID 邀请用户id
     * @param callback   完成回调
     */
    public native void refuse(String mInviterID, RefuseCompleteCallback callback);

}
