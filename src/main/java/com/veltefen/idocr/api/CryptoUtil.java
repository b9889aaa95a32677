/*
 * Supplies random strings, a SHA-256 key derivation and an HMAC-SHA256 digest whose key is given
 * as hex.
 */
package com.veltefen.idocr.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key derivation and keyed digest used to check a device's signed SN.
 */
public class CryptoUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Each character is drawn from 62 letters and digits: a length of 4 gives four such characters
     * and 0 gives "". A negative length makes the StringBuilder constructor throw.
     */
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * SHA-256 of the seed: 32 bytes.
     */
    public static byte[] deriveKey(String seed) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this path only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * HMAC-SHA256 of the data under the hex key, as hex.
     */
    public static String computeDigest(String keyHex, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is decoded two hex digits per byte; a trailing odd digit is dropped. A
            // non-hex digit, or a key that decodes to no bytes, throws here.
            mac.init(new SecretKeySpec(HexCodec.hexToBytes(keyHex), "HmacSHA256"));
            return HexCodec.toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every failure, including bad hex, comes back as IllegalStateException wrapping the
            // cause.
            throw new IllegalStateException(e);
        }
    }
}
