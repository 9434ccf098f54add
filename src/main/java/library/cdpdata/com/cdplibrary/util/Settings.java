/*
 * Reads two integers kept as strings and returns a default when the key is missing or not a
 * number.
 */
package library.cdpdata.com.cdplibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 活体检测的难度与动作序列（由 setDifficulty/setDetectList 存入）
 */
public final class Settings {
    public static final Settings INSTANCE = new Settings();

    private Settings() {
    }

    public int getDifficulty(Context context, SharedPreferences preferences) {
        return readInt(preferences, "comlexity", 2);
    }

    public int getSequencesInt(Context context, SharedPreferences preferences) {
        return readInt(preferences, "detectList", 0);
    }

    private int readInt(SharedPreferences preferences, String key, int defaultValue) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3 while "abc" gives the default; a
            // value stored as another type makes getString throw.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
