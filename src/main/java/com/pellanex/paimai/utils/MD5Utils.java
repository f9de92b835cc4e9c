/*
 * Encodes the text as UTF-8, digests all its bytes in one call, and writes each of the 16 digest
 * bytes as two hex digits.
 */
package com.pellanex.paimai.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of UTF-8 text as 32 lower-case hex digits.
 */
public class MD5Utils {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask lifts the signed byte into 0-255, so -1 prints as ff; %02x pads small
                // values, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
