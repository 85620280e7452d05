/*
 * Builds a packet from the bundle's key packet, an encoded request and a payload packet, behind a
 * two-byte 3, and passes it to send. The payload comes from the payload argument when it is
 * non-empty, and otherwise from the bundle's stored payload packet. If neither exists, or any
 * request array is null, it returns an empty array without sending.
 */
package messaging.sdk;

/**
 * Joins the key packet, an encoded request and a payload packet behind a leading short of 3.
 */
public class SignedRequestG extends BasePacketSender {
    public SignedRequestG() {
        packetType = Mode.MODE_G;
    }

    public byte[] buildSignedWithTicket(long appId, long uin, long sessionId, byte[] ticket, byte[] salt,
                                        byte[] local, byte[] remote, byte[] positive, byte[] negative,
                                        byte[] payload) {
        KeyPacket keyPkt = bundle.keyPacket;
        RequestEncoder encoder = new RequestEncoder();
        byte[] requestBytes = encoder.encodeRequest(uin, sessionId, ticket, salt, local, remote, positive, negative);
        byte[] payloadBytes;

        if (requestBytes != null && requestBytes.length != 0) {
            PacketBuffer buffer = new PacketBuffer();
            payloadBytes = null;

            // An explicit payload wins and is wrapped as type 7. The stored packet is used as it
            // is, with its own header.
            if (payload != null && payload.length > 0) {
                PayloadWrapper wrapper = new PayloadWrapper();
                payloadBytes = wrapper.wrapPayload(payload);
            } else if (bundle.payloadPacket != null && bundle.payloadPacket.getBodyLength() > 0) {
                payloadBytes = bundle.payloadPacket.toByteArray();
            }

            if (payloadBytes != null && payloadBytes.length != 0) {
                // The base parseFrom only records type and sizes, because PacketBuffer's parseBody
                // is empty.
                buffer.parseFrom(payloadBytes, payloadBytes.length);
                // Unlike the timestamp sender, this does not check for a zero key length, so an
                // unfilled key packet adds no bytes.
                int keyLen = keyPkt.getLength();
                int requestLen = requestBytes.length;
                int payloadLen = payloadBytes.length;
                // With a 20-byte key packet, a 24-byte request and a 9-byte payload, the total is
                // 2+20+24+9 = 55.
                int total = 2 + keyLen + requestLen + payloadLen;
                byte[] packet = new byte[total];

                BigEndianCodec.writeShort(packet, 0, 3);
                System.arraycopy(keyPkt.toByteArray(), 0, packet, 2, keyLen);
                int offset = 2 + keyLen;
                System.arraycopy(requestBytes, 0, packet, offset, requestLen);
                offset += requestLen;
                System.arraycopy(payloadBytes, 0, packet, offset, payloadLen);
                offset += payloadLen;
                return send(appId, uin, packet);
            }
        }
        return new byte[0];
    }
}
