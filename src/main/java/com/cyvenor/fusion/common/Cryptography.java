/*
 * encrypt and decrypt each build a fresh Cipher through createCipher, which reads the app key from
 * MangoMiddleware at that moment. So a key change takes effect on the next call, and no cipher
 * state is shared between threads. Output goes through toHex and input through fromHex, and in
 * both directions every failure becomes null after a warning.
 */
package com.cyvenor.fusion.common;

import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher keyed by the app key of the settings (MGFUSION_APPKEY). The fusion server holds
 * the same app key for the appId and runs the same algorithm:
 * <ul>
 * <li>digest = SHA-256 of the app key's UTF-8 bytes (an unset key counts as "");</li>
 * <li>AES key = digest bytes 0..15 (AES-128), IV = digest bytes 16..31;</li>
 * <li>cipher = AES/CBC/PKCS5Padding over the text's UTF-8 bytes;</li>
 * <li>encoding = lowercase hexadecimal of the cipher bytes (decrypt accepts either case).</li>
 * </ul>
 * The IV is fixed per key, so the same text always gives the same output: the request sign is the
 * encryption of the sorted parameter string, and the server recomputes and compares it.
 */
public class Cryptography {

    private static final String tag = Cryptography.class.getSimpleName();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * These lowercase digits are what make encrypt's output lowercase.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Cryptography() {
    }

    /**
     * Returns the lowercase hex of the cipher text, or null for a null input or a cipher failure.
     */
    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return toHex(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.w(tag, "# >>> [F] encrypt failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the plain text, or null when the input is not hex cipher text of this key.
     */
    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            // trim lets surrounding whitespace, such as a trailing newline, pass; whitespace
            // inside the text still fails fromHex.
            byte[] data = fromHex(content.trim());
            // An empty or malformed hex string stops here without reaching the cipher.
            if (data == null || data.length == 0) {
                return null;
            }
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            // A padding failure in doFinal goes to the catch and yields null.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(tag, "# >>> [F] decrypt failed: " + e.getMessage());
            return null;
        }
    }

    private static Cipher createCipher(int mode) throws Exception {
        String appKey = MangoMiddleware.getInstance().getAppKey();
        if (appKey == null) {
            appKey = "";
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        // The SHA-256 digest is 32 bytes, so offsets 0 and 16 with length 16 split it exactly in
        // half.
        SecretKeySpec key = new SecretKeySpec(digest, 0, 16, "AES");
        IvParameterSpec iv = new IvParameterSpec(digest, 16, 16);
        // Each call gets its own Cipher, because a Cipher keeps state between init and doFinal.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Worked example: byte 0xA5 is -91 as a Java byte. -91 >> 4 is -6, and & 0x0f turns
            // that into 10, digit 'a'. -91 & 0x0f is 5, so the pair is "a5". The mask removes the
            // sign bits that the shift copies in.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] fromHex(String text) {
        // An odd length cannot make whole bytes, so it is rejected before any parsing.
        if (text.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts both cases and returns -1 for a non-hex character, which the
            // check below catches; for "A5" it gives 10 and 5, rebuilt as 0xA5.
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
