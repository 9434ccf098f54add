/*
 * Static helpers for app and device facts. The device-id methods need init() or initDeviceInfo()
 * first, because those capture the application context that prefs() relies on. initDeviceInfo()
 * settles the id from ANDROID_ID, then a stored value, then a new random UUID, and saves the
 * result. The signature check hashes the first signing certificate with MD5 and SHA1 and compares
 * both against the expected fingerprints.
 */
package com.android.applibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.Surface;

import com.android.applibrary.bean.SignatureInfo;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 应用信息：设备标识、版本、缓存目录、摄像头、签名校验
 */
public class AppUtils {
    private static final String PREFS = "app_device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static Context appContext;
    /**
     * Stays "" until init() finds a saved id or initDeviceInfo() runs.
     */
    private static String deviceId = "";

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        // Only loads an id stored earlier; it never creates one.
        String saved = prefs().getString(KEY_DEVICE_ID, null);
        if (saved != null) {
            deviceId = saved;
        }
    }

    /**
     * 设备标识：ANDROID_ID，取不到时生成一个并保存
     */
    @SuppressLint("HardwareIds")
    public static void initDeviceInfo(Context context) {
        init(context);
        if (appContext == null) {
            return;
        }
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Order of preference: ANDROID_ID, then the id saved by an earlier run, then a new
        // 32-character hex UUID.
        if (id == null || id.length() == 0) {
            id = prefs().getString(KEY_DEVICE_ID, null);
        }
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        deviceId = id;
        // Saved on every call, so if ANDROID_ID is unavailable later, the last id is reused
        // instead of a new UUID.
        prefs().edit().putString(KEY_DEVICE_ID, id).apply();
    }

    public static String getDeviceId() {
        return deviceId;
    }

    private static SharedPreferences prefs() {
        // Needs appContext from init(); initDeviceInfo returns before reaching here when no
        // context was captured.
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package lookup fails; getVersionCode returns 0 in that case.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 应用缓存下的子目录，不存在时创建
     */
    public static File getCacheDirectory(Context context, String name) {
        // Uses the external app cache when available (getExternalCacheDir returns null otherwise),
        // else the internal cache; the subdirectory is created on demand.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Returns the index of the first camera with the given facing, or -1 when there is none, e.g.
     * a device with no front camera.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** 屏幕向左横置 */
    public static int getRotationLeft() {
        return Surface.ROTATION_90;
    }

    /** 屏幕向右横置 */
    public static int getRotationRight() {
        return Surface.ROTATION_270;
    }

    /**
     * 已安装应用的签名证书与给定的MD5、SHA1指纹是否一致（两者都须一致）
     */
    @SuppressWarnings("deprecation")
    public static boolean isSignatureValid(Context context, SignatureInfo signatureInfo) {
        if (context == null || signatureInfo == null) {
            return false;
        }
        Signature[] signatures;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Only the first signature is checked; with no signatures the check fails.
        if (signatures == null || signatures.length == 0 || signatures[0] == null) {
            return false;
        }
        byte[] cert = signatures[0].toByteArray();
        // Both fingerprints must match; a missing expected MD5 or SHA1 fails the whole check.
        return sameFingerprint(fingerprint(cert, "MD5"), signatureInfo.getMd5())
                && sameFingerprint(fingerprint(cert, "SHA1"), signatureInfo.getSha1());
    }

    /**
     * 证书指纹，形如 AB:CD:...
     */
    private static String fingerprint(byte[] cert, String algorithm) {
        // Each digest byte becomes two uppercase hex digits joined by colons, so bytes 0x0A, 0xFF
        // give "0A:FF". The mask with 0xFF keeps negative bytes from printing as sign-extended
        // values.
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(cert);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unavailable algorithm gives null, which sameFingerprint treats as a mismatch.
            return null;
        }
    }

    private static boolean sameFingerprint(String actual, String expected) {
        if (actual == null || expected == null) {
            return false;
        }
        // Colons and spaces are removed from the expected value and case is ignored, so "ab cd"
        // and "AB:CD" both match. An expected value that is empty after stripping never matches.
        String a = actual.replace(":", "").trim();
        String b = expected.replace(":", "").replace(" ", "").trim();
        return b.length() > 0 && a.equalsIgnoreCase(b);
    }
}
