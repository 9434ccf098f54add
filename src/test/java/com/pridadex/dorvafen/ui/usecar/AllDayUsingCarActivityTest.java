/*
 * Robolectric tests of AllDayUsingCarActivity with a day-rent order already in use on a local
 * BackendServer. setUp creates that order with bookShortInUse for a car type bookable at station
 * 1001. It then fetches all orders through HttpApi to obtain the ShortRentOrder bean and starts
 * the activity with it, so each test begins on the live page. The tests check the plate line, the
 * lock command reaching the server's submissions, the menu's renewal entry, and a full return
 * through BackCarShortRentActivity that finishes the order and frees the car. A final test checks
 * that the price still shows when the order's car info is removed. findText finds menu entries by
 * their visible text.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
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

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The day-rent using-car page: it shows the stand-in's day-rent order in use with the car's controls and locks its car there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AllDayUsingCarActivityTest {
    private BackendServer server;
    /**
     * The backend's short-rent order record; the tests read its carId and, after the return, its
     * orderStatus.
     */
    private BackendState.ShortOrder so;
    /**
     * Built once in setUp, already through create, start and resume, and shared by all three
     * tests.
     */
    private AllDayUsingCarActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000013";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        // The car type is taken from the first car bookable at station 1001, so the booked order
        // always matches a seeded car.
        so = st.bookShortInUse(user, st.bookableCars(1001).get(0).carTypeId, 1001, 2);
        // the home opens this page with the day-rent order it got from all-orders
        final ShortRentOrder[] held = {null};
        new HttpApi().getAllOrders(RuntimeEnvironment.getApplication(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override public void onSuccess(AllOrder allOrder) {
                held[0] = allOrder.getOpeShortOrderVo();
            }
        });
        HomeTestSupport.idleUntil(() -> held[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllDayUsingCarActivity.class)
                .putExtra("order", held[0]);
        activity = Robolectric.buildActivity(AllDayUsingCarActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheDayRentOrderAndLocksTheCarAtTheStandIn() throws Exception {
        final TextView plate = activity.findViewById(R.id.chepai_xinghao);
        // The plate line is filled in asynchronously, so the test waits until it has text.
        HomeTestSupport.idleUntil(() -> plate != null && plate.getText().length() > 0);
        // The plate must come first, followed by " | "; the rest of the line is not checked.
        assertTrue(plate.getText().toString().startsWith(server.state().car(so.carId).plate + " | "));
        // in use, the car's controls show (not the return station's card)
        assertTrue(activity.findViewById(R.id.control_layout).isShown());
        assertTrue(activity.findViewById(R.id.unlock_car).isShown());

        activity.findViewById(R.id.lock_car).performClick();
        // The lock click counts as done only when the server records this exact submission string
        // for the order's car.
        HomeTestSupport.idleUntil(() -> server.state().submissions.contains("car " + so.carId + " command 2"));
    }

    @Test
    public void itsMenuOffersTheRenewalAndTheCarIsReturnedAtItsStation() throws Exception {
        // The top fragment and its view exist only after the activity has added them, so both are
        // polled before the click.
        HomeTestSupport.idleUntil(() -> activity.getUsingCarTopFragment() != null && activity.getUsingCarTopFragment().getView() != null);
        activity.getUsingCarTopFragment().getView().findViewById(R.id.user_msg).performClick();
        // The popup menu is read from the application shadow, which keeps the popup window created
        // last.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // findText returns null when no entry has this exact text, and the visibility check below
        // then throws a NullPointerException.
        View renew = findText(menu.getContentView(), activity.getString(R.string.menu_renew));
        assertEquals(View.VISIBLE, renew.getVisibility());
        renew.performClick();
        // getNextStartedActivity consumes this intent, which keeps the queue empty for the peek
        // after the return click.
        assertEquals(AllDayRenewalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.return_car_now).performClick();
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackCarShortRentActivity.class.getName(), back.getComponent().getClassName());
        // The return page is built from the very intent the using-car page sent, so it gets that
        // page's extras.
        BackCarShortRentActivity backCar = Robolectric.buildActivity(BackCarShortRentActivity.class, back).setup().get();
        HomeTestSupport.idleUntil(() -> backCar.findViewById(R.id.car_plate) != null);
        ((EditText) backCar.findViewById(R.id.car_plate)).setText("A12");
        backCar.findViewById(R.id.btn_next).performClick();
        HomeTestSupport.idleUntil(backCar::isFinishing);
        // Both checks read backend state: the short order is finished and the car no longer points
        // to any order.
        assertEquals(BackendState.SHORT_FINISHED, so.orderStatus);
        assertEquals(null, server.state().car(so.carId).orderId);
    }

    @Test
    public void anOrderWithItsCarTypeButNoCarInfoStillShowsItsPrice() throws Exception {
        HomeTestSupport.idleUntil(() -> activity.getUsingCarFragment() != null && activity.getUsingCarFragment().getView() != null);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The order extra is turned into a Gson tree, its car info object is removed and realPrice
        // is set to "123.45". It is then parsed back, giving an order with a car type but no car
        // info.
        com.google.gson.JsonObject json = gson.toJsonTree(activity.getIntent().getSerializableExtra("order")).getAsJsonObject();
        json.remove("opeCarInfoVo");
        json.addProperty("realPrice", "123.45");
        activity.getUsingCarFragment().showOrder(gson.fromJson(json, ShortRentOrder.class));

        assertEquals("123.45", ((TextView) activity.getUsingCarFragment().getView().findViewById(R.id.price)).getText().toString());
    }

    /**
     * A depth-first search that checks each view before its children and returns the first
     * TextView whose text equals text exactly, or null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
