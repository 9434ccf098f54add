/*
 * Adds ZhiMaCreditFragment to the wallet activity of a logged-in user and taps its start button.
 * The dialog that opens must carry the backend's terms message. Pressing its positive button must
 * then open CommonWebActivity with the backend's relative page in the "web_url" extra.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.wallet.MyWalletActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The Zhima credit page: its terms from the stand-in, then, agreed, the Zhima authorisation page the stand-in names. */
@RunWith(RobolectricTestRunner.class)
public class ZhiMaCreditFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        HomeTestSupport.logIn(server.state(), "13800000033");
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void agreedTermsOpenTheZhimaAuthorisationPage() throws Exception {
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Bundle args = new Bundle();
        // The flag passed under "intent_zhima_credit_pass" is 0 here, and the flow asserted below
        // follows from that value.
        args.putInt("intent_zhima_credit_pass", 0);
        ZhiMaCreditFragment fragment = ZhiMaCreditFragment.newInstance(args);
        // commitNow attaches the fragment at once, so getView on the next line is not null. A
        // plain commit would only run later on the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.tv_start_zhima).performClick();
        // The dialog appears after the backend answers, so the wait needs it both present and
        // showing.
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("芝麻信用免押暂未开通，请缴纳押金用车", ((TextView) terms.findViewById(R.id.dialog_msg)).getText().toString());

        terms.findViewById(R.id.dialog_positive).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still consume
        // it with getNextStartedActivity.
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The extra holds the path exactly as the backend sent it. CommonWebActivity is what puts
        // the base URL in front.
        assertEquals("h5/zhima?type=1", page.getStringExtra("web_url"));
    }
}
