package com.tencent.openqq.protocol.im_open;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * 消息公共定义.
 *
 */
public final class msgcomm {
    /**
     * Only a holder for the message classes; the private constructor keeps it from being
     * instantiated.
     */
    private msgcomm() {
    }

    /**
     * One message, the element of the getmsg and sendmsg MsgInfos lists. Its fields are not known
     * from the messages that use it, so it has none; fields found on the wire are skipped.
     */
    public static final class MsgInfo extends MessageMicro<MsgInfo> {
        static final MessageMicro.FieldMap __fieldMap__;

        static {
            // All three arrays stay empty together because the message declares no fields.
            __fieldMap__ = MessageMicro.initFieldMap(
                    new int[]{},
                    new String[]{},
                    new Object[]{},
                    MsgInfo.class);
        }
    }
}
