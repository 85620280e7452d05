/*
 * Keeps one instance of each decoded packet kind, so senders can read shared state such as
 * keyPacket and payloadPacket.
 */
package messaging.sdk;

public class PacketBundle {
    public static final int RESULT_NONE = 0;
    public static final int LOGIN_CMD = 1201;
    public static final int SESSION_CMD = 1301;
    public static final int FAIL_CODE = -1;

    public LoginResponse loginPacket;
    public ConfigPacket configPacket;
    public SessionPacket sessionPacket;
    public ServerInfoPacket serverPacket;
    public KeyPacket keyPacket;
    public PayloadPacket payloadPacket;
    public VersionPacket versionPacket;
    public TicketPacket ticketPacket;

    public PacketBundle() {
        loginPacket = new LoginResponse();
        configPacket = new ConfigPacket();
        sessionPacket = new SessionPacket();
        serverPacket = new ServerInfoPacket();
        keyPacket = new KeyPacket();
        payloadPacket = new PayloadPacket();
        versionPacket = new VersionPacket();
        ticketPacket = new TicketPacket();
    }

    /**
     * Replaces payloadPacket with a new one whose body is data. wrapBody adds the header, so
     * toByteArray later gives 4 + data.length bytes. Null data leaves the current packet in place.
     */
    public void parseBytes(byte[] data) {
        if (data != null) {
            payloadPacket = new PayloadPacket();
            payloadPacket.wrapBody(data, data.length);
        }
    }
}
