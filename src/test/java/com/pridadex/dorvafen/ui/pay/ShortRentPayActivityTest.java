/*
 * Drives the short-rent pay page through a balance payment that first fails and then succeeds,
 * against a local BackendServer whose state the test edits directly. Setup logs a user in, loads
 * the user's info, books a short order and then gives the order a car and an awaiting-payment
 * status in place. The test checks the page's station text, pays once while the order is still
 * unpaid, marks the order paid in the backend state and pays again through the same helper. It
 * then asks the order-status endpoint itself and checks that the backend moves the order into use.
 */
package com.pridadex.dorvafen.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.web.WebShortRentPaySuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The newer build's bill of a day rent taken at once: paying it stays unpaid here until the test marks the order paid. */
@RunWith(RobolectricTestRunner.class)
public class ShortRentPayActivityTest {
    private BackendServer server;
    private BackendState st;
    private BackendState.ShortOrder order;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13922223333");
        HomeTestSupport.fetchUserInfo();
        // The car type and station are the first seed entries, so the page's station label must
        // equal the first seed station's name.
        order = st.bookShort(user, st.seed.carTypes.get(0).id, st.seed.stations.get(0).stationId, 3);
        order.carId = st.seed.cars.get(0).id; // a day rent taken at once: the car is the order's from the start
        order.orderStatus = 0; // awaiting payment
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * The clicks must run in this order: pay_now opens the pay dialog, the helper takes the dialog
     * shown most recently, picks the balance row and then presses pay. Another dialog opened after
     * pay_now would be picked up instead.
     */
    private void payFromBalance(ShortRentPayActivity activity) {
        activity.findViewById(R.id.pay_now).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_balanceRecharge).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void theBookedOrderIsPaidOnlyOnceThePaymentGoesThrough() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortRentPayActivity.class).putExtra("type", 1);
        ShortRentPayActivity activity = Robolectric.buildActivity(ShortRentPayActivity.class, intent).setup().get();
        TextView station = activity.findViewById(R.id.tv_get_car_station_actual);
        // The station text is filled only after the page's request returns, so the test idles
        // until it is non-empty before comparing it.
        HomeTestSupport.idleUntil(() -> station.getText().length() > 0);
        assertEquals(st.seed.stations.get(0).name, station.getText().toString());

        payFromBalance(activity);
        // The test waits for the backend's log line rather than for a UI change, because an unpaid
        // answer starts no page that could be awaited.
        HomeTestSupport.idleUntil(() -> server.log().stream().anyMatch(l -> l.endsWith("payment requested via 3: left unpaid")));
        assertNull("unpaid: no success page", shadowOf(activity).getNextStartedActivity());

        // Marking the order paid before the second payment makes the same request succeed this
        // time, so the page now starts the success page.
        st.markShortPaid(order.id);
        payFromBalance(activity);
        // peek leaves the intent queued, so the getNextStartedActivity on the next line still
        // returns it.
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebShortRentPaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5/short-order-success?shortOrderId=" + order.id, next.getStringExtra("web_url"));

        // paid: booked, and the app's unlock starts its use
        assertEquals(1, order.orderStatus);
        // A one-element array lets the anonymous callback set a flag that the lambda passed to
        // idleUntil can read, since both may only capture effectively final locals.
        boolean[] unlocked = {false};
        new com.pridadex.dorvafen.http.HttpApi().getShortOrderStatus(activity, order.id,
                new com.pridadex.dorvafen.http.JsonCallback<com.pridadex.dorvafen.bean.CommonBean>(com.pridadex.dorvafen.bean.CommonBean.class) {
                    @Override public void onSuccess(com.pridadex.dorvafen.bean.CommonBean data) {
                        unlocked[0] = true;
                    }
                });
        HomeTestSupport.idleUntil(() -> unlocked[0]);
        // Only this status request moves the order from 1 to SHORT_IN_USE, so the check depends on
        // the request completing first.
        assertEquals(BackendState.SHORT_IN_USE, order.orderStatus);
    }
}
