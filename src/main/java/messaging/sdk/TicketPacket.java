/*
 * A type-18 packet whose parseBody keeps a copy of its whole body as ticket.
 */
package messaging.sdk;

/**
 * TYPE_EIGHTEEN packet wrapper.
 */
public class TicketPacket extends PacketBuffer {
    public byte[] ticket;

    public TicketPacket() {
        ticket = new byte[0];
        type = PacketType.TYPE_EIGHTEEN;
    }

    @Override
    public void parseBody() {
        ticket = getBody();
    }
}
