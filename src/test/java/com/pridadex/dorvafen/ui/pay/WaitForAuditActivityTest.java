/*
 * Checks that the wait-for-audit page shows the amount and order number of a returned order. The
 * order is booked on the first seed car, used and returned through the backend state before the
 * page opens, and the page reads it by id from the BackendServer started in setUp.
 */
package com.pridadex.dorvafen.ui.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class WaitForAuditActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The signature check is dropped before the backend starts, as in the other tests of this
        // set that call it first.
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheOrderAwaitingApproval() throws Exception {
        BackendState st = server.state();
        String phone = "13800000004";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // Booking, starting use and returning put the order into the returned state the page
        // reads, and this sets its price and order number.
        BackendState.Order order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);

        // The id is passed as a String extra, so it is concatenated with "" here.
        Intent intent = new Intent().putExtra("orderId", order.id + "");
        final WaitForAuditActivity activity = Robolectric.buildActivity(WaitForAuditActivity.class, intent).setup().get();
        final TextView money = activity.findViewById(R.id.tv_audit_pay_money);
        HomeTestSupport.idleUntil(() -> money.getText().length() > 0);
        // toPlainString keeps the price out of exponent form, so a price such as 1E+2 is compared
        // as "100".
        assertEquals("￥" + order.price.toPlainString(), money.getText().toString());
        assertEquals(order.orderNo, ((TextView) activity.findViewById(R.id.tv_audit_order_no)).getText().toString());
    }
}
