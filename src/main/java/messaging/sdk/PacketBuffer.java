/*
 * Holds one packet in a byte array behind a four-byte header: a two-byte type at offset 0 and a
 * two-byte body length at offset 2. Incoming bytes go through parseFrom or wrapBody, which set
 * buffer, length and bodySize and then call parseBody, which subclasses override to decode their
 * fields. An outgoing packet is built on a fresh object: call writeHeader, reserve zeroed body
 * space with appendBytes, overwrite that space with the put methods, then read the result with
 * toByteArray.
 */
package messaging.sdk;

public class PacketBuffer {
    /**
     * Capacity of buffer. It grows when a parse or append needs more room and never shrinks.
     */
    protected int bufferSize = 128;
    /**
     * Count of valid bytes in buffer, header included. toByteArray and toString stop here.
     */
    protected int length = 0;
    protected int type = 0;
    protected int headerSize = 4;
    protected int bodySize = 0;
    protected byte[] buffer;

    public PacketBuffer() {
        buffer = new byte[bufferSize];
    }

    public int getType() {
        return type;
    }

    public byte[] toByteArray() {
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }

    public byte[] getBody() {
        byte[] result = new byte[bodySize];
        System.arraycopy(buffer, headerSize, result, 0, bodySize);
        return result;
    }

    public int getBodyLength() {
        return bodySize;
    }

    public int parseFrom(byte[] source, int len) {
        int result = 0;
        // Growing here copies nothing, because the whole buffer is then overwritten from source. A
        // 200-byte input sets the capacity to 328.
        if (len > bufferSize) {
            bufferSize = len + 128;
            buffer = new byte[bufferSize];
        }
        length = len;
        System.arraycopy(source, 0, buffer, 0, len);
        type = BigEndianCodec.readShort(source, 0);
        // bodySize is everything after the four header bytes. The length field stored in the
        // header is not consulted.
        bodySize = len - headerSize;
        try {
            // An exception from a subclass decoder, such as a length prefix that runs past the
            // buffer, becomes the return code -1009. Fields set before the throw keep their new
            // values.
            parseBody();
        } catch (Exception ex) {
            result = -1009;
        }
        return result;
    }

    public int wrapBody(byte[] source, int len) {
        int result = 0;
        // Growth keeps only the header, since the body is copied in fresh and the header is
        // rewritten below.
        if (headerSize + len > bufferSize) {
            bufferSize = headerSize + len + 128;
            byte[] oldBuffer = buffer;
            buffer = new byte[bufferSize];
            System.arraycopy(oldBuffer, 0, buffer, 0, headerSize);
        }
        length = headerSize + len;
        System.arraycopy(source, 0, buffer, headerSize, len);
        bodySize = len;
        // The header comes from this object's type and len, so source holds only body bytes.
        BigEndianCodec.writeShort(buffer, 0, type);
        BigEndianCodec.writeShort(buffer, 2, bodySize);
        try {
            parseBody();
        } catch (Exception ex) {
            result = -1009;
        }
        return result;
    }

    public void parseBody() {
    }

    public void writeHeader() {
        // Writes at the current length, so it must be the first write on a fresh object whose
        // length is 0. The body-length field starts at 0, and updateLength fills it in.
        BigEndianCodec.writeShort(buffer, length, type);
        length += 2;
        BigEndianCodec.writeShort(buffer, length, 0);
        length += 2;
    }

    public void updateLength() {
        // The body length is taken from length: a 24-byte packet stores 20.
        BigEndianCodec.writeShort(buffer, 2, length - headerSize);
    }

    /**
     * Resize test compares the end of the append with capacity, so any data already written is
     * kept.
     */
    public void appendBytes(byte[] source, int len) {
        if (length + len > bufferSize) {
            bufferSize = length + len + 64;
            byte[] oldBuffer = buffer;
            buffer = new byte[bufferSize];
            System.arraycopy(oldBuffer, 0, buffer, 0, length);
        }
        // bodySize records only this append's size, not a running total of the body.
        bodySize = len;
        System.arraycopy(source, 0, buffer, length, len);
        length += len;
        // Rewriting the header after each append keeps its length field equal to length minus the
        // header.
        updateLength();
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        String result = "";
        for (int i = 0; i < length; i++) {
            // Each byte becomes two lowercase hex digits, high nibble then low. The masks drop
            // sign extension, so byte -1 gives "ff".
            result += Integer.toHexString(buffer[i] >> 4 & 0xf);
            result += Integer.toHexString(buffer[i] & 0xf);
        }
        return result;
    }

    /**
     * Writes a two-byte length prefix and then the bytes, with no capacity check, so the space
     * must already be reserved with appendBytes. Returns the offset just past them: a 3-byte value
     * at offset 4 returns 9.
     */
    public int putBytes(byte[] value, int offset) {
        int len = value.length;
        BigEndianCodec.writeShort(buffer, offset, len);
        System.arraycopy(value, 0, buffer, offset + 2, len);
        return offset + len + 2;
    }

    public int putByte(int value, int offset) {
        BigEndianCodec.writeByte(buffer, offset, value);
        return offset + 1;
    }

    /**
     * Every put method returns the offset after what it wrote, so calls can be chained.
     */
    public int putShort(int value, int offset) {
        BigEndianCodec.writeShort(buffer, offset, value);
        return offset + 2;
    }

    public int putInt(long value, int offset) {
        BigEndianCodec.writeInt(buffer, offset, value);
        return offset + 4;
    }

    public int putLong(long value, int offset) {
        BigEndianCodec.writeLong(buffer, offset, value);
        return offset + 8;
    }

    public static final class PacketType {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int TYPE_FOUR = 4;
        public static final int TYPE_FIVE = 5;
        public static final int TYPE_SIX = 6;
        public static final int TYPE_SEVEN = 7;
        public static final int TYPE_EIGHT = 8;
        public static final int TYPE_ELEVEN = 11;
        public static final int TYPE_TWELVE = 12;
        public static final int TYPE_THIRTEEN = 13;
        public static final int TYPE_FOURTEEN = 14;
        public static final int TYPE_FIFTEEN = 15;
        public static final int TYPE_SIXTEEN = 16;
        public static final int TYPE_EIGHTEEN = 18;
    }
}
