/*
 * Encodes values into a growing in-memory buffer. Each typed write emits a head and then the
 * value, and writeValue routes an untyped object to the matching write, so lists, maps and structs
 * nest recursively. A struct's contents come from the subclass's writeFields, placed between a
 * STRUCT head and a STRUCT_END head. toByteArray returns the bytes written so far, so call it
 * after the last write.
 */
package messaging.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writer side of the tagged codec behind JceOutputStream and ProtocolOutputStream. Each field is a
 * varint head (tag << 3 | type) followed by its value; a null value writes nothing, so its tag is
 * simply absent on read.
 */
public abstract class TaggedOutputStream {
    /**
     * The type sits in the head's low three bits, so it must stay within 0..7; TaggedInputStream's
     * readValue switches on these same numbers.
     */
    static final int INT = 0, STRING = 1, BYTES = 2, LIST = 3, MAP = 4, STRUCT = 5, STRUCT_END = 6;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Writes a struct's fields between its STRUCT head and STRUCT_END. */
    abstract void writeFields(Object struct);

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void writeByte(byte value, int tag) {
        write((long) value, tag);
    }

    public void write(boolean value, int tag) {
        write(value ? 1L : 0L, tag);
    }

    public void write(int value, int tag) {
        write((long) value, tag);
    }

    public void write(long value, int tag) {
        head(tag, INT);
        // Zigzag keeps small negative numbers short: -1 becomes 1, 1 becomes 2 and -2 becomes 3,
        // so each fits in one varint byte.
        varint((value << 1) ^ (value >> 63));
    }

    public void writeString(String value, int tag) {
        if (value != null) {
            head(tag, STRING);
            bytes(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void write(byte[] value, int tag) {
        if (value != null) {
            head(tag, BYTES);
            bytes(value);
        }
    }

    public void write(Collection<?> value, int tag) {
        if (value != null) {
            head(tag, LIST);
            int count = 0;
            for (Object element : value) {
                if (element != null) {
                    count++;
                }
            }
            // Null elements are left out of the count because writeValue writes nothing for them,
            // so the count matches what is actually written.
            varint(count);
            for (Object element : value) {
                // Every element uses tag 0, because the reader takes only the type from an
                // element's head.
                writeValue(element, 0);
            }
        }
    }

    public void write(Map<?, ?> value, int tag) {
        if (value != null) {
            head(tag, MAP);
            int count = 0;
            for (Map.Entry<?, ?> entry : value.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    count++;
                }
            }
            varint(count);
            for (Map.Entry<?, ?> entry : value.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The key gets tag 0 and the value tag 1. An entry with a null key or value is
                    // left out of both the count and the output.
                    writeValue(entry.getKey(), 0);
                    writeValue(entry.getValue(), 1);
                }
            }
        }
    }

    void writeValue(Object value, int tag) {
        if (value instanceof Number) {
            write(((Number) value).longValue(), tag);
        } else if (value instanceof Boolean) {
            write((boolean) (Boolean) value, tag);
        } else if (value instanceof String) {
            writeString((String) value, tag);
        } else if (value instanceof byte[]) {
            write((byte[]) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else if (value instanceof Map) {
            write((Map<?, ?>) value, tag);
        } else if (value != null) {
            head(tag, STRUCT);
            writeFields(value);
            // The end marker uses tag 0, so its head is the single byte 6.
            head(0, STRUCT_END);
        }
    }

    private void head(int tag, int type) {
        varint(((long) tag << 3) | type);
    }

    private void bytes(byte[] value) {
        varint(value.length);
        out.write(value, 0, value.length);
    }

    private void varint(long value) {
        // This is base-128 varint: seven bits per byte, with the high bit set while more bytes
        // follow. For example, 300 is written as 0xAC 0x02. The shift is unsigned, so a negative
        // long takes ten bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }
}
