/*
 * Tests the wallet screen. setUp logs a user in and marks two recharges paid: 100 and the seeded
 * deposit. The test checks the balance and the deposit texts, then taps the deposit entry. It
 * checks that DepositTabActivity is started with the combined deposit flags, and builds that
 * activity to read the amount it shows.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** The wallet shows what the stand-in holds; its deposit entry opens the deposit page of a paid deposit. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000011";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        // In the assertions below, the amount of the call with 2 appears as the balance and the
        // amount of the call with 1 appears as the deposit.
        st.markRechargePaid(user, 2, new BigDecimal("100"));
        // seed.deposit is a string; it is parsed into a BigDecimal here and compared as text
        // below.
        st.markRechargePaid(user, 1, new BigDecimal(st.seed.deposit));
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void walletShowsBalanceAndDepositAndOpensThePaidDeposit() throws Exception {
        final MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        final TextView balance = activity.findViewById(R.id.tv_balance);
        // The balance fills only after the wallet reply, so the test waits for non-empty text.
        HomeTestSupport.idleUntil(() -> balance.getText().length() > 0);
        assertEquals("100", balance.getText().toString());
        // The wallet shows the deposit with a "元" suffix, while the deposit page below shows the
        // bare amount.
        assertEquals(server.state().seed.deposit + "元",
                ((TextView) activity.findViewById(R.id.tv_deposit)).getText().toString());

        activity.findViewById(R.id.ll_deposit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepositTabActivity.class.getName(), next.getComponent().getClassName());
        // paid, no refund applied for: the money page (FLAG_ZHIMA | FLAG_MONEY)
        assertEquals(DepositStatusFragment.FLAG_ZHIMA | DepositStatusFragment.FLAG_MONEY,
                next.getIntExtra("intent_deposit_status", 0));

        DepositTabActivity tab = Robolectric.buildActivity(DepositTabActivity.class, next).setup().get();
        // Runs the work posted to the main looper, so tv_money is filled before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(server.state().seed.deposit, ((TextView) tab.findViewById(R.id.tv_money)).getText().toString());
    }
}
