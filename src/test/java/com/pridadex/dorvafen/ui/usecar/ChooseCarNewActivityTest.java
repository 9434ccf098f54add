/*
 * Tests ChooseCarNewActivity with one car built from JSON whose showOpeStatisIllegalOtherAgreement
 * is 1. The pay button starts disabled, and clicking img_check enables it. Pressing pay then
 * finishes the activity with RESULT_OK and a result intent carrying car 9, TYPE 0 and
 * orderFixedPriceType 0. A BackendServer is started and stopped around the test.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The newer build's car choice: a car whose operator asks for the traffic-violation pledge is booked only once it is ticked. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarNewActivityTest {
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
    public void theCarIsBookedOnlyOnceThePledgeIsTicked() {
        // Gson reads this loose JSON with unquoted keys. insuranceSwitch is 0 and the agreement
        // flag is 1, and the result below carries orderFixedPriceType 0.
        Car car = new Gson().fromJson("{id:9,plate:'桂A99999',surplusElectric:'80',mileage:'200',insuranceSwitch:0,"
                + "showOpeStatisIllegalOtherAgreement:1,opeCarType:{carTypeName:'E200',carSeatNum:5},"
                + "opeChargeBase:{safeName:'基础保障',perHourSafePrice:2,maxSafePrice:20,mileageNormalPrice:1,"
                + "originalMileageNormalPrice:1}}", Car.class);
        // createIntent is a member of the Kotlin companion object, so Java code reaches it through
        // Companion.
        Intent intent = ChooseCarNewActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), car, 0);
        ChooseCarNewActivity activity = Robolectric.buildActivity(ChooseCarNewActivity.class, intent).setup().get();
        // Runs the posted main-looper tasks before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("桂A99999", ((TextView) activity.findViewById(R.id.tv_car_num)).getText().toString());
        TextView pay = activity.findViewById(R.id.tv_pay);
        assertFalse("the pledge is not ticked yet", pay.isEnabled());

        // Ticking img_check is what enables the pay button; before the tick, a press could not
        // book.
        activity.findViewById(R.id.img_check).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();

        // Pay finishes the activity at once with no request, so the result is read without
        // waiting.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(9, ((Car) result.getSerializableExtra("CAR")).getId());
        assertEquals(0, result.getIntExtra("TYPE", -1));
        assertEquals(0, result.getIntExtra("orderFixedPriceType", -1));
    }
}
