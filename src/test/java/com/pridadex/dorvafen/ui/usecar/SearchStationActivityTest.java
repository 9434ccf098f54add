/*
 * Robolectric tests for the station search screen, run against a local BackendServer that is
 * started before each test and stopped after it. The first test types a query and waits for the
 * result list to fill. It then picks the single row and checks the PoiItem handed back in the
 * result intent. The second test stops the server before the screen opens and checks that the
 * screen ends with its empty view shown and no rows.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchStationActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // the user stands in Nanning
        AppConfig.getInstance().setLatitude("22.82");
        AppConfig.getInstance().setLongitude("108.36");
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void findsAStationByNameAndReturnsIt() throws Exception {
        ActivityController<SearchStationActivity> controller =
                Robolectric.buildActivity(SearchStationActivity.class, new Intent()).setup();
        final SearchStationActivity activity = controller.get();
        final ListView list = activity.findViewById(R.id.search_result_list);

        ((EditText) activity.findViewById(R.id.search_input)).setText("东站");
        // Results arrive from the backend after setText returns, so the count is polled rather
        // than read right away.
        HomeTestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        // Each row is the station's title and address joined by a newline, so this row and the
        // PoiItem title checked below must describe the same station.
        assertEquals("南宁东站网点\n南宁市青秀区长虹路", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiItem item = shadowOf(activity).getResultIntent().getParcelableExtra(SearchStationActivity.EXTRA_RESULT);
        assertEquals("南宁东站网点", item.getTitle());
        // Coordinates are compared within 1e-6 degrees, the precision of the six decimals
        // expected.
        assertEquals(22.847322, item.getLatLonPoint().getLatitude(), 1e-6);
        assertEquals(108.430183, item.getLatLonPoint().getLongitude(), 1e-6);
    }

    @Test
    public void theUnreachableServerShowsItsError() throws Exception {
        // The server is stopped before the activity is built, so the request the screen makes when
        // it opens already fails.
        server.stop();
        ActivityController<SearchStationActivity> controller =
                Robolectric.buildActivity(SearchStationActivity.class, new Intent()).setup();
        final android.widget.TextView empty = controller.get().findViewById(R.id.search_empty);
        HomeTestSupport.idleUntil(() -> empty.getVisibility() == android.view.View.VISIBLE);
        // The adapter must be set even when there are no results, or getAdapter() would be null
        // here.
        assertEquals(0, ((ListView) controller.get().findViewById(R.id.search_result_list)).getAdapter().getCount());
    }
}
