/*
 * Encrypts and decrypts text with AES-CBC under a key derived from a passphrase string. secretKey
 * hashes the passphrase and keeps 16 bytes of the digest. encrypt puts a fresh IV in front of the
 * cipher text and Base64-encodes the result, and decrypt splits that same layout apart. The
 * instance holds no state, so any instance can decrypt what another encrypted.
 */
package pl.lanranor.edziennik;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the stored account passwords. The stored form is Base64 text of a random
 * IV followed by the cipher text; null stays null.
 */
public class Encryption {
    public static String privateKey = "pl.lanranor.edziennik.accounts";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public String encrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call means the same text encrypts to a different string
            // every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte text pads to one 16-byte block. With the IV that makes 32
            // bytes, which is 44 Base64 characters.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String decrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are read as the IV. A wrong key, damaged text or input shorter
            // than that makes a call here throw, which surfaces as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // Keeps the first 16 of the 32 SHA-256 bytes, which gives an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
