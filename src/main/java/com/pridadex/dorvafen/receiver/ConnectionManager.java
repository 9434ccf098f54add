package com.pridadex.dorvafen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that hold live data (home, using-car screens) when the network comes back, so they reload.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private final List<ConnectionChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    private boolean connected = true;

    public interface ConnectionChangeListener {
        void ConnectionChanged();
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /** starts watching the network; called once by the application */
    public void init(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                onConnectivity(info != null && info.isConnected());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** a change of state; listeners hear of it when the network is back after a loss */
    void onConnectivity(boolean nowConnected) {
        boolean back = nowConnected && !connected;
        connected = nowConnected;
        if (back) {
            for (ConnectionChangeListener listener : listeners) {
                listener.ConnectionChanged();
            }
        }
    }

    public void addListener(ConnectionChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionChangeListener listener) {
        listeners.remove(listener);
    }
}
