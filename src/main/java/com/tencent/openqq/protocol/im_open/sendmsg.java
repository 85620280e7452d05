/*
 * Declares the protobuf messages for sending chat messages: ReqBody carries a repeated list of
 * msgcomm.MsgInfo and RspBody returns a debug status string, error text and an error code. Each
 * class builds a static FieldMap from parallel tag, name and default arrays that must match its
 * field declarations.
 */
package com.tencent.openqq.protocol.im_open;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * 发消息协议.
 *
 */
public final class sendmsg {
    /**
     * Private so no instance of the namespace class is created.
     */
    private sendmsg() {
    }

    /**
     * 响应Body.
     */
    public static final class RspBody extends MessageMicro<RspBody> {
        public static final int ACTIONSTATUS_FIELD_NUMBER = 1;
        public static final int ERRORINFO_FIELD_NUMBER = 2;
        public static final int ERRORCODE_FIELD_NUMBER = 3;

        /**
         * 此字段供调试用，客户无须处理.
         */
        public final PBStringField ActionStatus = PBField.initString("");

        /**
         * 若有错误提示客户端.
         */
        public final PBStringField ErrorInfo = PBField.initString("");

        /**
         * 错误码.
         */
        public final PBUInt32Field ErrorCode = PBField.initUInt32(0);

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // Tags 10 and 18 are strings for fields 1 and 2 (wire type 2), and 24 is the varint
            // ErrorCode, field 3.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{10, 18, 24},
                    new String[]{"ActionStatus", "ErrorInfo", "ErrorCode"},
                    new Object[]{"", "", 0},
                    RspBody.class);
        }
    }

    /**
     * 请求Body.
     */
    public static final class ReqBody extends MessageMicro<ReqBody> {
        public static final int MSGINFOS_FIELD_NUMBER = 1;

        /**
         * 发送的消息.
         */
        public final PBRepeatMessageField<msgcomm.MsgInfo> MsgInfos =
                PBField.initRepeatMessage(msgcomm.MsgInfo.class);

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // The single tag 10 is 1<<3|2, a length-delimited repeated MsgInfo, with a null
            // default as a message field.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{10},
                    new String[]{"MsgInfos"},
                    new Object[]{null},
                    ReqBody.class);
        }

    }
}
