/*
 * A type-8 packet whose parseBody keeps a copy of its whole body as key.
 */
package messaging.sdk;

/**
 * TYPE_EIGHT packet wrapper.
 */
public class KeyPacket extends PacketBuffer {
    public byte[] key;

    public KeyPacket() {
        // Starts empty, with a length of 0, until a parse fills it.
        key = new byte[0];
        type = PacketType.TYPE_EIGHT;
    }

    @Override
    public void parseBody() {
        key = getBody();
    }
}
