/*
 * Tests build a PayOrRechargeDialog for one order with a given amount and balance, record each
 * listener callback as a word in events in the order it arrives, and compare that sequence.
 * OldScreenServer is started before each test and stopped after it, and its answer() fixes the
 * reply for one URL.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Paying an order: the balance is offered only when it covers the amount, and the server's answer decides paid or not. */
@RunWith(RobolectricTestRunner.class)
public class PayOrRechargeDialogTest {
    private OldScreenServer server;
    /**
     * Filled by the listener set in dialog(); JUnit makes a new test instance per test, so it
     * starts empty each time.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new OldScreenServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Amount and balance are passed as strings; the dialog is shown before it is returned, so its
     * views can be found and clicked at once.
     */
    private PayOrRechargeDialog dialog(String amount, String balance) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PayOrRechargeDialog dialog = new PayOrRechargeDialog(activity, "order-3", "pay", amount, balance);
        dialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {
            @Override public void onOrderStartPay() { events.add("start"); }
            @Override public void onOrderPaySucess() { events.add("paid"); }
            @Override public void onOrderPayFaild() { events.add("failed"); }
            @Override public void onGetpayOrderSucess() { events.add("sent"); }
            @Override public void onPayDataGetSucess() { events.add("data"); }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void balanceCoveringTheAmountPaysThroughTheServer() throws Exception {
        // Status 1 with isBalancePay 1 is the reply the test expects the dialog to treat as paid.
        server.answer(ApiUrls.PAY_BY_BALANCE_URL, "{\"status\":\"1\",\"data\":{\"isBalancePay\":\"1\"}}");
        // A balance of 45.5 covers the amount of 30, so the balance button is offered.
        PayOrRechargeDialog dialog = dialog("30", "45.5");
        dialog.findViewById(R.id.tv_pay_by_balance).performClick();
        // start comes at the click and paid only after the server replies, hence waiting for two
        // events.
        OldScreenServer.idleUntil(() -> events.size() >= 2);
        assertEquals("[start, paid]", events.toString());
    }

    @Test
    public void balanceShortOfTheAmountIsNotOfferedAndWechatAbsentLeavesItUnpaid() {
        // A balance of 12 is short of 30, so the balance button must be gone.
        PayOrRechargeDialog dialog = dialog("30", "12");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_pay_by_balance).getVisibility());
        dialog.findViewById(R.id.tv_pay_by_wechat).performClick();
        // events.toString() is the failure message, so a failing run shows the whole recorded
        // sequence.
        assertTrue(events.toString(), events.contains("failed") && !events.contains("paid"));
    }
}
