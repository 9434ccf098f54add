/*
 * Tests the invoice record detail as reached from the records list. setUp logs a user in, takes
 * one order through booking, use, return and payment, and records an invoice for it with a
 * receiver email. openFromRecords taps the first record and builds the detail from the started
 * intent. One test sets the invoice to status 1, opens it, and sends it again: an invalid address
 * gets a toast, and a valid one finishes the screen and leaves a submission at the server. The
 * other test leaves the status unchanged and checks that the send button is gone.
 */
package com.pridadex.dorvafen.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.invoice.InvoiceSentAgainActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** An invoice record opened from the invoice records, and the issued electronic invoice sent again to another email. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRecordDetailActivityTest {
    private BackendServer server;
    /**
     * Kept so that tests can change the invoice's status before the screens read it.
     */
    private BackendState.Invoice invoice;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13800000032");
        BackendState.Car car = st.seed.cars.get(0);
        BackendState.Order order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        st.markPaid(order.id);
        // The invoice covers only this order's number and its price.
        invoice = st.recordInvoice(user, Collections.singletonList(order.orderNo), order.price, "张三");
        invoice.receiverEmail = "zhang@example.com";
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Builds the records screen, taps its first data row, checks that the detail activity was
     * started, builds that detail from the intent and waits until its title text is filled.
     */
    private InvoiceRecordDetailActivity openFromRecords() throws Exception {
        InvoiceRecordActivity records = Robolectric.buildActivity(InvoiceRecordActivity.class).setup().get();
        // listView() accepts only a list with more rows than headers, so this wait also waits for
        // the records to arrive.
        HomeTestSupport.idleUntil(() -> listView(records.getWindow().getDecorView()) != null);
        ListView rows = listView(records.getWindow().getDecorView());
        // The list itself is passed as the clicked view; position getHeaderViewsCount() is the
        // first data row.
        rows.performItemClick(rows, rows.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(InvoiceRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        InvoiceRecordDetailActivity activity = Robolectric.buildActivity(InvoiceRecordDetailActivity.class, detail).setup().get();
        // titleText is a field of the activity read directly; it is null or empty until the detail
        // reply has been applied.
        HomeTestSupport.idleUntil(() -> activity.titleText != null && activity.titleText.getText().length() > 0);
        return activity;
    }

    @Test
    public void theIssuedInvoiceIsSentAgainToAnotherEmail() throws Exception {
        // Set before opening; with status 1 the title reads "发票已开票" and the send button shows,
        // while the status left by recordInvoice gives "发票已提交" and hides it.
        invoice.status = 1;
        InvoiceRecordDetailActivity detail = openFromRecords();
        assertEquals("发票已开票", detail.titleText.getText().toString());
        HomeTestSupport.idleUntil(() -> detail.findViewById(R.id.tv_receiver_invoice_email) != null);
        assertEquals("zhang@example.com", ((TextView) detail.findViewById(R.id.tv_receiver_invoice_email)).getText().toString());

        View send = detail.findViewById(R.id.btn_sent_invoice);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        // The send-again screen is built from the intent the button started, which is how it gets
        // the stored email prefilled.
        InvoiceSentAgainActivity sendAgain = Robolectric.buildActivity(InvoiceSentAgainActivity.class, again).setup().get();
        EditText emailEdit = sendAgain.findViewById(R.id.edit_email);
        assertEquals("zhang@example.com", emailEdit.getText().toString());

        // An address without a domain is rejected with a toast before any request is made.
        emailEdit.setText("li@");
        sendAgain.findViewById(R.id.btn_sent).performClick();
        assertEquals("请填写合法的邮箱", ShadowToast.getTextOfLatestToast());

        emailEdit.setText("li@example.com");
        sendAgain.findViewById(R.id.btn_sent).performClick();
        // The screen finishes only after a valid address is sent; the submissions log is then
        // checked for the entry naming this invoice and the new address.
        HomeTestSupport.idleUntil(sendAgain::isFinishing);
        assertTrue(server.state().submissions.contains("invoice " + invoice.id + " sent again to li@example.com"));
    }

    @Test
    public void aSubmittedInvoiceIsUnderReviewAndCannotBeSentAgain() throws Exception {
        InvoiceRecordDetailActivity detail = openFromRecords();
        assertEquals("发票已提交", detail.titleText.getText().toString());
        HomeTestSupport.idleUntil(() -> detail.findViewById(R.id.btn_sent_invoice) != null);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_sent_invoice).getVisibility());
    }

    /**
     * Like a plain tree search, but it returns only a ListView with an adapter and more rows than
     * headers. Footer rows also count here, so a list with only footers would pass. It returns
     * null when no such list exists in the subtree.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > ((ListView) view).getHeaderViewsCount()) {
            return (ListView) view;
        }
        // The instanceof test sits in the loop condition, so views that are not groups skip the
        // loop and fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
