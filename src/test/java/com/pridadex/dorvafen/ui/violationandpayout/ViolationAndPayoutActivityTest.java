/*
 * Tests of the violation, accident and payout screens against a BackendServer started per test.
 * setUp logs a user in and takes one order through booking, use, return and payment, so each test
 * only attaches one claim to that order. openFromTab holds the shared path: it opens the list
 * screen, finds the tab's fragment, waits for its list, taps the single data row, then builds the
 * detail activity from the intent the tap started. listIn locates the ListView inside a fragment's
 * view. The last test skips the list and opens the accident detail directly with the claim id.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.violationandpayout.list.AccidentListFragment;
import com.pridadex.dorvafen.ui.violationandpayout.list.OtherPayoutListFragment;
import com.pridadex.dorvafen.ui.violationandpayout.list.ViolationListFragment;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Violations, accidents and payouts: a claim the stand-in holds on a trip is listed and opens with its amount to pay. */
@RunWith(RobolectricTestRunner.class)
public class ViolationAndPayoutActivityTest {
    private BackendServer server;
    /**
     * Kept so that the tests can attach claims to this user and order after setUp.
     */
    private BackendState.User user;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000004";
        user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // The next four calls must run in this order, because each acts on the state the previous
        // one left; the claims are later added to this paid order.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        st.markPaid(order.id);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Depth-first search that returns the first ListView met in pre-order, the view itself
     * included. It returns null when the subtree holds none, and also for a null view, since
     * instanceof is false for null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the list screen, taps the first row of the tab's list and opens the detail screen it starts. */
    private <T extends Activity> T openFromTab(Class<? extends Fragment> tab, Class<T> detail, final int shownId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationAndPayoutActivity.class);
        ViolationAndPayoutActivity activity = Robolectric.buildActivity(ViolationAndPayoutActivity.class, intent).setup().get();
        // If several fragments match the tab class, the last one in the manager's list is kept; if
        // none matches, fragment stays null.
        Fragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            fragment = tab.isInstance(f) ? f : fragment;
        }
        final View page = fragment.getView();
        // The fragment's list may not be in its view at first, so the search is retried until it
        // succeeds.
        HomeTestSupport.idleUntil(() -> listIn(page) != null);
        ListView list = listIn(page);
        // The adapter count includes header and footer rows, so only data rows are counted; for
        // example, 3 items with one header and one footer gives 1.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Position getHeaderViewsCount() is the first data row, because headers occupy the lowest
        // positions.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        // The detail activity is built from the started intent, so it receives whatever extras the
        // list row put into it.
        final T opened = Robolectric.buildActivity(detail, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the violation detail asks 200 ms after showing
        // shownId names a view that exists only once the detail has loaded; waiting for it keeps
        // the assertions from reading an empty screen.
        HomeTestSupport.idleUntil(() -> opened.findViewById(shownId) != null);
        return opened;
    }

    @Test
    public void anAccidentIsListedAndOpensWithItsRepairToPay() throws Exception {
        // The amount is created with scale 2, and the detail is expected to show it as "300.00元".
        server.state().addClaim(user, order.id, BackendState.ACCIDENT, "追尾", "后保险杠刮擦", new BigDecimal("300.00"));
        AccidentDetailActivity detail = openFromTab(AccidentListFragment.class, AccidentDetailActivity.class, R.id.tv_payoutAmount);

        // The expected plate is read from the server's own car record for the order, not written
        // out as a literal.
        assertEquals(server.state().car(order.carId).plate, ((TextView) detail.findViewById(R.id.tv_carNumber)).getText().toString());
        assertEquals(order.orderNo, ((TextView) detail.findViewById(R.id.tv_orderNumber)).getText().toString());
        assertEquals("300.00元", ((TextView) detail.findViewById(R.id.tv_payoutAmount)).getText().toString());
        // Enabled here because the amount is non-zero; anUnpricedAccidentCannotBePaid covers the
        // zero case.
        assertTrue(detail.findViewById(R.id.btn_payImmediately).isEnabled());
    }

    @Test
    public void aPayoutIsListedAndOpensWithItsAmountToPay() throws Exception {
        server.state().addClaim(user, order.id, BackendState.PAYOUT, "清洁费", "车内脏污", new BigDecimal("50.00"));
        // Same path as the accident test, but through the payout tab; the description passed to
        // addClaim is expected in tv_damageCondition.
        OtherPayoutDetailActivity detail = openFromTab(OtherPayoutListFragment.class, OtherPayoutDetailActivity.class, R.id.tv_payoutAmount);

        assertEquals("车内脏污", ((TextView) detail.findViewById(R.id.tv_damageCondition)).getText().toString());
        assertEquals("50.00元", ((TextView) detail.findViewById(R.id.tv_payoutAmount)).getText().toString());
        assertTrue(detail.findViewById(R.id.btn_payImmediately).isEnabled());
    }

    @Test
    public void aViolationIsListedAndOpensWithItsFinePointsAndPlace() throws Exception {
        BackendState.Claim fine = server.state().addClaim(user, order.id, BackendState.VIOLATION, "违停", "违反禁止标线指示", new BigDecimal("200"));
        // Points and place are set on the claim object the server state returned, before the
        // screen opens, so the detail fetch already carries them.
        fine.points = 3;
        fine.place = "民族大道与竹溪路交叉口";
        ViolationDetailActivity detail = openFromTab(ViolationListFragment.class, ViolationDetailActivity.class, R.id.tv_fineAmount);

        assertEquals(order.orderNo, ((TextView) detail.findViewById(R.id.tv_orderNumber)).getText().toString());
        assertEquals("3分", ((TextView) detail.findViewById(R.id.tv_deduction)).getText().toString());
        // The fine was created as "200" with no scale and is expected as "￥200", while the
        // accident above used "300.00".
        assertEquals("￥200", ((TextView) detail.findViewById(R.id.tv_fineAmount)).getText().toString());
        assertEquals("待处理", ((TextView) detail.findViewById(R.id.tv_processState)).getText().toString());
        assertEquals("民族大道与竹溪路交叉口", ((TextView) detail.findViewById(R.id.tv_violationAdress)).getText().toString());
    }

    /** an accident whose repair is not yet priced (amount 0) cannot be paid */
    @Test
    public void anUnpricedAccidentCannotBePaid() throws Exception {
        BackendState.Claim claim = server.state().addClaim(user, order.id, BackendState.ACCIDENT, "刮擦", "左后视镜", BigDecimal.ZERO);
        // Opens the detail straight from an intent that carries the claim id under "accidentId",
        // with no list tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccidentDetailActivity.class).putExtra("accidentId", claim.id);
        final AccidentDetailActivity detail = Robolectric.buildActivity(AccidentDetailActivity.class, intent).setup().get();
        HomeTestSupport.idleUntil(() -> detail.findViewById(R.id.tv_payoutAmount) != null);

        // With an amount of zero, the amount text reads "金额待定" and the pay button is disabled.
        assertEquals("金额待定", ((TextView) detail.findViewById(R.id.tv_payoutAmount)).getText().toString());
        assertFalse(detail.findViewById(R.id.btn_payImmediately).isEnabled());
    }
}
