package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MapEngineShadows;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendState;

/** The facilities list: the stand-in's cars, then its charge points (stations), around the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
        instrumentedPackages = "com.amap.api.maps")
public class FacilitiesListActivityTest {
    private OldStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
        standIn.logIn("13912345678");
        // the map screen hosting the facilities starts their manager with its map
        DataAndMarkerManager.init(RuntimeEnvironment.getApplication(), new MapView(RuntimeEnvironment.getApplication()).getMap());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void listShowsTheServersCarsThenItsChargePoints() throws Exception {
        BackendState st = standIn.state();
        int cars = 0;
        int chargePoints = 0;
        for (BackendState.Station sta : st.seed.stations) {
            cars += st.bookableCars(sta.stationId).size();
            chargePoints += sta.chargeNum > 0 ? 1 : 0;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilitiesListActivity.class).putExtra("type", 0);
        FacilitiesListActivity activity = Robolectric.buildActivity(FacilitiesListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xlist_facilities);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);
        assertEquals(cars, OldStandIn.rowCount(list));
        String plate = st.bookableCars(st.seed.stations.get(0).stationId).get(0).plate;
        boolean listed = false;
        for (int i = 0; i < cars; i++) {
            listed |= ((TextView) OldStandIn.rows(list).getView(i, null, list).findViewById(R.id.tv_item_title)).getText().toString().startsWith(plate);
        }
        assertEquals(true, listed);

        activity.findViewById(R.id.tv_facilities_charge).performClick();
        OldScreenServer.idleUntil(() -> OldStandIn.rows(list) instanceof com.valvavo.ucarselfdrive.adapter.ChargeSiteAdapter
                && OldStandIn.rowCount(list) > 0);
        assertEquals(chargePoints, OldStandIn.rowCount(list));
    }
}
