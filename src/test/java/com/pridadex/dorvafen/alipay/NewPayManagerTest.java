/*
 * Robolectric tests of NewPayManager's pay requests against an in-process BackendServer. setUp
 * drops the signing check, starts the backend, signs a user in and takes a car through booking,
 * use and return, which leaves an order to pay. The balance test reaches the request through
 * PaymentMethodSelectDialog, whose BalancePay callback builds it. The Alipay test instead hands
 * the builder a main-looper Handler and reads the result message. Each test waits by idling the
 * main looper until its callback or message has arrived.
 */
package com.pridadex.dorvafen.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.dialog.PaymentMethodSelectDialog;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class NewPayManagerTest {
    private BackendServer server;
    private BackendState.Order order;
    private Activity activity;
    /**
     * Callback outcomes as short strings, in arrival order; tests wait on its size before reading
     * entries by index.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // a returned trip of the stand-in, awaiting payment
        BackendState st = server.state();
        String phone = "13800000002";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // book, startUse and returnCar must run in this order to bring the order to the state the
        // first test later checks as AWAITING_PAYMENT.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        // A bare Activity is enough here: it only serves as the context for the builder and the
        // dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Builds a balance request for the order's full price and sends it; the callback turns the
     * outcome into "fail CHANNEL status" or "paid CHANNEL", so tests compare plain strings.
     */
    private void payFromBalance() throws Exception {
        NewPayManager.PayRequestBuilder.create().setContext(activity).setOrderId(order.id + "")
                .setPayPrice(order.price).setPayChannel(PayChannel.BALANCE_PAY).setOrderType(PayOrderType.ORDER)
                .setPayMode(PayMode.NORMAL).setPayCallBack(new NewPayManager.PayCallBack() {
            @Override
            public void payFail(PayChannel payChannel, int status, String msg) {
                results.add("fail " + payChannel + " " + status);
            }

            @Override
            public void paySucc(PayChannel payChannel) {
                results.add("paid " + payChannel);
            }
        }).build().pay();
    }

    @Test
    public void balanceChosenInTheDialogPaysOnlyWhatTheServerMarkedPaid() throws Exception {
        PaymentMethodSelectDialog dialog = new PaymentMethodSelectDialog(activity, new PaymentMethodSelectDialog.CallBack() {
            @Override
            public void WXPay() {
                results.add("wx");
            }

            @Override
            public void ALiPay() {
                results.add("ali");
            }

            @Override
            public void aliFreePay() {
                results.add("ali free");
            }

            @Override
            public void BalancePay() {
                // The dialog callback cannot throw checked exceptions, so a failure is rethrown as
                // an AssertionError and still fails the test.
                try {
                    payFromBalance();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, order.price, new BigDecimal("100"), true);
        dialog.show();
        // Selecting the balance row first makes the pay button's click go to BalancePay rather
        // than to another channel.
        dialog.findViewById(R.id.ll_balanceRecharge).performClick();
        dialog.findViewById(R.id.btn_pay).performClick();
        // The request is answered off the main looper, so the looper is idled until the first
        // outcome lands.
        HomeTestSupport.idleUntil(() -> !results.isEmpty());
        // the stand-in records the request and leaves the order unpaid
        assertEquals("fail BALANCE_PAY " + NewPayManager.STATUS_UNPAID, results.get(0));
        assertEquals(BackendState.AWAITING_PAYMENT, server.state().orders.get(order.id).status);

        // Only after the backend marks the order paid does the same balance request report
        // success, which is recorded as the second entry.
        server.state().markPaid(order.id);
        payFromBalance();
        HomeTestSupport.idleUntil(() -> results.size() == 2);
        assertEquals("paid BALANCE_PAY", results.get(1));
    }

    @Test
    public void alipayWithoutAClientReportsAFailedResultToTheHandler() throws Exception {
        final List<PayResult> alipay = new ArrayList<>();
        // Only MSG_ALI_PAY_RESULT messages are kept; their obj string is parsed into a PayResult.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NewPayManager.MSG_ALI_PAY_RESULT) {
                    alipay.add(new PayResult((String) msg.obj));
                }
            }
        };
        // This request gives the amount as a plain-string money value through setPayMoney instead
        // of setPayPrice, and it sets no callback.
        NewPayManager.PayRequestBuilder.create().setContext(activity).setHandler(handler).setOrderId(order.id + "")
                .setPayMoney(order.price.toPlainString()).setPayChannel(PayChannel.ALI_PAY)
                .setOrderType(PayOrderType.ORDER).setPayMode(PayMode.NORMAL).build().pay();
        HomeTestSupport.idleUntil(() -> !alipay.isEmpty());
        assertEquals("4000", alipay.get(0).getResultStatus());
        // The backend side is checked too: the order's record lists the attempt even though the
        // client reports failure.
        assertTrue(server.state().orders.get(order.id).payAttempts.contains("1"));
    }
}
