package messaging.sdk;

/**
 * Writes JceStruct fields; the codec itself is TaggedOutputStream.
 */
public class JceOutputStream extends TaggedOutputStream {
    /** The string writer, under the name the report structs call. */
    public void c(String value, int tag) {
        // A null value writes nothing, so the tag is absent on read.
        writeString(value, tag);
    }

    @Override
    void writeFields(Object struct) {
        ((JceStruct) struct).writeTo(this);
    }
}
