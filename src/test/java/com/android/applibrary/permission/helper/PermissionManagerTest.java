/*
 * Drives PermissionManager's camera and startup requests on a Robolectric activity and records
 * every PermissionCallback call in one string, so both the order and the number of callbacks are
 * checked. A permission already granted should call back at once without any system request.
 * Otherwise the request goes to the activity, and the answer is fed back by calling
 * PermissionManager2.onRequestPermissionsResult directly with the permissions the activity
 * received.
 */
package com.android.applibrary.permission.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Runtime permissions: granted at once, or asked with code 52011 and answered through PermissionManager2. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance per test, so this starts empty each time; every entry ends
     * in a semicolon, so a repeated call shows up.
     */
    private final StringBuilder calls = new StringBuilder();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            calls.append("granted;");
        }

        @Override
        public void onDenied(String permission) {
            calls.append("denied:").append(permission).append(';');
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionCallsBackWithoutAsking() {
        // Granting on the application shadow makes the permission check pass before any request is
        // made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionManager.getInstance().requestCameraPermission(activity, callback, false);

        assertEquals("granted;", calls.toString());
        // No recorded request shows that the system dialog was skipped, not merely answered.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionIsAskedThenReportedToTheCallback() {
        PermissionManager.getInstance().requestCameraPermission(activity, callback, true);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(52011, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Nothing is reported while the request is still pending.
        assertEquals("", calls.toString());

        // Feeds a denial back through PermissionManager2 using the same permission array the
        // activity received.
        PermissionManager2.getInstance().onRequestPermissionsResult(request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied:" + Manifest.permission.CAMERA + ";", calls.toString());
    }

    @Test
    public void startupPermissionsGrantedInTheDialogCallBackGranted() {
        PermissionManager.getInstance().requestStartupPermissions(activity, callback, false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission asked
        // counts as granted.
        int[] results = new int[asked.length];

        PermissionManager2.getInstance().onRequestPermissionsResult(asked, results);

        // Exactly one granted call for the whole set, not one per permission.
        assertEquals("granted;", calls.toString());
    }
}
