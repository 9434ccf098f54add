/*
 * Checks that choosing an occupation on the occupation page saves it on the server and closes the
 * page with RESULT_OK. setUp starts the backend and stores a token from a direct SMS-code login in
 * AppConfig, so the page's requests run as that user. The test waits for the four choices to load,
 * picks one, commits, and reads the saved value back through the same token.
 */
package com.pridadex.dorvafen.ui.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/** Choosing an occupation saves it with the server and closes the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OccupationActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        String phone = "13700000002";
        // The login goes through the backend state instead of the UI: the code from sendSmsCode is
        // passed straight to login, and only the token is kept.
        AppConfig.getInstance().setToken(server.state().login(phone, server.state().sendSmsCode(phone)).token);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void theChosenOccupationIsSaved() throws Exception {
        final OccupationActivity activity = Robolectric.buildActivity(OccupationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xlv_couponList);
        // The list starts empty and fills from the server, and the commit button stays disabled
        // until a choice is made.
        HomeTestSupport.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());

        // The click is at position 1, and the saved value checked below is "2", so position and
        // stored code differ by one here.
        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.btn_commit).performClick();
        // Committing saves the choice asynchronously, and the page finishes only after that, so
        // the result code is read after the wait.
        HomeTestSupport.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", server.state().userByToken(AppConfig.getInstance().getToken()).occupation);
        assertTrue(activity.isFinishing());
    }
}
