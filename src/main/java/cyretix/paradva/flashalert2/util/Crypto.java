/*
 * Encrypts UTF-8 text with AES under a key taken from a passphrase's SHA-256 digest, and returns
 * the ciphertext as Base64 text.
 */
package cyretix.paradva.flashalert2.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    /**
     * AES with a key made from the first 16 bytes of the key text's SHA-256; the result is Base64
     * text.
     */
    public static String encrypt(String key, String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"));
        // NO_WRAP keeps the Base64 on one line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
