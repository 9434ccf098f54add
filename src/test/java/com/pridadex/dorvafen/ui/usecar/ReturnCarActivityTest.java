package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;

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
@Config(application = MyApplication.class)
public class ReturnCarActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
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
        long station = st.seed.stations.get(1).stationId;

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReturnCarActivity.start(from, held[0]);
        ReturnCarActivity activity = Robolectric.buildActivity(ReturnCarActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        HomeTestSupport.idleUntil(() -> activity.getUseCarNormalFragment() != null);
        // what the book-parking button of BookReturnStationFragment does with the station shown
        activity.updateTime(station);

        HomeTestSupport.idleUntil(() -> Long.valueOf(station).equals(st.orders.get(booked.id).returnStationId));
        assertEquals(BackendState.IN_USE, st.orders.get(booked.id).status);
    }
}
