/*
 * Reads and writes key-value pairs in one private preferences file, "share_data", which every
 * method here shares. Writes go through apply, so new values can be read at once while the disk
 * write happens in the background.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class SharedPrefUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Types are checked in this order, and any other type is stored as its toString text, so a
        // Double 1.5 comes back as the String "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value becomes putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getValue(Context context, String key) {
        // Returns the object with the type it was stored as (Integer for putInt), or null when the
        // key is absent.
        return prefs(context).getAll().get(key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An absent key gives "", so "" and a missing entry look the same.
        return prefs(context).getString(key, "");
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * 保存引导页是否已显示
     */
    public static void saveGuideState(Context context, String key, boolean shown) {
        putBoolean(context, key, shown);
    }
}
