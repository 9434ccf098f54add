/*
 * Robolectric tests of the old-generation facilities and meet-point screens against OldStandIn.
 * They run with map-engine shadows and the map package instrumented so that a MapView can be
 * built. setUp logs a user in, clears the singleton of DataAndMarkerManager by reflection and
 * initializes it with a fresh map. The tests then compare the list's rows with counts computed
 * from the backend seed: bookable cars first, then stations with charging. They also check that
 * the car list shrinks after a booking once the refresh cycle runs, and that each meet-point
 * marker carries a station and the first operator's phone.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.MapEngineShadows;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendState;

/** The facilities list: the stand-in's cars, then its charge points (stations), around the user; its refresh; the meet points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
        instrumentedPackages = "com.amap.api.maps")
public class FacilitiesListActivityTest {
    // Created and logged in anew for each test and stopped in tearDown; it gives access to both
    // the server and its state.
    private OldStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
        standIn.logIn("13912345678");
        // the map screen hosting the facilities starts their manager with its map (a new one each test: its refresh cycle)
        java.lang.reflect.Field manager = DataAndMarkerManager.class.getDeclaredField("instance");
        // setAccessible lets the private static field be written, and null is passed as the target
        // because the field is static.
        manager.setAccessible(true);
        manager.set(null, null);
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
            // A station counts once when it has any charging at all, so stations with chargeNum 0,
            // 4 and 2 give a count of 2.
            chargePoints += sta.chargeNum > 0 ? 1 : 0;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacilitiesListActivity.class).putExtra("type", 0);
        // The count is taken before the activity exists, so the final check proves that destroying
        // it removed whatever listener it added.
        int locationListeners = locationListeners();
        org.robolectric.android.controller.ActivityController<FacilitiesListActivity> controller =
                Robolectric.buildActivity(FacilitiesListActivity.class, intent).setup();
        FacilitiesListActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.xlist_facilities);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);
        assertEquals(cars, OldStandIn.rowCount(list));
        String plate = st.bookableCars(st.seed.stations.get(0).stationId).get(0).plate;
        boolean listed = false;
        // Every row is checked, and listed becomes true if any title starts with the plate of the
        // first bookable car at the first station.
        for (int i = 0; i < cars; i++) {
            listed |= ((TextView) OldStandIn.rows(list).getView(i, null, list).findViewById(R.id.tv_item_title)).getText().toString().startsWith(plate);
        }
        assertEquals(true, listed);

        activity.findViewById(R.id.tv_facilities_charge).performClick();
        // The wait also requires the adapter to have changed to ChargeSiteAdapter, since the old
        // car rows alone would already satisfy the row count.
        OldScreenServer.idleUntil(() -> OldStandIn.rows(list) instanceof com.valvavo.ucarselfdrive.adapter.ChargeSiteAdapter
                && OldStandIn.rowCount(list) > 0);
        assertEquals(chargePoints, OldStandIn.rowCount(list));

        // closed, the list no longer listens to the location
        controller.pause().stop().destroy();
        assertEquals(locationListeners, locationListeners());
    }

    private static int locationListeners() throws Exception {
        // field reads the private listeners list of the location manager singleton reflectively.
        return ((List<?>) HomeTestSupport.field(com.android.applibrary.manager.LocationAndMapManager.getInstance(), "listeners")).size();
    }

    @Test
    public void refreshReloadsTheCarsOnceOneIsBooked() throws Exception {
        BackendState st = standIn.state();
        BackendState.Station station = st.seed.stations.get(0);
        int all = 0;
        for (BackendState.Station sta : st.seed.stations) {
            all += st.bookableCars(sta.stationId).size();
        }
        // A final copy so the polling lambdas can capture the total.
        final int cars = all;
        // idleFor moves the looper's clock on by five seconds, which runs delayed refresh work
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first refresh: the cars are loaded
        OldScreenServer.idleUntil(() -> DataAndMarkerManager.getInstance().getCarList().size() == cars);
        assertEquals(cars, DataAndMarkerManager.getInstance().getCarList().size());

        BackendState.User other = HomeTestSupport.logIn(st, "13800000001");
        // Another user books one car, so it is no longer bookable and the next refresh should list
        // one car fewer.
        st.book(other, st.bookableCars(station.stationId).get(0).id, station.stationId, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        OldScreenServer.idleUntil(() -> DataAndMarkerManager.getInstance().getCarList().size() == cars - 1);
        assertEquals(cars - 1, DataAndMarkerManager.getInstance().getCarList().size());
    }

    @Test
    public void meetPointsShowTheStationsWithTheOperatorsPhone() throws Exception {
        final PartsetMeetPointActivty activity = Robolectric.buildActivity(PartsetMeetPointActivty.class).setup().get();
        activity.onMapLoaded(); // as the map engine does once the map shows
        // The markers are added after the map has loaded, so the test waits until aMap holds at
        // least one.
        OldScreenServer.idleUntil(() -> !activity.aMap.getMapScreenMarkers().isEmpty());

        BackendState st = standIn.state();
        List<String> names = new ArrayList<>();
        for (Marker marker : activity.aMap.getMapScreenMarkers()) {
            // Each marker holds its PartSetMeet as its object, and every one must carry the first
            // seeded operator's phone.
            PartSetMeet meet = (PartSetMeet) marker.getObject();
            names.add(meet.getName());
            assertEquals(st.seed.operators.get(0).phone, meet.getMeetPhone());
        }
        // One marker per seeded station is expected, and the first station's name must be among
        // them.
        assertEquals(st.seed.stations.size(), names.size());
        assertTrue(names.contains(st.seed.stations.get(0).name));
    }
}
