/*
 * Fetches the stations for city code 450100 from a BackendServer, copies the first one with
 * CopyNewObj2, and opens ParkDetailNewActivity with that copy. The test compares the shown name,
 * the address after its "地址：" prefix, the car count and the free spaces with the copy's getters.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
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

import stubs.backend.BackendServer;

/** A return station of the stand-in on its detail screen: address, cars and the spaces still free. */
@RunWith(RobolectricTestRunner.class)
public class ParkDetailNewActivityTest {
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
    public void showsTheStationAndItsFreeSpaces() throws Exception {
        final Station[] answer = new Station[1];
        new HttpApi().searchStationsByCityCode(RuntimeEnvironment.getApplication(), 450100, "", "", "", "", "t",
                new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station station) {
                        answer[0] = station;
                    }
                });
        HomeTestSupport.idleUntil(() -> answer[0] != null);
        // Here the copy is both the extra that the screen receives and the source of the expected
        // values.
        StationDetail station = answer[0].getSysRailDrawList().get(0).CopyNewObj2();

        Intent intent = new Intent().putExtra("park_detail", station);
        ParkDetailNewActivity activity = Robolectric.buildActivity(ParkDetailNewActivity.class, intent).setup().get();

        assertEquals(station.getName(), text(activity, R.id.tv_park_name));
        assertEquals("地址：" + station.getRailAddress(), text(activity, R.id.tv_park_content));
        assertEquals("" + station.getCarNum(), text(activity, R.id.tv_park_num));
        // Free spaces are the total minus those in use minus those held by orders, floored at
        // zero. For example, 10 − 4 − 3 shows 3, while 5 − 4 − 3 = −2 shows 0.
        int free = station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum();
        assertEquals("" + Math.max(free, 0), text(activity, R.id.tv_car_free_num));
    }

    /**
     * Reads the text of the view with the given id. It throws if that view is missing or is not a
     * TextView.
     */
    private static String text(ParkDetailNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
