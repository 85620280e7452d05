/*
 * Declares the protobuf request and response for fetching a user's friend openids in pages: the
 * request gives a sequence number, a start index and a count, and the response returns a batch of
 * openids with a sequence number, an end flag and the next start position. Both classes register
 * their fields through parallel tag, name and default arrays in a static FieldMap.
 */
package com.tencent.openqq.protocol.im_open;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * 获取好友openid列表协议.
 *
 */
public final class get_friend_list {
    /**
     * Private because the class only groups the nested message types.
     */
    private get_friend_list() {
    }

    /**
     * 请求Body
     */
    public static final class ReqBody extends MessageMicro<ReqBody> {
        public static final int SEQ_FIELD_NUMBER = 1;
        public static final int START_INDEX_FIELD_NUMBER = 2;
        public static final int REQ_NUM_FIELD_NUMBER = 3;

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // All three fields are uint32 varints, so tags 8, 16 and 24 are field numbers 1, 2 and
            // 3 shifted left three bits with wire type 0; the defaults of 0 match the
            // initUInt32(0) fields.
            __fieldMap__ =
                    MessageMicro.initFieldMap(
                            new int[]{8, 16, 24},
                            new String[]{"seq", "start_index", "req_num"},
                            new Object[]{0, 0, 0},
                            ReqBody.class);
        }

        /**
         * 请求序号.
         */
        public final PBUInt32Field seq = PBField.initUInt32(0);

        /**
         * 请求的开始位置.
         */
        public final PBUInt32Field start_index = PBField.initUInt32(0);

        /**
         * 请求的数量.
         */
        public final PBUInt32Field req_num = PBField.initUInt32(0);

    }

    /**
     * 返回Body.
     */
    public static final class RspBody extends MessageMicro<RspBody> {
        public static final int ENUM_CMD_ERROR_CODE_FIELD_NUMBER = 1;
        public static final int OPENID_FIELD_NUMBER = 2;
        public static final int SEQ_FIELD_NUMBER = 3;
        public static final int OVER_FIELD_NUMBER = 4;
        public static final int NEXT_START_FIELD_NUMBER = 5;

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // Tags 10 and 18 use wire type 2 for the nested error-code message (field 1) and the
            // repeated bytes openid (2<<3|2 = 18); 24, 32 and 40 are varints for fields 3 to 5.
            // The message field defaults to null and openid to ByteStringMicro.EMPTY.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{10, 18, 24, 32, 40},
                    new String[]{"enum_cmd_error_code", "openid", "seq", "over",
                            "next_start"},
                    new Object[]{null, ByteStringMicro.EMPTY, 0, 0,
                            0},
                    RspBody.class);
        }

        /**
         * 错误码 1      optional CmdErrorCode enum_cmd_error_code      = 1;   .
         */
        public common.CmdErrorCode enum_cmd_error_code = new common.CmdErrorCode();

        /**
         * 好友openid 2    repeated bytes openid = 2;.
         */
        public final PBRepeatField<ByteStringMicro> openid =
                PBField.initRepeat(PBBytesField.__repeatHelper__);

        /**
         * 序号.
         */
        public final PBUInt32Field seq = PBField.initUInt32(0);

        /**
         * 是否结束.
         */
        public final PBUInt32Field over = PBField.initUInt32(0);

        /**
         * 下次开始的位置.
         */
        public final PBUInt32Field next_start = PBField.initUInt32(0);

    }
}
