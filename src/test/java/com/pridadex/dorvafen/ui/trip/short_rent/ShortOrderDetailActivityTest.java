package com.pridadex.dorvafen.ui.trip.short_rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class ShortOrderDetailActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000002";
        AppConfig.getInstance().setToken(st.login(phone, st.sendSmsCode(phone)).token);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /** an order number the server doesn't know: the empty page, and the order's views are never filled */
    @Test
    public void unknownOrderShowsTheEmptyPage() throws Exception {
        Intent intent = new Intent().putExtra("shortOrderNo", "SR-NONE");
        final ShortOrderDetailActivity activity =
                Robolectric.buildActivity(ShortOrderDetailActivity.class, intent).setup().get();
        HomeTestSupport.idleUntil(() -> {
            View tv = activity.findViewById(R.id.retry_tv);
            return tv != null && tv.isShown();
        });

        assertEquals("暂无信息", ((TextView) activity.findViewById(R.id.retry_tv)).getText().toString());
        assertNull(activity.findViewById(R.id.lv_order_info));
    }
}
