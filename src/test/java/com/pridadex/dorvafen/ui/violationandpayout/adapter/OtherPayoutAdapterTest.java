/*
 * Tests OtherPayoutAdapter directly, with no activity. Two beans are parsed from JSON with Gson:
 * an open one (status 0, payMoney 0, with a createTime) and a finished one (status 1, payMoney
 * 120.50, no createTime). Each row is inflated with getView, and its texts and the visibility of
 * the process button and flag are checked.
 */
package com.pridadex.dorvafen.ui.violationandpayout.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.OtherPayoutBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherPayoutAdapterTest {

    @Test
    public void unsetAmountReadsAsPendingAndOpenPayoutsShowTheProcessButton() {
        Gson gson = new Gson();
        OtherPayoutBean open = gson.fromJson("{\"plate\":\"桂A12345\",\"status\":0,\"payMoney\":0,"
                + "\"createTime\":\"2026-05-01 10:20:00\"}", OtherPayoutBean.class);
        // This bean has no createTime, so its time field is left unset by Gson.
        OtherPayoutBean done = gson.fromJson("{\"plate\":\"桂A12345\",\"status\":1,\"payMoney\":120.50}",
                OtherPayoutBean.class);
        OtherPayoutAdapter adapter = new OtherPayoutAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(open, done));
        // Serves only as the parent for inflation, so the row's layout params resolve.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Passing null as convertView forces a fresh inflation for each row.
        View first = adapter.getView(0, null, parent);
        // tv_time carries the amount, and a zero amount reads "金额待定"; tv_address carries the
        // creation time with its seconds dropped.
        assertEquals("金额待定", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("2026-05-01 10:20", ((TextView) first.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_process).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_processFlag).getVisibility());

        View second = adapter.getView(1, null, parent);
        // A set amount keeps its two decimals, and a finished payout hides the button and shows
        // the flag instead.
        assertEquals("120.50", ((TextView) second.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.btn_process).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_processFlag).getVisibility());
    }
}
