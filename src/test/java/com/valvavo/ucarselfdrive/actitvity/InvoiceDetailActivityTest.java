/*
 * Checks that the invoice detail screen, opened with a HistoryInvoice in its intent, fetches that
 * invoice from a local HTTP server and renders a refused one: the reason text, the visible failure
 * block, the refused-status label and the amount. Each test gets a fresh OldScreenServer, which
 * also stores a logged-in user, and stops it afterwards so neither the server nor the user carries
 * into the next test.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.HistoryInvoice;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Invoice detail: the screen asks the server for the invoice it was opened with and shows a refusal with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceDetailActivityTest {
    private OldScreenServer server;

    @Before
    public void setUp() throws Exception {
        // Created per test, so each test binds a new free port and points the base URL at it
        // before the activity sends anything.
        server = new OldScreenServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedInvoiceShowsItsReason() throws Exception {
        // Registered before the activity is built so the screen's request finds the path; the
        // body's invoiceStatus 3 with a remark is the case the assertions below expect to render
        // as refused.
        server.answer(ApiUrls.INVOICE_DETAIL, "{\"status\":\"1\",\"data\":{\"invoiceStatus\":\"3\",\"remark\":\"title wrong\","
                + "\"classify\":\"1\",\"invoiceValue\":\"120\",\"invoiceTypeNew\":\"0\"}}");
        HistoryInvoice invoice = new HistoryInvoice();
        // Only the id is set; the server answers the same body whatever invoice is asked for.
        invoice.setId("inv-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceDetailActivity.class).putExtra("invoice", invoice);
        final InvoiceDetailActivity activity = Robolectric.buildActivity(InvoiceDetailActivity.class, intent).create().get();

        final TextView reason = (TextView) activity.findViewById(R.id.tx_failreason);
        // The reply arrives off the main thread, so the test pumps the main looper until the
        // reason is filled or 10 s pass; on timeout it falls through and the assertions fail.
        OldScreenServer.idleUntil(() -> reason.getText().length() > 0);

        assertEquals("title wrong", reason.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_failed).getVisibility());
        assertEquals(activity.getString(R.string.failed_for_handler), ((TextView) activity.findViewById(R.id.tv_invoice_status)).getText().toString());
        assertEquals("120", ((TextView) activity.findViewById(R.id.tv_invoice_price)).getText().toString());
    }
}
