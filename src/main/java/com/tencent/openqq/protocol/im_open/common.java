package com.tencent.openqq.protocol.im_open;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * 公共定义.
 *
 */
public final class common {
    /**
     * Only a holder for the message classes; the private constructor keeps it from being
     * instantiated.
     */
    private common() {
    }

    /**
     * 错误码, held directly by the file_trans and get_friend_list responses. Its fields are not
     * known from the messages that use it, so it has none; fields found on the wire are skipped.
     */
    public static final class CmdErrorCode extends MessageMicro<CmdErrorCode> {
        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // All three arrays stay empty together because the message declares no fields.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{},
                    new String[]{},
                    new Object[]{},
                    CmdErrorCode.class);
        }
    }
}
