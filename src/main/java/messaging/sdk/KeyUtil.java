package messaging.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a session key or hash into a 16-byte cipher key, the size of PacketData.defaultKey.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static byte[] deriveKey(byte[] key) {
        try {
            // MD5 always yields 16 bytes whatever the input length, which is the AES-128 key size.
            return MessageDigest.getInstance("MD5").digest(key);
        } catch (NoSuchAlgorithmException ex) {
            throw new SdkException(ex);
        }
    }
}
