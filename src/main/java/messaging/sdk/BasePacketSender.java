package messaging.sdk;

/**
 * Base of the signed requests: frames a request body as a PacketBuffer of packetType whose body is
 * the appId int, the uin int, then the request body.
 */
public class BasePacketSender {
    protected int packetType = 0;
    /**
     * The packets replies fill (a caller fills the key packet SignedRequestF/G need); non-null from
     * construction.
     */
    public PacketBundle bundle = new PacketBundle();

    /**
     * Packet types of SignedRequestE/F/G; SignedRequestC uses TYPE_TWELVE.
     */
    public static final class Mode {
        public static final int MODE_E = PacketBuffer.PacketType.TYPE_THIRTEEN;
        public static final int MODE_F = PacketBuffer.PacketType.TYPE_FIFTEEN;
        public static final int MODE_G = PacketBuffer.PacketType.TYPE_SIXTEEN;
    }

    /**
     * Returns the framed request; only the low 32 bits of appId and uin are written.
     */
    public byte[] send(long appId, long uin, byte[] body) {
        PacketBuffer frame = new PacketBuffer();
        frame.type = packetType;
        frame.writeHeader();
        // Reserves room for the appId and uin ints plus the body; a 20-byte body appends 28 bytes.
        frame.appendBytes(new byte[8 + body.length], 8 + body.length);
        // Each putInt returns the offset where the next field starts, so uin and then the body
        // follow appId.
        int offset = frame.putInt(appId, frame.headerSize);
        offset = frame.putInt(uin, offset);
        System.arraycopy(body, 0, frame.buffer, offset, body.length);
        return frame.toByteArray();
    }
}
