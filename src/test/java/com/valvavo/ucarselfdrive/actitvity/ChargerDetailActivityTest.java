package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.manager.ChargeManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendState;

/**
 * Charging against the stand-in: the charger typed in is shown for the car of the order in use, a charge starts on it
 * for that order, and the hidden stop (fifteen taps) ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ChargerDetailActivityTest {
    private OldStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
        OrderManager.getInstance().clearCurrentOrder();
    }

    @Test
    public void chargerStateThenAChargeOfTheOrderStartedAndEnded() throws Exception {
        BackendState st = standIn.state();
        BackendState.User user = standIn.logIn("13912345678");
        BackendState.Station station = st.seed.stations.get(0);
        final BackendState.Order used = st.book(user, st.bookableCars(station.stationId).get(0).id, station.stationId, 0, 0);
        st.startUse(user, used.id, 0);
        Order order = new Order();
        order.setOrderID(String.valueOf(used.id));
        order.setPlateNum(st.car(used.carId).plate);
        OrderManager.getInstance().setCurrentOrder(order);
        String pile = station.stationId + "-1";
        ChargeManager.getInstance().getChargingInfo().setChargeTerminalCode(pile);

        final ChargerDetailActivity activity = Robolectric.buildActivity(ChargerDetailActivity.class).setup().get();
        final TextView status = (TextView) activity.findViewById(R.id.tv_charge_terminal_status);
        OldScreenServer.idleUntil(() -> status.getText().length() > 0);
        assertEquals("空闲", status.getText().toString());
        assertEquals(station.name, ((TextView) activity.findViewById(R.id.tv_charge_station_name)).getText().toString());

        activity.findViewById(R.id.btn_start_charger).performClick();
        OldScreenServer.idleUntil(activity::isFinishing);
        assertEquals(pile, used.chargePile);
        assertEquals("充电中", ChargeManager.getInstance().getChargingInfo().getChargerStatus());

        for (int i = 0; i < 15; i++) {
            activity.findViewById(R.id.ll_stop_charge).performClick();
        }
        OldScreenServer.idleUntil(() -> used.chargePile == null);
        assertNull(used.chargePile);
    }
}
