/*
 * Checks that the time-share return screen, opened with isPhoto set to 0, ends the use of a car on
 * a BackendServer started fresh for each test. The test books the first bookable car at the first
 * seeded car's station, starts its use, and builds an Order that holds only the id. It then opens
 * BackCarActivity, fills the plate field and presses next. Once the activity finishes, the
 * backend's order must be AWAITING_PAYMENT.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Returning a car without photos: the check step ends the use at the stand-in and the order waits for payment. */
@RunWith(RobolectricTestRunner.class)
public class BackCarActivityTest {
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
    public void theCheckStepReturnsTheCar() throws Exception {
        BackendState st = server.state();
        String phone = "13700000003";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.bookableCars(st.seed.cars.get(0).stationId).get(0);
        BackendState.Order booked = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, booked.id, car.id);

        // Gson builds an Order with only its id set from a tiny JSON string. Every other field
        // keeps its default, so the test relies on the id alone.
        Order order = new Gson().fromJson("{\"id\":" + booked.id + "}", Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackCarActivity.class)
                .putExtra("order", order).putExtra("isPhoto", 0);
        final BackCarActivity activity = Robolectric.buildActivity(BackCarActivity.class, intent).setup().get();
        // Runs the main looper's pending tasks, so whatever setup posted has run before the form
        // is filled.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.car_plate)).setText("A12");
        activity.findViewById(R.id.btn_next).performClick();

        // The finish marks the completed return request, and the backend status is read only after
        // it.
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertEquals(BackendState.AWAITING_PAYMENT, st.orders.get(booked.id).status);
    }
}
