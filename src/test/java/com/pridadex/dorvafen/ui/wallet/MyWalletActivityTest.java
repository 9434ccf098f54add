/*
 * Robolectric tests of the wallet and deposit pages against a local BackendServer. setUp logs a
 * user in and marks two recharges paid directly on the backend state. The assertions then expect
 * the first amount as the balance and the seeded deposit as the deposit. The first test follows
 * the deposit entry to DepositTabActivity and checks the status flags and the shown amount. The
 * second holds the backend state's lock while the page is created and left, then resumes it and
 * checks what shows. The third recreates the page and counts the visible top fragments.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The 100 here is what the balance view is later expected to show, as "100".
        st.markRechargePaid(user, 2, new BigDecimal("100"));
        // seed.deposit is a string; the same text is expected in the wallet with a 元 suffix and
        // alone on the deposit page.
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
        HomeTestSupport.idleUntil(() -> balance.getText().length() > 0);
        // The balance must show without decimals, exactly as "100".
        assertEquals("100", balance.getText().toString());
        assertEquals(server.state().seed.deposit + "元",
                ((TextView) activity.findViewById(R.id.tv_deposit)).getText().toString());

        activity.findViewById(R.id.ll_deposit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepositTabActivity.class.getName(), next.getComponent().getClassName());
        // paid, no refund applied for: the money page (FLAG_ZHIMA | FLAG_MONEY)
        assertEquals(DepositStatusFragment.FLAG_ZHIMA | DepositStatusFragment.FLAG_MONEY,
                next.getIntExtra("intent_deposit_status", 0));

        DepositTabActivity tab = Robolectric.buildActivity(DepositTabActivity.class, next).setup().get();
        // Idling the main looper runs the page's posted work before its amount is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(server.state().seed.deposit, ((TextView) tab.findViewById(R.id.tv_money)).getText().toString());
    }

    /** the deposit page as DepositFlowManager opens it for a paid short-rent deposit (status 1) */
    private Intent paidShortRentDeposit() {
        return new Intent(RuntimeEnvironment.getApplication(), DepositTabActivity.class)
                .putExtra("intent_deposit_type", 1).putExtra("intent_short_rent_deposit_STATUS", 1)
                .putExtra("intent_short_rent_deposit", new BigDecimal(server.state().seed.shortDeposit));
    }

    @Test
    public void aPaidShortRentDepositLeftBeforeItsStatusArrivesShowsItsAmountAndRefundOnReturn() throws Exception {
        final ActivityController<DepositTabActivity> controller;
        // The whole build, pause, save and stop run while this thread holds the state's monitor.
        // The page has therefore been left before the block exits.
        synchronized (server.state()) { // the stand-in answers the status only once the page has been left
            controller = Robolectric.buildActivity(DepositTabActivity.class, paidShortRentDeposit()).setup();
            controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        // field reads the private currentFragment reflectively, and the test waits for it while
        // the page is still stopped, after the answer arrived in the background.
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(controller.get(), "currentFragment") != null);
        // Bringing the page back to the front after the late answer is the case under test; the
        // assertions check that the fragment then shows the amount and the refund entry.
        controller.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DepositTabActivity tab = controller.get();
        assertEquals(server.state().seed.shortDeposit, ((TextView) tab.findViewById(R.id.tv_money)).getText().toString());
        assertNotNull(tab.findViewById(R.id.tv_return_deposit));
    }

    @Test
    public void aRecreatedDepositPageShowsOnePage() throws Exception {
        // An intent with no extras; the test only concerns how many pages exist after recreation.
        ActivityController<DepositTabActivity> controller = Robolectric.buildActivity(DepositTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepositTabActivity.class)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one, which gets back the fragments saved
        // by the manager.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        int shown = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Only fragments in the top container that are added and not hidden count; after the
            // recreation exactly one must remain.
            if (f.getId() == R.id.top_fragment_layout && f.isAdded() && !f.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
