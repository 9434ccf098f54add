/*
 * Keeps one process-wide list of network-change callbacks; callers register and unregister here,
 * and the connectivity receiver walks the same list to notify them.
 */
package com.android.applibrary.http;

import java.util.ArrayList;

/**
 * 网络监听事件类
 */
public class NetWorkListener {
    /**
     * Duplicates are kept, so a listener added twice is called twice per broadcast; remove drops
     * only the first copy.
     */
    private ArrayList<OnNetworkChangeListenr> listeners = new ArrayList<OnNetworkChangeListenr>();
    private static NetWorkListener instance;

    private NetWorkListener() {

    }

    /**
     * Synchronized so simultaneous first calls still create a single instance.
     */
    public static synchronized NetWorkListener getInstance() {
        if (instance == null) {
            instance = new NetWorkListener();
        }
        return instance;
    }

    public void addListener(OnNetworkChangeListenr listenr) {
        if (listenr != null) {
            listeners.add(listenr);
        }
    }

    public ArrayList<OnNetworkChangeListenr> getListeners() {
        return listeners;
    }

    public void setListeners(ArrayList<OnNetworkChangeListenr> listeners) {
        this.listeners = listeners;
    }

    public interface OnNetworkChangeListenr {
        public void onNetworkAvailable();

        public void onNetwrokUnAvailable();
    }

    public void removeListener(OnNetworkChangeListenr listenr) {
        if (listenr != null && listeners.contains(listenr)) {
            listeners.remove(listenr);
        }
    }

}
