/*
 * Prepares a booked, used, returned and paid order on a local backend server, then opens
 * ElectronicInvoiceActivity for that trip. It checks the amount, the invoice count and the
 * prefilled phone loaded from the server, and that a missing email stops the request with a toast.
 * After the request is confirmed in the dialog, it checks that InvoiceRecordActivity lists one
 * invoice for the order with its amount and title.
 */
package com.pridadex.dorvafen.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.bean.InvoiceTripBean;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.wallet.InvoiceRecordActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The invoice form for chosen trips: the stand-in's split and last receiver are shown; an email is required; the
 *  invoice asked for is listed in the invoice record. */
@RunWith(RobolectricTestRunner.class)
public class ElectronicInvoiceActivityTest {
    private BackendServer server;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000017";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // The order goes through the whole use sequence in the server state, so it is paid and has
        // a price before the screen asks for it.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        st.markPaid(order.id);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void theChosenTripsSplitIsShownAndTheInvoiceAskedForIsRecorded() throws Exception {
        // the trip as the list read it from the stand-in
        InvoiceTripBean trip = new Gson().fromJson("{\"orderNo\":\"" + order.orderNo + "\"}", InvoiceTripBean.class);
        ArrayList<InvoiceTripBean> list = new ArrayList<>();
        list.add(trip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectronicInvoiceActivity.class)
                .putExtra("type", 0).putExtra("list", list); // as InvoiceForOrderFragment sends it
        final ElectronicInvoiceActivity activity = Robolectric.buildActivity(ElectronicInvoiceActivity.class, intent).setup().get();
        final TextView price = activity.findViewById(R.id.tv_price);
        final EditText tel = activity.findViewById(R.id.et_invoice_tel);
        // Both values load asynchronously, so the test waits until neither field is empty.
        HomeTestSupport.idleUntil(() -> price.getText().length() > 0 && tel.getText().length() > 0);
        assertEquals(order.price.toString(), price.getText().toString());
        assertEquals("共1张,查看", ((TextView) activity.findViewById(R.id.tv_invoice_num)).getText().toString());
        // The phone field is prefilled with the logged-in user's number.
        assertEquals("13800000017", tel.getText().toString());

        // The email is still empty, so the request stops at a toast and no dialog opens.
        activity.findViewById(R.id.btn_req_invoice).performClick();
        assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());

        // asked for: the stand-in records it, and the invoice record lists it
        ((EditText) activity.findViewById(R.id.et_invoice_title)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_invoice_email)).setText("zhang@example.com");
        activity.findViewById(R.id.btn_req_invoice).performClick();
        // The request opens a confirmation dialog, and its commit button sends the invoice
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertEquals(InvoiceSubmitSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity reads the records from the server, so it sees the invoice just
        // requested.
        InvoiceRecordActivity records = Robolectric.buildActivity(InvoiceRecordActivity.class).setup().get();
        HomeTestSupport.idleUntil(() -> listView(records.getWindow().getDecorView()) != null);
        ListView rows = listView(records.getWindow().getDecorView());
        // The adapter's count includes header and footer rows, so those are subtracted before
        // checking for exactly one invoice.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Data rows start right after the headers.
        InvoiceBean invoice = (InvoiceBean) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals(order.price.toString(), invoice.getInvoiceValue());
        assertEquals("张三", invoice.getInvoiceHeader());
        // The invoice must be linked to exactly the one order that was chosen.
        assertEquals("[" + order.orderNo + "]", invoice.getSysInvoiceOrders().toString());
    }

    /**
     * Searches depth-first for the first ListView that already has an adapter, so a list whose
     * data has not loaded yet is passed over.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
