/*
 * Handles connectivity broadcasts by checking the active network and calling every listener
 * registered with NetWorkListener.
 */
package com.android.applibrary.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.applibrary.utils.LogUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netMobileInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netWiFiInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mActiveNetInfo = mConnectivityManager.getActiveNetworkInfo();
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // Available only means a connection is possible; an available network that is not yet
        // connected also matches the check below, so one broadcast can trigger both callbacks,
        // available first.
        if (netInfo != null && netInfo.isAvailable()) {
            // Listeners are called on the receiver's thread, in the order they were registered.
            for (NetWorkListener.OnNetworkChangeListenr listenr : NetWorkListener
                    .getInstance().getListeners()) {
                listenr.onNetworkAvailable();
            }
        }
        // A null active network means no default network exists, and that counts as unavailable.
        if (mActiveNetInfo == null || !mActiveNetInfo.isConnectedOrConnecting()) {
            LogUtils.log("NetworkBroadcast", "onNetwrokUnAvailable");
            for (NetWorkListener.OnNetworkChangeListenr listenr : NetWorkListener
                    .getInstance().getListeners()) {
                listenr.onNetwrokUnAvailable();
            }
        }
    }
}
