// Stands in for the protobuf-micro runtime (com.tencent.mobileqq.pb) that the im_open messages are
// written against; standard protobuf wire format, written from those messages and their comments.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message: its public fields, listed in the class's FieldMap, are written in tag order as
 * tag (field number << 3 | wire type) + value. Fields never set are left out.
 */
public abstract class MessageMicro<T extends MessageMicro<T>> {
    private static final Map<Class<?>, FieldMap> FIELD_MAPS = new ConcurrentHashMap<>();

    /** The wire tags of a message class and the public fields they belong to, ascending by tag. */
    public static final class FieldMap {
        final int[] tags;
        final Field[] fields;

        FieldMap(int[] tags, Field[] fields) {
            this.tags = tags;
            this.fields = fields;
        }
    }

    /**
     * Registers the fields of a message class. Each field object already starts at its default,
     * so the defaults are not kept.
     */
    public static FieldMap initFieldMap(int[] tags, String[] fieldNames, Object[] defaults, Class<?> cls) {
        Field[] fields = new Field[tags.length];
        try {
            for (int i = 0; i < tags.length; i++) {
                fields[i] = cls.getField(fieldNames[i]);
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
        FieldMap map = new FieldMap(tags, fields);
        FIELD_MAPS.put(cls, map);
        return map;
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldMap map = FIELD_MAPS.get(getClass());
        for (int i = 0; i < map.tags.length; i++) {
            Object field = value(map.fields[i]);
            if (field instanceof PBField) {
                ((PBField<?>) field).writeTo(out, map.tags[i]);
            } else if (field != null) {
                // a nested message held directly is written when it has any field set
                byte[] bytes = ((MessageMicro<?>) field).toByteArray();
                if (bytes.length > 0) {
                    writeVarint(out, map.tags[i]);
                    writeBytes(out, bytes);
                }
            }
        }
        return out.toByteArray();
    }

    /** Reads the fields found in data into this message; unknown tags are skipped. */
    @SuppressWarnings("unchecked")
    public final T mergeFrom(byte[] data) {
        FieldMap map = FIELD_MAPS.get(getClass());
        Reader in = new Reader(data);
        while (in.pos < data.length) {
            int tag = (int) in.readVarint();
            int i = Arrays.binarySearch(map.tags, tag);
            if (i < 0) {
                in.skip(tag & 7);
                continue;
            }
            Object field = value(map.fields[i]);
            if (field instanceof PBField) {
                ((PBField<?>) field).readFrom(in);
            } else {
                if (field == null) {
                    field = newInstance(map.fields[i].getType());
                    try {
                        map.fields[i].set(this, field);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                ((MessageMicro<?>) field).mergeFrom(in.readBytes());
            }
        }
        return (T) this;
    }

    private Object value(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <M> M newInstance(Class<M> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** Cursor over an encoded message. */
    static final class Reader {
        private final byte[] buf;
        int pos;

        Reader(byte[] buf) {
            this.buf = buf;
        }

        long readVarint() {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = buf[pos++];
                value |= (long) (b & 0x7F) << shift;
                if (b >= 0) {
                    return value;
                }
            }
        }

        byte[] readBytes() {
            int length = (int) readVarint();
            byte[] bytes = Arrays.copyOfRange(buf, pos, pos + length);
            pos += length;
            return bytes;
        }

        void skip(int wireType) {
            switch (wireType) {
                case 0:
                    readVarint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    readBytes();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported wire type " + wireType);
            }
        }
    }
}
