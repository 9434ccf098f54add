/*
 * Checks the two wallet record screens against a local backend for a logged-in user, with the
 * signing check dropped first. The balance detail screen shows the cash balance and lists paid
 * recharges newest first. The deposit record screen shows its empty page when the user never paid.
 * The private shows helper searches the window's view tree for a visible text.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000002";
        user = HomeTestSupport.logIn(st, phone);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void balanceDetailListsThePaidRecharges() throws Exception {
        // the payment service answers unpaid; the test's own call confirms two recharges
        server.state().markRechargePaid(user, 2, new BigDecimal("100"));
        // Marked after the 100 recharge, so it is the newest and lands at list position 0.
        // Swapping the two calls would break the row assertions below.
        server.state().markRechargePaid(user, 1, new BigDecimal("500"));
        final RechargeDetailActivity activity = Robolectric.buildActivity(RechargeDetailActivity.class).setup().get();
        // The balance view only exists once the screen has shown its loaded content.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_cash_balance) != null);

        // The balance is 100, not 600, so the 500 type-1 recharge is not counted in the cash
        // balance.
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_cash_balance)).getText().toString());
        // newest first: the deposit, then the balance recharge
        ListAdapter list = ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter();
        assertEquals(2, list.getCount());
        // Passing a null convertView makes the adapter build a fresh row for position 0.
        View first = list.getView(0, null, activity.listView);
        assertEquals("押金充值", ((TextView) first.findViewById(R.id.tv_payment_channal)).getText().toString());
        assertEquals("500元", ((TextView) first.findViewById(R.id.tv_recharge_amount)).getText().toString());
    }

    @Test
    public void depositRecordsOfAUserWhoNeverPaidShowTheEmptyPage() throws Exception {
        final RecordDetailActivity activity = Robolectric.buildActivity(RecordDetailActivity.class).setup().get();
        // The empty page is found by its visible text anywhere in the window, not by a view id.
        HomeTestSupport.idleUntil(() -> shows(activity.getWindow().getDecorView(), "暂无信息"));
        // depositRecords stays null, so no record list was set for this user.
        assertNull(activity.depositRecords);
    }

    /**
     * Depth-first search that returns true at the first shown TextView whose text equals the given
     * one exactly. isShown also requires every ancestor to be visible. Views that are neither
     * TextView nor ViewGroup end the branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
