package com.pridadex.dorvafen.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Hands the user's data to the partner web pages (FullPowerWebActivity's start page) as a URL-safe token.
 */
public class TokenUtil {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
