package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import stubs.backend.BackendState;

/** The old generation's trip screens, resumed, against the stand-in: the order list, violations and invoicing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OldTripsTest {
    private OldStandIn standIn;
    private BackendState.User user;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
        user = standIn.logIn("13912345678");
        BackendState st = standIn.state();
        long station = st.seed.stations.get(0).stationId;
        order = st.book(user, st.bookableCars(station).get(0).id, station, 0, 0);
        st.startUse(user, order.id, 0);
        st.returnCar(user, order.id, 0);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void orderListShowsTheUsersOrders() throws Exception {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xls_order);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        String plate = standIn.state().car(order.carId).plate;
        TextView row = (TextView) OldStandIn.rows(list).getView(0, null, list).findViewById(R.id.tv_item_title);
        assertEquals(plate, row.getText().toString().split(" ")[0]);
    }

    @Test
    public void illegalDriveListShowsTheUsersViolations() throws Exception {
        standIn.state().addClaim(user, order.id, BackendState.VIOLATION, "违章", "闯红灯", new BigDecimal("200"));
        IllegalDriveListActivity activity = Robolectric.buildActivity(IllegalDriveListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xls_illega_drive_list);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(1, OldStandIn.rowCount(list));
    }

    @Test
    public void invoiceOffersThePaidTripsAmount() throws Exception {
        standIn.state().markPaid(order.id);
        InvoiceMainActivity activity = Robolectric.buildActivity(InvoiceMainActivity.class).setup().get();
        final TextView amount = (TextView) activity.findViewById(R.id.tv_can_invoice_money);
        OldScreenServer.idleUntil(() -> amount.getText().length() > 0);

        assertEquals(order.price.toPlainString(), amount.getText().toString());
    }
}
