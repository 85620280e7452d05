/*
 * Checks the Packet parsers against frames the tests assemble by hand. They cover login, token,
 * short and encrypted replies, and the -1009 result for short or inconsistent frames. Also
 * decrypts what ClientPacket and AuthPacket build to confirm the clear data inside. Encryptor and
 * KeyUtil are used in both directions, so a key derived from the session key must match on the
 * building and the parsing side.
 */
package messaging.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class PacketTest {

    /** Concatenates ints as single bytes and byte arrays as they are. */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof byte[]) {
                out.write((byte[]) part, 0, ((byte[]) part).length);
            } else {
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so an int part above
                // 255 would be silently cut.
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    private static byte[] short16(int value) {
        // Writes the high byte first, the big-endian order the frames use.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    private static byte[] filled(int size, int value) {
        byte[] result = new byte[size];
        Arrays.fill(result, (byte) value);
        return result;
    }

    /** A login reply: return code, token block with a 2-byte length, tokenA (1-byte), tokenB (2-byte). */
    private static byte[] loginReply(int returnCode, byte[] tokenData, byte[] tokenA, byte[] tokenB) {
        return new Packet().wrapPayload(bytes(returnCode, short16(tokenData.length), tokenData,
                tokenA.length, tokenA, short16(tokenB.length), tokenB));
    }

    @Test
    public void loginResponseBuiltThenParsed() {
        // tokenB over 32767 bytes also takes the frame length past the signed 16-bit range.
        byte[] tokenB = filled(40000, 7);
        // The token block holds a 4-byte int 0x00010203 (keyVersion), then a length byte 2 and
        // keyA {8, 7}.
        byte[] frame = loginReply(0, bytes(0, 1, 2, 3, 2, 8, 7), new byte[]{1, 2}, tokenB);
        PacketData data = new PacketData();

        // parseLoginResponse returns 0 on success.
        assertEquals(0, Packet.parseLoginResponse(frame, data));
        assertEquals(0, data.returnCode);
        assertEquals(0x010203, data.keyVersion);
        assertArrayEquals(new byte[]{8, 7}, data.keyA);
        assertArrayEquals(new byte[]{1, 2}, data.tokenA);
        // The 40000-byte tokenB comes back whole, so its 2-byte length and the frame length are
        // read as unsigned.
        assertArrayEquals(tokenB, data.tokenB);
    }

    @Test
    public void returnCodeTwoGivesKeyBAndSixDecimalDigits() {
        PacketData data = new PacketData();
        // Repeating fifty times gives the random digits many chances to fall outside '0' to '9'.
        for (int round = 0; round < 50; round++) {
            assertEquals(0, Packet.parseLoginResponse(
                    loginReply(2, bytes(2, 5, 6), new byte[0], new byte[0]), data));
            assertArrayEquals(new byte[]{5, 6}, data.keyB);
            assertEquals(6, data.randomDigits.length);
            for (byte digit : data.randomDigits) {
                assertTrue("digit " + digit, digit >= '0' && digit <= '9');
            }
        }
    }

    @Test
    public void encryptedResponseBuiltThenParsed() {
        PacketData data = new PacketData();
        data.sessionKey = new byte[]{42, 43};
        // The bytes 0,0,0,1,0,0,0,5 are the uin 0x100000005, followed by tokenC {7, 7, 7} behind
        // its 2-byte length. The tlvData {1, 2} comes behind its length byte 2. The last eight
        // bytes end in 1, 0, giving a clock offset of 256.
        byte[] clear = bytes(2, 0, 0, new byte[]{0, 0, 0, 1, 0, 0, 0, 5}, short16(3), new byte[]{7, 7, 7},
                2, 7, 2, 1, 2, 12, 8, new byte[]{0, 0, 0, 0, 0, 0, 1, 0});
        byte[] block = Encryptor.encrypt(clear, 0, clear.length, KeyUtil.deriveKey(data.sessionKey));
        // The block length goes through bytes() as one byte, so the encrypted block must stay at
        // 255 bytes or fewer. After the block come tokenA (length 1, then 9) and tokenB (2-byte
        // length, then 4, 4).
        byte[] frame = new Packet().wrapPayload(bytes(0, block.length, block, 1, 9, short16(2), new byte[]{4, 4}));

        assertEquals(0, Packet.parseEncryptedResponse(frame, data));
        assertEquals(0x100000005L, data.uin);
        assertArrayEquals(new byte[]{7, 7, 7}, data.tokenC);
        assertArrayEquals(new byte[]{1, 2}, data.tlvData);
        // clockOffset is read from PacketData itself, not from data, so it is shared by every
        // PacketData.
        assertEquals(256L, PacketData.clockOffset);
        assertArrayEquals(new byte[]{9}, data.tokenA);
        assertArrayEquals(new byte[]{4, 4}, data.tokenB);
    }

    @Test
    public void clientPacketDecryptsBackToItsData() {
        byte[] data = filled(200, 3);
        byte[] sessionKey = "session".getBytes();
        byte[] frame = new ClientPacket().buildEncryptedPacket(data, sessionKey);

        assertEquals(frame.length, BigEndianCodec.getShort(frame, 1));
        assertEquals(5, BigEndianCodec.getShort(frame, 5));
        // Skips the 12-byte header, one length byte and the 200 plain data bytes, landing on the
        // one-byte length of the encrypted block.
        int offset = 12 + 1 + data.length;
        int encryptedLength = BigEndianCodec.getUnsignedByte(frame, offset);
        // The encrypted block fills the rest of the frame except its own length byte and one final
        // byte.
        assertEquals(frame.length - offset - 2, encryptedLength);
        byte[] clear = Encryptor.decrypt(frame, offset + 1, encryptedLength, KeyUtil.deriveKey(sessionKey));
        // The clear text starts with the data length. 200 is above 127, so it has to be read as an
        // unsigned byte.
        assertEquals(data.length, BigEndianCodec.getUnsignedByte(clear, 0));
        assertArrayEquals(data, Arrays.copyOfRange(clear, 1, clear.length));
    }

    @Test
    public void authPacketBodyDecryptsWithTheDefaultKeyWhenHashIsEmpty() {
        byte[] token = {1, 2, 3};
        byte[] frame = new AuthPacket().buildPacket(token, null, new byte[]{9}, null, 1, new byte[]{5},
                null, true, new byte[]{6}, 77, new byte[]{8}, 2);
        int offset = 12 + 1 + token.length;
        // With no hash given, the body is encrypted under PacketData.defaultKey, so decrypting
        // with that key's bytes must give readable fields.
        byte[] body = Encryptor.decrypt(frame, offset + 1, BigEndianCodec.getUnsignedByte(frame, offset),
                PacketData.defaultKey.getBytes());

        assertEquals(token.length, body[0]);
        assertEquals(10, body[token.length + 4]);
        // The int argument 77 sits seven bytes before the end of the decrypted body.
        assertEquals(77, BigEndianCodec.getInt(body, body.length - 7));
    }

    @Test
    public void shortOrInconsistentFramesGiveMinus1009() {
        // A well-formed login reply, cut or padded below to make each failure case.
        byte[] good = loginReply(0, bytes(0, 0, 0, 1, 0), new byte[0], new byte[]{1});
        PacketData data = new PacketData();

        assertEquals(-1009, Packet.parseLoginResponse(new byte[0], data));
        // Frame length field disagrees with the array.
        assertEquals(-1009, Packet.parseLoginResponse(Arrays.copyOf(good, good.length + 1), data));
        // tokenB's length runs past the data.
        byte[] cut = Arrays.copyOf(good, good.length - 2);
        // Rewrites the length field after the cut, so the only fault left is tokenB's length
        // running past the data.
        BigEndianCodec.putShort(cut, 1, cut.length);
        assertEquals(-1009, Packet.parseLoginResponse(cut, data));
        assertEquals(-1009, Packet.parseTokenResponse(cut, data));
        assertEquals(-1009, Packet.parseShortResponse(new Packet().wrapPayload(bytes(0, 0, 5, 1)), data));
        // A block that does not decrypt stops the encrypted parse.
        assertEquals(-1009, Packet.parseEncryptedResponse(
                new Packet().wrapPayload(bytes(0, 5, filled(5, 1), 0, 0, 0)), data));
    }
}
