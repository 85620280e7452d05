package messaging.sdk;

/**
 * Unchecked wrapper for an exception.
 */
public class SdkException extends RuntimeException {
    /**
     * Lets checked exceptions pass through code that cannot declare them.
     */
    public SdkException(Exception exception) {
        super(exception);
    }
}
