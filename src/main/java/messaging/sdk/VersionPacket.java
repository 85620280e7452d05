/*
 * Decodes a type-6 body of two two-byte fields, major then minor, so the whole packet is 8 bytes.
 */
package messaging.sdk;

/**
 * TYPE_SIX packet wrapper.
 */
public class VersionPacket extends PacketBuffer {
    public int major = 0;
    public int minor = 0;

    public VersionPacket() {
        type = PacketType.TYPE_SIX;
    }

    @Override
    public void parseBody() {
        int offset = headerSize;
        major = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
        minor = BigEndianCodec.readShort(buffer, offset);
        offset += 2;
    }
}
