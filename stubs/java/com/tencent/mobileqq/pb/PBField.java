// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/**
 * One field of a message. A single-valued field is written only once it has been set or read.
 */
public abstract class PBField<T> {
    T value;
    boolean hasFlag;

    PBField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        hasFlag = true;
    }

    public boolean has() {
        return hasFlag;
    }

    void writeTo(ByteArrayOutputStream out, int tag) {
        if (hasFlag) {
            MessageMicro.writeVarint(out, tag);
            writeValue(out, value);
        }
    }

    /** Reads one occurrence; the tag has been read already. */
    void readFrom(MessageMicro.Reader in) {
        value = readValue(in);
        hasFlag = true;
    }

    /** Element codec, also used by PBRepeatField through a __repeatHelper__. */
    abstract void writeValue(ByteArrayOutputStream out, T value);

    abstract T readValue(MessageMicro.Reader in);

    public static PBEnumField initEnum(int value) {
        return new PBEnumField(value);
    }

    public static PBInt32Field initInt32(int value) {
        return new PBInt32Field(value);
    }

    public static PBUInt32Field initUInt32(int value) {
        return new PBUInt32Field(value);
    }

    public static PBBytesField initBytes(ByteStringMicro value) {
        return new PBBytesField(value);
    }

    public static PBStringField initString(String value) {
        return new PBStringField(value);
    }

    public static <T> PBRepeatField<T> initRepeat(PBField<T> helper) {
        return new PBRepeatField<>(helper);
    }

    public static <T extends MessageMicro<T>> PBRepeatMessageField<T> initRepeatMessage(Class<T> cls) {
        return new PBRepeatMessageField<>(cls);
    }
}
