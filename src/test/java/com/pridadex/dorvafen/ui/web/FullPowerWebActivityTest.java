/*
 * Runs FullPowerWebActivity under MyApplication for a logged-in user whose info has been fetched,
 * and calls sacnQr twice. Without the camera permission the call only requests it and opens no
 * scanner. After the permission is granted on the application, the same call opens
 * CaptureActivity.
 */
package com.pridadex.dorvafen.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

/** The authorisation page (side menu → tv_full_power): its page asks the app to scan a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class FullPowerWebActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        HomeTestSupport.logIn(server.state(), "13700000031");
        // Fetched after logIn, so the user's info is loaded before the activity is built.
        HomeTestSupport.fetchUserInfo();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void theScannerAsksForTheCameraAndOpensOnceAllowed() throws Exception {
        FullPowerWebActivity activity = Robolectric.buildActivity(FullPowerWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullPowerWebActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Called directly with a null argument, the way the page would trigger it.
        activity.sacnQr(null);
        // The permission request is made asynchronously, so the test waits until Robolectric has
        // recorded it.
        HomeTestSupport.idleUntil(() -> shadow.getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadow.getNextStartedActivity(); // the permission request
        assertNull(shadow.getNextStartedActivity()); // not the scanner

        // Grants exactly the permissions that were requested, on the application's shadow, so the
        // second call sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadow.getLastRequestedPermission().requestedPermissions);
        activity.sacnQr(null);
        // peek waits without consuming, and the next line then takes the scanner intent.
        HomeTestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(CaptureActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
