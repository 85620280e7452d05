/*
 * Builds command 4 packets whose payload is data behind a one-byte length, sent unencrypted; for
 * example, 5 bytes of data make a 6-byte payload.
 */
package messaging.sdk;

public class RawPacket extends Packet {
    public RawPacket() {
        this.command = 4;
    }

    public byte[] buildRawPacket(byte[] data, byte[] sessionKey) {
        totalLength = 1 + data.length;

        byte[] packetData = new byte[totalLength];
        int offset = 0;
        BigEndianCodec.putByte(packetData, offset++, data.length);
        System.arraycopy(data, 0, packetData, offset, data.length);
        offset += data.length;

        return wrapPayload(packetData);
    }

}
