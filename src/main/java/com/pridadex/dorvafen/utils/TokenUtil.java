package com.pridadex.dorvafen.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.pridadex.dorvafen.base.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.nio.charset.StandardCharsets;

/**
 * Hands the user's data to the partner web pages (FullPowerWebActivity's start page) as a URL-safe token; keeps a
 * downloaded picture (the opening advert) on the device.
 */
public class TokenUtil {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** the picture saved as JPEG in the app's cache; its path, or null when it can't be written */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(AppConfig.getContext().getCacheDir(), "opening_advert.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
