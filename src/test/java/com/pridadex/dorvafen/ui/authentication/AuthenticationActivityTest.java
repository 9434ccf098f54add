package com.pridadex.dorvafen.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * Authentication: what the pages gathered is submitted from the last page and the user is under review at the
 * stand-in (the pictures are taken as uploaded: the camera stand-in gives none); after a failed face check the user can ask for a manual audit instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000016";
        user = HomeTestSupport.logIn(st, phone);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    private static AuthenticationRequestEvent gathered() {
        // what the licence, identity and witness pages put in the event (pictures as the upload answered them)
        AuthenticationRequestEvent event = new AuthenticationRequestEvent();
        event.setMemberName("张三");
        event.setIdCard("450305199001011234");
        event.setDriverLicense("450305199001011234");
        event.setUserIdcardImg("uploads/1.jpg");
        event.setUserDriverLicenseImg("uploads/2.jpg");
        return event;
    }

    @Test
    public void theLastPageSubmitsAndTheUserIsUnderReview() throws Exception {
        final AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // the stand-in's operator asks for no witness picture: two pages, licence then identity
        HomeTestSupport.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        AuthenticationRequestEvent event = gathered();
        EventBus.getDefault().post(event); // from the licence page: not submitted yet
        assertEquals(0, server.state().submissions.size());
        activity.switchPage(1, false); // the licence page moves on to the identity page
        EventBus.getDefault().post(event);
        HomeTestSupport.idleUntil(activity::isFinishing);

        assertEquals("张三", user.memberName);
        assertEquals(1, user.auditStatus);
        assertEquals(1, server.state().submissions.size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0)); // 认证中
    }

    @Test
    public void aManualAuditIsAskedForAfterAFailedFaceCheck() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AuthAgainActivity.start(caller, gathered());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final AuthAgainActivity activity = Robolectric.buildActivity(AuthAgainActivity.class, intent).setup().get();
        activity.findViewById(com.pridadex.dorvafen.R.id.man_audit).performClick();
        HomeTestSupport.idleUntil(activity::isFinishing);

        assertEquals(1, user.auditStatus);
        assertEquals("450305199001011234", user.idCard);
        assertEquals(true, caller.isFinishing());
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }
}
