/*
 * With a user who has a car booked, calls CarRemindUtil.setCarRemind for station 1002 and checks
 * it asks before acting. A confirmation dialog appears and the callback has not run yet. Pressing
 * the positive button sends the reminder request, shows the success toast, runs the callback once,
 * and leaves a line for station 1002 in the backend log.
 */
package com.pridadex.dorvafen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.DorvaFenTestActivity;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The car reminder of a station: with a car booked, the server asks first and the reminder then changes the booking. */
@RunWith(RobolectricTestRunner.class)
public class CarRemindUtilTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void withACarBookedTheReminderIsSetOnceTheBookingIsToBeChanged() throws Exception {
        BackendState state = server.state();
        BackendState.User user = HomeTestSupport.logIn(state, "13911112222");
        long carId = state.seed.cars.get(0).id;
        state.book(user, carId, state.seed.cars.get(0).stationId, 0, 0);
        DorvaFenTestActivity activity = Robolectric.buildActivity(DorvaFenTestActivity.class).setup().get();
        // Counts callback runs: 0 while the dialog is open, 1 after confirming.
        AtomicInteger backToMap = new AtomicInteger();

        CarRemindUtil.setCarRemind(activity, 1002, 1, backToMap::incrementAndGet);
        // The wait also requires the positive button, so a dialog without that button does not end
        // it.
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The callback has not run before the user answers.
        assertEquals(0, backToMap.get());

        ask.findViewById(R.id.dialog_positive).performClick();
        // The success toast is the signal that the request has completed.
        HomeTestSupport.idleUntil(() -> "已成功设置有车提醒！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backToMap.get());
        // The backend log shows which station the reminder was set for, matching the 1002 passed
        // above.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("car remind station 1002")));
    }
}
