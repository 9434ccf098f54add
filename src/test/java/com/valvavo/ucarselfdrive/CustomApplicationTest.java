/*
 * Boots CustomApplication under Robolectric and checks its startup. Before each test, reflection
 * reads SuperApplication's private signatureHandler and signatureCheckTask. It records whether the
 * task was queued and then removes it, so it never runs during the tests. One test checks the
 * singletons both generations of managers set up; the other checks that the shipped fingerprints
 * reject a signature made in the test.
 */
package com.valvavo.ucarselfdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Handler;

import com.android.applibrary.SuperApplication;
import com.android.applibrary.bean.SignatureInfo;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.utils.AppUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.init.AppComponentsInitializer;
import com.valvavo.ucarselfdrive.manager.AddressManager;
import com.valvavo.ucarselfdrive.manager.GuideManager;
import com.valvavo.ucarselfdrive.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The old generation's start: SuperApplication then CustomApplication, with the signing check pending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class CustomApplicationTest {
    private CustomApplication app;
    private boolean checkWasPending;

    @Before
    public void removePendingSignatureCheck() throws Exception {
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        // These names must match SuperApplication's private fields exactly, or getDeclaredField
        // throws NoSuchFieldException.
        Field handlerField = SuperApplication.class.getDeclaredField("signatureHandler");
        Field taskField = SuperApplication.class.getDeclaredField("signatureCheckTask");
        handlerField.setAccessible(true);
        taskField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(app);
        Runnable task = (Runnable) taskField.get(app);
        // The flag is read before removal, because after removeCallbacks the queue no longer shows
        // whether the check was scheduled.
        checkWasPending = handler.hasCallbacks(task);
        // Removing the task keeps the signing check from running when a test idles the main
        // looper.
        handler.removeCallbacks(task);
    }

    @Test
    public void startRunsBothGenerationsOfManagersWithTheSigningCheckQueued() {
        // Checks the flag captured in setup, since the callback itself is gone by now.
        assertTrue(checkWasPending);
        // Identity check: the running CustomApplication is the instance SuperApplication hands
        // out.
        assertTrue(app == SuperApplication.getInstance());
        assertNotNull(NetworkManager.getInstance());
        assertNotNull(AppComponentsInitializer.getInstance().getAppConfig());
        assertFalse(UserManager.getInstance().isLogin());
        assertNotNull(AddressManager.getInstance().getEmergencyContactInfo());
        // The guide manager loads exactly four guide images.
        assertEquals(4, GuideManager.getInstance().getGuideImages().size());
    }

    @Test
    public void shippedFingerprintsMatchNoCertificateMadeHere() {
        // Replaces the package's signatures in Robolectric's package manager with one built from
        // the bytes of a fixed string. AppUtils then compares its fingerprints with the md5 and
        // sha1 resources and must find no match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("a key made here".getBytes())};

        assertFalse(AppUtils.isSignatureValid(app,
                new SignatureInfo(app.getString(R.string.md5), app.getString(R.string.sha1))));
    }
}
