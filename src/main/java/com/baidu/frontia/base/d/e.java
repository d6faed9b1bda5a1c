package com.baidu.frontia.base.d;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex and MD5 helpers over byte arrays.
 */
public class e {
    /**
     * Converts the bytes to two-digit hex strings, each followed by the separator.
     */
    public static String a(byte[] bytes, String separator, boolean upperCase) {
        StringBuilder builder = new StringBuilder();
        int i = bytes.length;
        for (int j = 0; j < i; ++j) {
            byte b = bytes[j];
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            if (upperCase) {
                hex = hex.toUpperCase();
            }
            // Pads single-digit values, so 0x0A gives "0a" and every byte takes exactly two
            // characters.
            if (hex.length() == 1) {
                builder.append("0");
            }
            // The separator follows every byte, including the last: {0xAB, 0xCD} with ":" gives
            // "ab:cd:".
            builder.append(hex).append(separator);
        }
        return builder.toString();
    }

    /**
     * Returns the MD5 digest of the bytes as a hex string, or null if MD5 is unavailable.
     */
    public static String a(byte[] bytes, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            // With an empty separator the 16-byte digest becomes 32 hex characters.
            return a(digest.digest(), "", upperCase);
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
}
