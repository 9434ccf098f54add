/*
 * Robolectric tests of the abnormal car return against a local BackendServer, with one user logged
 * in per test. inUse books a car at its own station and starts its use directly on the backend
 * state. open starts AbnormalReturnCarReasonActivity for that order with its id, its car's plate
 * and a count, and returnAbnormally then picks a reason cell and ends the order. With car 5005 the
 * tests expect the fault dialog on the using-car page and a completed return leading on to
 * PayDepositSuccessActivity. With car 5001 they expect a refusal message and the order left in
 * use. A further test feeds a camera result back to the page and opens the photo in a viewer.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The abnormal return: offered for a car with a reported fault, which is returned with the reason given; another one
 *  is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AbnormalReturnCarReasonActivityTest {
    private BackendServer server;
    /**
     * Logged in once per test in setUp; every order made through inUse belongs to this user.
     */
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        user = HomeTestSupport.logIn(server.state(), "13700000021");
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /** the car in use, and its abnormal return with the reason 无法启动 sent */
    private AbnormalReturnCarReasonActivity returnAbnormally(BackendState.Order order) {
        AbnormalReturnCarReasonActivity activity = open(order);
        GridView reasons = activity.findViewById(R.id.gv_reason);
        // The position is zero-based, so 2 is the third cell of the reason grid.
        shadowOf(reasons).performItemClick(2);
        activity.findViewById(R.id.btn_end_order).performClick();
        return activity;
    }

    private AbnormalReturnCarReasonActivity open(BackendState.Order order) {
        BackendState.Car car = server.state().car(order.carId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbnormalReturnCarReasonActivity.class)
                .putExtra("orderId", order.id).putExtra("intent_plate", car.plate).putExtra("countNum", 3);
        return Robolectric.buildActivity(AbnormalReturnCarReasonActivity.class, intent).setup().get();
    }

    /** the message of the dialog shown last, else "" */
    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing, dismissed or message-less dialog gives "", so pollers such as the wait in
        // aCarWithoutFaultStaysInUse keep waiting instead of failing on null.
        TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_msg);
        return msg == null ? "" : msg.getText().toString();
    }

    private BackendState.Order inUse(long carId) {
        BackendState st = server.state();
        // The car is booked at its own station, as read from the backend state.
        BackendState.Order order = st.book(user, carId, st.car(carId).stationId, 0, 0);
        st.startUse(user, order.id, carId);
        return order;
    }

    @Test
    public void returningACarWithAReportedFaultOffersTheAbnormalReturn() throws Exception {
        BackendState.Order order = inUse(5005);
        final Order[] held = {null};
        // All orders are fetched the way the app does, so UsingCarActivity gets the in-use Order
        // bean (getOpeOrdersVo) in its expected serialized form.
        new HttpApi().getAllOrders(RuntimeEnvironment.getApplication(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override public void onSuccess(AllOrder allOrder) {
                held[0] = allOrder.getOpeOrdersVo();
            }
        });
        HomeTestSupport.idleUntil(() -> held[0] != null);
        UsingCarActivity usingCar = Robolectric.buildActivity(UsingCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsingCarActivity.class).putExtra("order", held[0])).setup().get();
        // The return button is clicked only once the car's controls are visible.
        HomeTestSupport.idleUntil(() -> usingCar.findViewById(R.id.control_layout).getVisibility() == View.VISIBLE);
        usingCar.findViewById(R.id.return_car_now).performClick();
        final Dialog[] advice = {null}; // among the page's dialogs (the safe-trip note comes too)
        // Every shown dialog is scanned rather than only the latest one, since a different dialog
        // may be the last shown; the match is a showing dialog whose message contains the fault
        // word.
        HomeTestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView msg = d.findViewById(R.id.dialog_msg);
                if (d.isShowing() && msg != null && msg.getText().toString().contains("故障")) {
                    advice[0] = d;
                }
            }
            return advice[0] != null;
        });
        assertEquals("车辆已上报故障（左前轮胎压低），如车辆异常可申请异常还车",
                ((TextView) advice[0].findViewById(R.id.dialog_msg)).getText().toString());

        advice[0].findViewById(R.id.dialog_negative).performClick(); // the car is not normal
        Intent next = null;
        // Every started intent is drained and the last one aimed at
        // AbnormalReturnCarReasonActivity is kept, skipping any others; if none matches, next
        // stays null and the assertion below throws a NullPointerException.
        for (Intent i = shadowOf(usingCar).getNextStartedActivity(); i != null; i = shadowOf(usingCar).getNextStartedActivity()) {
            if (i.getComponent() != null
                    && AbnormalReturnCarReasonActivity.class.getName().equals(i.getComponent().getClassName())) {
                next = i;
            }
        }
        // getLongExtra returns the default 0 when the extra is absent, which fails the comparison
        // for any non-zero order id.
        assertEquals(order.id, next.getLongExtra("orderId", 0));
    }

    @Test
    public void aCarWithAReportedFaultIsReturnedAndGoesToPayment() throws Exception {
        BackendState.Order order = inUse(5005); // 左前轮胎压低
        AbnormalReturnCarReasonActivity activity = returnAbnormally(order);
        // The page finishes once the server has accepted the abnormal return.
        HomeTestSupport.idleUntil(activity::isFinishing);
        // order is the backend's own object, so its status shows the change the app's request made
        // on the server.
        assertEquals(BackendState.AWAITING_PAYMENT, order.status);
        assertEquals(PayDepositSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarWithoutFaultStaysInUse() throws Exception {
        BackendState.Order order = inUse(5001);
        AbnormalReturnCarReasonActivity activity = returnAbnormally(order);
        // Only the start of the refusal text is matched, so whatever follows in the message does
        // not matter.
        HomeTestSupport.idleUntil(() -> shownMessage().startsWith("检测到您持续用车不符合异常还车条件"));
        // A refused return leaves the page open on top of the shown message.
        assertFalse(activity.isFinishing());
        assertEquals(BackendState.IN_USE, order.status);
    }

    @Test
    public void aPhotoOfTheFaultTakenThenTappedOpensInTheViewer() throws Exception {
        // With the permission granted, a permission check made by the activity returns granted and
        // no request dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeTestSupport.useThisTestsFolders();
        AbnormalReturnCarReasonActivity activity = open(inUse(5005));
        activity.findViewById(R.id.iv_take_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        // The recorded camera intent is answered with RESULT_OK and a 64 by 40 bitmap in the
        // "data" extra, the form in which the camera's image-capture result returns a thumbnail.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)));

        // the photo, a file of the app's own, is handed to the viewer through the app's file provider
        activity.findViewById(R.id.iv_take_photo).performClick();
        // The second click on the same view, now that a photo exists, starts the viewer instead of
        // the choice dialog.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // A content URI rather than a file path shows the photo was shared through a content
        // provider.
        assertEquals("content", viewer.getData().getScheme());
    }
}
