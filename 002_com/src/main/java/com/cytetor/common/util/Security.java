/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and renders the 32-byte digest as 64 lowercase
 * hex characters.
 */
package com.cytetor.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全工具
 */
public class Security {
    /**
     * SHA-256摘要(小写十六进制)
     */
    public static String toSHA256(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and maps negative bytes into 0 to 255; for
                // example, (byte) -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
