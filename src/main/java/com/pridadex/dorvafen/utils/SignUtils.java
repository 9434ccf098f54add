package com.pridadex.dorvafen.utils;

import com.android.applibrary.utils.SignatureHasher;

/**
 * Signature the server asks with an SMS-code request: MD5 (lower-case hex) of the signing key, the phone and the
 * timestamp (seconds) sent with it.
 */
public class SignUtils {

    private static final String SIGN_KEY = "YOUR_SMS_SIGN_KEY";

    private SignUtils() {
    }

    public static String sign(String phone, String timestamp) {
        return new SignatureHasher(SIGN_KEY, "MD5").hash(phone + timestamp);
    }
}
