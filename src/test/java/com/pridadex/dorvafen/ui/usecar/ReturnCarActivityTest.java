/*
 * Tests the older return screen with a BackendServer and map classes shadowed by MapEngineShadows,
 * whose static camera sets the area that the presenter searches for stations. The test starts use
 * of the first seeded car, fetches that order through getAllOrders, and launches ReturnCarActivity
 * through its start method from a bare activity. It reads private UsingCarPresenter fields through
 * HomeTestSupport.field. It moves the camera, refreshes the stations, taps the first marker, books
 * that station with updateTime, and waits for the presenter's return marker to show it. The
 * backend order must then hold that return station and still be IN_USE.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.MapEngineShadows;
import com.pridadex.dorvafen.ui.presenter.UsingCarPresenter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The older return screen: a return station booked for the order in use at the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
        instrumentedPackages = "com.amap.api.maps")
public class ReturnCarActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The shared static camera is put back after each test, so a camera moved here does not
        // carry over into the next test that uses these shadows.
        MapEngineShadows.camera = new CameraPosition(new LatLng(22.83, 108.36), 14f, 0f, 0f);
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void booksTheReturnStationOfTheOrderInUse() throws Exception {
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13700000017");
        BackendState.Car car = st.seed.cars.get(0);
        BackendState.Order booked = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, booked.id, car.id);
        final Order[] held = {null};
        new HttpApi().getAllOrders(RuntimeEnvironment.getApplication(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder allOrder) {
                held[0] = allOrder.getOpeOrdersVo();
            }
        });
        HomeTestSupport.idleUntil(() -> held[0] != null);
        // A plain Activity serves only as the caller for start(). Its next started intent is then
        // used to build ReturnCarActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReturnCarActivity.start(from, held[0]);
        ReturnCarActivity activity = Robolectric.buildActivity(ReturnCarActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The normal use fragment appears after setup, so it is waited for before the presenter is
        // read.
        HomeTestSupport.idleUntil(() -> activity.getUseCarNormalFragment() != null);
        UsingCarPresenter presenter = (UsingCarPresenter) HomeTestSupport.field(activity, "usingCarPresenter");
        // the map's camera where the screen's corners hold 民族广场网点
        MapEngineShadows.camera = new CameraPosition(new LatLng(22.85, 108.30), 14f, 0f, 0f);
        // The camera is moved before refreshStations runs, because the stations asked for depend
        // on the area that the camera shows.
        presenter.refreshStations();
        List<?> markers = (List<?>) HomeTestSupport.field(presenter, "stationMarkers");
        // The list is fetched once and then watched, so this wait works only if the presenter
        // fills this same list instead of replacing it.
        HomeTestSupport.idleUntil(() -> !markers.isEmpty());

        // a station tapped on the map shows in the booking card; its book-parking button books it
        Marker marker = (Marker) markers.get(0);
        ((AMap.OnMarkerClickListener) HomeTestSupport.field(presenter, "markerClickListener")).onMarkerClick(marker);
        // The station id is read from the object attached to the tapped marker.
        long station = ((Station.StationDetail) marker.getObject()).getStationId();
        // updateTime, called with that station id, does here what the book-parking button does on
        // the screen.
        activity.updateTime(station);

        // the booked station becomes the order's return station on the map
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(presenter, "returnStationMarker") != null && station
                == ((Station.StationDetail) ((Marker) HomeTestSupport.field(presenter, "returnStationMarker")).getObject()).getStationId());
        // The wait above compares the station id on the new return marker with the tapped one.
        // Only after it does the test check the backend for returnStationId, and for an IN_USE
        // status showing that booking a return station leaves the use going.
        assertEquals(Long.valueOf(station), st.orders.get(booked.id).returnStationId);
        assertEquals(BackendState.IN_USE, st.orders.get(booked.id).status);
    }

}
