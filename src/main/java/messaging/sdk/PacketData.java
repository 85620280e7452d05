/*
 * Holds the values the Packet parsers fill in from a reply, with arrays that start empty or null,
 * plus static values shared by all instances.
 */
package messaging.sdk;

public class PacketData {
    public static boolean enabled = false;
    /**
     * Its bytes serve as the fallback key whenever no hash or session key is given.
     */
    public static String defaultKey = "REPLACE_WITH_KEY";
    /**
     * Set by parseEncryptedResponse from a type 12 field.
     */
    public static long clockOffset;
    public static String extraInfo = "";

    public int returnCode;
    public int status;
    public int subStatus;
    public long uin;
    public byte[] tokenA = new byte[0];
    public byte[] tokenB = new byte[0];
    public byte[] tokenC;
    public String loginName = "";
    public String loginPassword = "";
    public byte[] tlvData;
    public long timestamp;
    public long serverTime;
    public int sequence = 95;
    public byte[] sessionKey;
    public byte[] tempKey = new byte[0];
    public int keyVersion;
    public byte[] keyA = new byte[0];
    public byte[] keyB = new byte[0];
    public byte[] extraData;
    public byte[] randomDigits = new byte[0];
}
