/*
 * Checks the two coupon selection screens. The first test opens the older list for an order id and
 * declines a coupon, which returns RESULT_OK with couponId 0. The second follows a returned trip
 * from the pay screen into the list and picks the one coupon. It feeds the result back to the pay
 * screen, sees the price lowered, and sees the coupon used up once the order is paid. The third
 * picks a coupon on the newer screen's first fragment and checks that its id comes back.
 */
package com.pridadex.dorvafen.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class PaySelectAvailableCouponActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000003";
        // Only the token is set here; tests that need a BackendState.User log in again with the
        // same phone.
        AppConfig.getInstance().setToken(st.login(phone, st.sendSmsCode(phone)).token);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void anOrdersCouponListAnswersNoCouponWhenNotUsed() throws Exception {
        Intent intent = PaySelectAvailableCouponActivity.buildIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), 90001L);
        final PaySelectAvailableCouponActivity activity =
                Robolectric.buildActivity(PaySelectAvailableCouponActivity.class, intent).setup().get();
        // Waits until the decline button is actually shown, not just present, before clicking it.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.btn_notUseCoupon) != null
                && activity.findViewById(R.id.btn_notUseCoupon).isShown());

        activity.findViewById(R.id.btn_notUseCoupon).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Declining returns couponId 0, while the default of -1 would reveal that the extra is
        // missing.
        assertEquals(0L, shadow.getResultIntent().getLongExtra("couponId", -1));
    }

    @Test
    public void aCouponChosenForAnUnpaidTripLowersItsPriceAndIsUsedUpOncePaid() throws Exception {
        BackendState st = server.state();
        // Logging in with the same phone as setUp yields the User object needed for booking and
        // coupons.
        BackendState.User user = HomeTestSupport.logIn(st, "13800000003");
        BackendState.Car car = st.seed.cars.get(0);
        BackendState.Order order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        // Gives this user a coupon named 新人券 worth 5.
        BackendState.Coupon coupon = st.giveCoupon(user, "新人券", new java.math.BigDecimal("5"), 7);
        HomeTestSupport.fetchUserInfo();
        Intent payIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewPayInOrderActivity.class)
                .putExtra("orderId", String.valueOf(order.id));
        NewPayInOrderActivity pay = Robolectric.buildActivity(NewPayInOrderActivity.class, payIntent).setup().get();
        android.widget.TextView price = pay.findViewById(R.id.price_tv);
        // Waits for both the price and the coupon section to appear before opening the list.
        HomeTestSupport.idleUntil(() -> price.getText().length() > 0 && pay.findViewById(R.id.coupon_not_null_1).isShown());

        pay.findViewById(R.id.coupon_layout).performClick();
        // The list is started for a result, and its intent is captured both to build the list and
        // to deliver the result later.
        Intent listIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        PaySelectAvailableCouponActivity list = Robolectric.buildActivity(PaySelectAvailableCouponActivity.class, listIntent).setup().get();
        android.widget.ListView coupons = list.findViewById(R.id.xlv_couponList);
        // The XListView wraps the one coupon in a header and a footer, so three rows mean it has
        // loaded.
        HomeTestSupport.idleUntil(() -> coupons.getAdapter().getCount() == 3); // header, the coupon, footer
        // Position 1 is the coupon itself, just past the header.
        coupons.performItemClick(coupons.getAdapter().getView(1, null, coupons), 1, 0);
        // Robolectric does not pass results between activities on its own, so the list's result
        // intent is handed to the pay screen by hand.
        shadowOf(pay).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The expected price is the order price minus the coupon; for example, 25 minus 5 gives
        // 20.
        String less = order.price.subtract(coupon.price).toPlainString();
        HomeTestSupport.idleUntil(() -> price.getText().toString().equals(less));
        // The discount line shows the coupon as a negative amount with the currency sign.
        assertEquals("￥-5", ((android.widget.TextView) pay.findViewById(R.id.red_package_price_1)).getText().toString());

        // Paying the order consumes the chosen coupon at the backend, leaving the user with none.
        st.markPaid(order.id);
        assertTrue(st.couponsOf(user).isEmpty());
    }

    @Test
    public void aCouponChosenOnTheNewerListGoesBackToThePayScreen() throws Exception {
        BackendState st = server.state();
        BackendState.Coupon coupon = st.giveCoupon(HomeTestSupport.logIn(st, "13800000003"), "立减券", new java.math.BigDecimal("5"), 7);
        Intent intent = PaySelectAvailableCouponNewActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 90001L, 0);
        PaySelectAvailableCouponNewActivity activity =
                Robolectric.buildActivity(PaySelectAvailableCouponNewActivity.class, intent).setup().get();
        // The coupons sit in the lv_coupons list of the first fragment.
        android.widget.ListView timeShare = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_coupons);
        // This list has no header or footer, so one row means the single coupon has loaded.
        HomeTestSupport.idleUntil(() -> timeShare.getAdapter().getCount() == 1);

        // Clicking row 0 picks the coupon, and the screen finishes with that coupon's id as its
        // result.
        timeShare.performItemClick(timeShare.getAdapter().getView(0, null, timeShare), 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(coupon.id, shadow.getResultIntent().getLongExtra("couponId", -1));
    }
}
