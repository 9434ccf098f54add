/*
 * Tests the older trip screens against a backend where setUp has already taken one order through
 * booking, start of use and return for a logged-in user. The screens fetch that state, and the
 * tests compare what they show with BackendState: the order row's plate, the violation row's
 * address, the invoiceable amount after payment, and an invoice by amount that then appears in the
 * history list of the main invoice screen.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
        // The order is on the first bookable car of the first seeded station.
        order = st.book(user, st.bookableCars(station).get(0).id, station, 0, 0);
        // Start then return leave the order returned but not marked paid; the invoice tests call
        // markPaid themselves.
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
        // The row title starts with the plate followed by a space, so only its first
        // space-separated word is compared.
        assertEquals(plate, row.getText().toString().split(" ")[0]);
    }

    @Test
    public void illegalDriveListShowsTheUsersViolations() throws Exception {
        // A violation claim of 200 on this order, which the list must show as its single row.
        standIn.state().addClaim(user, order.id, BackendState.VIOLATION, "违章", "闯红灯", new BigDecimal("200"));
        IllegalDriveListActivity activity = Robolectric.buildActivity(IllegalDriveListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xls_illega_drive_list);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(1, OldStandIn.rowCount(list));
        String detail = ((TextView) OldStandIn.rows(list).getView(0, null, list).findViewById(R.id.tv_item_detail)).getText().toString();
        // The detail must contain the rail address of the station the order was returned to.
        assertTrue(detail.contains(standIn.state().station(order.returnStationId).railAddress));
    }

    @Test
    public void invoiceOffersThePaidTripsAmount() throws Exception {
        // Paying the order makes its price invoiceable.
        standIn.state().markPaid(order.id);
        InvoiceMainActivity activity = Robolectric.buildActivity(InvoiceMainActivity.class).setup().get();
        final TextView amount = (TextView) activity.findViewById(R.id.tv_can_invoice_money);
        OldScreenServer.idleUntil(() -> amount.getText().length() > 0);

        // toPlainString gives the plain decimal form, such as 79.50 rather than 7.950E+1, which
        // the screen is expected to show.
        assertEquals(order.price.toPlainString(), amount.getText().toString());
    }

    @Test
    public void invoiceByAmountAppearsInTheHistory() throws Exception {
        standIn.state().markPaid(order.id);
        InvoiceMainActivity main = Robolectric.buildActivity(InvoiceMainActivity.class).setup().get();
        final TextView amount = (TextView) main.findViewById(R.id.tv_can_invoice_money);
        OldScreenServer.idleUntil(() -> amount.getText().length() > 0);
        // The title's right-hand button opens the invoice-by-amount form; its intent is recorded
        // and built below.
        main.findViewById(R.id.tv_title_right).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();

        InvoiceByMoneyActivity form = Robolectric.buildActivity(InvoiceByMoneyActivity.class, opened).setup().get();
        ((EditText) form.findViewById(R.id.et_invoice_price)).setText(order.price.toPlainString());
        ((EditText) form.findViewById(R.id.et_invoice_title)).setText("张三");
        ((TextView) form.findViewById(R.id.tv_invoice_send_area)).setText("广西 南宁市 青秀区");
        ((EditText) form.findViewById(R.id.et_invoice_send_address)).setText("民族大道100号");
        ((EditText) form.findViewById(R.id.et_invoice_receve_person)).setText("张三");
        ((EditText) form.findViewById(R.id.et_invoice_receve_person_phone_num)).setText("13912345678");
        // Sends the invoice; the form finishes once the reply arrives.
        form.findViewById(R.id.tv_title_right).performClick();
        OldScreenServer.idleUntil(form::isFinishing);
        // Read from the main screen built earlier, whose history list must gain the new invoice
        // after the form closes.
        final ListView history = (ListView) main.findViewById(R.id.xlist_invoice_history);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(history) > 0);

        assertEquals(1, OldStandIn.rowCount(history));
        TextView row = (TextView) OldStandIn.rows(history).getView(0, null, history).findViewById(R.id.tv_item_title);
        // The history row's title is the invoiced amount, the order's full price.
        assertEquals(order.price.toPlainString(), row.getText().toString());
    }
}
