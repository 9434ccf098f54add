/*
 * Shows the details of an electronic invoice handed in through the fragment arguments. newInstance
 * attaches the bundle. createView then inflates the layout, binds the views, reads the invoice,
 * and fills the text fields through loadWebContent.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * @class describe 电子发票
 */

public class ElectronicInvoiceFragment extends BaseFragment {
    @Bind(R.id.tv_receiver_method)
    TextView mReceiverMethodTv;
    @Bind(R.id.tv_receiver_invoice_num)
    TextView mReceiverInvoiceNumTv;
    @Bind(R.id.tv_invoice_amount)
    TextView mInvoiceAmountTv;
    @Bind(R.id.tv_invoice_name)
    TextView mInvoiceNameTv;
    @Bind(R.id.tv_invoice_nashui_code)
    TextView mInvoiceNashuiCodeTv;
    @Bind(R.id.ll_invoice_nashui_code)
    LinearLayout mInvoiceNashuiCodeLl;
    @Bind(R.id.tv_req_invoice_date)
    TextView mReqInvoiceDateTv;

    /**
     * Set in createView before loadWebContent runs. Every field lookup dereferences it, so it must
     * be present.
     */
    private InvoiceBean invoiceBean;

    /**
     * The bundle must hold a serializable InvoiceBean under the key "invoice_bean", because
     * createView reads it from there.
     */
    public static ElectronicInvoiceFragment newInstance(Bundle bundle) {
        final ElectronicInvoiceFragment fragment = new ElectronicInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fragment_electronic_invoice, null);
        ButterKnife.bind(this, inflate);
        // This runs after binding and before loadWebContent, because loadWebContent writes into
        // the bound views using this bean.
        invoiceBean = (InvoiceBean) getArguments().getSerializable("invoice_bean");
        loadWebContent();
        return inflate;
    }

    @Override
    public void loadWebContent() {
        Logger.log("" + invoiceBean);
        // An empty or null phone switches the label to email and shows the email address.
        // Otherwise the layout's own label stays and the phone number is shown.
        if (TextUtils.isEmpty(invoiceBean.getReceiverPhone())) {
            mReceiverMethodTv.setText("电子邮箱");
            mReceiverInvoiceNumTv.setText(invoiceBean.getReceiverEmail());
        } else {
            mReceiverInvoiceNumTv.setText(invoiceBean.getReceiverPhone());
        }
        // Classify 0 hides the whole tax-code row. Any other value fills it with the tax
        // recognition number.
        if (invoiceBean.getClassify() == 0) {
            mInvoiceNashuiCodeLl.setVisibility(View.GONE);
        } else {
            mInvoiceNashuiCodeTv.setText(invoiceBean.getTaxRecognition());
        }
        // Appends the yuan unit, so a value of 100 shows as "100元".
        mInvoiceAmountTv.setText(invoiceBean.getInvoiceValue() + "" + "元");
        mInvoiceNameTv.setText("" + invoiceBean.getInvoiceHeader());
        mReqInvoiceDateTv.setText(DateFormatter.format(invoiceBean.getApplyTime(), "yyyy-MM-dd HH:mm"));
    }
}
