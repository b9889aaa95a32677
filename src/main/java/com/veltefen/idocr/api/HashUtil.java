/*
 * Hashes bytes with SHA-256 and returns the 32-byte digest as 64 upper-case hex characters via
 * HexCodec.
 */
package com.veltefen.idocr.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest as hex.
 */
public class HashUtil {

    public static String hash(byte[] data) {
        try {
            return HexCodec.toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
