/*
 * Drives coupon-code redemption through RedeemCouponManager on top of the coupon selection screen.
 * setUp logs a user in and registers one code with the backend. redeem starts a redemption, fills
 * the picture-code dialog and returns whichever dialog appears next; that dialog holds either the
 * coupons given or the server's refusal. The tests check that a code gives one coupon only once,
 * and that an unknown code gives none.
 */
package com.pridadex.dorvafen.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.pay.PaySelectAvailableCouponNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Redeeming a coupon code: the picture code dialog, then the coupons the code gave or the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCouponManagerTest {
    private BackendServer server;
    private BackendState.User user;
    private PaySelectAvailableCouponNewActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        user = HomeTestSupport.logIn(server.state(), "13700000022");
        // Registers WELCOME10 as a code for a coupon named 新人券 worth 10.
        server.state().addCouponCode("WELCOME10", "新人券", new BigDecimal("10"), 30);
        activity = Robolectric.buildActivity(PaySelectAvailableCouponNewActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    private Dialog redeem(String code) throws Exception {
        // Dialogs are told apart by identity, so the dialog showing before the call is kept and
        // the wait ends only on a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        RedeemCouponManager.getInstance(activity).downloadUpdate(code);
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.et_intput_code)).setText("7364");
        codeDialog.findViewById(R.id.btn_commit).performClick();
        // Waits for any dialog other than the code dialog, so the caller gets the result dialog
        // whether it reports success or refusal.
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != codeDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCodeRedeemsOnceIntoACouponOfTheUser() throws Exception {
        Dialog coupons = redeem("WELCOME10");

        assertTrue(coupons.isShowing());
        assertEquals(1, server.state().couponsOf(user).size());
        assertEquals("新人券", server.state().couponsOf(user).get(0).name);

        // Redeeming the same code a second time yields the server's already-redeemed message and
        // leaves the coupon count at one.
        Dialog again = redeem("WELCOME10");
        assertEquals("此兑换码已被兑换", ((TextView) again.findViewById(R.id.dialog_msg)).getText().toString());
        assertEquals(1, server.state().couponsOf(user).size());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        Dialog refused = redeem("NOSUCHCODE");

        assertEquals("此兑换码不存在", ((TextView) refused.findViewById(R.id.dialog_msg)).getText().toString());
        assertTrue(server.state().couponsOf(user).isEmpty());
    }
}
