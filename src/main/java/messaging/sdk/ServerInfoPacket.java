/*
 * Decodes a type-14 body in a fixed order from just past the header: a two-byte code, a name with
 * a length prefix, a two-byte count, and a value with a length prefix.
 */
package messaging.sdk;

/**
 * TYPE_FOURTEEN message format.
 */
public class ServerInfoPacket extends PacketBuffer {
    public int code;
    public int count;
    public byte[] name;
    public byte[] value;

    public ServerInfoPacket() {
        // Empty arrays keep name and value non-null before any parse.
        name = new byte[0];
        value = new byte[0];
        type = PacketType.TYPE_FOURTEEN;
    }

    @Override
    public void parseBody() {
        int offset = headerSize;
        // With both arrays empty the body needs 8 bytes.
        code = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        int length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        name = new byte[length];
        System.arraycopy(buffer, offset, name, 0, length);
        offset += length;
        count = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        length = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        value = new byte[length];
        System.arraycopy(buffer, offset, value, 0, length);
        offset += length;
    }
}
