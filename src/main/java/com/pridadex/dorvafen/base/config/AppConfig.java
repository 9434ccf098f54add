package com.pridadex.dorvafen.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridadex.dorvafen.R;

/**
 * App settings: the server's base URL (string resource base_url) and the values the app keeps between runs
 * (token, operator, location ...), stored in the app's shared preferences.
 */
public class AppConfig {

    public static final String PREFS_NAME = "dorvafen_prefs";

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static AppConfig instance;

    private String baseUrl;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /** Remembers the application context; screens and the HTTP client call it with any context they hold. */
    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The application context given to {@link #init}, else the running application's. */
    public static Context getContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Context) app);
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Base URL that relative request URLs are resolved against: the set value, else R.string.base_url. */
    public String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            return getContext().getString(R.string.base_url);
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getToken() {
        return getPreferences().getString("token", "");
    }

    public void setToken(String token) {
        getPreferences().edit().putString("token", token).apply();
    }

    public String getOperatorId() {
        return getPreferences().getString("operatorId", "");
    }

    public void setOperatorId(String operatorId) {
        getPreferences().edit().putString("operatorId", operatorId).apply();
    }

    /** Last known location (as text, set by the map screens), sent with location-based requests. */
    public String getLatitude() {
        return getPreferences().getString("latitude", "");
    }

    public void setLatitude(String latitude) {
        getPreferences().edit().putString("latitude", latitude).apply();
    }

    public String getLongitude() {
        return getPreferences().getString("longitude", "");
    }

    public void setLongitude(String longitude) {
        getPreferences().edit().putString("longitude", longitude).apply();
    }
}
