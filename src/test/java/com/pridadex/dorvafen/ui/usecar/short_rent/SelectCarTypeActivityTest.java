/*
 * Robolectric tests of the short-rent car-type screen against a local BackendServer. The first
 * test opens the screen for station 1001 over three days. It checks that the first free type is
 * preselected and that the price detail lists one row per day plus the summed total. The second
 * test opens the screen through SelectCarTypeActivity.start, as the home's booking card does, and
 * follows it to ConfirmOrderActivity. There it checks the prices quoted before any order exists,
 * confirms, and checks both the short order the backend then holds and that the pay screen is
 * started.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.pay.ConfirmOrderActivity;
import com.pridadex.dorvafen.ui.pay.ShortOrderPayActivity;
import com.pridadex.dorvafen.ui.HomeTestSupport;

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

/** Short rent: the car types free at the station, the first one chosen, its day prices summed in the price detail,
 *  its services' prices on the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SelectCarTypeActivityTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86_400_000L;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void firstFreeTypeIsChosenAndItsDayPricesAddUp() throws Exception {
        // A pickup one day from now keeps the span in the future; returning at begin + 3 × DAY
        // makes three whole days.
        long begin = System.currentTimeMillis() + DAY;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCarTypeActivity.class)
                .putExtra("stationId", 1001).putExtra("backstationId", 1001)
                .putExtra("takeCarTimeStamp", begin).putExtra("returnCarTimeStamp", begin + 3 * DAY);
        SelectCarTypeActivity activity = Robolectric.buildActivity(SelectCarTypeActivity.class, intent).setup().get();

        // station 1001 has a free 宝骏 E100 (108.00 a day) and a free 宝骏 E300
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_car_type) != null);
        assertTrue(((TextView) activity.findViewById(R.id.tv_car_type)).getText().toString().startsWith("宝骏 E100·"));
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        // The click sits inside the wait, so it is repeated until the latest dialog is the price
        // detail; a dialog without the total view is treated as still loading.
        HomeTestSupport.idleUntil(() -> {
            activity.findViewById(R.id.tv_more_price).performClick();
            return ShadowDialog.getLatestDialog() != null // the price dialog, not a loading one
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_detail_total) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Three days at 108.00 sum to 324, shown without decimals, and the detail holds one row
        // per day.
        assertEquals("合计 ￥324", ((TextView) dialog.findViewById(R.id.tv_price_detail_total)).getText().toString());
        assertEquals(3, ((android.view.ViewGroup) dialog.findViewById(R.id.ll_price_detail_days)).getChildCount());
    }

    @Test
    public void aTypeBookedAheadFromTheHomeIsPricedConfirmedAndBooked() throws Exception {
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13700000017");
        long begin = System.currentTimeMillis() + DAY;
        // as the home's booking card opens it: the pickup time chosen, no type, no return time, no order
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start builds the intent and launches it from home, so the test reads the intent back
        // from home's shadow instead of building it.
        SelectCarTypeActivity.start(home, 1001, 1001, "民族广场网点", begin, -1L, -1L, -1L);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SelectCarTypeActivity activity = Robolectric.buildActivity(SelectCarTypeActivity.class, intent).setup().get();
        // The wait on isEnabled covers the types loading before submit can be used.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.btn_submit) != null && activity.findViewById(R.id.btn_submit).isEnabled());
        activity.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());

        // priced by the stand-in before the order exists: one day of the 宝骏 E100
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        TextView price = confirm.findViewById(R.id.pay_price);
        // With no return time given, the quote is for one day at 108.00, which matches the endTime
        // of begin + DAY checked at the end.
        HomeTestSupport.idleUntil(() -> price.getText().toString().equals("￥108.00"));
        // its 优享/尊享 services a day, from the type's price rule
        assertEquals("20.00元／天", ((TextView) confirm.findViewById(R.id.fenshi_yx_price)).getText().toString());
        assertEquals("40.00元／天", ((TextView) confirm.findViewById(R.id.fenshi_zx_price)).getText().toString());
        // Quoting must not create an order: the user still has no short orders before submit.
        assertTrue(st.shortOrdersOf(user).isEmpty());

        confirm.findViewById(R.id.img_order_rule_check).performClick();
        confirm.findViewById(R.id.submit).performClick();
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // 确定下单
        // peek does not consume the started intent, so getNextStartedActivity below still returns
        // the pay screen's intent.
        HomeTestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(ShortOrderPayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The single order booked must have type 2, carTypeId 11, and a span from begin to begin +
        // DAY.
        BackendState.ShortOrder booked = st.shortOrdersOf(user).get(0);
        assertEquals(2, booked.type);
        assertEquals(11, booked.carTypeId);
        assertEquals(begin, booked.startTime);
        assertEquals(begin + DAY, booked.endTime);
    }
}
