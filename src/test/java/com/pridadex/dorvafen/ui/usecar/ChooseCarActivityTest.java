/*
 * Tests the paged car chooser with cars built locally from JSON, so the test itself never asks the
 * per-test BackendServer for cars. open() puts the cars into an intent for one fixed station,
 * builds the activity and advances the main looper two seconds so the card and button animations
 * end before any click. Each test presses book_now on the first card and reads the result intent:
 * CAR holds the car, TYPE the rent type and orderFixedPriceType the chosen service. tearDown takes
 * the controller through pause, stop and destroy before it stops the server.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The cars of a station, paged as cards: booking one hands the car, the rent type and the chosen service back. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarActivityTest {
    private BackendServer server;
    /**
     * Kept so tearDown can end the activity's lifecycle. It stays null when open() was never
     * reached.
     */
    private ActivityController<ChooseCarActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The activity is taken through its lifecycle before the server stops. This step is
        // skipped when no activity was built.
        if (controller != null) controller.pause().stop().destroy();
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Shorthand for a car with no extra JSON fields.
     */
    private static Car car(long id, String plate, int insuranceSwitch) {
        return car(id, plate, insuranceSwitch, "");
    }

    /**
     * Gson accepts this loose JSON, with unquoted keys and single-quoted strings. more is pasted
     * right after the opening brace, so it must end with a comma, as the short-rent test's
     * "carShortRent:{...}," does. Only the id, plate, insuranceSwitch and that prefix differ
     * between cars.
     */
    private static Car car(long id, String plate, int insuranceSwitch, String more) {
        return new Gson().fromJson("{" + more + "id:" + id + ",plate:'" + plate + "',surplusElectric:'80',mileage:'200',"
                + "timeNormalPriceMin:0.5,originalTimeNormalPriceMin:0.5,insuranceSwitch:" + insuranceSwitch + ","
                + "insurancePriorityPrice:'10',insuranceHonorPrice:'20',"
                + "opeCarType:{carTypeName:'E200',carSeatNum:5},"
                + "opeChargeBase:{safeName:'基础保障',perHourSafePrice:2,maxSafePrice:20,startCharge:10,"
                + "mileageNormalPrice:1,originalMileageNormalPrice:1}}", Car.class);
    }

    private ChooseCarActivity open(Car... cars) {
        // Every test uses station 7, and its name is what the card shows in rl_current_station.
        Station.StationDetail station = new Gson().fromJson("{stationId:7,type:1,name:'万象城'}", Station.StationDetail.class);
        ArrayList<Car> list = new ArrayList<>();
        for (Car c : cars) list.add(c);
        Intent intent = ChooseCarActivity.createIntent(RuntimeEnvironment.getApplication(), list, 0, "", station, 0);
        controller = Robolectric.buildActivity(ChooseCarActivity.class, intent).setup();
        // the card rises (350 ms), then the book button (250 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller.get();
    }

    @Test
    public void bookingATimeShareCarReturnsItWithoutService() {
        ChooseCarActivity activity = open(car(1, "桂A11111", 0), car(2, "桂A22222", 0));

        // Two cars give two pages.
        assertEquals(2, activity.pagerAdapter.getCount());
        View card = activity.fragments.get(0).getView();
        assertEquals("桂A11111", ((TextView) card.findViewById(R.id.car_id)).getText().toString());
        assertEquals("万象城", ((TextView) card.findViewById(R.id.rl_current_station)).getText().toString());
        // With insuranceSwitch 0, the card hides the optional-service block.
        assertEquals(View.GONE, card.findViewById(R.id.fenshi_yx_layout).getVisibility());

        card.findViewById(R.id.book_now).performClick();

        // Booking finishes at once with no request, so no wait is needed before the result is
        // read.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, ((Car) result.getSerializableExtra("CAR")).getId());
        // A time-share car with no service gives TYPE 0 and orderFixedPriceType 0.
        assertEquals(0, result.getIntExtra("TYPE", -1));
        assertEquals(0, result.getIntExtra("orderFixedPriceType", -1));
    }

    @Test
    public void optionalServiceStartsAtPriorityAndTheChosenOneIsBooked() {
        ChooseCarActivity activity = open(car(3, "桂A33333", 1));
        View card = activity.fragments.get(0).getView();
        View priority = card.findViewById(R.id.fenshi_yx_rb);
        View honor = card.findViewById(R.id.fenshi_zx_cb);
        // With insuranceSwitch 1, the priority option starts activated and the honor option does
        // not.
        assertTrue(priority.isActivated());
        assertFalse(honor.isActivated());

        // The two options exclude each other: activating honor turns priority off.
        honor.performClick();
        assertFalse(priority.isActivated());
        assertTrue(honor.isActivated());

        card.findViewById(R.id.book_now).performClick();
        // Booking with honor chosen gives orderFixedPriceType 2.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("orderFixedPriceType", -1));
    }

    @Test
    public void shortRentWithoutServiceIsOfferedItOnceBeforeBooking() {
        // The carShortRent block gives this car short-rent terms, with minRentDays 2 and
        // maxRentDays 30.
        ChooseCarActivity activity = open(car(5001, "桂A·D1001", 1, "carShortRent:{minRentDays:2,maxRentDays:30,"
                + "insuranceSwitch:1,dayAvgMoney:'100',dayMinMoney:'90',predictSaveMoney:0,predictTotalMoney:'200',"
                + "insurancePriorityPrice:10,insuranceHonorPrice:20,fullRentSafeName:'全程保障'},"));
        View card = activity.fragments.get(0).getView();
        // check_dz is clicked, and a one-second idle lets its effects settle before book_now is
        // pressed.
        card.findViewById(R.id.check_dz).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The first press shows a dialog and does not finish. The second press books with no
        // service chosen, giving orderFixedPriceType 0.
        card.findViewById(R.id.book_now).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        card.findViewById(R.id.book_now).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // TYPE is 1 here and shortDays is 2, the same value as minRentDays in the JSON.
        assertEquals(1, result.getIntExtra("TYPE", -1));
        assertEquals(2, result.getIntExtra("shortDays", -1));
        assertEquals(0, result.getIntExtra("orderFixedPriceType", -1));
    }
}
