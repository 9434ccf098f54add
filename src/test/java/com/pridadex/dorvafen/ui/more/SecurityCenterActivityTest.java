/*
 * Checks the security centre, reached from the more page, for a user who has set no emergency
 * contact. The click on the security item must start SecurityCenterActivity. The test builds that
 * activity from the captured intent and waits for two notices from the backend. It then expects
 * the set-up label on the contact row, and ContactActivity to open when that row is pressed.
 */
package com.pridadex.dorvafen.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.contact.ContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/** The security centre, reached from the "more" page: the stand-in's notices, the emergency contact still to set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SecurityCenterActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        String phone = "13700000003";
        // Only the token from the backend login reaches the app; fetchUserInfo then loads this
        // user.
        AppConfig.getInstance().setToken(server.state().login(phone, server.state().sendSmsCode(phone)).token);
        HomeTestSupport.fetchUserInfo();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheNoticesAndTheContactToSet() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_security).performClick();
        // Robolectric records started activities instead of running them, so the intent is taken
        // from the shadow.
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(SecurityCenterActivity.class.getName(), next.getComponent().getClassName());

        // The screen is built from the captured intent, just as the click would open it.
        SecurityCenterActivity activity = Robolectric.buildActivity(SecurityCenterActivity.class, next).setup().get();
        RecyclerView notices = activity.findViewById(R.id.mRecyclerView);
        // The notice list fills after setup, so the test waits until it holds the two notices.
        HomeTestSupport.idleUntil(() -> notices.getAdapter().getItemCount() == 2);
        // A fresh user has no contact yet, so the row offers to set one.
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.tv_jjlxr)).getText().toString());

        activity.findViewById(R.id.ll_jjlxr).performClick();
        assertEquals(ContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
