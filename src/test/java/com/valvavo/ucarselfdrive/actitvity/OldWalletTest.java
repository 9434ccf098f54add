package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import stubs.backend.BackendState;

/** The old generation's wallet screens, resumed, against the stand-in: wallet, deposit detail, balance records and
 * their recharge, coupons, messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OldWalletTest {
    /**
     * Created fresh before each test and stopped after it; its state() is where each test seeds
     * data and later checks what a screen changed.
     */
    private OldStandIn standIn;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
        // Logs in before any screen is built, since every assertion below expects the screen to
        // show this user's seeded data.
        user = standIn.logIn("13912345678");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void walletShowsBalanceDepositVirtualCoinsAndScoreThenTheDepositDetailItsRefund() throws Exception {
        // Seeds a kind-2 recharge of 80.50 and a kind-1 recharge of the seed's deposit amount; the
        // asserts below expect the first to show as the balance and the second as the violation
        // deposit.
        standIn.state().markRechargePaid(user, 2, new BigDecimal("80.50"));
        standIn.state().markRechargePaid(user, 1, new BigDecimal(standIn.state().seed.deposit));
        // Two coin grants, 12.50 + 5, which the wallet is expected to show summed as ￥17.50.
        standIn.state().addVirtualCoins(user, new BigDecimal("12.50"));
        standIn.state().addVirtualCoins(user, new BigDecimal("5"));
        standIn.state().addScore(user, "完成用车", 30);
        // A refund application time gives the deposit detail a record to list; exactly one row,
        // titled with the deposit amount, is expected there.
        user.refundApplyTime = System.currentTimeMillis();
        // A one-element array lets the callback lambda set the flag while the local itself stays
        // effectively final.
        final boolean[] refreshed = {false};
        // Refreshes the app's user data from the backend after all the seeding, and the next line
        // waits for its callback before the wallet is built.
        UserDataHelper.getInstance(RuntimeEnvironment.getApplication()).refreshUserInfo(() -> refreshed[0] = true, true);
        OldScreenServer.idleUntil(() -> refreshed[0]);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
        // The balance fills in asynchronously, so the test idles until the seeded amount appears
        // before reading any field.
        OldScreenServer.idleUntil(() -> balance.getText().toString().contains("80.50"));

        assertEquals("￥80.50", balance.getText().toString());
        assertEquals("￥" + standIn.state().seed.deposit, ((TextView) wallet.findViewById(R.id.tv_violation_deposit)).getText().toString());
        assertEquals("￥17.50", ((TextView) wallet.findViewById(R.id.tv_virtual_currency)).getText().toString());
        // The score of 30 added above, shown without a currency sign.
        assertEquals("30", ((TextView) wallet.findViewById(R.id.tv_integral)).getText().toString());

        DespositDetailActivity detail = Robolectric.buildActivity(DespositDetailActivity.class).setup().get();
        final ListView records = (ListView) detail.findViewById(R.id.lv_desposit_request_recorder);
        // Waits for the records request to fill the list before counting rows.
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(records) > 0);
        assertEquals(1, OldStandIn.rowCount(records));
        // Builds row 0 from the adapter with no recycled view, so its title text can be read
        // without laying the list out.
        TextView refund = (TextView) OldStandIn.rows(records).getView(0, null, records).findViewById(R.id.tv_item_title);
        assertEquals(standIn.state().seed.deposit, refund.getText().toString());
    }

    @Test
    public void moneyListShowsTheBalanceAndItsRecords() throws Exception {
        // Two recharges, 100 then 50.50: the list is expected newest first, so row 0 holds ￥50.50,
        // and the balance is their sum, 100 + 50.50 = ￥150.50.
        standIn.state().markRechargePaid(user, 2, new BigDecimal("100"));
        standIn.state().markRechargePaid(user, 2, new BigDecimal("50.50"));
        MoneyListActivity activity = Robolectric.buildActivity(MoneyListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xlv_money_lists);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(2, OldStandIn.rowCount(list));
        View row = OldStandIn.rows(list).getView(0, null, list);
        assertEquals("￥50.50", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        // The detail line's exact text is not fixed by the test, only that it is filled.
        assertTrue(((TextView) row.findViewById(R.id.tv_item_detail)).getText().length() > 0);
        // balanceText is read from the activity by field name through HomeTestSupport.
        assertEquals("￥150.50", ((TextView) HomeTestSupport.field(activity, "balanceText")).getText().toString());
    }

    @Test
    public void virtualCoinListShowsTheUsersRecordsAndTheirSum() throws Exception {
        // A grant of 20 and a deduction of 5.50: row 0 is expected to be the later -5.50 and the
        // total 20 - 5.50 = ￥14.50.
        standIn.state().addVirtualCoins(user, new BigDecimal("20"));
        standIn.state().addVirtualCoins(user, new BigDecimal("-5.50"));
        VirtualIconActivity activity = Robolectric.buildActivity(VirtualIconActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xlv_virturl_lists);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(2, OldStandIn.rowCount(list));
        assertEquals("￥-5.50", ((TextView) OldStandIn.rows(list).getView(0, null, list).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("￥14.50", ((TextView) HomeTestSupport.field(activity, "valueView")).getText().toString());
    }

    @Test
    public void couponListShowsTheUsersCoupons() throws Exception {
        // One coupon titled 首单立减 with amount 10; the list is expected to hold exactly that one,
        // titled by its name.
        standIn.state().giveCoupon(user, "首单立减", new BigDecimal("10"), 30);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_show_content);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(1, OldStandIn.rowCount(list));
        assertEquals("首单立减", ((TextView) OldStandIn.rows(list).getView(0, null, list).findViewById(R.id.tv_item_title)).getText().toString());
    }

    @Test
    public void messageListShowsTheUsersMessages() throws Exception {
        // Two messages; row 0 is expected to be the later one, 押金已退还.
        standIn.state().addMessage(user, "您的订单已完成");
        standIn.state().addMessage(user, "押金已退还");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_user_message);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(2, OldStandIn.rowCount(list));
        View row = OldStandIn.rows(list).getView(0, null, list);
        assertEquals("押金已退还", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_item_detail)).getText().length() > 0);
    }

    @Test
    public void rechargeDialogOpensFromItsButtonAndItsConfirmAsksThePayment() throws Exception {
        // Nothing is seeded here: the test follows only the dialogs, not a server answer.
        MoneyListActivity activity = Robolectric.buildActivity(MoneyListActivity.class).setup().get();
        activity.findViewById(R.id.ll_recharge_or_pay_button).performClick();
        // The latest dialog is the recharge dialog the button just opened.
        Dialog recharge = ShadowDialog.getLatestDialog();
        // Picks the 300 option before confirming, so the pay dialog should carry that amount.
        recharge.findViewById(R.id.tv_charge_300_yuan).performClick();
        recharge.findViewById(R.id.tv_dialog_confirm).performClick();

        // After confirm the latest dialog must be the pay dialog, showing while the recharge
        // dialog has closed.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayOrRechargeDialog && pay.isShowing() && !recharge.isShowing());
        assertEquals("300", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
    }

    @Test
    public void messageListClears() throws Exception {
        standIn.state().addMessage(user, "您的订单已完成");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_user_message);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);
        // The title bar's right button starts clearing, which first asks for confirmation in a
        // dialog.
        activity.findViewById(R.id.tv_title_right).performClick();
        // the confirm dialog's 确定 is its last view with that text (its message starts with it too)
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, activity.getString(R.string.sure_str), View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        // Clearing finishes asynchronously, so the test idles until the list is empty.
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) == 0);

        // Both the empty-list view and the backend's own message list are checked, so the clear
        // must have reached the server, not only the screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_message_null).getVisibility());
        assertTrue(standIn.state().messagesOf(user).isEmpty());
    }
}
