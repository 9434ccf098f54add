/*
 * Reports whether the device has a connected active network, asking ConnectivityManager through
 * the context each checker holds. Both factory methods build a fresh checker on every call, so
 * nothing is cached between checks.
 */
package com.pridadex.dorvafen.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection now.
 */
public class ConnectionChecker {

    private final Context context;

    private ConnectionChecker(Context context) {
        // Keeps the application context when there is one, so a checker that outlives an activity
        // does not hold on to that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConnectionChecker getInstance(Context context) {
        return new ConnectionChecker(context);
    }

    public static ConnectionChecker with(Context context) {
        return new ConnectionChecker(context);
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
