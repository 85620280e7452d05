/*
 * Encodes a request with RequestEncoder, puts a two-byte 1 in front, and passes the result to send
 * under type 12.
 */
package messaging.sdk;

/**
 * Wraps an encoded request behind a leading short of 1, using packet type TYPE_TWELVE.
 */
public class SignedRequestC extends BasePacketSender {
    public SignedRequestC() {
        packetType = PacketBuffer.PacketType.TYPE_TWELVE;
    }

    public byte[] buildSigned(long appId, long uin, long sessionId, byte[] ticket,
                              byte[] salt, byte[] local, byte[] remote, byte[] positive, byte[] negative) {
        RequestEncoder encoder = new RequestEncoder();
        byte[] body = encoder.encodeRequest(uin, sessionId, ticket, salt, local, remote, positive, negative);
        byte[] packet;
        // An empty encoding, which any null array causes, returns an empty array without calling
        // send.
        if (body != null && body.length != 0) {
            // A 24-byte encoding becomes a 26-byte packet.
            packet = new byte[body.length + 2];
            BigEndianCodec.writeShort(packet, 0, 1);
            System.arraycopy(body, 0, packet, 2, body.length);

            return send(appId, uin, packet);
        }
        return new byte[0];
    }
}
