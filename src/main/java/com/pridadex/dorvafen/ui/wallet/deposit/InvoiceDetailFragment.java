/*
 * Shows the read-only details of one invoice passed in the arguments under "invoice_bean".
 * onCreateView inflates the layout, bindViews finds the ten text views, then the bean is read and
 * fillViews copies its fields into them. bindViews must run before fillViews, because fillViews
 * writes to the fields that bindViews sets. Nothing here edits the invoice or sends it anywhere.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.utils.DateUtils;

public class InvoiceDetailFragment extends BaseFragment{
    TextView receiverNameView;
    TextView receiverPhoneView;
    TextView receiverAddressView;
    TextView invoiceAmountView;
    TextView invoiceHeaderView;
    TextView taxCodeView;
    TextView companyAddressView;
    TextView bankView;
    TextView bankAccountView;
    TextView applyTimeView;
    private InvoiceBean invoice;

    public static InvoiceDetailFragment newInstance(Bundle bundle) {
        InvoiceDetailFragment fragment = new InvoiceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fields are paired with view ids that do not always share their names. For example,
     * receiverPhoneView is bound to tv_receiver_invoice_num and taxCodeView to
     * tv_invoice_nashui_code.
     */
    private void bindViews(View view) {
        receiverNameView = (TextView) view.findViewById(R.id.tv_receive_name);
        receiverPhoneView = (TextView) view.findViewById(R.id.tv_receiver_invoice_num);
        receiverAddressView = (TextView) view.findViewById(R.id.tv_receiver_invoice_address);
        invoiceAmountView = (TextView) view.findViewById(R.id.tv_invoice_amount);
        invoiceHeaderView = (TextView) view.findViewById(R.id.tv_invoice_name);
        taxCodeView = (TextView) view.findViewById(R.id.tv_invoice_nashui_code);
        companyAddressView = (TextView) view.findViewById(R.id.tv_company_address);
        bankView = (TextView) view.findViewById(R.id.tv_bank);
        bankAccountView = (TextView) view.findViewById(R.id.tv_bank_account);
        applyTimeView = (TextView) view.findViewById(R.id.tv_req_invoice_date);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.fragment_common_invoice, null);
        bindViews(layout);
        // The bean is read after the views are bound and before fillViews, which dereferences it
        // for every field.
        invoice = (InvoiceBean) getArguments().getSerializable("invoice_bean");
        fillViews();
        return layout;
    }

    private void fillViews() {
        receiverNameView.setText(invoice.getReceiver());
        receiverPhoneView.setText(invoice.getReceiverPhone());
        // The address and detailed address are joined with no separator between them, so "North
        // St" followed by "Room 5" shows as "North StRoom 5".
        receiverAddressView.setText(invoice.getAddress()+invoice.getDetailedAddress());
        // String.valueOf turns the invoice value into text before it reaches setText.
        invoiceAmountView.setText(String.valueOf(invoice.getInvoiceValue()));
        invoiceHeaderView.setText(invoice.getInvoiceHeader());
        taxCodeView.setText(invoice.getTaxRecognition());
        companyAddressView.setText(invoice.getCompanyAddress());
        bankView.setText(invoice.getDepoistBank());
        bankAccountView.setText(invoice.getAcount());
        // The apply time is formatted to the minute in 24-hour form, as year-month-day followed by
        // hour:minute, with no seconds.
        applyTimeView.setText(DateUtils.formatDate(invoice.getApplyTime(), "yyyy-MM-dd HH:mm"));
    }

}
