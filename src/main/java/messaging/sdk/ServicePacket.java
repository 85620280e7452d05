/*
 * Builds command 3 packets with the same layout as ClientPacket: data in clear behind a length
 * byte, then encryptPayload's output under sessionKey behind another length byte.
 */
package messaging.sdk;

public class ServicePacket extends Packet {
    public ServicePacket() {
        this.command = 3;
    }

    public byte[] buildSignedPacket(byte[] data, byte[] sessionKey) {
        byte[] signature = encryptPayload(data, sessionKey);
        // encryptPayload runs first because its output length feeds totalLength.
        totalLength = 1 + data.length + 1 + signature.length;

        byte[] packetData = new byte[totalLength];
        int offset = 0;
        BigEndianCodec.putByte(packetData, offset++, data.length);
        System.arraycopy(data, 0, packetData, offset, data.length);
        offset += data.length;
        BigEndianCodec.putByte(packetData, offset++, signature.length);
        System.arraycopy(signature, 0, packetData, offset, signature.length);
        offset += signature.length;

        return wrapPayload(packetData);

    }

}
