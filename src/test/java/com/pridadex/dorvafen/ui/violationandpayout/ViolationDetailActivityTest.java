/*
 * One test opens the violation detail for an id the server holds no record of. It checks that the
 * retry layout becomes shown and that the detail views are never inflated. setUp logs in by
 * requesting an SMS code from BackendState and passing it to login, then stores the token in the
 * AppConfig singleton. shown() walks the view tree to find a visible view with a given id.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class ViolationDetailActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000003";
        // The SMS code returned by sendSmsCode is what login takes; the token goes into the
        // AppConfig singleton rather than through HomeTestSupport.logIn.
        AppConfig.getInstance().setToken(st.login(phone, st.sendSmsCode(phone)).token);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /** the stand-in holds no violation: the screen shows its empty state and never builds the detail */
    @Test
    public void unknownViolationShowsTheEmptyState() throws Exception {
        // setUp adds no violations, so the server has no record of id 7.
        Intent intent = new Intent().putExtra("violationId", 7L);
        final ViolationDetailActivity activity =
                Robolectric.buildActivity(ViolationDetailActivity.class, intent).setup().get();
        // the screen asks for the detail 200 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // findViewById alone would also match a hidden retry layout; shown() requires the view to
        // be displayed.
        HomeTestSupport.idleUntil(() -> shown(activity.getWindow().getDecorView(), R.id.retry_layout));

        // The detail field is absent from the hierarchy, not just hidden, because the detail
        // layout was never built.
        assertNull(activity.findViewById(R.id.tv_violationTime));
    }

    /**
     * Returns true if any view in the subtree has the id and isShown(); isShown is true only when
     * the view and all its ancestors are visible and it is attached to a window.
     */
    private static boolean shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
