/*
 * Builds the authentication request, command 6. buildPacket first calls buildBody to get an
 * encrypted body. It then frames the token and that body, each behind a one-byte length, and hands
 * the result to wrapPayload for the common header. buildBody lays out the token, the challenge and
 * a run of tagged fields, with extra fields when hasAdditionalData is set. It encrypts the whole
 * body with a key derived from hash or, when hash is null or empty, with the bytes of
 * PacketData.defaultKey.
 */
package messaging.sdk;

public class AuthPacket extends Packet {
    public AuthPacket() {
        command = 6;
    }
    public byte[] buildPacket(byte[] token, byte[] hash, byte[] challenge, byte[] ipAddress, int verReleaseFlag, byte[] tgtByte, byte[] sigs, boolean hasAdditionalData, byte[] additionalData, long userId, byte[] tgtQrUK, int encryptType) {
        // The body is built and encrypted first because its encrypted length is needed both to
        // size the buffer and for its own length byte.
        byte[] body = buildBody(token, hash, challenge, ipAddress, verReleaseFlag, tgtByte, sigs, hasAdditionalData, additionalData, userId, tgtQrUK, encryptType);
        // This is two length bytes plus both arrays: a 16-byte token and a 48-byte encrypted body
        // give 1 + 16 + 1 + 48 = 66. The token goes out here in clear and again inside the
        // encrypted body.
        totalLength = token.length + 1 + 1 + body.length;
        byte[] packetData = new byte[totalLength];
        int offset = 0;
        BigEndianCodec.putByte(packetData, offset++, token.length);
        System.arraycopy(token, 0, packetData, offset, token.length);
        offset += token.length;
        BigEndianCodec.putByte(packetData, offset++, body.length);
        System.arraycopy(body, 0, packetData, offset, body.length);
        offset += body.length;

        return wrapPayload(packetData);
    }

    public byte[] buildBody(byte[] token, byte[] hash, byte[] challenge, byte[] ipAddress, int verReleaseFlag, byte[] tgtByte, byte[] sigs, boolean hasAdditionalData, byte[] additionalData, long userId, byte[] tgtQrUK, int encryptType) {
        int dstAppIdTlvType = 5;
        // Null sigs, ipAddress and additionalData become empty arrays, so their length bytes read
        // zero. token, challenge and tgtByte, and tgtQrUK when there is additional data, are
        // dereferenced directly and must not be null.
        if (sigs == null) {
            sigs = new byte[]{};
        }

        if (ipAddress == null) {
            ipAddress = new byte[]{};
        }
        if (additionalData == null) {
            additionalData = new byte[]{};
        }
        byte[] body;
        // The flag picks both the buffer size and the value written as dstAppIdTlvType: 10 with
        // the extra fields, 5 without.
        if (hasAdditionalData) {
            dstAppIdTlvType = 10;
            body = new byte[token.length + 1 + 1 + challenge.length + 1 + 1 + 2 + tgtByte.length + 2 + sigs.length + 2 + ipAddress.length + 2 + 1 + 2 + 1 + 2 + additionalData.length + 2 + challenge.length + 2 + 4 + 2 + tgtQrUK.length + 2 + 4];
        } else {
            dstAppIdTlvType = 5;
            // This matches the writes below: 1 + token, 1 + challenge and two single bytes, then
            // the groups 2 + tgtByte, 2 + sigs, 2 + ipAddress, 2 + 1 and 2 + 4.
            body = new byte[token.length + 1 + 1 + challenge.length + 1 + 1 + 2 + tgtByte.length + 2 + sigs.length + 2 + ipAddress.length + 2 + 1 + 2 + 4];
        }
        int offset = 0;
        BigEndianCodec.putByte(body, offset++, token.length);
        System.arraycopy(token, 0, body, offset, token.length);
        offset += token.length;
        BigEndianCodec.putByte(body, offset++, challenge.length);
        System.arraycopy(challenge, 0, body, offset, challenge.length);
        offset += challenge.length;
        BigEndianCodec.putByte(body, offset++, verReleaseFlag);
        BigEndianCodec.putByte(body, offset++, dstAppIdTlvType);
        BigEndianCodec.putByte(body, offset++, 1);
        BigEndianCodec.putByte(body, offset++, tgtByte.length);
        System.arraycopy(tgtByte, 0, body, offset, tgtByte.length);
        offset += tgtByte.length;
        // From here each field is a tag byte, a length byte and the value: tag 5 for sigs, 6 for
        // the address, 8 for a one-byte value and 15 for the four-byte encryptType.
        BigEndianCodec.putByte(body, offset++, 5);
        BigEndianCodec.putByte(body, offset++, sigs.length);
        System.arraycopy(sigs, 0, body, offset, sigs.length);
        offset += sigs.length;
        BigEndianCodec.putByte(body, offset++, 6);
        BigEndianCodec.putByte(body, offset++, ipAddress.length);
        System.arraycopy(ipAddress, 0, body, offset, ipAddress.length);
        offset += ipAddress.length;
        BigEndianCodec.putByte(body, offset++, 8);
        BigEndianCodec.putByte(body, offset++, 1);
        BigEndianCodec.putByte(body, offset++, 1);
        BigEndianCodec.putByte(body, offset++, 15);
        BigEndianCodec.putByte(body, offset++, 4);
        BigEndianCodec.putInt(body, offset, encryptType);
        offset += 4;
        // The extra fields keep the same tag-length-value form: 9, then 10 for additionalData, 11
        // repeating the challenge, 13 for userId in four bytes and 14 for tgtQrUK.
        if (hasAdditionalData) {
            BigEndianCodec.putByte(body, offset++, 9);
            BigEndianCodec.putByte(body, offset++, 1);
            BigEndianCodec.putByte(body, offset++, 1);
            BigEndianCodec.putByte(body, offset++, 10);
            BigEndianCodec.putByte(body, offset++, additionalData.length);
            System.arraycopy(additionalData, 0, body, offset, additionalData.length);
            offset += additionalData.length;
            BigEndianCodec.putByte(body, offset++, 11);
            BigEndianCodec.putByte(body, offset++, challenge.length);
            System.arraycopy(challenge, 0, body, offset, challenge.length);
            offset += challenge.length;
            BigEndianCodec.putByte(body, offset++, 13);
            BigEndianCodec.putByte(body, offset++, 4);
            BigEndianCodec.putInt(body, offset, userId);
            offset += 4;
            BigEndianCodec.putByte(body, offset++, 14);
            BigEndianCodec.putByte(body, offset++, tgtQrUK.length);
            System.arraycopy(tgtQrUK, 0, body, offset, tgtQrUK.length);
            offset += tgtQrUK.length;
        }

        byte[] realKeyBytes;
        byte[] encryptedData;
        // A zero-length hash is treated like null and falls back to the default key.
        // parseEncryptedResponse applies the same fallback when no session key is set.
        if (hash != null && hash.length > 0) {
            realKeyBytes = KeyUtil.deriveKey(hash);
            encryptedData = Encryptor.encrypt(body, 0, body.length, realKeyBytes);
        } else {
            realKeyBytes = PacketData.defaultKey.getBytes();
            encryptedData = Encryptor.encrypt(body, 0, body.length, realKeyBytes);
        }
        return encryptedData;
    }
}
