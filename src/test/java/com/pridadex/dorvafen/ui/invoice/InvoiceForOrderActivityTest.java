/*
 * Checks the trip-invoicing screen end to end against the backend started by HomeTestSupport.
 * setUp drives one order through booking, use, return and payment, and the test matches the listed
 * trip to that order. It then takes the screen's first fragment, selects all trips and presses
 * next. Finally it confirms the dialog and checks that the chosen list is handed to
 * ElectronicInvoiceActivity.
 */
package com.pridadex.dorvafen.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Invoicing trips: the paid trips of the stand-in are listed; choosing them leads to the invoice form with them. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceForOrderActivityTest {
    private BackendServer server;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000015";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // The order is booked, started, returned and then marked paid, in that order, so that it
        // becomes the one trip the list is expected to hold.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        st.markPaid(order.id);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void thePaidTripIsListedAndChosenForTheInvoice() throws Exception {
        final InvoiceForOrderActivity activity = Robolectric.buildActivity(InvoiceForOrderActivity.class).setup().get();
        // The activity hosts the trip list as its first fragment, and the cast fails if another
        // fragment comes first.
        final InvoiceForOrderFragment trips = (InvoiceForOrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The list fills only after the backend answers, so the test waits for both the select
        // view and exactly one loaded trip before asserting.
        HomeTestSupport.idleUntil(() -> trips.getTv_select() != null && trips.getMDataList().size() == 1);
        assertEquals(order.orderNo, trips.getMDataList().get(0).getOrderNo());

        trips.getTv_select().performClick(); // select all
        assertEquals("1", trips.getTv_trip().getText().toString());
        // With the one trip selected, the count reads 1 and the total equals that order's price as
        // BigDecimal.toString renders it.
        assertEquals(order.price.toString(), trips.getTv_price().getText().toString());

        trips.getBtn_next().performClick();
        // Next opens a confirmation dialog, and its positive button must be pressed before the
        // invoice screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // 好的
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElectronicInvoiceActivity.class.getName(), next.getComponent().getClassName());
        // The chosen trips travel as a serializable extra named list, so one selected trip gives
        // size 1.
        assertEquals(1, ((List<?>) next.getSerializableExtra("list")).size());
    }
}
