/*
 * Base class for permission results with no-op defaults. onGranted forwards to
 * onPermissionGranted, so an override of onGranted that skips super never reaches
 * onPermissionGranted.
 */
package com.android.applibrary.permission.helper;

/**
 * 权限申请结果回调
 */
public abstract class PermissionCallback {

    /**
     * 所申请的权限全部获得
     */
    public void onGranted() {
        onPermissionGranted();
    }

    public void onPermissionGranted() {
    }

    /**
     * 有权限被拒绝
     *
     * @param permission 第一个被拒绝的权限
     */
    public void onDenied(String permission) {
    }
}
