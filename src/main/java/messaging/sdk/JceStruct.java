package messaging.sdk;

/**
 * A struct carried by JceOutputStream / JceInputStream: writeTo and readFrom must use the same
 * tags. A public no-arg constructor lets the reader make nested elements.
 */
public abstract class JceStruct {
    /**
     * The reader calls the no-arg constructor reflectively, so subclasses need one too.
     */
    public JceStruct() {
    }

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
