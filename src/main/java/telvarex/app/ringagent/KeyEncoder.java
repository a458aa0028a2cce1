package telvarex.app.ringagent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a key into a stored key name, one way (SHA-256 in hex); there is no decoder.
 */
public class KeyEncoder {

    public static String encode(String key) {
        try {
            // Always 64 hex chars, and the same for the same key. key must not be null.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
