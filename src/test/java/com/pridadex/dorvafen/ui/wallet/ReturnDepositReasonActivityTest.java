/*
 * Tests the deposit-refund reason screen against a local backend. Before each test a user is
 * logged in and a type-1 recharge of the seed's deposit amount is marked paid. Each test opens the
 * screen with type 1, picks the reason at list position 1 and submits. With nothing owed, the
 * backend records the refund application and the screen hands over to the success page, whose
 * button leads to the wallet. With a returned but unpaid order, a toast and a dialog appear and
 * nothing is recorded.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Refunding the deposit: a chosen reason reaches the stand-in; an unpaid trip stops it. */
@RunWith(RobolectricTestRunner.class)
public class ReturnDepositReasonActivityTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        // A new backend is started for each test and stopped in tearDown, so bookings and refund
        // state never leak between tests.
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000012";
        // logIn returns the backend's own user record, so the tests can read refundApplyTime on it
        // directly.
        user = HomeTestSupport.logIn(st, phone);
        // Both tests start from this paid recharge. The unpaid-trip test adds its order on top of
        // it.
        st.markRechargePaid(user, 1, new BigDecimal(st.seed.deposit));
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Shared by both tests. It returns right after the click without waiting for an outcome, so
     * each caller waits for its own signal: the screen finishing, or the dialog showing.
     */
    private ReturnDepositReasonActivity submitFirstReason() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnDepositReasonActivity.class).putExtra("type", 1);
        ReturnDepositReasonActivity activity =
                Robolectric.buildActivity(ReturnDepositReasonActivity.class, intent).setup().get();
        HomeTestSupport.idleUntil(() -> activity.reasonListView != null); // the reasons show when the state layout shows its content
        activity.reasonListView.performItemClick(activity.reasonListView, 1, 1); // under the header: 暂不需要用车／已买车
        activity.submitButton.performClick();
        return activity;
    }

    @Test
    public void aChosenReasonAppliesForTheRefund() throws Exception {
        final ReturnDepositReasonActivity activity = submitFirstReason();
        // Submission is asynchronous, so the test waits for the screen to close. A positive
        // refundApplyTime then shows the backend accepted the application.
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertTrue(user.refundApplyTime > 0);
        // getNextStartedActivity consumes the recorded intent. The same intent then builds the
        // result page, so its extras carry over unchanged.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());

        // the result page's button leads back to the wallet, which now shows the refund under way
        PayDepositSuccessActivity result = Robolectric.buildActivity(PayDepositSuccessActivity.class, next).setup().get();
        result.findViewById(R.id.btn_use_car).performClick();
        Intent wallet = shadowOf(result).getNextStartedActivity();
        final MyWalletActivity walletActivity = Robolectric.buildActivity(MyWalletActivity.class, wallet).setup().get();
        final TextView deposit = walletActivity.findViewById(R.id.tv_deposit);
        // The wallet fills its deposit text after its own request returns, so the text stays empty
        // until then.
        HomeTestSupport.idleUntil(() -> deposit.getText().length() > 0);
        assertEquals(walletActivity.getString(R.string.deposit_refunding), deposit.getText().toString());
    }

    @Test
    public void anUnpaidTripStopsTheRefund() throws Exception {
        BackendState st = server.state();
        BackendState.Car car = st.seed.cars.get(0);
        // Booking, starting use and returning the car, with no payment, leaves an order that
        // blocks the refund.
        BackendState.Order order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);

        final ReturnDepositReasonActivity activity = submitFirstReason();
        // The test waits for the dialog rather than the toast. The toast is checked once the
        // dialog exists.
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您有未完成支付的订单，暂不能退押金", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 立即支付 / 取消
        assertFalse(activity.isFinishing()); // the dialog stays on an open screen
        // Still 0, so the refused submission recorded no application on the backend.
        assertEquals(0, user.refundApplyTime);
    }
}
