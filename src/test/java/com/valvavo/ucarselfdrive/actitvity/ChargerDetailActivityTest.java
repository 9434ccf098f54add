/*
 * Runs ChargerDetailActivity under MyApplication against OldStandIn. orderAtCharger books the
 * first bookable car of the first station, optionally starts its use, and installs a matching
 * Order as OrderManager's current order. It also sets the terminal code "<stationId>-1" in
 * ChargeManager. The tests then read the backend's own order record to see whether chargePile was
 * set or cleared.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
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
 * for that order, and the hidden stop (fifteen taps) ends it; a start the server refuses shows its message.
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
        // The current order lives in the OrderManager singleton, so it is cleared to keep it out
        // of the next test.
        standIn.stop();
        OrderManager.getInstance().clearCurrentOrder();
    }

    /** A booked order of the user, its use started or not, as the current order, and a charge point of its station typed in. */
    private BackendState.Order orderAtCharger(boolean started) throws Exception {
        BackendState st = standIn.state();
        BackendState.User user = standIn.logIn("13912345678");
        BackendState.Station station = st.seed.stations.get(0);
        // Fails with IndexOutOfBoundsException if the first station has no bookable car.
        BackendState.Order ord = st.book(user, st.bookableCars(station.stationId).get(0).id, station.stationId, 0, 0);
        if (started) {
            st.startUse(user, ord.id, 0);
        }
        // The client-side order carries only the backend order's id and plate, enough for the
        // screen to match it.
        Order order = new Order();
        order.setOrderID(String.valueOf(ord.id));
        order.setPlateNum(st.car(ord.carId).plate);
        OrderManager.getInstance().setCurrentOrder(order);
        // The terminal code is the station id followed by "-1". A station id X gives "X-1", the
        // same value the first test expects in chargePile.
        ChargeManager.getInstance().getChargingInfo().setChargeTerminalCode(station.stationId + "-1");
        return ord;
    }

    @Test
    public void chargerStateThenAChargeOfTheOrderStartedAndEnded() throws Exception {
        final BackendState.Order used = orderAtCharger(true);
        BackendState.Station station = standIn.state().seed.stations.get(0);
        String pile = station.stationId + "-1";

        final ChargerDetailActivity activity = Robolectric.buildActivity(ChargerDetailActivity.class).setup().get();
        final TextView status = (TextView) activity.findViewById(R.id.tv_charge_terminal_status);
        // The status text stays empty until the charger's state has loaded.
        OldScreenServer.idleUntil(() -> status.getText().length() > 0);
        assertEquals("空闲", status.getText().toString());
        assertEquals(station.name, ((TextView) activity.findViewById(R.id.tv_charge_station_name)).getText().toString());

        activity.findViewById(R.id.btn_start_charger).performClick();
        // The screen closes once the start succeeds, which is the signal to check the backend.
        OldScreenServer.idleUntil(activity::isFinishing);
        // used is the backend's own order object, so the charge pile the backend set is visible
        // here directly.
        assertEquals(pile, used.chargePile);
        assertEquals("充电中", ChargeManager.getInstance().getChargingInfo().getChargerStatus());

        // The clicks themselves run synchronously. Only the stop request they trigger needs the
        // wait below.
        for (int i = 0; i < 15; i++) {
            activity.findViewById(R.id.ll_stop_charge).performClick();
        }
        OldScreenServer.idleUntil(() -> used.chargePile == null);
        assertNull(used.chargePile);
    }

    @Test
    public void aRefusedStartShowsTheServersMessage() throws Exception {
        BackendState.Order booked = orderAtCharger(false);
        final ChargerDetailActivity activity = Robolectric.buildActivity(ChargerDetailActivity.class).setup().get();
        activity.findViewById(R.id.btn_start_charger).performClick();
        // errorPopup is a private field read by reflection. It stays null until the refusal
        // arrives.
        OldScreenServer.idleUntil(() -> HomeTestSupport.field(activity, "errorPopup") != null);

        PopupWindow popup = (PopupWindow) HomeTestSupport.field(activity, "errorPopup");
        assertEquals("订单不在用车中，不能充电",
                ((TextView) popup.getContentView().findViewById(R.id.tv_charge_error_message)).getText().toString());
        // The refused start left no charge pile on the order.
        assertNull(booked.chargePile);
    }
}
