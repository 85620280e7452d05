/*
 * Serialises two ints and six arrays with length prefixes into a type-2 packet. It reserves zeroed
 * body space first, then overwrites it in order.
 */
package messaging.sdk;

/**
 * TYPE_TWO request encoder: two ints followed by six length-prefixed arrays.
 */
public class RequestEncoder extends PacketBuffer {
    public RequestEncoder() {
        type = PacketType.TYPE_TWO;
    }

    public byte[] encodeRequest(long uin, long sessionId, byte[] ticket, byte[] salt,
                                byte[] local, byte[] remote, byte[] positive, byte[] negative) {
        byte[] result;

        // If any array is null, the result is empty, and the callers shown treat that as failure.
        if (ticket != null && salt != null && local != null && remote != null && positive != null && negative != null) {
            // The 2 * 6 covers the six two-byte prefixes. With all arrays empty the body is 20
            // bytes and the packet 24.
            int size = 4 + 4 + ticket.length + salt.length + local.length + remote.length + positive.length + negative.length + 2 * 6;
            byte[] data = new byte[size];
            int offset = headerSize;
            writeHeader();
            appendBytes(data, data.length);
            // Each long argument is cast to int before writing, so only its low 32 bits are kept.
            offset = putInt((int) uin, offset);
            offset = putInt((int) sessionId, offset);
            offset = putBytes(ticket, offset);
            offset = putBytes(salt, offset);
            offset = putBytes(local, offset);
            offset = putBytes(remote, offset);
            offset = putBytes(positive, offset);
            offset = putBytes(negative, offset);
            result = toByteArray();
        } else {
            result = new byte[0];
        }
        return result;
    }
}
