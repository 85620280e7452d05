// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** A bytes field, written length-delimited. */
public final class PBBytesField extends PBField<ByteStringMicro> {
    public static final PBBytesField __repeatHelper__ = new PBBytesField(ByteStringMicro.EMPTY);

    PBBytesField(ByteStringMicro value) {
        super(value);
    }

    @Override
    void writeValue(ByteArrayOutputStream out, ByteStringMicro v) {
        MessageMicro.writeBytes(out, v.bytes);
    }

    @Override
    ByteStringMicro readValue(MessageMicro.Reader in) {
        return new ByteStringMicro(in.readBytes());
    }
}
