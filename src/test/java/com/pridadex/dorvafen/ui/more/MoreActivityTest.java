/*
 * Checks logout from the more page. setUp logs a user in at the backend, sets its token and loads
 * the user info so the logout item shows. The test confirms the logout dialog, then checks that
 * the stored user is gone, that the page is closing and that the next started activity is
 * MainActivity. Finally it builds that home from the same intent and finds its side menu locked
 * closed.
 */
package com.pridadex.dorvafen.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;

/** Logging out from the side menu's "more" page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MoreActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        String phone = "13700000001";
        // Login happens on the backend state and only the token reaches the app; fetchUserInfo
        // then loads the user the page shows.
        AppConfig.getInstance().setToken(server.state().login(phone, server.state().sendSmsCode(phone)).token);
        HomeTestSupport.fetchUserInfo();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void loggingOutForgetsTheUserAndBringsTheHomeBackLoggedOut() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        View logout = activity.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The logout click only opens a confirmation, and its positive button performs the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work so the logout's effects are in place before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUser());
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Building MainActivity from the captured intent, rather than a fresh one, checks the home
        // exactly as logout opens it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // A side menu locked closed at the start edge is how the test recognises the logged-out
        // home.
        assertEquals("the home is back logged out: its side menu locked", DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
    }
}
