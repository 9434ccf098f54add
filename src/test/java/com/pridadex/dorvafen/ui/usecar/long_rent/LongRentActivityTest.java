package com.pridadex.dorvafen.ui.usecar.long_rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import stubs.backend.BackendServer;

/** Long rent: the offers of the stand-in's car types in a pager, and the city list to pick another city from. */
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
    public void showsTheOffersOfTheCity() throws Exception {
        Intent intent = new Intent().putExtra("currentCityCode", 450100);
        final LongRentActivity activity = Robolectric.buildActivity(LongRentActivity.class, intent).setup().get();
        final RecyclerView pager = activity.findViewById(R.id.rvp_saleDisplay);
        HomeTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_infoForm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bi_indicator).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_city)).getText().length() > 0);
        // the first offer (宝骏 E100): its name once, its least period and deposit from the seed
        HomeTestSupport.idleUntil(() -> pager.getChildCount() > 0);
        View offer = pager.getChildAt(0);
        assertEquals("宝骏 E100·2座", ((TextView) offer.findViewById(R.id.tv_palte)).getText().toString());
        assertEquals("起租期：3个月", ((TextView) offer.findViewById(R.id.dontkonw1)).getText().toString());
        assertEquals("保证金：3000元/辆", ((TextView) offer.findViewById(R.id.dontkonw2)).getText().toString());
    }

    @Test
    public void listsTheCitiesByLetter() throws Exception {
        Intent intent = new Intent().putExtra("selectedCityCode", "450100").putExtra("currentCityCode", "450100");
        final CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        HomeTestSupport.idleUntil(() -> activity.recyclerView != null && activity.recyclerView.getAdapter() != null
                && activity.recyclerView.getAdapter().getItemCount() > 0);

        CitySelectAdapter adapter = (CitySelectAdapter) activity.recyclerView.getAdapter();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            assertTrue(adapter.getItem(i - 1).getCityLetter().compareToIgnoreCase(adapter.getItem(i).getCityLetter()) <= 0);
        }
    }
}
