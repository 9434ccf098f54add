/*
 * Runs three booking flows of the older map panels, each hosted in a bare FragmentActivity, plus
 * the company activities picture list, against the backend that OldStandIn runs, with a user
 * logged in during setUp. The special-offer panel leads to SpecialOfficeActivity, whose payment
 * creates a short order that the result screen shows as awaiting payment; the apply panel submits
 * and then cancels a business-car request; the package panel applies a coupon and has the company
 * pay. Dialog buttons are found by their text, and asynchronous results are awaited by pumping the
 * main looper.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.ui.view.pickerview.view.TimePickWheelDialog;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.fragment.ApplyCarFragment;
import com.valvavo.ucarselfdrive.fragment.FaciliesCarFragment;
import com.valvavo.ucarselfdrive.fragment.SepcialOfficeFragment;
import com.valvavo.ucarselfdrive.manager.OrderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;

import stubs.backend.BackendState;

/** The older map panels' bookings against the stand-in: a special offer, a business-car apply, a fixed-price package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OldBookingsTest {
    private OldStandIn standIn;
    /**
     * The user logged in during setUp; its id keys the orders, applies and submission lines the
     * tests read back.
     */
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
        user = standIn.logIn("13912345678");
    }

    @After
    public void tearDown() {
        // OrderManager is a singleton, so without this the current order and listeners from one
        // test would carry into the next.
        OrderManager.getInstance().clearCurrentOrder();
        OrderManager.getInstance().getBOrderInitListeners().clear();
        standIn.stop();
    }

    @Test
    public void anOfferPickedFromTheListIsBookedAndAwaitsPayment() throws Exception {
        FragmentActivity host = host(new SepcialOfficeFragment());
        ListView offers = (ListView) host.findViewById(R.id.lv_all_activitys);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(offers) > 0);
        assertRow(offers, "周末特惠", "进行中");
        // Clicks list position 1, counted over the whole list including any header views.
        offers.performItemClick(null, 1, 0);

        // Built from the intent the list click started, so the booking screen receives the chosen
        // offer.
        SpecialOfficeActivity booking = Robolectric.buildActivity(SpecialOfficeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView days = (TextView) booking.findViewById(R.id.tx_car_rent_days);
        // The rent days fill in asynchronously; once they read two days the total is expected to
        // be the offer's 158.00.
        HomeTestSupport.idleUntil(() -> "2天".equals(days.getText().toString()));
        assertEquals("￥158.00", ((TextView) booking.findViewById(R.id.tx_result_money)).getText().toString());
        booking.findViewById(R.id.tv_office_pay).performClick();
        click(ShadowDialog.getLatestDialog(), booking.getString(R.string.app_ok));
        HomeTestSupport.idleUntil(booking::isFinishing);

        // The user's first short order in the backend is the one just paid for; its price must
        // match the amount the booking screen showed.
        BackendState.ShortOrder order = standIn.state().shortOrdersOf(user).get(0);
        assertEquals("158.00", order.price.toPlainString());
        // Finishing the booking screen starts the result screen with the new order's id as a
        // string extra.
        Intent shown = shadowOf(booking).getNextStartedActivity();
        assertEquals(String.valueOf(order.id), shown.getStringExtra("orderId"));
        OfficeForBResultActivity result = Robolectric.buildActivity(OfficeForBResultActivity.class, shown).setup().get();
        TextView status = (TextView) result.findViewById(R.id.tv_order_status);
        // The result screen fetches the order itself; the wait ends once its status reads awaiting
        // payment.
        HomeTestSupport.idleUntil(() -> "待支付".equals(status.getText().toString()));
    }

    @Test
    public void aBusinessApplyIsSubmittedShownWaitingAndCancelled() throws Exception {
        ApplyCarFragment panel = new ApplyCarFragment();
        FragmentActivity host = host(panel);
        // Waits until the panel's private invoicePickDialog field, read through
        // HomeTestSupport.field, is set before the time pickers are used.
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(panel, "invoicePickDialog") != null);
        // The start is one day ahead and the end one hour (3,600,000 ms) after it.
        long start = System.currentTimeMillis() + BackendState.DAY;
        pickTime(host, R.id.tx_apply_data_start, start);
        pickTime(host, R.id.tv_apply_data_end, start + 3_600_000L);
        host.findViewById(R.id.tx_apply_start_add).performClick();
        // Confirming the start-address dialog fills the start with the first seeded station's
        // name, checked below through apply.startAddress.
        click(ShadowDialog.getLatestDialog(), host.getString(R.string.confirm_str));
        ((TextView) host.findViewById(R.id.tx_apply_arrive_add)).setText("南宁国际会展中心"); // as chosen on SearchAddressActivity
        ((TextView) host.findViewById(R.id.et_apply_out_reason)).setText("拜访客户");
        TextView submit = (TextView) host.findViewById(R.id.btn_apply);
        submit.performClick();
        // After a successful submit the same button switches to the cancel label.
        HomeTestSupport.idleUntil(() -> host.getString(R.string.use_car_apply_cancel_str).equals(submit.getText().toString()));

        BackendState.Apply apply = standIn.state().applyOf(user);
        // The backend records the submitted apply with status 100; the next click on the same
        // button cancels it, which the backend records as 400.
        assertEquals(100, apply.status);
        assertEquals(standIn.state().seed.stations.get(0).name, apply.startAddress);
        assertEquals("拜访客户", apply.msg);
        submit.performClick();
        HomeTestSupport.idleUntil(() -> host.getString(R.string.use_car_apply_str).equals(submit.getText().toString()));
        assertEquals(400, apply.status);
    }

    @Test
    public void aPackageOrderTakesACouponThenTheCompanyPaysIt() throws Exception {
        BackendState st = standIn.state();
        BackendState.Apply approved = new BackendState.Apply(); // the company's approval of a business apply
        approved.userId = user.id;
        approved.type = 100;
        approved.status = 200;
        // Stored under key 1 for this user, with type 100 and status 200, so the backend finds it
        // when the company pays below.
        st.applies.put(1L, approved);
        // A coupon of 10 that takes the 39.00 package price down to the 29.00 checked below.
        st.giveCoupon(user, "套餐立减", new BigDecimal("10"), 30);
        long station = st.seed.stations.get(0).stationId;
        // Booked on the first bookable car of the first seeded station; the panel below shows this
        // order as the 4-hour package at 39.00.
        BackendState.Order order = st.book(user, st.bookableCars(station).get(0).id, station, 0, 100);
        OrderManager.getInstance().fetchUsecarOrder(new OrderManager.GetUsecarOrderListener() { // as the map host does
            @Override
            public void onGetOrderFaild() {
            }

            @Override
            public void onGetOrderSucess(Order current) {
                // The fetched order becomes current, and the panel's car_info argument is built
                // from it; if the fetch fails it stays null and the wait below never succeeds.
                OrderManager.getInstance().setCurrentOrder(current);
            }
        });
        HomeTestSupport.idleUntil(() -> OrderManager.getInstance().getCurrentOrder() != null);
        FaciliesCarFragment panel = new FaciliesCarFragment();
        Bundle args = new Bundle();
        // convertToCar turns the current order into the car object the panel reads from its
        // car_info argument.
        args.putSerializable("car_info", OrderManager.getInstance().convertToCar(OrderManager.getInstance().getCurrentOrder()));
        panel.setArguments(args);
        FragmentActivity host = host(panel);
        assertEquals("4小时套餐", ((TextView) host.findViewById(R.id.tv_tenancy_name)).getText().toString());
        assertEquals("39.00", ((TextView) host.findViewById(R.id.tv_tenancy_value)).getText().toString());

        host.findViewById(R.id.rl_choose_coupone).performClick();
        ActivityForACouponActivity coupons = Robolectric.buildActivity(ActivityForACouponActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.lv_valid_coupon);
        assertRow(list, "套餐立减", "-10");
        // Position getHeaderViewsCount() is the first real row, the coupon asserted above;
        // choosing it lowers the amount to pay on the panel from 39.00 to 29.00.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TextView toPay = (TextView) host.findViewById(R.id.tv_pay_result);
        HomeTestSupport.idleUntil(() -> "29.00".equals(toPay.getText().toString()));

        host.findViewById(R.id.ll_order_pay).performClick();
        click(ShadowDialog.getLatestDialog(), host.getString(R.string.app_ok));
        // After the OK dialog the company pays, and the wait ends when the current order held by
        // OrderManager reports status 12.
        HomeTestSupport.idleUntil(() -> "12".equals(OrderManager.getInstance().getCurrentOrder().getOrderStatus()));
        // The backend logs the company payment in submissions with the order and user ids.
        assertTrue(st.submissions.contains("company pay of order " + order.id + " by user " + user.id));
    }

    @Test
    public void theCompanyActivityRowIsItsPicture() throws Exception {
        // the ImageLoader hands its pictures on in batches 100 ms apart; an earlier test's batch went with that test's
        // main looper, so it is handed on here as the looper would have
        Runnable dropped = (Runnable) HomeTestSupport.field(NetworkManager.getInstance().getImageLoader(), "mRunnable");
        // Null when no earlier test left a batch pending.
        if (dropped != null) {
            dropped.run();
        }
        CompanyActivitiesActivity screen = Robolectric.setupActivity(CompanyActivitiesActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.xlist);
        HomeTestSupport.idleUntil(() -> OldStandIn.rowCount(list) > 0);
        // The row view is itself the ImageView, as the cast shows.
        ImageView picture = (ImageView) OldStandIn.rows(list).getView(0, null, list);
        HomeTestSupport.idleUntil(() -> {
            // Each poll advances the main looper 100 ms, one ImageLoader batch interval, so the
            // next batch of pictures is handed on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        // The decoded bitmap's width of 160 shows the served picture reached the row.
        assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Checks only row 0 of the wrapped adapter, built fresh with getView and no recycled view.
     */
    private static void assertRow(ListView list, String title, String detail) {
        View row = OldStandIn.rows(list).getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals(detail, ((TextView) row.findViewById(R.id.tv_item_detail)).getText().toString());
    }

    /**
     * A plain FragmentActivity is enough because the panel goes into android.R.id.content;
     * commitNow runs the transaction at once so the panel's views exist when this returns.
     */
    private static FragmentActivity host(Fragment panel) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        return host;
    }

    /** Opens the time wheel of the field, turns it to the time and confirms it. */
    private static void pickTime(FragmentActivity host, int field, long time) {
        host.findViewById(field).performClick();
        // The latest dialog must be the wheel the click just opened, or the cast fails.
        TimePickWheelDialog wheel = (TimePickWheelDialog) ShadowDialog.getLatestDialog();
        wheel.setTime(time);
        click(wheel, host.getString(R.string.confirm_str));
    }

    /**
     * Clicks the first view in the dialog whose text contains the given text, ignoring case; if
     * none matches, get(0) throws IndexOutOfBoundsException.
     */
    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
