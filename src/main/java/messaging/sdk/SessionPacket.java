/*
 * Decodes a type-3 body in a fixed order from just past the header: an int uin, a one-byte status,
 * three arrays with length prefixes, a two-byte mode, and a final payload with a length prefix.
 */
package messaging.sdk;

/**
 * TYPE_THREE message format.
 */
public class SessionPacket extends PacketBuffer {
    public int uin = 0;
    public int status = 0;
    public int mode = 0;
    public byte[] sessionKey;
    public byte[] sessionData;
    public byte[] salt;
    public byte[] payload;

    public SessionPacket() {
        // The arrays start empty, so readers see non-null values before a parse. The ints stay 0.
        sessionKey = new byte[0];
        sessionData = new byte[0];
        salt = new byte[0];
        payload = new byte[0];
        type = PacketType.TYPE_THREE;
    }

    @Override
    public void parseBody() {
        int offset = headerSize;
        uin = BigEndianCodec.readInt(buffer, offset);
        offset += 4;
        // Status takes a single byte, so the next field starts at offset 9 rather than 10.
        status = BigEndianCodec.readByte(buffer, offset);
        offset += 1;
        // With every array empty the body is 4+1+2+2+2+2+2 = 15 bytes, and each array adds its own
        // length.
        int length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        sessionKey = new byte[length];
        System.arraycopy(buffer, offset, sessionKey, 0, length);
        offset += length;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        sessionData = new byte[length];
        System.arraycopy(buffer, offset, sessionData, 0, length);
        offset += length;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        salt = new byte[length];
        System.arraycopy(buffer, offset, salt, 0, length);
        offset += length;
        mode = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        payload = new byte[length];
        System.arraycopy(buffer, offset, payload, 0, length);
        offset += length;
    }
}
