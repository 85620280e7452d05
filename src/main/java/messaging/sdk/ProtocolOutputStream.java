package messaging.sdk;

/**
 * Writes ProtocolStruct fields; the codec itself is TaggedOutputStream.
 */
public class ProtocolOutputStream extends TaggedOutputStream {
    /**
     * The struct writes its own fields; anything else fails the cast.
     */
    @Override
    void writeFields(Object struct) {
        ((ProtocolStruct) struct).writeTo(this);
    }
}
