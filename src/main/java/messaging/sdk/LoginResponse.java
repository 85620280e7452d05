/*
 * Decodes a type-1 login reply in a fixed order from just past the header: two ints for session id
 * and server time, then token and secret with length prefixes, a two-byte flag, and extra bytes
 * with a length prefix.
 */
package messaging.sdk;

/**
 * TYPE_ONE message format.
 */
public class LoginResponse extends PacketBuffer {
    /**
     * Stays -1 until a parse reaches this field.
     */
    public int sessionId = -1;
    public int serverTime = 0;
    public byte[] token = new byte[0];
    public byte[] secret = new byte[0];
    public byte[] extra = new byte[0];
    public int flag;

    public LoginResponse() {
        type = PacketType.TYPE_ONE;
    }

    @Override
    public void parseBody() {
        int offset = headerSize;
        sessionId = BigEndianCodec.readInt(buffer, offset);
        offset += 4;
        serverTime = BigEndianCodec.readInt(buffer, offset);
        offset += 4;
        // With all arrays empty the body is 4+4+2+2+2+2 = 16 bytes, and each array adds its own
        // length.
        int length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        token = new byte[length];
        System.arraycopy(buffer, offset, token, 0, length);
        offset += length;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        secret = new byte[length];
        System.arraycopy(buffer, offset, secret, 0, length);
        offset += length;
        flag = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        extra = new byte[length];
        System.arraycopy(buffer, offset, extra, 0, length);
        offset += length;
    }
}
