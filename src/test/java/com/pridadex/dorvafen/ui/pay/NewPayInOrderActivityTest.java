/*
 * Robolectric tests of the in-order payment pages, run against a local BackendServer whose state
 * the setup changes directly instead of going through the app. setUp logs a user in and books the
 * first seeded car. It then starts and returns that car, so the order ends up awaiting payment,
 * and blocks until UserManager has fetched the user info. Each test opens a payment page with that
 * order's id as a String extra and drives it by clicks on its views. tearDown stops the server
 * after every test.
 */
package com.pridadex.dorvafen.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.PaymentMethodSelectDialog;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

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

@RunWith(RobolectricTestRunner.class)
public class NewPayInOrderActivityTest {
    /**
     * Started anew in each setUp and stopped in tearDown; its state() object is the backend data
     * the tests edit and read back.
     */
    private BackendServer server;
    /**
     * The order booked in setUp, in the backend's own form; its id and price are what the pages
     * are checked against.
     */
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // a returned trip of the stand-in, awaiting payment
        BackendState st = server.state();
        String phone = "13800000004";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // book, startUse and returnCar must run in this order, each taking the order one state
        // further, from booked to in use to returned.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        // A one-element array lets the callback lambda set a flag, since a captured local must be
        // effectively final; idleUntil then polls it, so each test starts with the user info
        // loaded.
        final boolean[] fetched = {false};
        UserManager.getInstance().fetchUserInfo(() -> fetched[0] = true);
        HomeTestSupport.idleUntil(() -> fetched[0]);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void aReturnedTripShowsItsAmountAndStaysUnpaidWhenTheBalancePayIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayInOrderActivity.class)
                .putExtra("orderId", String.valueOf(order.id));
        final NewPayInOrderActivity activity =
                Robolectric.buildActivity(NewPayInOrderActivity.class, intent).setup().get();
        final TextView price = activity.findViewById(R.id.price_tv);
        // The price is filled in only after the order has loaded asynchronously, so reading it
        // right after setup() would see an empty text.
        HomeTestSupport.idleUntil(() -> price.getText().length() > 0);
        // toPlainString keeps the expected text free of exponent notation, so that for example a
        // BigDecimal of 1E+1 is compared as "10".
        assertEquals(order.price.toPlainString(), price.getText().toString());

        // The balance option is chosen before the pay button is tapped, so the payment that
        // follows is a balance payment.
        activity.findViewById(R.id.ll_balanceRecharge).performClick();
        activity.findViewById(R.id.pay_now).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // nothing marked the order paid: the failure page opens, not PaySuccActivity
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theOrderDetailPayButtonOffersThePaymentMethodsOnceTheOrderIsLoaded() throws Exception {
        Intent intent = new Intent().putExtra("orderId", String.valueOf(order.id));
        final PayInOrderDetailActivity activity =
                Robolectric.buildActivity(PayInOrderDetailActivity.class, intent).setup().get();
        // field reads the activity's private orderDetail reflectively, so the pay button is only
        // clicked once the order detail has been stored.
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(activity, "orderDetail") != null);

        activity.findViewById(R.id.btn_payImmediately).performClick();
        // getLatestDialog is the dialog created last, so the click itself must have built the
        // method picker; the next line also requires it to be on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentMethodSelectDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
