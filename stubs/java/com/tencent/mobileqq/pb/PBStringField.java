// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A string field, written length-delimited as UTF-8. */
public final class PBStringField extends PBField<String> {
    PBStringField(String value) {
        super(value);
    }

    @Override
    void writeValue(ByteArrayOutputStream out, String v) {
        MessageMicro.writeBytes(out, v.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    String readValue(MessageMicro.Reader in) {
        return new String(in.readBytes(), StandardCharsets.UTF_8);
    }
}
