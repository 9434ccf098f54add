package com.pridadex.dorvafen.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the runtime permissions the app's features need and asks for the missing ones.
 */
public class PermissionChecker {
    public static final int REQUEST_PERMISSION = 0x501;
    public static final int REQUEST_CAMERA = 0x502;
    public static final int REQUEST_LOCATION = 0x503;

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    private boolean granted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** asks for what is missing when the context is an activity; returns whether all were granted already */
    private boolean check(int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (!granted(permission)) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * the permissions its callers need, asked for together: the phone call (the service, the car's manager, 110),
     * the camera (FullPowerWebActivity's scanner, HumanIdentityCardActivity's photo) and the location (UsingCarPresenter)
     */
    public boolean checkPermission() {
        return check(REQUEST_PERMISSION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** the phone-call permission alone, asked for before the newer build's call dialogs dial */
    public boolean checkCallPermission() {
        return check(REQUEST_PERMISSION, Manifest.permission.CALL_PHONE);
    }

    /** asks for the location permission the map needs */
    public boolean request() {
        return check(REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean hasLocationPermission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean hasCameraPermission() {
        return check(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static final int REQUEST_PHOTO = 0x504;

    /** the camera and storage permissions, asked for before taking or picking a photo */
    public boolean checkPermissions() {
        return check(REQUEST_PHOTO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
