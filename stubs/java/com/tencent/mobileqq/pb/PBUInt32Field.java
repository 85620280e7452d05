// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** A uint32 field, written as a varint. */
public final class PBUInt32Field extends PBField<Integer> {
    public static final PBUInt32Field __repeatHelper__ = new PBUInt32Field(0);

    PBUInt32Field(int value) {
        super(value);
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Integer v) {
        MessageMicro.writeVarint(out, v & 0xFFFFFFFFL);
    }

    @Override
    Integer readValue(MessageMicro.Reader in) {
        return (int) in.readVarint();
    }
}
