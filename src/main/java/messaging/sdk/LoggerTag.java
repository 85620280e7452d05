package messaging.sdk;

/**
 * Log tags of the packet layer.
 */
public final class LoggerTag {
    public static final String PARSE_TAG = "messaging.sdk.parse";

    private LoggerTag() {
    }
}
