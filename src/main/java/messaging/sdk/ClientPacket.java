/*
 * Builds command 5 packets that carry data twice: once in clear behind a length byte, and once
 * encrypted under sessionKey through encryptPayload. The result is then wrapped with the common
 * header.
 */
package messaging.sdk;

public class ClientPacket extends Packet {
    public ClientPacket() {
        this.command = 5;
    }

    public byte[] buildEncryptedPacket(byte[] data, byte[] sessionKey) {
        byte[] encryptData = encryptPayload(data, sessionKey);
        // The encrypted length is only known after encryptPayload returns, so that call comes
        // before totalLength is computed.
        totalLength = 1 + data.length + 1 + encryptData.length;

        byte[] packetData = new byte[totalLength];
        int offset = 0;
        BigEndianCodec.putByte(packetData, offset++, data.length);
        System.arraycopy(data, 0, packetData, offset, data.length);
        offset += data.length;
        BigEndianCodec.putByte(packetData, offset++, encryptData.length);
        System.arraycopy(encryptData, 0, packetData, offset, encryptData.length);
        offset += encryptData.length;

        return wrapPayload(packetData);
    }
}
