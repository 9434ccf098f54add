package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.manager.ChargeManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Charging: the charger number typed in is asked about for the car of the current order, and its state is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargerDetailActivityTest {
    private OldScreenServer server;

    @Before
    public void setUp() throws Exception {
        server = new OldScreenServer();
        ChargeManager.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        OrderManager.getInstance().clearCurrentOrder();
    }

    @Test
    public void chargerStateComesFromTheServer() throws Exception {
        server.answer(ApiUrls.CHARGE_TERMINAL_DETAIL_URL, "{\"status\":\"1\",\"data\":{\"staName\":\"East gate\","
                + "\"pileCode\":\"P-88\",\"pileState\":\"空闲\"}}");
        Order order = new Order();
        order.setPlateNum("A-12345");
        OrderManager.getInstance().setCurrentOrder(order);
        ChargeManager.getInstance().getChargingInfo().setChargeTerminalCode("P-88");

        ChargerDetailActivity activity = Robolectric.buildActivity(ChargerDetailActivity.class).create().get();
        final TextView status = (TextView) activity.findViewById(R.id.tv_charge_terminal_status);
        OldScreenServer.idleUntil(() -> status.getText().length() > 0);

        assertEquals("空闲", status.getText().toString());
        assertEquals("East gate", ((TextView) activity.findViewById(R.id.tv_charge_station_name)).getText().toString());
        assertEquals("空闲", ChargeManager.getInstance().getChargingInfo().getChargerStatus());
    }
}
