// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.nio.charset.StandardCharsets;

/** An immutable byte string, the value of a bytes field. */
public final class ByteStringMicro {
    public static final ByteStringMicro EMPTY = new ByteStringMicro(new byte[0]);

    final byte[] bytes;

    ByteStringMicro(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteStringMicro copyFrom(byte[] bytes) {
        return new ByteStringMicro(bytes.clone());
    }

    public static ByteStringMicro copyFromUtf8(String text) {
        return new ByteStringMicro(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
