/*
 * Checks and requests Android runtime permissions in fixed groups: startup, storage, camera and
 * call phone. Each requestX call goes through request. request filters out permissions already
 * granted and calls back at once if none are missing. Otherwise it parks a wrapping callback in
 * PermissionManager2 and calls ActivityCompat.requestPermissions with REQUEST_CODE. The host
 * Activity or Fragment must pass its onRequestPermissionsResult data for that code to
 * PermissionManager2, which completes the callback; the wrapper adds an optional denial toast.
 */
package com.android.applibrary.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.applibrary.R;
import com.android.applibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。结果经 Activity/Fragment 的 onRequestPermissionsResult（请求码52011）交给 PermissionManager2。
 */
public class PermissionManager {
    /**
     * The host must check for this value in onRequestPermissionsResult before forwarding the
     * result to PermissionManager2.
     */
    public static final int REQUEST_CODE = 52011;

    /** 启动所需权限 */
    public static final String[] STARTUP_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] CALL_PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    private static PermissionManager instance;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * True only when every permission in the group is granted; a single missing one gives false.
     */
    public boolean hasStartupPermissions(Context context) {
        return isGranted(context, STARTUP_PERMISSIONS);
    }

    public void requestStartupPermissions(Activity activity, PermissionCallback callback, boolean showDeniedTip) {
        request(activity, STARTUP_PERMISSIONS, callback, showDeniedTip);
    }

    public boolean hasStoragePermission(Context context) {
        return isGranted(context, STORAGE_PERMISSIONS);
    }

    public void requestStoragePermission(Activity activity, PermissionCallback callback, boolean showDeniedTip) {
        request(activity, STORAGE_PERMISSIONS, callback, showDeniedTip);
    }

    public boolean hasCameraPermission(Context context) {
        return isGranted(context, CAMERA_PERMISSIONS);
    }

    public void requestCameraPermission(Activity activity, PermissionCallback callback, boolean showDeniedTip) {
        request(activity, CAMERA_PERMISSIONS, callback, showDeniedTip);
    }

    public boolean hasCallPhonePermission(Context context) {
        return isGranted(context, CALL_PHONE_PERMISSIONS);
    }

    public void requestCallPhonePermission(Activity activity, PermissionCallback callback, boolean showDeniedTip) {
        request(activity, CALL_PHONE_PERMISSIONS, callback, showDeniedTip);
    }

    /**
     * 是否应向用户说明申请权限的理由（用户拒绝过但未选择不再询问）
     */
    public boolean shouldShowRationale(Activity activity, String permission) {
        // Also false before the first request and after "don't ask again", so this result alone
        // cannot tell those cases apart.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 打开本应用设置页的Intent
     */
    public Intent getAppSettingsIntent(Context context) {
        // Targets this package's app-details settings screen; FLAG_ACTIVITY_NEW_TASK allows
        // starting it from a non-Activity context.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Stops at the first permission not granted; an empty array yields true.
     */
    private boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void request(final Activity activity, String[] permissions, final PermissionCallback callback,
            final boolean showDeniedTip) {
        // Only missing permissions are requested: with both location permissions granted but phone
        // state and storage not, the system dialog asks for just those two.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing there is no system dialog and no pending entry; the callback
        // runs synchronously before request returns.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // The wrapper is stored before requestPermissions, so it is already in place when the
        // forwarded result arrives.
        PermissionManager2.getInstance().setPendingCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String permission) {
                // The toast appears before the caller's onDenied, and only when showDeniedTip was
                // true.
                if (showDeniedTip) {
                    ToastUtils.show(activity, activity.getString(R.string.permission_denied_str));
                }
                if (callback != null) {
                    callback.onDenied(permission);
                }
            }
        });
        // REQUEST_CODE ties the system result back to this flow through the host's forwarding.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }
}
