/*
 * Robolectric test of the long-rent screen against a local BackendServer. It opens the screen for
 * city code 450100, waits for the offer pager to fill, and checks the city label and the first
 * offer card. It then opens CityListActivity from the city label, checks that the rows are ordered
 * by letter, picks 桂林 and hands the list's result back to the long-rent screen. The screen must
 * then reload the pager with that city's single offer, and its top-right button must show the
 * operator's phone in a dialog.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Long rent: the offers of the city's operator in a pager, and the city list (by letter) to pick another city from. */
@RunWith(RobolectricTestRunner.class)
public class LongRentActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheOffersOfTheCityChosen() throws Exception {
        Intent intent = new Intent().putExtra("currentCityCode", 450100);
        final LongRentActivity activity = Robolectric.buildActivity(LongRentActivity.class, intent).setup().get();
        final RecyclerView pager = activity.findViewById(R.id.rvp_saleDisplay);
        // The test needs both a set adapter and at least one item, since the adapter may be
        // attached before the offers arrive.
        HomeTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_infoForm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bi_indicator).getVisibility());
        assertEquals("南宁", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // the first offer (宝骏 E100): its name once, its least period and deposit from the seed
        HomeTestSupport.idleUntil(() -> pager.getChildCount() > 0);
        View offer = pager.getChildAt(0);
        assertEquals("宝骏 E100·2座", ((TextView) offer.findViewById(R.id.tv_palte)).getText().toString());
        assertEquals("起租期：3个月", ((TextView) offer.findViewById(R.id.dontkonw1)).getText().toString());
        assertEquals("保证金：3000元/辆", ((TextView) offer.findViewById(R.id.dontkonw2)).getText().toString());

        // the city list, by letter: 桂林 chosen
        activity.findViewById(R.id.tv_city).performClick();
        // The intent the city label starts is used to build the list screen and later to deliver
        // its result.
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        final CityListActivity list = Robolectric.buildActivity(CityListActivity.class, listIntent).setup().get();
        // The wait needs a laid-out child as well as items, because view holders are found only
        // for rows that have been laid out.
        HomeTestSupport.idleUntil(() -> list.recyclerView != null && list.recyclerView.getAdapter() != null
                && list.recyclerView.getAdapter().getItemCount() > 0 && list.recyclerView.getChildCount() > 0);
        CitySelectAdapter adapter = (CitySelectAdapter) list.recyclerView.getAdapter();
        int guilin = -1;
        // Each row's letter must not sort before the previous row's, ignoring case; the index of
        // the last row named 桂林 is kept, and it stays -1 if there is none.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(i == 0 || adapter.getItem(i - 1).getCityLetter().compareToIgnoreCase(adapter.getItem(i).getCityLetter()) <= 0);
            guilin = "桂林".equals(adapter.getItem(i).getName()) ? i : guilin;
        }
        list.recyclerView.findViewHolderForAdapterPosition(guilin).itemView.performClick();
        // Activities built by Robolectric are not linked, so the list's result intent is delivered
        // to the long-rent screen by hand as an OK result for the list request.
        shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        // its operator's offer and phone
        HomeTestSupport.idleUntil(() -> pager.getChildCount() > 0
                && ((TextView) pager.getChildAt(0).findViewById(R.id.tv_palte)).getText().toString().contains("MINI EV"));
        assertEquals("桂林", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // After the switch the pager holds one offer, whose least period is read from the same
        // first card.
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals("起租期：1个月", ((TextView) pager.getChildAt(0).findViewById(R.id.dontkonw1)).getText().toString());
        activity.findViewById(R.id.right_top).performClick();
        assertEquals("客服 0773-5550200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
    }
}
