package com.pridadex.dorvafen.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.valvavo.ucarselfdrive.CustomApplication;

/**
 * The application base of the app's screens: the running instance, its context and the last known position.
 * It runs the older generation's start (CustomApplication, SuperApplication with the signing check) first.
 */
public class BaseApplication extends CustomApplication {
    public static BaseApplication instance;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /** the user's position from the latest location fix of a map screen */
    public static double latitude;
    public static double longitude;
    /** the position of the home's latest location fix */
    public static double lastLat;
    public static double lastLon;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        AppConfig.init(appContext);
    }
}
