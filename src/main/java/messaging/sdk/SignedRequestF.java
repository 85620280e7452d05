/*
 * Sends the bundle's key packet followed by a newly built timestamp packet, behind a two-byte 2.
 */
package messaging.sdk;

/**
 * Joins the key packet and a timestamp packet behind a leading short of 2.
 */
public class SignedRequestF extends BasePacketSender {
    public SignedRequestF() {
        packetType = Mode.MODE_F;
    }

    public byte[] buildWithBody(long appId, long uin, long timestamp) {
        // Reads the shared key packet from bundle, so its bytes must be filled before this call.
        KeyPacket keyPkt = bundle.keyPacket;
        TimestampPacket timestampPkt = new TimestampPacket();
        timestampPkt.buildTimestamp(timestamp);

        int keyLen = keyPkt.getLength();
        int timeLen = timestampPkt.getLength();
        byte[] packet;

        // An unfilled key packet has length 0, which returns an empty array without sending. The
        // timestamp packet is always 8 bytes, so a 20-byte key packet yields a 30-byte packet.
        if (keyLen != 0 && timeLen != 0) {
            packet = new byte[2 + keyLen + timeLen];
            BigEndianCodec.writeShort(packet, 0, 2);
            System.arraycopy(keyPkt.toByteArray(), 0, packet, 2, keyLen);
            System.arraycopy(timestampPkt.toByteArray(), 0, packet, 2 + keyLen, timeLen);
            return send(appId, uin, packet);
        }
        return new byte[0];
    }
}
