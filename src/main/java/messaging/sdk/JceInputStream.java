package messaging.sdk;

/**
 * Reads JceStruct fields; the codec itself is TaggedInputStream.
 */
public class JceInputStream extends TaggedInputStream {
    public JceInputStream(byte[] data) {
        super(data);
    }

    /**
     * The struct reads its own fields. Anything that is not a JceStruct fails the cast.
     */
    @Override
    void readFields(Object struct) {
        ((JceStruct) struct).readFrom(this);
    }
}
