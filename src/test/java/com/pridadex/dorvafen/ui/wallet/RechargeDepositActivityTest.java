/*
 * Tests the deposit payment screen, opened with type 1 and no amount so that the amount owed comes
 * from the wallet reply. An approved user (auditStatus 2) picks Alipay and pays. The server leaves
 * the payment unpaid, so the test expects the result page with type 11, depositPaid still false
 * and a "left unpaid" submission. A user left with the default audit status gets a dialog instead:
 * no activity is started and no request reaches the server.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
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

/** Paying the deposit: the amount owed comes from the stand-in; a payment it leaves unpaid opens the failure page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDepositActivityTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000013";
        user = HomeTestSupport.logIn(st, phone);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Both tests open the screen this way; only the user's audit status differs between them.
     */
    private RechargeDepositActivity open() {
        // as DepositStatusFragment opens it, but with no amount: the screen reads what is owed from the wallet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeDepositActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(RechargeDepositActivity.class, intent).setup().get();
    }

    @Test
    public void anApprovedUserPaysByAlipayAndTheDepositStaysUnpaid() throws Exception {
        // Set on the server's user before the screen opens, so the first reply already carries
        // this status.
        user.auditStatus = 2; // approved at the stand-in
        final RechargeDepositActivity activity = open();
        final TextView owed = activity.findViewById(R.id.tv_balance);
        // The owed amount arrives with the wallet reply, so the test waits for non-empty text.
        HomeTestSupport.idleUntil(() -> owed.getText().length() > 0);
        // The owed amount is shown as the bare seeded deposit, with no suffix.
        assertEquals(server.state().seed.deposit, owed.getText().toString());

        // Alipay is selected before the pay tap, so the request is made with that channel.
        activity.findViewById(R.id.ll_alipay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("type", 0)); // 押金支付失败
        // The payment is refused, so the user's deposit stays unpaid and the last submission
        // records it as left unpaid.
        assertFalse(user.depositPaid);
        assertTrue(server.state().submissions.get(server.state().submissions.size() - 1).contains("left unpaid"));
    }

    @Test
    public void anUnauditedUserIsSentToTheAuditFirst() throws Exception {
        // auditStatus keeps the value the server gave the new user; only the other test changes
        // it.
        final RechargeDepositActivity activity = open();
        HomeTestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_balance)).getText().length() > 0);
        // Snapshot of the submission count, so the test can show afterwards that no request was
        // sent.
        int before = server.state().submissions.size();
        activity.findViewById(R.id.btn_pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 进行资料审核
        // Runs any posted work first, so the null check below also covers an activity that would
        // have been started later.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An unchanged count shows the pay tap sent nothing to the server.
        assertEquals(before, server.state().submissions.size());
    }
}
