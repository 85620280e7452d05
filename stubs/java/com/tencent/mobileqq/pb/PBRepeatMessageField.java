// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** A repeated message field; each element is written length-delimited under the field's tag. */
public final class PBRepeatMessageField<T extends MessageMicro<T>> extends PBRepeatField<T> {
    private final Class<T> cls;

    PBRepeatMessageField(Class<T> cls) {
        super(null);
        this.cls = cls;
    }

    @Override
    void writeElement(ByteArrayOutputStream out, T element) {
        MessageMicro.writeBytes(out, element.toByteArray());
    }

    @Override
    T readElement(MessageMicro.Reader in) {
        return MessageMicro.newInstance(cls).mergeFrom(in.readBytes());
    }
}
