/*
 * Hashes a request body with a fixed key in front, using whichever MessageDigest algorithm the
 * constructor was given, and returns the digest as lowercase hex.
 */
package com.android.applibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：algorithm(key + content) 的十六进制小写摘要
 */
public class SignatureHasher {
    private final String key;
    private final String algorithm;

    public SignatureHasher(String key, String algorithm) {
        this.key = key;
        this.algorithm = algorithm;
    }

    public String hash(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest((key + content).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking to 0..255 and padding to two digits turns byte -1 into "ff" and 10 into
                // "0a", so a 32-byte digest gives 64 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name shows up here, on the first hash call, as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
