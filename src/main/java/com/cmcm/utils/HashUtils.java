/*
 * Maps any string to a fixed 32-character lower-case hex MD5 digest, so an arbitrary URL becomes a
 * valid cache key.
 */
package com.cmcm.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex MD5 of key, which fits DiskLruCache's key pattern [a-z0-9_-]{1,64}.
     */
    public static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so -1 prints as ff and not as a
                // sign-extended value. %02x pads 10 to 0a, which keeps every byte at two
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
