/*
 * Shows the details of one electronic invoice passed in through the fragment arguments.
 * onCreateView binds the views, reads the invoice bean and calls updateView. updateView hides the
 * rows the invoice has no data for, shows the resend button only for one invoice status, and sums
 * up the linked orders as a trip count. Both buttons open another invoice screen and pass the same
 * bean along under the key it was read from.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.ui.invoice.InvoiceFindListActivity;
import com.pridadex.dorvafen.ui.invoice.InvoiceSentAgainActivity;
import com.pridadex.dorvafen.utils.DateUtils;

public class ElectronicInvoiceFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView and used by updateView and both click handlers, so
     * it must be set before updateView runs.
     */
    private InvoiceBean invoice;
    public static ElectronicInvoiceFragment newInstance(Bundle bundle) {
        ElectronicInvoiceFragment fragment = new ElectronicInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    TextView receiveMethodView;
    TextView receiverPhoneView;
    TextView receiverEmailView;
    TextView invoiceAmountView;
    TextView invoiceHeaderView;
    TextView taxCodeView;
    LinearLayout taxCodeLayout;
    LinearLayout emailLayout;
    LinearLayout phoneLayout;
    TextView applyTimeView;
    TextView invoiceTypeView;
    Button sendAgainButton;
    TextView tripView;
    TextView tripMoreView;
    LinearLayout tripLayout;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.fragment_electronic_invoice, null);
        receiveMethodView = (TextView) layout.findViewById(R.id.tv_receiver_method);
        receiverPhoneView = (TextView) layout.findViewById(R.id.tv_receiver_invoice_num);
        receiverEmailView = (TextView) layout.findViewById(R.id.tv_receiver_invoice_email);
        invoiceAmountView = (TextView) layout.findViewById(R.id.tv_invoice_amount);
        invoiceHeaderView = (TextView) layout.findViewById(R.id.tv_invoice_name);
        taxCodeView = (TextView) layout.findViewById(R.id.tv_invoice_nashui_code);
        taxCodeLayout = (LinearLayout) layout.findViewById(R.id.ll_invoice_nashui_code);
        applyTimeView = (TextView) layout.findViewById(R.id.tv_req_invoice_date);
        emailLayout = (LinearLayout) layout.findViewById(R.id.layout_email);
        phoneLayout = (LinearLayout) layout.findViewById(R.id.layout_phone);
        sendAgainButton = (Button) layout.findViewById(R.id.btn_sent_invoice);
        tripView = (TextView) layout.findViewById(R.id.tv_trip);
        tripMoreView = (TextView) layout.findViewById(R.id.tv_trip_more);
        tripLayout = (LinearLayout) layout.findViewById(R.id.layout_trip);
        invoiceTypeView = (TextView) layout.findViewById(R.id.tv_type);
        // The bean is read after every view is bound and just before updateView, which needs both.
        invoice = (InvoiceBean) getArguments().getSerializable("invoice_bean");
        updateView();
        return layout;
    }


    @Override
    public void updateView() {
        Logger.log(invoice+"");
        // An empty or null phone or email hides that whole row instead of showing a blank value.
        if (TextUtils.isEmpty(invoice.getReceiverPhone())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            receiverPhoneView.setText(invoice.getReceiverPhone());
        }

        if (TextUtils.isEmpty(invoice.getReceiverEmail())) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            receiverEmailView.setText(invoice.getReceiverEmail());
        }

        // Classify 0 hides the tax code row; for other values only the text is set and the row
        // keeps its layout visibility.
        if (invoice.getClassify() == 0) {
            taxCodeLayout.setVisibility(View.GONE);
        } else {
            taxCodeView.setText(invoice.getTaxRecognition());
        }
        // The resend button shows only when invoiceStatus is 1.
        if (invoice.getInvoiceStatus() == 1) {
            sendAgainButton.setVisibility(View.VISIBLE);
        } else {
            sendAgainButton.setVisibility(View.GONE);
        }
        // The number of linked orders drives the trip summary, and zero hides the trip row
        // together with its "more" link.
        int count = invoice.getSysInvoiceOrders().size();
        if (count > 0) {
            tripLayout.setVisibility(View.VISIBLE);
            int itineraryType = invoice.getItineraryType();
            // For example 3 orders with itineraryType 1 give "3个用车行程"; any other type uses the
            // accident and other compensation wording with the same count.
            String tripValue = itineraryType == 1 ? count + "个用车行程" : count + "个事故与其他赔付";
            tripView.setText(tripValue);
        } else {
            tripLayout.setVisibility(View.GONE);
        }
        // Resending opens InvoiceSentAgainActivity with this invoice under the "invoice_bean"
        // extra.
        sendAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent secondAgain = new Intent(getActivity(), InvoiceSentAgainActivity.class);
                secondAgain.putExtra("invoice_bean", invoice);
                startActivity(secondAgain);
            }
        });
        // String.valueOf lets non-string amount and header values go straight into setText.
        invoiceAmountView.setText(String.valueOf(invoice.getInvoiceValue()));
        invoiceHeaderView.setText(String.valueOf(invoice.getInvoiceHeader()));
        applyTimeView.setText(DateUtils.formatDate(invoice.getApplyTime(), "yyyy-MM-dd HH:mm"));
        invoiceTypeView.setText(invoice.getInvoiceType());
        // "More" opens the invoice's order list screen, which gets the whole bean instead of only
        // the order list.
        tripMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InvoiceFindListActivity.class);
                intent.putExtra("invoice_bean", invoice);
                startActivity(intent);
            }
        });
    }
}
