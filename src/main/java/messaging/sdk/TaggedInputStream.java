package messaging.sdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reader side of the tagged codec behind JceInputStream and ProtocolInputStream. Fields are read
 * in ascending tag order: lower tags nobody asks for are skipped, and a tag that is not there
 * yields the value passed in (null for the prototype reads), or SdkException when it is required.
 */
public abstract class TaggedInputStream {
    private final byte[] buf;
    /**
     * The position only moves forward. Asking for a lower tag after a higher one finds it already
     * passed, so it reads as absent.
     */
    private int pos;

    protected TaggedInputStream(byte[] data) {
        this.buf = data;
    }

    /** Fills a freshly made struct from its fields, which end at the next STRUCT_END. */
    abstract void readFields(Object struct);

    public byte read(byte value, int tag, boolean required) {
        // The cast keeps the low 8 bits, so a stored 300 reads as 44.
        return find(tag, required) < 0 ? value : (byte) readLong();
    }

    public boolean read(boolean value, int tag, boolean required) {
        return find(tag, required) < 0 ? value : readLong() != 0;
    }

    public int read(int value, int tag, boolean required) {
        return find(tag, required) < 0 ? value : (int) readLong();
    }

    public long read(long value, int tag, boolean required) {
        return find(tag, required) < 0 ? value : readLong();
    }

    public String readString(int tag, boolean required) {
        // An absent optional string reads as "", not null.
        return find(tag, required) < 0 ? "" : new String(readBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Reads a value of the prototype's kind: a one-element list or map names the element types, a
     * struct its class. The result is always a new object, never the prototype, and null when an
     * optional tag is absent.
     */
    public Object read(Object prototype, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : readValue(prototype, type);
    }

    private Object readValue(Object prototype, int type) {
        switch (type) {
            case TaggedOutputStream.INT:
                long value = readLong();
                if (prototype instanceof Integer) {
                    // Narrowing casts truncate. With no prototype, or one of another type, the
                    // value comes back as a Long.
                    return (int) value;
                } else if (prototype instanceof Byte) {
                    return (byte) value;
                } else if (prototype instanceof Short) {
                    return (short) value;
                } else if (prototype instanceof Boolean) {
                    return value != 0;
                }
                return value;
            case TaggedOutputStream.STRING:
                return new String(readBytes(), StandardCharsets.UTF_8);
            case TaggedOutputStream.BYTES:
                return readBytes();
            case TaggedOutputStream.LIST:
                // An empty or null list prototype still reads every element, but nested structs
                // come back null and ints as Long.
                Object elementType = prototype instanceof Collection && !((Collection<?>) prototype).isEmpty()
                        ? ((Collection<?>) prototype).iterator().next() : null;
                int count = (int) varint();
                ArrayList<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    // The writer gives each element tag 0; only the type in the low 3 bits is used
                    // here.
                    list.add(readValue(elementType, (int) varint() & 7));
                }
                return list;
            case TaggedOutputStream.MAP:
                Map.Entry<?, ?> entryType = prototype instanceof Map && !((Map<?, ?>) prototype).isEmpty()
                        ? ((Map<?, ?>) prototype).entrySet().iterator().next() : null;
                int size = (int) varint();
                // Entry order is not kept, and a repeated key keeps its last value.
                HashMap<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key comes before the value, as the writer puts them, with tags 0 and 1.
                    Object key = readValue(entryType == null ? null : entryType.getKey(), (int) varint() & 7);
                    map.put(key, readValue(entryType == null ? null : entryType.getValue(), (int) varint() & 7));
                }
                return map;
            case TaggedOutputStream.STRUCT:
                // With no prototype the struct is consumed through its STRUCT_END, so the parent
                // carries on at its next field.
                if (prototype == null) {
                    while (skipField()) {
                        // a struct nobody asked for
                    }
                    return null;
                }
                Object struct;
                try {
                    // A new instance of the prototype's class; the prototype itself is left
                    // untouched.
                    struct = prototype.getClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new SdkException(e);
                }
                readFields(struct);
                // readFields stops after the last tag it asks for. This loop consumes the leftover
                // fields and the STRUCT_END.
                while (skipField()) {
                    // fields the struct did not ask for
                }
                return struct;
            default:
                // STRUCT_END and the unused type 7 both end up here.
                throw new SdkException(new IOException("unknown field type " + type));
        }
    }

    /**
     * Moves to the field with this tag and past its head, returning its type. Returns -1, leaving
     * the position at the next field, when the tag is absent from the current struct.
     */
    private int find(int tag, boolean required) {
        // Running off the end of the buffer also counts as the tag being absent.
        while (pos < buf.length) {
            int start = pos;
            long head = varint();
            int type = (int) head & 7;
            // An end marker or a higher tag means the tag is absent. The position is reset so that
            // field stays for later reads or for the skip loop.
            if (type == TaggedOutputStream.STRUCT_END || head >>> 3 > tag) {
                pos = start;
                break;
            }
            if (head >>> 3 == tag) {
                return type;
            }
            // Only a lower tag gets here; it is an unwanted field, so it is skipped whole, head
            // included.
            pos = start;
            skipField();
        }
        if (required) {
            throw new SdkException(new IOException("required tag " + tag + " is missing"));
        }
        return -1;
    }

    /** Skips one field; at a STRUCT_END it consumes the end marker and returns false. */
    private boolean skipField() {
        int type = (int) varint() & 7;
        if (type == TaggedOutputStream.STRUCT_END) {
            return false;
        }
        readValue(null, type);
        return true;
    }

    private long readLong() {
        long value = varint();
        // Zigzag decoding: 0→0, 1→-1, 2→1, 3→-2.
        return (value >>> 1) ^ -(value & 1);
    }

    private byte[] readBytes() {
        int length = (int) varint();
        byte[] value = new byte[length];
        System.arraycopy(buf, pos, value, 0, length);
        pos += length;
        return value;
    }

    private long varint() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            // 7 bits per byte, low group first; a byte with the high bit clear ends the number.
            // For example, 0xAC 0x02 is 44 + 2·128 = 300.
            byte b = buf[pos++];
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }
}
