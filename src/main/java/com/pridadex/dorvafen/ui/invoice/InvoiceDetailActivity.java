/*
 * Shows an invoice split passed through the intent: the invoice count, the price with a 元 suffix,
 * and a line joining the service-fee and rent item names. Everything is filled in initView from
 * the serialized extra. Without the extra, the layout stays as inflated.
 */
package com.pridadex.dorvafen.ui.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.InvoiceSplitBean;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 发票明细: how the chosen trips split into invoices (extra "invoiceData", from ElectronicInvoiceActivity):
 * number of invoices, total amount and the invoiced items.
 */
public class InvoiceDetailActivity extends BaseViewActivity {

    @Override
    protected void configure(ViewConfig config) {
        config.titleRes = R.string.wallet_invoice;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_detail);
    }

    @Override
    public void initView() {
        InvoiceSplitBean data = (InvoiceSplitBean) getIntent().getSerializableExtra("invoiceData");
        if (data == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_invoice_num)).setText("共" + data.getInvoiceNum() + "张发票");
        ((TextView) findViewById(R.id.tv_price)).setText(data.getPrice() + "元");
        // Joins the two names with 、 only when both exist. Names A and B give A、B, only B gives B,
        // and neither gives an empty text.
        StringBuilder items = new StringBuilder();
        if (!TextUtils.isEmpty(data.getServicePriceName())) {
            items.append(data.getServicePriceName());
        }
        if (!TextUtils.isEmpty(data.getRentPriceName())) {
            // The separator is needed only when the service name was already appended.
            if (items.length() > 0) {
                items.append("、");
            }
            items.append(data.getRentPriceName());
        }
        ((TextView) findViewById(R.id.tv_type)).setText(items);
    }
}
