package messaging.sdk;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The packet layer's symmetric cipher: AES with the 16-byte key, ECB and PKCS5 padding. The output
 * is the input padded up to the next multiple of 16 (one to 16 bytes more), so an input of up to
 * 239 bytes still fits a one-byte length field.
 */
public final class Encryptor {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private Encryptor() {
    }

    /**
     * The output is the input padded to the next multiple of 16; for example, 20 bytes in gives 32
     * out and 16 in gives 32. A key that is not 16, 24 or 32 bytes fails init and is rethrown as
     * SdkException.
     */
    public static byte[] encrypt(byte[] data, int offset, int len, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data, offset, len);
        } catch (GeneralSecurityException ex) {
            throw new SdkException(ex);
        }
    }

    /**
     * Returns an empty array, never null, when the data or key is wrong.
     */
    public static byte[] decrypt(byte[] data, int offset, int len, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A null or empty key also gives the empty array. So does a key of the wrong length,
            // or input whose padding does not check out.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data, offset, len);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            return new byte[0];
        }
    }
}
