/*
 * Static wrapper over one SharedPreferences that init must set first; before that, put throws
 * NullPointerException while get just returns the default. Both pick the typed getter or setter
 * from the runtime class of the value or the default.
 */
package library.cdpdata.com.cdplibrary.util;

import android.content.SharedPreferences;

/**
 * 活体检测设置的存取
 */
public class SPUtil {
    private static SharedPreferences preferences;

    public static void init(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString, so a Double 1.5 is stored as "1.5"; a null
            // value stores null, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        if (preferences == null || !preferences.contains(key)) {
            return defaultValue;
        }
        // The type comes from the default, not from the stored value, so an int key read with a
        // String default throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
