/*
 * Holds the one pending PermissionCallback that PermissionManager sets and resolves it from a
 * forwarded permission result; a new request replaces any callback still waiting.
 * onRequestPermissionsResult takes the callback out before reporting, so each callback gets at
 * most one result and results with nothing pending are dropped.
 */
package com.android.applibrary.permission.helper;

import android.content.pm.PackageManager;

/**
 * 接收权限申请结果（请求码52011），分发给发起申请的回调
 */
public class PermissionManager2 {
    private static PermissionManager2 instance;
    private PermissionCallback pendingCallback;

    private PermissionManager2() {
    }

    public static synchronized PermissionManager2 getInstance() {
        if (instance == null) {
            instance = new PermissionManager2();
        }
        return instance;
    }

    void setPendingCallback(PermissionCallback callback) {
        pendingCallback = callback;
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        // Clearing before dispatch lets the callback start a new request and register its own
        // pending callback.
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        // An empty or short result array, as when the request is interrupted, counts as a denial
        // of the first requested permission, or of null.
        if (permissions == null || grantResults == null || permissions.length == 0
                || grantResults.length < permissions.length) {
            // 申请被中断
            callback.onDenied(permissions != null && permissions.length > 0 ? permissions[0] : null);
            return;
        }
        // Reports the first denied permission in request order: permissions {A, B} with results
        // {GRANTED, DENIED} call onDenied(B).
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
