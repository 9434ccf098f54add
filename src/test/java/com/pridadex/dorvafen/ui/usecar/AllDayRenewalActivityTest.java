/*
 * Drives the day-rent renewal screen against a BackendServer started fresh for each test. setUp
 * logs a user in, books a day-rent order that is already in use, and fetches it as a
 * ShortRentOrder through HttpApi. The test opens AllDayRenewalActivity with that order and checks
 * the shown price against BackendState.renewalPrice, first for one extra day and then for two. It
 * then presses book and expects the backend's renewEndTime to move two days past the order's end
 * and the pay screen to start with that end time.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Renewing a day-rent order in use: the days chosen are priced by the stand-in and the renewal is asked of it. */
@RunWith(RobolectricTestRunner.class)
public class AllDayRenewalActivityTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, so two days moves an end time by
     * 172,800,000 ms.
     */
    private static final long DAY = 86_400_000L;
    private BackendServer server;
    private BackendState.ShortOrder so;
    private ShortRentOrder order;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000012";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        // The backend's own record is kept in so, so the test can read renewEndTime from it after
        // the renewal without asking the server again.
        so = st.bookShortInUse(user, st.bookableCars(1001).get(0).carTypeId, 1001, 2);
        // the using-car top bar hands its current order over
        new HttpApi().getShortRentOrderByIdPath(RuntimeEnvironment.getApplication(), so.id,
                new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
                    @Override public void onSuccess(ShortRentOrder o) {
                        order = o;
                    }
                });
        // The HttpApi callback runs later on the looper, so setUp waits until it has stored the
        // order. Without the wait, the test would put a null order extra into its intent.
        HomeTestSupport.idleUntil(() -> order != null);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void twoMoreDaysArePricedAndTheRenewalReachesTheStandIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllDayRenewalActivity.class).putExtra("order", order);
        AllDayRenewalActivity activity = Robolectric.buildActivity(AllDayRenewalActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.count_price);
        // The expected text comes from the backend's own pricing for the end moved by one day, so
        // no price is hard-coded. The screen starts at one day.
        String oneDay = "¥" + server.state().renewalPrice(so, so.endTime + DAY);
        // The price is waited for rather than asserted at once, because it is filled only after a
        // request completes.
        HomeTestSupport.idleUntil(() -> price.getText().toString().equals(oneDay));

        // One press of add raises the day count from 1 to 2, which the next line checks.
        activity.findViewById(R.id.add).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.day)).getText().toString());
        String twoDays = "¥" + server.state().renewalPrice(so, so.endTime + 2 * DAY);
        HomeTestSupport.idleUntil(() -> price.getText().toString().equals(twoDays));

        // Booking sends the renewal and finishes the activity. renewEndTime is read only after the
        // finish, because it is set only once the backend has handled the request.
        activity.findViewById(R.id.book).performClick();
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertEquals(so.endTime + 2 * DAY, so.renewEndTime);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllDayOrderPayReNewalActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing endTime extra fail the comparison instead of passing
        // unnoticed.
        assertEquals(so.renewEndTime, next.getLongExtra("endTime", 0));
    }
}
