// Stand-in for RNCryptorNative (tgio's JNI build of RNCryptor, not served here): the same calls,
// handing the work on to JNCryptor, RNCryptor's Java implementation (data format v3, AES-256 with
// a password). The text forms are Base64, as the native library's are; each call runs on a thread
// of its own and ends in the callback.
package tgio.rncryptor;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class RNCryptorNative {

    public interface RNCryptorNativeCallback {
        void done(String result, Exception e);
    }

    public static void encryptAsync(String raw, String password, RNCryptorNativeCallback callback) {
        new Thread(() -> {
            try {
                byte[] data = new AES256JNCryptor().encryptData(raw.getBytes(StandardCharsets.UTF_8), password.toCharArray());
                callback.done(Base64.getEncoder().encodeToString(data), null);
            } catch (Exception e) {
                callback.done(null, e);
            }
        }).start();
    }

    public static void decryptAsync(String encrypted, String password, RNCryptorNativeCallback callback) {
        new Thread(() -> {
            try {
                byte[] data = new AES256JNCryptor().decryptData(Base64.getDecoder().decode(encrypted), password.toCharArray());
                callback.done(new String(data, StandardCharsets.UTF_8), null);
            } catch (Exception e) {
                callback.done(null, e);
            }
        }).start();
    }
}
