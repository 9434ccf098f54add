/*
 * Robolectric tests of the refund-account dialogs on MyWalletActivity, against a BackendServer
 * with a logged-in user whose ID card number is set. enterDigits types one character into each box
 * of the code view and presses next. fillAccount then takes the account dialog that follows the ID
 * dialog, fills it in, and waits out the submit countdown. The tests cover a recorded submission
 * leading to PayDepositSuccessActivity, an unanswered submission that leaves everything open, and
 * wrong digits being rejected.
 */
package com.pridadex.dorvafen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.wallet.MyWalletActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The Alipay account for a refund (the V1 refund screens): the last four digits of the ID card are checked at the
 * stand-in, then the account is confirmed and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationIdentityCardNumDialogTest {
    private BackendServer server;
    private BackendState.User user;
    private MyWalletActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        user = HomeTestSupport.logIn(server.state(), "13800000031");
        // The number ends in an upper-case X while the tests type "123x", so the passing tests
        // expect the check to accept a lower-case x.
        user.idCard = "45010219900101123X";
        activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    private Dialog enterDigits(String digits) {
        return enterDigits(new VerificationIdentityCardNumDialog(activity).showDialog(), digits);
    }

    private static Dialog enterDigits(Dialog dialog, String digits) {
        LinearLayout codeView = dialog.findViewById(R.id.codeEditView);
        for (int i = 0; i < digits.length(); i++) {
            EditText box = (EditText) codeView.getChildAt(i);
            // Each box is focused before its character is set, as it would be while typing.
            box.requestFocus();
            box.setText(digits.substring(i, i + 1));
        }
        dialog.findViewById(R.id.btn_next_step).performClick();
        return dialog;
    }

    /** the account dialog that the ID check opened, filled in and counted down to its submit button */
    private static Dialog fillAccount(Dialog idDialog) throws Exception {
        HomeTestSupport.idleUntil(() -> !idDialog.isShowing());
        // Once the ID dialog has closed, the most recent dialog is taken to be the account dialog.
        final Dialog accountDialog = ShadowDialog.getLatestDialog();
        ((EditText) accountDialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) accountDialog.findViewById(R.id.et_alipay_account)).setText("zhangsan@example.com");
        accountDialog.findViewById(R.id.btn_next_step).performClick();

        // the submit button counts down three seconds before it may be pressed
        final View submit = accountDialog.findViewById(R.id.btn_submit_alipay_account);
        // Waiting first for the button to turn disabled makes sure the countdown has started;
        // waiting only for enabled could pass before it begins.
        HomeTestSupport.idleUntil(() -> !submit.isEnabled());
        HomeTestSupport.idleUntil(submit::isEnabled);
        return accountDialog;
    }

    @Test
    public void theAccountIsSubmittedAfterTheIdCheck() throws Exception {
        final Dialog accountDialog = fillAccount(enterDigits("123x"));
        accountDialog.findViewById(R.id.btn_submit_alipay_account).performClick();
        HomeTestSupport.idleUntil(() -> !accountDialog.isShowing());

        // The server's recorded line must carry -1, the entered name and this user's id.
        assertTrue(server.state().submissions.contains("account -1 张三 user " + user.id));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        // 28 is the type extra that the success page must be opened with.
        assertEquals(28, next.getIntExtra("type", -1));
    }

    @Test
    public void aRefundAccountThatIsNotTakenLeavesTheDialogAndThePageOpen() throws Exception {
        final Dialog accountDialog = fillAccount(enterDigits(new IdentityCardDialog(activity, true).showDialog(), "123x"));
        server.stop(); // the request gets no answer
        accountDialog.findViewById(R.id.btn_submit_alipay_account).performClick();
        // The activity's progressDialog, read by reflection, hides once the request has ended, so
        // the checks below see the state after the failed call.
        HomeTestSupport.idleUntil(() -> !((Dialog) HomeTestSupport.field(activity, "progressDialog")).isShowing());
        assertTrue(accountDialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongDigitsAreClearedAndMarked() throws Exception {
        final Dialog dialog = enterDigits("9999");
        final View errorIcon = dialog.findViewById(R.id.ic_identity_check_error);
        HomeTestSupport.idleUntil(() -> errorIcon.getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());
        LinearLayout codeView = dialog.findViewById(R.id.codeEditView);
        for (int i = 0; i < 4; i++) {
            assertEquals("", ((EditText) codeView.getChildAt(i)).getText().toString());
        }
        // An empty submissions list shows the wrong digits never reached the account step.
        assertTrue(server.state().submissions.isEmpty());
    }
}
