package messaging.sdk;

/**
 * A struct carried by ProtocolOutputStream / ProtocolInputStream: writeTo and readFrom must use the same
 * tags. A public no-arg constructor lets the reader make nested elements.
 */
public abstract class ProtocolStruct {
    /**
     * The reader calls this reflectively, so subclasses need a no-arg constructor too.
     */
    public ProtocolStruct() {
    }

    public abstract void writeTo(ProtocolOutputStream out);

    public abstract void readFrom(ProtocolInputStream in);
}
