/*
 * Builds an 8-byte type-5 packet: the header, then value written as four bytes.
 */
package messaging.sdk;

/**
 * TYPE_FIVE packet builder holding one int.
 */
public class TimestampPacket extends PacketBuffer {
    public int timestamp = 0;

    public TimestampPacket() {
        type = PacketType.TYPE_FIVE;
    }

    public byte[] buildTimestamp(long value) {
        int offset = headerSize;
        writeHeader();
        // Reserves zeroed space first so that putInt can overwrite it at offset 4.
        appendBytes(new byte[4], 4);
        offset = putInt(value, offset);
        return toByteArray();
    }
}
