/*
 * Declares the protobuf messages for requesting a file-transfer authorization key: ReqBody carries
 * only the request type, and RspBody carries the server's reply with error codes, front and zone
 * server routing data, an expiry and the signed key. Each message class registers its fields with
 * MessageMicro in a static FieldMap built from parallel arrays of wire tags, field names and
 * defaults, so those arrays must stay aligned with the public field declarations.
 */
package com.tencent.openqq.protocol.im_open;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * 文件传输相关协议.
 *
 */
public final class file_trans {
    /**
     * Private so the class is only a namespace for the nested message types and the request-type
     * constant.
     */
    private file_trans() {
    }

    //请求-获取授权码
    public static final int REQ_TYPE_AUTHKEY = 1;

    /**
     * 请求Body.
     */
    public static final class ReqBody extends MessageMicro<ReqBody> {
        @SuppressWarnings("hiding")
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Shared by all ReqBody instances and filled once when the class is initialized.
         */
        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // Tag 8 is field number 1 shifted left three bits with wire type 0 (varint), matching
            // TYPE_FIELD_NUMBER; the default 1 equals REQ_TYPE_AUTHKEY, the same value the type
            // field is initialized with.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{8},
                    new String[]{"type"},
                    new Object[]{1},
                    ReqBody.class);
        }

        /**
         * 请求类型.
         */
        public final PBEnumField type = PBField.initEnum(REQ_TYPE_AUTHKEY);
    }

    /**
     * 响应Body.
     */
    public static final class RspBody extends MessageMicro<RspBody> {
        /**
         * Field numbers run 1 to 14 in declaration order, and each is its tag in the field map
         * below shifted right three bits, e.g. 114 >> 3 = 14 for AUTHKEY.
         */
        public static final int ENUM_CMD_ERROR_CODE_FIELD_NUMBER = 1;
        public static final int RETCODE_FIELD_NUMBER = 2;
        public static final int VER_FIELD_NUMBER = 3;
        public static final int OPENID_FIELD_NUMBER = 4;
        public static final int USERIP_FIELD_NUMBER = 5;
        public static final int USERPROV_FIELD_NUMBER = 6;
        public static final int FRONTID_FIELD_NUMBER = 7;
        /**
         * FRONTIP and ZONEIP number repeated uint32 fields; their tags 64 and 80 carry wire type 0
         * (varint).
         */
        public static final int FRONTIP_FIELD_NUMBER = 8;
        public static final int ZONEID_FIELD_NUMBER = 9;
        public static final int ZONEIP_FIELD_NUMBER = 10;
        public static final int EXPIRETIME_FIELD_NUMBER = 11;
        public static final int ZONEDOMAIN_FIELD_NUMBER = 12;
        public static final int USERFLAG_FIELD_NUMBER = 13;
        public static final int AUTHKEY_FIELD_NUMBER = 14;

        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // Each position in the four arrays describes one field: tag 34 is 4<<3|2, the
            // length-delimited openid bytes, while 40 is 5<<3|0, the varint userip; changing a
            // field number means changing its tag here too. The nested enum_cmd_error_code message
            // defaults to null and the bytes fields to ByteStringMicro.EMPTY.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{10, 16, 24, 34, 40, 48, 56, 64, 72, 80, 88, 98, 104, 114},
                    new String[]{"enum_cmd_error_code", "retcode", "ver",
                            "openid", "userip", "userprov", "frontid",
                            "frontip", "zoneid", "zoneip", "expiretime",
                            "zonedomain", "userflag", "authkey"},
                    new Object[]{null, 0, 0,
                            ByteStringMicro.EMPTY, 0, 0, 0,
                            0, 0, 0, 0,
                            ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY},
                    RspBody.class);
        }

        /**
         * 错误码 1		optional CmdErrorCode enum_cmd_error_code          = 1;.
         */
        public common.CmdErrorCode enum_cmd_error_code = new common.CmdErrorCode();
        /**
         * 过载或协议问题导致的错误码 2    optional int32 retcode = 2;.
         */
        public final PBInt32Field retcode = PBField.initInt32(0);
        /**
         * 前端接口协议版本号，表示前端逻辑处理部分协议改变  3      optional int32 ver= 3;   .
         */
        public final PBInt32Field ver = PBField.initInt32(0);
        /**
         * 登录用的openid，用于验证登录 4       optional bytes openid = 4;  .
         */
        public final PBBytesField openid = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * 用户ip  5    optional uint32 userip = 5;.
         */
        public final PBUInt32Field userip = PBField.initUInt32(0);
        /**
         * 用户ip的国家-省份  6   optional uint32 userprov = 6;.
         */
        public final PBUInt32Field userprov = PBField.initUInt32(0);
        /**
         * FrontId  7 当前负载的前端用户组ID 登录成功后返回   optional uint32 frontid = 7;.
         */
        public final PBUInt32Field frontid = PBField.initUInt32(0);
        /**
         * FrontIP  8  负载FrontID的前端地址，
         * 该通信地址接收用户请求后，将依据Authkey，
         * 决定是否提供其服务能力  登录成功后返回.
         */
        public final PBRepeatField<Integer> frontip =
                PBField.initRepeat(PBUInt32Field.__repeatHelper__);
        /**
         * ZoneId    9  当前用户Zone群组ID 登录成功后返回   optional uint32 zoneid = 9;.
         */
        public final PBUInt32Field zoneid = PBField.initUInt32(0);
        /**
         * ZoneIp  10  负载ZoneId的Zone地址，
         * 该通信地址接收用户请求后，决定是否提供其服务能力  登录成功后返回.
         */
        public final PBRepeatField<Integer> zoneip =
                PBField.initRepeat(PBUInt32Field.__repeatHelper__);
        /**
         * AuthKey 有效时间.
         */
        public final PBUInt32Field expiretime = PBField.initUInt32(0);
        /**
         * Zone接入域名   optional bytes zonedomain = 12;.
         */
        public final PBBytesField zonedomain = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * 用户标记位     optional uint32 userflag = 13;.
         */
        public final PBUInt32Field userflag = PBField.initUInt32(0);
        /**
         * 经过RC签名后的AuthKey   optional bytes authkey = 14;.
         */
        public final PBBytesField authkey = PBField.initBytes(ByteStringMicro.EMPTY);
    }
}
