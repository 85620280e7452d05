package messaging.sdk;

/**
 * Reads ProtocolStruct fields; the codec itself is TaggedInputStream.
 */
public class ProtocolInputStream extends TaggedInputStream {
    public ProtocolInputStream(byte[] data) {
        super(data);
    }

    /**
     * The struct reads its own fields; anything else fails the cast.
     */
    @Override
    void readFields(Object struct) {
        ((ProtocolStruct) struct).readFrom(this);
    }
}
