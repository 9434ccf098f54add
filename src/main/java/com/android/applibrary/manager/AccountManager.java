/*
 * Lazily created process-wide registry of app-level listeners. Each single slot holds one
 * callback, so a later set replaces the earlier one and setting null clears it. Touch listeners
 * are kept in a list instead: add ignores null and duplicates, and getTouchListeners returns the
 * live list itself rather than a copy.
 */
package com.android.applibrary.manager;

import com.android.applibrary.umengpush.OnMessageBroadCastReceiveListener;

import java.util.ArrayList;

/**
 * 账户相关的全局监听
 */
public class AccountManager {
    private static AccountManager instance;

    /**
     * Each slot keeps a strong reference until it is replaced, so a registered Activity stays
     * reachable until the slot is set to null.
     */
    private OnLoginAnomalyListener loginAnomalyListener;
    private OnMessageBroadCastReceiveListener messageBroadCastReceiveListener;
    private JDPayActivityResultCallbackListener jdPayResultListener;
    private OnPoiSelectListener poiSelectListener;
    /**
     * Final, so the same list object is handed out for the whole lifetime of the instance.
     */
    private final ArrayList<ViewOnTouchListener> touchListeners = new ArrayList<ViewOnTouchListener>();

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public OnLoginAnomalyListener getLoginAnomalyListener() {
        return loginAnomalyListener;
    }

    public void setLoginAnomalyListener(OnLoginAnomalyListener listener) {
        loginAnomalyListener = listener;
    }

    public OnMessageBroadCastReceiveListener getMessageBroadCastReceiveListener() {
        return messageBroadCastReceiveListener;
    }

    public void setMessageBroadCastReceiveListener(OnMessageBroadCastReceiveListener listener) {
        messageBroadCastReceiveListener = listener;
    }

    public JDPayActivityResultCallbackListener getJDPayResultListener() {
        return jdPayResultListener;
    }

    public void setJDPayResultListener(JDPayActivityResultCallbackListener listener) {
        jdPayResultListener = listener;
    }

    public OnPoiSelectListener getPoiSelectedListener() {
        return poiSelectListener;
    }

    public void setOnPoiSelectListener(OnPoiSelectListener listener) {
        poiSelectListener = listener;
    }

    public ArrayList<ViewOnTouchListener> getTouchListeners() {
        return touchListeners;
    }

    public void addTouchListener(ViewOnTouchListener listener) {
        // contains compares with equals, so a listener that is already registered is not added a
        // second time.
        if (listener != null && !touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void removeTouchListener(ViewOnTouchListener listener) {
        // Removing a listener that was never added does nothing.
        touchListeners.remove(listener);
    }
}
