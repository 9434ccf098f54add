package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.pridadex.dorvafen.R;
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

/** The abnormal return: a car with a reported fault is returned with the reason given; another one is not. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalReturnCarReasonActivityTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        user = HomeTestSupport.logIn(server.state(), "13700000021");
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /** the car in use, and its abnormal return with the reason 无法启动 sent */
    private AbnormalReturnCarReasonActivity returnAbnormally(BackendState.Order order) {
        BackendState.Car car = server.state().car(order.carId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbnormalReturnCarReasonActivity.class)
                .putExtra("orderId", order.id).putExtra("intent_plate", car.plate).putExtra("countNum", 3);
        AbnormalReturnCarReasonActivity activity = Robolectric.buildActivity(AbnormalReturnCarReasonActivity.class, intent)
                .setup().get();
        GridView reasons = activity.findViewById(R.id.gv_reason);
        shadowOf(reasons).performItemClick(2);
        activity.findViewById(R.id.btn_end_order).performClick();
        return activity;
    }

    private BackendState.Order inUse(long carId) {
        BackendState st = server.state();
        BackendState.Order order = st.book(user, carId, st.car(carId).stationId, 0, 0);
        st.startUse(user, order.id, carId);
        return order;
    }

    @Test
    public void aCarWithAReportedFaultIsReturnedAndGoesToPayment() throws Exception {
        BackendState.Order order = inUse(5005); // 左前轮胎压低
        AbnormalReturnCarReasonActivity activity = returnAbnormally(order);
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertEquals(BackendState.AWAITING_PAYMENT, order.status);
        assertEquals(PayDepositSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarWithoutFaultStaysInUse() throws Exception {
        BackendState.Order order = inUse(5001);
        AbnormalReturnCarReasonActivity activity = returnAbnormally(order);
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        assertEquals(BackendState.IN_USE, order.status);
        refused.dismiss();
    }
}
