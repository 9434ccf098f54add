/*
 * Lists, one row per entry, the orders held by an invoice passed in the intent, with a title
 * chosen by the invoice's itinerary type.
 */
package com.pridadex.dorvafen.ui.invoice;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 发票包含的行程 (opened by wallet.deposit.ElectronicInvoiceFragment with extra "invoice_bean"): the orders the
 * invoice was made out for.
 */
public class InvoiceFindListActivity extends BaseViewActivity {

    private InvoiceBean invoice;

    @Override
    protected void configure(ViewConfig config) {
        // The extra is read here because the title depends on it; onCreateContent then reuses the
        // same field for the list.
        invoice = (InvoiceBean) getIntent().getSerializableExtra("invoice_bean");
        // Type 1 gets 用车行程; every other value gets 事故与其他赔付.
        config.title = invoice.getItineraryType() == 1 ? "用车行程" : "事故与其他赔付";
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        ListView listView = new ListView(this);
        // simple_list_item_1 shows each order's toString(), one row per element.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, invoice.getSysInvoiceOrders()));
        setContentView(listView);
    }
}
