/*
 * Static big-endian encode and decode helpers over byte arrays at a given offset for bytes,
 * shorts, ints and longs; the read and write names only delegate to get and put. Nothing checks
 * bounds, so an offset too near the end throws ArrayIndexOutOfBoundsException.
 */
package messaging.sdk;

import java.util.Random;
import java.util.logging.Logger;

/**
 * Static big-endian byte helpers: put/get for the Packet frames, read/write for the PacketBuffer
 * family. 16-bit and byte reads are unsigned, so lengths up to 65535 round-trip.
 */
public final class BigEndianCodec {
    private static final Random RANDOM = new Random();

    private BigEndianCodec() {
    }

    public static void putByte(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    public static void putShort(byte[] data, int offset, int value) {
        // Only the low 16 bits are written, most significant first: 0x1234 becomes bytes 0x12,
        // 0x34.
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * Only the low 32 bits of the long are written, so 0x100000005 stores 00 00 00 05.
     */
    public static void putInt(byte[] data, int offset, long value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public static void putLong(byte[] data, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            // Byte i takes the bits from 56 - 8i upward, so i = 0 holds the most significant byte.
            data[offset + i] = (byte) (value >> (56 - 8 * i));
        }
    }

    public static int getUnsignedByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static int getShort(byte[] data, int offset) {
        // Both bytes are masked, so FF FE reads as 65534, not as a negative value.
        return (data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF;
    }

    public static int getInt(byte[] data, int offset) {
        // The result is a signed int: bytes FF FF FF FF read back as -1.
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    public static long getLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Shifting the running value left by 8 before OR-ing in each masked byte rebuilds it
            // most significant byte first.
            value = value << 8 | data[offset + i] & 0xFF;
        }
        return value;
    }

    /**
     * Never negative, so value % 10 + 48 stays within '0'-'9'.
     */
    public static int nextRandomInt() {
        // nextInt with a bound returns 0 to Integer.MAX_VALUE - 1.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static void log(String message, String detail, String tag, String extra) {
        // The three parts are joined with no separator and logged at INFO level under a logger
        // named by tag.
        Logger.getLogger(tag).info(message + detail + extra);
    }

    public static int readByte(byte[] data, int offset) {
        return getUnsignedByte(data, offset);
    }

    public static int readShort(byte[] data, int offset) {
        return getShort(data, offset);
    }

    public static int readInt(byte[] data, int offset) {
        return getInt(data, offset);
    }

    public static void writeByte(byte[] data, int offset, int value) {
        putByte(data, offset, value);
    }

    public static void writeShort(byte[] data, int offset, int value) {
        putShort(data, offset, value);
    }

    public static void writeInt(byte[] data, int offset, long value) {
        putInt(data, offset, value);
    }

    public static void writeLong(byte[] data, int offset, long value) {
        putLong(data, offset, value);
    }
}
