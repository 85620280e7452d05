/*
 * Decodes a type-4 body into host, cookie, flags, port and retry count, read in a fixed order from
 * just past the header.
 */
package messaging.sdk;

/**
 * TYPE_FOUR message format.
 */
public class ConfigPacket extends PacketBuffer {
    public byte[] host;
    public byte[] cookie;
    public int flags;
    public int port;
    public int retryCount;

    public ConfigPacket() {
        // Empty arrays keep host and cookie non-null before any parse.
        host = new byte[0];
        cookie = new byte[0];
        type = PacketType.TYPE_FOUR;
    }

    @Override
    public void parseBody() {
        int offset = headerSize;
        // Each array has a two-byte length prefix, so a 3-byte host and an empty cookie make the
        // body 2+3+2+0+4+2+2 = 15 bytes.
        int length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        host = new byte[length];
        System.arraycopy(buffer, offset, host, 0, length);
        offset += length;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        cookie = new byte[length];
        System.arraycopy(buffer, offset, cookie, 0, length);
        offset += length;
        flags = BigEndianCodec.readInt(buffer, offset);
        offset += 4;
        port = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        retryCount = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
    }
}
