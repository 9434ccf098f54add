/*
 * Robolectric tests for the using-car screen of an in-the-day short-rent order, run against a
 * local BackendServer. Setup books a short order that is already in use and fetches all-orders
 * through HttpApi. It opens the screen with the short order taken from that reply, so the screen
 * gets the same bean the app builds from the backend. One test checks the plate and that the lock
 * button reaches the backend as command 2. The other follows a renewal from this screen through
 * car-type selection to the renewal confirmation and its payment dialog, checking the price and
 * the end time the backend stores.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.dialog.Pay2Dialog;
import com.pridadex.dorvafen.ui.pay.ConfirmRenewalOrderActivity;
import com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The in-the-day (天中) using-car page: it shows the stand-in's order in use and locks its car there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ShortRentUsingCarActivityTest {
    private BackendServer server;
    /**
     * The backend's short order, kept so the tests can compare the screen against its car, its id
     * and its renewal end time.
     */
    private BackendState.ShortOrder so;
    private ShortRentUsingCarActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000014";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        // Books the first bookable car type at station 1001, with 1001 as both stations; type is
        // then set to 2 on the backend object before all-orders is fetched.
        so = st.bookShortInUse(user, st.bookableCars(1001).get(0).carTypeId, 1001, 2);
        so.type = 2;
        // the home opens this page with the in-the-day order it got from all-orders
        final ShortRentOrder[] held = {null};
        new HttpApi().getAllOrders(RuntimeEnvironment.getApplication(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override public void onSuccess(AllOrder allOrder) {
                held[0] = allOrder.getOpeShortOrderVo();
            }
        });
        // Waiting here keeps the intent from being built with a null order.
        HomeTestSupport.idleUntil(() -> held[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortRentUsingCarActivity.class)
                .putExtra("order", held[0]);
        // setup() runs create, start and resume, so the screen begins loading at once; the views
        // are checked with waits below.
        activity = Robolectric.buildActivity(ShortRentUsingCarActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheInTheDayOrderAndLocksTheCarAtTheStandIn() throws Exception {
        final TextView plate = activity.findViewById(R.id.car_plate);
        // The null check covers the view not being found yet, and the length check covers the text
        // not being filled yet.
        HomeTestSupport.idleUntil(() -> plate != null && plate.getText().length() > 0);
        assertEquals(server.state().car(so.carId).plate, plate.getText().toString());

        activity.findViewById(R.id.lock_car).performClick();
        // The backend logs each car command in submissions; the lock click must produce command 2
        // for this car, where the unlock in UsingCarActivityTest gives command 1.
        HomeTestSupport.idleUntil(() -> server.state().submissions.contains("car " + so.carId + " command 2"));
    }

    @Test
    public void itsRenewalOfADayKeepsItsCarAndReachesThePayment() throws Exception {
        // goon_book and then book_car_now lead to car-type selection; each view is waited for
        // before it is clicked.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.goon_book) != null);
        activity.findViewById(R.id.goon_book).performClick();
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.book_car_now) != null);
        activity.findViewById(R.id.book_car_now).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        // The selection must be started for this order, whose id travels as shortOrderId.
        assertEquals(so.id, select.getLongExtra("shortOrderId", 0));

        // the held car counts as the renter's own: its type is free for the renewal
        SelectCarTypeActivity types = Robolectric.buildActivity(SelectCarTypeActivity.class, select).setup().get();
        HomeTestSupport.idleUntil(() -> types.findViewById(R.id.btn_submit) != null && types.findViewById(R.id.btn_submit).isEnabled());
        types.findViewById(R.id.btn_submit).performClick();
        Intent confirm = shadowOf(types).getNextStartedActivity();
        assertEquals(ConfirmRenewalOrderActivity.class.getName(), confirm.getComponent().getClassName());

        ConfirmRenewalOrderActivity renewal = Robolectric.buildActivity(ConfirmRenewalOrderActivity.class, confirm).setup().get();
        // The renewal end is the return timestamp the screen put on the selection intent. The
        // expected price is ￥ followed by the backend's renewal price for that end, so the screen
        // must show exactly the backend's figure.
        long end = select.getLongExtra("returnCarTimeStamp", 0);
        String price = "￥" + server.state().renewalPrice(so, end);
        HomeTestSupport.idleUntil(() -> ((TextView) renewal.findViewById(R.id.pay_price)).getText().toString().equals(price));
        HomeTestSupport.fetchUserInfo();
        renewal.findViewById(R.id.img_order_rule_check).performClick();
        renewal.findViewById(R.id.tv_submit_renewal_order).performClick();
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Pay2Dialog);
        // Reaching the payment dialog is not enough: the backend order must also carry the chosen
        // end as its renewal end.
        assertEquals(end, so.renewEndTime);
    }
}
