// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A repeated field, unpacked: every element is written under its own tag. */
public class PBRepeatField<T> extends PBField<List<T>> {
    private final PBField<T> helper;

    PBRepeatField(PBField<T> helper) {
        super(new ArrayList<T>());
        this.helper = helper;
    }

    public void add(T element) {
        value.add(element);
    }

    public T get(int index) {
        return value.get(index);
    }

    public int size() {
        return value.size();
    }

    @Override
    public boolean has() {
        return !value.isEmpty();
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        for (T element : value) {
            MessageMicro.writeVarint(out, tag);
            writeElement(out, element);
        }
    }

    @Override
    void readFrom(MessageMicro.Reader in) {
        value.add(readElement(in));
    }

    void writeElement(ByteArrayOutputStream out, T element) {
        helper.writeValue(out, element);
    }

    T readElement(MessageMicro.Reader in) {
        return helper.readValue(in);
    }

    /** The list as a whole has no single encoding; writeTo and readFrom go element by element. */
    @Override
    final void writeValue(ByteArrayOutputStream out, List<T> v) {
        throw new UnsupportedOperationException();
    }

    @Override
    final List<T> readValue(MessageMicro.Reader in) {
        throw new UnsupportedOperationException();
    }
}
