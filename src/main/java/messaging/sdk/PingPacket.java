/*
 * Builds command 7 packets: one magicIp byte, the address behind a one-byte length, and timestamp
 * in four bytes, all wrapped by wrapPayload.
 */
package messaging.sdk;

public class PingPacket extends Packet {
    public PingPacket() {
        this.command = 7;
    }

    public byte[] buildPacket(int magicIp, byte[] ipAddress, long timestamp) {
        // For a 4-byte address the payload is 4 + 2 + 4 = 10 bytes.
        totalLength = ipAddress.length + 2 + 4;
        byte[] packetData = new byte[totalLength];
        int offset = 0;
        BigEndianCodec.putByte(packetData, offset++, magicIp);
        BigEndianCodec.putByte(packetData, offset++, ipAddress.length);
        System.arraycopy(ipAddress, 0, packetData, offset, ipAddress.length);
        offset += ipAddress.length;
        BigEndianCodec.putInt(packetData, offset, timestamp);
        offset += 4;

        return wrapPayload(packetData);
    }
}
