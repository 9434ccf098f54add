/*
 * Shows one invoice's details as read-only text. newInstance stores the given Bundle as the
 * fragment's arguments. createView inflates the layout, binds the ten text fields, takes the
 * InvoiceBean out of those arguments and copies its values into the views. The Bundle must carry
 * the invoice under the key "invoice_bean".
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

public class CommonInvoiceFragment extends BaseFragment {

    @Bind(R.id.tv_receive_name)
    TextView mReceiveNameTv;
    @Bind(R.id.tv_receiver_invoice_num)
    TextView mReceiverInvoiceNumTv;
    @Bind(R.id.tv_receiver_invoice_address)
    TextView mReceiverInvoiceAddressTv;
    @Bind(R.id.tv_invoice_amount)
    TextView mInvoiceAmountTv;
    @Bind(R.id.tv_invoice_name)
    TextView mInvoiceNameTv;
    @Bind(R.id.tv_invoice_nashui_code)
    TextView mInvoiceNashuiCodeTv;
    @Bind(R.id.tv_company_address)
    TextView mCompanyAddressTv;
    @Bind(R.id.tv_bank)
    TextView mBankTv;
    @Bind(R.id.tv_bank_account)
    TextView mBankAccountTv;
    @Bind(R.id.tv_req_invoice_date)
    TextView mReqInvoiceDateTv;

    private InvoiceBean invoice;

    /**
     * Arguments set here survive when the system re-creates the fragment, so createView reads the
     * invoice from them rather than from a field the caller sets.
     */
    public static CommonInvoiceFragment newInstance(Bundle bundle) {
        CommonInvoiceFragment fragment = new CommonInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_common_invoice, null);
        // Order matters here: the fields are bound and invoice is read before fillViews, which
        // uses both. If the key is missing, invoice is null and fillViews throws a
        // NullPointerException.
        ButterKnife.bind(this, view);
        invoice = (InvoiceBean) getArguments().getSerializable("invoice_bean");
        fillViews();
        return view;
    }

    private void fillViews() {
        mReceiveNameTv.setText(invoice.getReceiver());
        mReceiverInvoiceNumTv.setText(invoice.getReceiverPhone());
        // The address and the detailed address are joined with no separator between them.
        mReceiverInvoiceAddressTv.setText(invoice.getAddress() + invoice.getDetailedAddress());
        mInvoiceAmountTv.setText(String.valueOf(invoice.getInvoiceValue()));
        mInvoiceNameTv.setText(invoice.getInvoiceHeader());
        mInvoiceNashuiCodeTv.setText(invoice.getTaxRecognition());
        mCompanyAddressTv.setText(invoice.getCompanyAddress());
        mBankTv.setText(invoice.getDepoistBank());
        mBankAccountTv.setText(invoice.getAcount());
        // The apply time is shown to the minute, as year-month-day followed by 24-hour
        // hour:minute.
        mReqInvoiceDateTv.setText(DateFormatter.format(invoice.getApplyTime(), "yyyy-MM-dd HH:mm"));
    }
}
