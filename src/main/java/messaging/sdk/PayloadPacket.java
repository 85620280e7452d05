/*
 * A type-11 packet whose parseBody keeps its whole body as payloadBytes.
 */
package messaging.sdk;

/**
 * TYPE_ELEVEN payload packet wrapper.
 */
public class PayloadPacket extends PacketBuffer {
    public byte[] payloadBytes;

    public PayloadPacket() {
        payloadBytes = new byte[0];
        type = PacketType.TYPE_ELEVEN;
    }

    @Override
    public void parseBody() {
        // getBody returns a fresh array, so payloadBytes does not share storage with buffer.
        payloadBytes = getBody();
    }
}
