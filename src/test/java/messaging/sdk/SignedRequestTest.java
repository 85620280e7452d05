/*
 * Checks the signed frames. buildSigned puts a mode, a length, two ints and a short before an
 * inner TYPE_TWO request carrying uin, a second id and the ticket. buildWithBody in SignedRequestF
 * gives nothing until its bundle holds a key packet.
 */
package messaging.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SignedRequestTest {

    @Test
    public void signedRequestFramesTheEncodedRequest() {
        byte[] ticket = {1, 2, 3, 4};
        byte[] frame = new SignedRequestE().buildSigned(1400000000L, 987654L, 55L, ticket,
                new byte[]{9}, new byte[0], new byte[0], new byte[0], new byte[0]);

        assertEquals(BasePacketSender.Mode.MODE_E, BigEndianCodec.readShort(frame, 0));
        // Each length field counts the bytes after the first four of its own frame: its 2-byte
        // type and 2-byte length are left out.
        assertEquals(frame.length - 4, BigEndianCodec.readShort(frame, 2));
        assertEquals(1400000000, BigEndianCodec.readInt(frame, 4));
        assertEquals(987654, BigEndianCodec.readInt(frame, 8));
        assertEquals(1, BigEndianCodec.readShort(frame, 12));
        // The inner request starts 14 bytes in: 2 mode, 2 length, 4 + 4 for the two ints and 2 for
        // the short.
        byte[] request = Arrays.copyOfRange(frame, 14, frame.length);
        assertEquals(PacketBuffer.PacketType.TYPE_TWO, BigEndianCodec.readShort(request, 0));
        assertEquals(request.length - 4, BigEndianCodec.readShort(request, 2));
        assertEquals(987654, BigEndianCodec.readInt(request, 4));
        assertEquals(55, BigEndianCodec.readInt(request, 8));
        assertEquals(ticket.length, BigEndianCodec.readShort(request, 12));
        assertArrayEquals(ticket, Arrays.copyOfRange(request, 14, 18));

        assertEquals(0, new SignedRequestC().buildSigned(1, 2, 3, null, null, null, null, null, null).length);
    }

    @Test
    public void signedRequestFNeedsTheBundleKey() {
        SignedRequestF request = new SignedRequestF();
        // With no key in the bundle, the result is an empty array.
        assertEquals(0, request.buildWithBody(1, 2, 3).length);

        // A 4-byte key becomes an 8-byte key packet: type 2, length 4, then the key.
        request.bundle.keyPacket.wrapBody(new byte[]{7, 7, 7, 7}, 4);
        byte[] frame = request.buildWithBody(1, 2, 3);
        assertEquals(BasePacketSender.Mode.MODE_F, BigEndianCodec.readShort(frame, 0));
        // 8 bytes of appId and uin, then 2 + an 8-byte key packet + the 8-byte timestamp packet.
        assertEquals(8 + 2 + 8 + 8, BigEndianCodec.readShort(frame, 2));
        // The leading 0, 2 is the 2-byte field in the length sum. The timestamp packet 0, 5, 0, 4,
        // 0, 0, 0, 3 carries the third argument, 3.
        assertArrayEquals(new byte[]{0, 2, 0, 8, 0, 4, 7, 7, 7, 7, 0, 5, 0, 4, 0, 0, 0, 3},
                Arrays.copyOfRange(frame, 12, frame.length));
    }
}
