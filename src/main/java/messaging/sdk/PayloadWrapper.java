/*
 * Builds a type-7 packet whose body is the payload behind a two-byte length prefix.
 */
package messaging.sdk;

/**
 * TYPE_SEVEN payload wrapper.
 */
public class PayloadWrapper extends PacketBuffer {
    public PayloadWrapper() {
        type = PacketType.TYPE_SEVEN;
    }

    public byte[] wrapPayload(byte[] payload) {
        byte[] result;

        // A null payload returns an empty array and leaves the object unwritten.
        if (payload == null) {
            result = new byte[0];
        } else {
            // Reserves two bytes more than the payload for the prefix, so a 3-byte payload yields
            // a 9-byte packet with body length 5.
            byte[] data = new byte[payload.length + 2];
            writeHeader();
            appendBytes(data, data.length);
            putBytes(payload, headerSize);
            result = toByteArray();
        }
        return result;
    }
}
