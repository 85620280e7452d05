/*
 * Uses the same framing as the type-12 sender, a two-byte 1 ahead of the encoded request, but sets
 * packetType to Mode.MODE_E.
 */
package messaging.sdk;

/**
 * Wraps an encoded request behind a leading short of 1.
 */
public class SignedRequestE extends BasePacketSender {
    public SignedRequestE() {
        packetType = Mode.MODE_E;
    }

    public byte[] buildSigned(long appId, long uin, long sessionId, byte[] ticket,
                              byte[] salt, byte[] local, byte[] remote, byte[] positive, byte[] negative) {
        RequestEncoder encoder = new RequestEncoder();
        byte[] body = encoder.encodeRequest(uin, sessionId, ticket, salt, local, remote, positive, negative);
        byte[] packet;
        // A null array leaves the encoding empty; then nothing is sent and an empty array is
        // returned.
        if (body != null && body.length != 0) {
            packet = new byte[body.length + 2];
            BigEndianCodec.writeShort(packet, 0, 1);
            System.arraycopy(body, 0, packet, 2, body.length);

            return send(appId, uin, packet);
        }
        return new byte[0];
    }
}
