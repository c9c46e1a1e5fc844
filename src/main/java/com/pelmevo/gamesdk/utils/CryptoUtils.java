/*
 * Encrypts strings symmetrically and hashes passwords. Both encrypt forms and both decrypt forms
 * end in the two-argument methods, which turn the key text into an AES key with aesKey and then
 * prefix or read a 16-byte IV. digest backs both the key derivation and hashPassword. Checked
 * crypto errors come out as IllegalStateException.
 */
package com.pelmevo.gamesdk.utils;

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
 * encrypt/decrypt: AES-128/CBC/PKCS5Padding, the key being the MD5 of the key text, output
 * Base64(iv + ciphertext). The one-argument forms use the SDK's own key (stored passwords, the
 * change-password request); the two-argument forms take a login's secrect. hashPassword is the
 * form in which a password goes to the server: SHA-256, lower-case hex.
 */
public class CryptoUtils {
    /**
     * Key text of the one-argument forms; changing it leaves ciphertext stored earlier
     * undecryptable.
     */
    private static final String SDK_KEY = "pelmevo.gamesdk";

    public static String encrypt(String text) {
        return encrypt(text, SDK_KEY);
    }

    public static String decrypt(String cipherText) {
        return decrypt(cipherText, SDK_KEY);
    }

    public static String encrypt(String text, String key) {
        // Null and empty text pass through unchanged, so encrypting "" gives "" rather than a
        // padded block.
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            // A fresh random IV per call makes two encryptions of the same text differ. decrypt
            // needs no extra state because the IV travels in the output.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf grows the IV array to the full length, and arraycopy fills the rest with the
            // ciphertext: 5 bytes of text pad to 16, so out holds 32 bytes before Base64.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String cipherText, String key) {
        if (cipherText == null || cipherText.isEmpty()) {
            return cipherText;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV and the rest is the ciphertext. A wrong key
            // usually fails the padding check and surfaces as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashPassword(String password) {
        StringBuilder hex = new StringBuilder();
        // b & 0xff makes the byte unsigned, so -1 prints as ff rather than a sign-extended value.
        // The 32 digest bytes give 64 hex characters, and a null password throws from getBytes.
        for (byte b : digest("SHA-256", password)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static SecretKeySpec aesKey(String key) {
        // MD5 always yields 16 bytes, which is exactly an AES-128 key whatever the length of the
        // key text.
        return new SecretKeySpec(digest("MD5", key), "AES");
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
