package com.pridadex.dorvafen.utils;

import java.io.UnsupportedEncodingException;

/**
 * Text forms of digests used to sign requests: a digest as lowercase hex, the MD5 of a text as lowercase hex.
 */
public class EncodeUtils {

    /** A digest as lowercase hex (the charset names the text form and is kept for the callers' signature). */
    public static String encode(byte[] digest, String charset) {
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** MD5 of the text's bytes in the given charset, as lowercase hex. */
    public static String encode(String text, String charset) {
        try {
            return encode(HashUtils.md5(text.getBytes(charset)), charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** MD5 of the text's UTF-8 bytes, as lowercase hex. */
    public static String md5(String text) {
        return encode(text, "UTF-8");
    }
}
