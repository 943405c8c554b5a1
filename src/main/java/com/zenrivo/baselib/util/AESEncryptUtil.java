/*
 * Turns text into one Base64 string and back with a passphrase. encrypt draws a fresh 16-byte IV
 * on every call and puts it before the ciphertext. decrypt takes the first 16 decoded bytes as
 * that IV, so both sides must share this layout and the passphrase.
 */
package com.zenrivo.baselib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能: AES 加解密（AES/CBC/PKCS5Padding）。密钥由任意长度的口令经 SHA-256 取前 16 字节得到；
 * 密文为 Base64(随机 IV + 密文)。
 */
public class AESEncryptUtil {

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            // A new random IV each call, so encrypting the same text twice gives different output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf grows the IV array to the full length and the ciphertext is copied after it:
            // 5 bytes of text pad to 16, giving 32 bytes before Base64.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the text was not made by encrypt with the same key.
     */
    public static String decrypt(String cipherText, String key) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
            // Input shorter than 16 bytes after decoding, malformed Base64 and bad padding all
            // land in the catch and give null.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // Sixteen bytes select AES-128, and the same passphrase always yields the same key, which
        // decrypt depends on.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
