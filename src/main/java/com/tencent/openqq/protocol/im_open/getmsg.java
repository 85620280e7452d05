/*
 * Declares the protobuf messages for pulling messages: ReqBody sends the last recorded Cookie, a
 * SyncFlag and a GetRambleMsg selector, and RspBody returns status and error text, an error code,
 * a Cookie, a SyncFlag and a repeated list of msgcomm.MsgInfo. Field names keep their capitalised
 * form, and the FieldMap name arrays repeat them exactly.
 */
package com.tencent.openqq.protocol.im_open;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * 获取消息协议.
 *
 */
public final class getmsg {
    /**
     * Private so the class serves only as a namespace for its nested messages.
     */
    private getmsg() {
    }

    /**
     * 返回Body.
     */
    public static final class RspBody extends MessageMicro<RspBody> {
        public static final int ACTIONSTATUS_FIELD_NUMBER = 1;
        public static final int ERRORINFO_FIELD_NUMBER = 2;
        public static final int ERRORCODE_FIELD_NUMBER = 3;
        public static final int COOKIE_FIELD_NUMBER = 4;
        public static final int SYNCFLAG_FIELD_NUMBER = 5;
        public static final int MSGINFOS_FIELD_NUMBER = 6;

        /**
         * 此字段供调试用，客户无须处理.
         */
        public final PBStringField ActionStatus = PBField.initString("");

        /**
         * 若有错误提示客户端
         */
        public final PBStringField ErrorInfo = PBField.initString("");

        /**
         * 错误码
         */
        public final PBUInt32Field ErrorCode = PBField.initUInt32(0);

        /**
         * 服务端切换标志用.
         */
        public final PBStringField Cookie = PBField.initString("");

        /**
         * 是否需要切换Cookie
         */
        public final PBUInt32Field SyncFlag = PBField.initUInt32(0);

        /**
         * 消息数组
         */
        public final PBRepeatMessageField<msgcomm.MsgInfo> MsgInfos =
                PBField.initRepeatMessage(msgcomm.MsgInfo.class);

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // Tags pair with wire types: 10, 18 and 34 are length-delimited strings (fields 1, 2,
            // 4), 24 and 40 are varints (fields 3, 5), and 50 = 6<<3|2 is the repeated MsgInfo
            // message, whose default is null.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{10, 18, 24, 34, 40, 50},
                    new String[]{"ActionStatus", "ErrorInfo", "ErrorCode", "Cookie", "SyncFlag", "MsgInfos"},
                    new Object[]{"", "", 0, "", 0, null},
                    RspBody.class);
        }
    }

    /**
     * 请求Body.
     */
    public static final class ReqBody extends MessageMicro<ReqBody> {
        public static final int COOKIE_FIELD_NUMBER = 1;
        public static final int SYNCFLAG_FIELD_NUMBER = 2;
        public static final int GETRAMBLEMSG_FIELD_NUMBER = 3;

        /**
         * 最后一次记录的Cookie
         */
        public final PBStringField Cookie = PBField.initString("");

        /**
         * 是否需要切换Cookie(0不需要，1需要).
         */
        public final PBUInt32Field SyncFlag = PBField.initUInt32(0);

        /**
         * 0：会话获取消息  1：随手弹获取消息.
         */
        public final PBUInt32Field GetRambleMsg = PBField.initUInt32(0);

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // Cookie is field 1 as a string (1<<3|2 = 10); SyncFlag and GetRambleMsg are varints
            // with tags 16 and 24, both defaulting to 0.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{10, 16, 24},
                    new String[]{"Cookie", "SyncFlag", "GetRambleMsg"},
                    new Object[]{"", 0, 0},
                    ReqBody.class);
        }
    }
}
