package messaging.sdk;

/**
 * Writes JceStruct fields; the codec itself is TaggedOutputStream.
 */
public class JceOutputStream extends TaggedOutputStream {
    /**
     * Casts without a check, so every struct written through this stream must be a JceStruct.
     */
    @Override
    void writeFields(Object struct) {
        ((JceStruct) struct).writeTo(this);
    }
}
