// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** An enum field, written as a varint. */
public final class PBEnumField extends PBField<Integer> {
    PBEnumField(int value) {
        super(value);
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Integer v) {
        MessageMicro.writeVarint(out, v);
    }

    @Override
    Integer readValue(MessageMicro.Reader in) {
        return (int) in.readVarint();
    }
}
