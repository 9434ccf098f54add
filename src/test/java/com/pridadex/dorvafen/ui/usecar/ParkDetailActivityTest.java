/*
 * Fetches the stations for city code 450100 from a BackendServer through
 * HttpApi.searchStationsByCityCode and takes the first StationDetail. It opens ParkDetailActivity
 * with that detail's CopyNewObj2 copy under park_detail. The test then checks the shown name, the
 * address, whether there are chargers and their count against the fetched station's getters.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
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

/** A station of the stand-in, opened from its card: its detail screen shows what the station offers. */
@RunWith(RobolectricTestRunner.class)
public class ParkDetailActivityTest {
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
    public void showsTheStationsNameAddressAndChargers() throws Exception {
        // A one-slot array lets the anonymous callback hand back its result.
        final Station[] answer = new Station[1];
        new HttpApi().searchStationsByCityCode(RuntimeEnvironment.getApplication(), 450100, "", "", "", "", "t",
                new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station station) {
                        answer[0] = station;
                    }
                });
        // The search reply arrives asynchronously, so the test waits before reading the station
        // list.
        HomeTestSupport.idleUntil(() -> answer[0] != null);
        Station.StationDetail station = answer[0].getSysRailDrawList().get(0);

        // The screen gets the CopyNewObj2 copy, while the expected values come from the original,
        // so the copy must carry the same name, address and charger count.
        Intent intent = new Intent().putExtra("park_detail", station.CopyNewObj2());
        ParkDetailActivity activity = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();

        assertEquals(station.getName(), ((TextView) activity.findViewById(R.id.tv_park_name)).getText().toString());
        assertEquals(station.getRailAddress(), ((TextView) activity.findViewById(R.id.tv_park_address)).getText().toString());
        // A charger count above zero shows "有", and zero shows "无". For example, 3 chargers give
        // "有" and "3个".
        assertEquals(station.getChargeNum() > 0 ? "有" : "无",
                ((TextView) activity.findViewById(R.id.tv_has_charging_point)).getText().toString());
        assertEquals(station.getChargeNum() + "个",
                ((TextView) activity.findViewById(R.id.tv_charging_point_num)).getText().toString());
    }
}
