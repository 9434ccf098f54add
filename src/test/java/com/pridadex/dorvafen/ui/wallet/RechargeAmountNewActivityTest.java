/*
 * Tests the balance recharge screen. It checks that the WebView loads "h5/recharge" under the
 * configured base URL. It then calls the WebViewClient's onPageStarted directly with a URL
 * carrying money and pay_type, which makes the activity send the recharge request. The server
 * leaves the payment unpaid, so the test expects the result page with type 13, a "left unpaid"
 * submission for 100, and a balance still at zero.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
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

/** Recharging the balance: the page comes from the base URL; the amount and channel the page picks reach the stand-in, which leaves them unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeAmountNewActivityTest {
    private BackendServer server;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000014";
        user = HomeTestSupport.logIn(st, phone);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void anAmountChosenOnThePageIsRequestedAndFailsUnpaid() throws Exception {
        final RechargeAmountNewActivity activity = Robolectric.buildActivity(RechargeAmountNewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The URL the activity loaded is read from the WebView shadow, not from any network.
        assertEquals(AppConfig.getInstance().getBaseUrl() + "h5/recharge", shadowOf(web).getLastLoadedUrl());
        // the recharge page navigates to its choice: 100 by Alipay
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/h5/recharge?money=100&pay_type=ali", null);
        // The result page is started only after the server replies, so the test waits until an
        // intent is queued.
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("type", 0)); // 充值失败
        // The last submission is the one the recharge request produced.
        String last = server.state().submissions.get(server.state().submissions.size() - 1);
        assertTrue(last, last.contains("payAmount=100") && last.contains("left unpaid"));
        // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
        // 0.
        assertEquals(0, BigDecimal.ZERO.compareTo(user.balance));
    }
}
