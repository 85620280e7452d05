/*
 * Holds integer codes for embedded-channel messages. SubCmd names the kinds of special message,
 * such as seizing the mic, bans, class state, tab switches, PPT pages and picture-in-picture.
 * RetCode gives the outcome codes.
 */
package com.tencent.av.sdk;

public class AVEmbedChn {

    static final String TAG = "SDKJni";
    /**
     * 特殊消息类型
     */
    public static class SubCmd {
        /**
         * 抢麦
         */
        public final static int HotKeySpeak = 1;
        /**
         * 播放媒体通知消息
         */
        public final static int PlayMediaNotifyAll = 2;
        /**
         * 禁视频
         */
        public final static int BanOpenVideo = 3;
        /**
         * 禁麦
         */
        public final static int BanSpeak = 4;
        /**
         * 停止播放通知消息
         */
        public final static int StopMediaNotifyAll = 5;
        /**
         * 模式切换通知消息
         */
        public final static int ModeChange = 6;
        /**
         * 上课下课消息
         */
        public final static int EduClassState = 7;
        /**
         * 切换白板，录屏，ppt消息
         */
        public final static int GwinTabSwitch = 8;
        /**
         * Ppt翻页消息
         */
        public final static int PPTState = 9;
        /**
         * 申请业务消息，申请发言，视频，旁听等
         */
        public final static int ApplyBussiness = 10;
        /**
         * 画中画状态通知消息
         */
        public final static int PIPState = 11;

        /**
         * No constant here takes 12, so the shown values are 1 through 11 and then 13.
         */
        public final static int TeacherQuality = 13;
    }

    /**
     * These are positive codes, with 0 meaning success and 1 and 2 meaning failure and timeout,
     * unlike the negative AV_ERROR_ values in AVConstants.
     */
    public static class RetCode {
        public final static int Success = 0;
        public final static int Failed = 1;
        public final static int Timeout = 2;
    }
}
