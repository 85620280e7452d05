/*
 * Builds a session frame field by field with PacketBuffer, parses it with SessionPacket, and
 * re-wraps the parsed body to the same bytes. Also checks that lengths running past the data give
 * -1009, and that the small writers give fixed sizes.
 */
package messaging.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketBufferTest {

    @Test
    public void sessionPacketBuiltThenParsed() {
        byte[] key = {1, 2, 3};
        byte[] salt = {9};
        byte[] payload = new byte[300];
        payload[299] = 5;
        // Totals the body: 4-byte uin, 1-byte status, then each byte block with its 2-byte length.
        // The empty block adds only its length, and mode is 2 bytes. That is 4+1+2+3+2+2+1+2+2+300
        // = 319.
        int size = 4 + 1 + 2 + key.length + 2 + 2 + salt.length + 2 + 2 + payload.length;
        PacketBuffer out = new PacketBuffer();
        out.type = PacketBuffer.PacketType.TYPE_THREE;
        out.writeHeader();
        // Reserves the whole body as zeros after the header. The put calls then overwrite it in
        // place, each returning the offset just past what it wrote, starting at 4.
        out.appendBytes(new byte[size], size);
        int offset = out.putInt(123456L, 4);
        offset = out.putByte(1, offset);
        offset = out.putBytes(key, offset);
        offset = out.putBytes(new byte[0], offset);
        offset = out.putBytes(salt, offset);
        // 40000 is above the signed 16-bit range, so reading mode back as 40000 shows it is taken
        // as unsigned.
        offset = out.putShort(40000, offset);
        out.putBytes(payload, offset);
        byte[] frame = out.toByteArray();

        SessionPacket in = new SessionPacket();
        // parseFrom returns 0 on success.
        assertEquals(0, in.parseFrom(frame, frame.length));
        assertEquals(PacketBuffer.PacketType.TYPE_THREE, in.getType());
        assertEquals(123456, in.uin);
        assertEquals(1, in.status);
        assertArrayEquals(key, in.sessionKey);
        assertArrayEquals(new byte[0], in.sessionData);
        assertArrayEquals(salt, in.salt);
        assertEquals(40000, in.mode);
        assertArrayEquals(payload, in.payload);

        SessionPacket wrapped = new SessionPacket();
        // Wrapping the parsed body in a fresh SessionPacket must reproduce the original frame byte
        // for byte.
        assertEquals(0, wrapped.wrapBody(in.getBody(), in.getBodyLength()));
        assertArrayEquals(frame, wrapped.toByteArray());
    }

    @Test
    public void lengthPastTheBufferGivesMinus1009() {
        // Empty token and secret, then an extra length of 200 that runs past the 128-byte buffer.
        byte[] loginBody = new byte[4 + 4 + 2 + 2 + 2 + 2];
        // The last byte is the low byte of the final 2-byte length, giving 200.
        loginBody[loginBody.length - 1] = (byte) 200;
        LoginResponse login = new LoginResponse();
        assertEquals(-1009, login.wrapBody(loginBody, loginBody.length));
        // A failed parse leaves sessionId at 0.
        assertEquals(0, login.sessionId);
        // A packet shorter than its own header.
        assertEquals(-1009, new KeyPacket().parseFrom(new byte[]{0, 8, 0}, 3));
    }

    @Test
    public void writersGiveTheDocumentedSizes() {
        byte[] wrapped = new PayloadWrapper().wrapPayload(new byte[10]);
        // Ten payload bytes plus six framing bytes give 16. Offset 2 holds the length after the
        // first four bytes (16 - 4 = 12), and offset 4 holds the payload length.
        assertEquals(16, wrapped.length);
        assertEquals(12, BigEndianCodec.readShort(wrapped, 2));
        assertEquals(10, BigEndianCodec.readShort(wrapped, 4));

        byte[] time = new TimestampPacket().buildTimestamp(0x1_0000_0007L);
        // Only the low 32 bits of the timestamp are kept, so 0x1_0000_0007 is written as 7, behind
        // 0, 5 and a 2-byte length of 4.
        assertArrayEquals(new byte[]{0, 5, 0, 4, 0, 0, 0, 7}, time);

        PacketBundle bundle = new PacketBundle();
        bundle.parseBytes(new byte[]{4, 5});
        assertArrayEquals(new byte[]{4, 5}, bundle.payloadPacket.payloadBytes);
    }
}
