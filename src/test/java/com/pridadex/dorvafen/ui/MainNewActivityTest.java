/*
 * Starts MainNewActivity with Robolectric against a local backend server, with the map camera and
 * projection replaced by MapEngineShadows. It checks that the stations of the visible area appear
 * as markers, that a logged-in user's booked car is shown once a location arrives, and that the
 * side menu opens the trip list. Each test opens the screen through open(), which calls the
 * map-loaded callback by hand because no real map loads here.
 */
package com.pridadex.dorvafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.presenter.NewMainPresenter;
import com.pridadex.dorvafen.ui.trip.TripListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The newer build's home (MainNewActivity) as its host starts it, against the backend stand-in; the map engine's
 * camera stands over Nanning at station zoom (MapEngineShadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
        instrumentedPackages = "com.amap.api.maps")
public class MainNewActivityTest {
    // The shadow's camera is a static field shared by all tests, so its default is kept here and
    // put back after each test.
    private static final CameraPosition HOME_CAMERA = MapEngineShadows.camera;
    private BackendServer server;
    private ActivityController<MainNewActivity> controller;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // Clears the saved user so that each test starts logged out unless it logs in itself.
        UserManager.getInstance().saveUser(null);
        // Location permission is granted up front, so the presenter can start locating without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        MapEngineShadows.camera = HOME_CAMERA;
        if (controller != null) {
            // The activity is torn down only if the test opened it, while the server is stopped in
            // every case.
            controller.pause().stop().destroy();
        }
        HomeTestSupport.stopBackend(server);
    }


    // Builds and starts the activity, reads its newMainPresenter through HomeTestSupport.field,
    // then calls the presenter's map-loaded listener directly because nothing else would call it.
    private NewMainPresenter open() throws Exception {
        controller = Robolectric.buildActivity(MainNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class)).setup();
        NewMainPresenter presenter = (NewMainPresenter) HomeTestSupport.field(controller.get(), "newMainPresenter");
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        return presenter;
    }

    @Test
    public void showsTheStationsOfTheMapArea() throws Exception {
        // the presenter asks for the area right of and below the screen's corner, where the camera's target stands here
        MapEngineShadows.camera = new CameraPosition(new LatLng(22.86, 108.28), 14f, 0f, 0f);
        // With the Screen shadow, a screen point (x, y) maps to latitude 22.86 − 0.0005·y and
        // longitude 108.28 + 0.0005·x. For example, (100, 200) gives (22.76, 108.33).
        NewMainPresenter presenter = open();
        presenter.refreshStations();
        final List<?> markers = (List<?>) HomeTestSupport.field(presenter, "stationMarkers");
        final List<String> names = new ArrayList<>();
        // Markers arrive asynchronously, so the names are rebuilt from scratch on each poll until
        // exactly three markers exist.
        HomeTestSupport.idleUntil(() -> {
            names.clear();
            for (Object m : markers) {
                // Each station marker carries its StationDetail as its marker object.
                names.add(((Station.StationDetail) ((Marker) m).getObject()).getName());
            }
            return names.size() == 3;
        });
        // The order of stationMarkers must match this list, since names are read in list order.
        assertEquals("[民族广场网点, 南宁东站网点, 广西大学网点]", names.toString());
    }

    @Test
    public void loggedInItShowsTheUsersBookedCarOnceLocated() throws Exception {
        // The booking is written straight into the server state before the activity opens, so the
        // presenter finds it on its first query.
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13700000021");
        BackendState.Car car = st.seed.cars.get(0);
        st.book(user, car.id, car.stationId, 0, 0);
        NewMainPresenter presenter = open();
        // The location fix is built by hand with a city and area code and handed straight to the
        // presenter's location listener, because no location service runs.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(22.83);
        here.setLongitude(108.36);
        here.setAdCode("450100");
        here.setCity("南宁");
        ((AMapLocationListener) HomeTestSupport.field(presenter, "locationListener")).onLocationChanged(here);
        MainNewActivity home = controller.get();
        // Waits until the presenter's bottom slot holds the activity's use-car fragment, which the
        // test expects once the booking is found.
        HomeTestSupport.idleUntil(() -> presenter.bottomFragment == home.getStartUserCarFragment());
        TextView plate = home.getStartUserCarFragment().getView().findViewById(R.id.use_car_plate);
        assertEquals(car.plate, plate.getText().toString());
        // While a car is booked, the top slot shows the countdown fragment.
        assertTrue(presenter.topFragment == home.getCountDownFragment());
    }

    @Test
    public void itsSideMenuOpensTheTrips() throws Exception {
        open();
        controller.get().findViewById(R.id.tv_trip).performClick();
        // The shadow records the started intent instead of launching the trip list.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), next.getComponent().getClassName());
    }
}
