/*
 * Shows the details of one invoice request. initViews reads a HistoryInvoice from the "invoice"
 * intent extra, binds every view and then calls loadDetail with that invoice's id. loadDetail
 * sends the request with the logged-in user's id and phone, and passes the result to fillDetail
 * only when the response succeeds and carries data. fillDetail writes text into the bound fields
 * and shows or hides the VAT, express and failure sections, so the views must be bound before the
 * request is sent. initData makes the title bar's left button close the screen.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.DateUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.HistoryInvoice;
import com.valvavo.ucarselfdrive.bean.InvoiceDetail;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.InvoiceDetailRequest;
import com.valvavo.ucarselfdrive.bean.response.InvoiceDetailResponse;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 发票详情
 */
public class InvoiceDetailActivity extends BaseActivity {

    private TextView titleView;
    private TextView statusView;
    private TextView priceView;
    private TextView invoiceTitleView;
    private TextView invoiceTypeView;
    private TextView receiverView;
    private TextView receiverPhoneView;
    private TextView sendAreaView;
    private TextView sendAddressView;
    private TextView sendTimeView;
    private TextView expressCompanyView;
    private TextView expressNumberView;
    private TextView classifyView;

    // 增值税专用发票相关显示
    private TextView companyNameView;
    private TextView recognitionView;
    private TextView companyAddressView;
    private TextView companyPhoneView;
    private TextView openBankView;
    private TextView accountView;

    // 增值税发票布局及失败详情相关显示
    private LinearLayout vatLayout;
    private LinearLayout failedLayout;
    private TextView failReasonView;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_request_detail;
    }

    @Override
    public void initViews() {
        // Precondition: the launching intent must carry a HistoryInvoice under "invoice", because
        // its id is read directly below.
        HistoryInvoice invoice = (HistoryInvoice) getIntent().getSerializableExtra("invoice");
        statusView = (TextView) findViewById(R.id.tv_invoice_status);
        priceView = (TextView) findViewById(R.id.tv_invoice_price);
        invoiceTitleView = (TextView) findViewById(R.id.tv_invoice_title);
        invoiceTypeView = (TextView) findViewById(R.id.tv_invoice_typenew);
        receiverView = (TextView) findViewById(R.id.tv_invoice_receve_person);
        receiverPhoneView = (TextView) findViewById(R.id.tv_invoice_receve_person_phone_num);
        sendAreaView = (TextView) findViewById(R.id.tv_invoice_send_area);
        sendAddressView = (TextView) findViewById(R.id.tv_invoice_send_address);
        titleView = (TextView) findViewById(R.id.tv_title);
        sendTimeView = (TextView) findViewById(R.id.tv_express_send_time);
        expressCompanyView = (TextView) findViewById(R.id.tv_express_company);
        expressNumberView = (TextView) findViewById(R.id.tv_express_number);
        classifyView = (TextView) findViewById(R.id.tv_invoice_classify);

        vatLayout = (LinearLayout) findViewById(R.id.lin_vat);
        companyNameView = (TextView) findViewById(R.id.tx_invoice_companyname);
        recognitionView = (TextView) findViewById(R.id.tx_invoice_recognition);
        companyAddressView = (TextView) findViewById(R.id.tx_invoice_address);
        companyPhoneView = (TextView) findViewById(R.id.tx_invoice_phone);
        openBankView = (TextView) findViewById(R.id.tx_invoice_openbank);
        accountView = (TextView) findViewById(R.id.tx_invoice_account);

        failReasonView = (TextView) findViewById(R.id.tx_failreason);
        failedLayout = (LinearLayout) findViewById(R.id.lin_failed);

        // The shared base_title layout supplies tv_title, so the screen's heading is set here.
        titleView.setText(getString(R.string.invoice_detail_str));

        // The request is sent last because its callback writes into the fields bound above.
        loadDetail(invoice.getId());
    }

    /**
     * Builds the request from the user currently held by UserManager, so a logged-in user is
     * expected. The progress indicator is dismissed for any returned response.
     */
    private void loadDetail(String id) {
        UserInfo info = UserManager.getInstance().getUserInfo();
        InvoiceDetailRequest request = new InvoiceDetailRequest();
        request.setUserId(info.getUserId());
        request.setPhone(info.getPhone());
        request.setId(id);
        showProgress("");
        NetworkManager.getInstance().requestForm(
                request,
                ApiUrls.INVOICE_DETAIL,
                InvoiceDetailResponse.class,
                new ResultCallBack<InvoiceDetailResponse>() {
                    @Override
                    public void onDataReturn(InvoiceDetailResponse data) {
                        dismissProgress();
                        // If the call fails or returns no data, the views keep the text and
                        // visibility they have in the layout.
                        if (NetworkManager.getInstance().isSuccess(data)) {
                            if (data.getData() != null) {
                                fillDetail(data.getData());
                            }
                        }
                    }
                });
    }

    private void fillDetail(InvoiceDetail data) {
        // Only an invoiceTypeNew of exactly "1" shows the VAT block; any other value, including
        // null, hides it.
        if ("1".equals(data.getInvoiceTypeNew())) {
            // 增值税专用票
            vatLayout.setVisibility(View.VISIBLE);
        } else {
            vatLayout.setVisibility(View.GONE);
        }
        // The status checks below run in order, and a later match overrides an earlier one. "1"
        // ends with "1", so it shows the handled text and the express section. "2" shows the
        // waiting text and hides the express section. "3" matches only the exact check and shows
        // the failure block with the remark. Any other value keeps the default waiting text. A
        // non-null status is expected.
        String status = getString(R.string.wait_for_handler);
        if (data.getInvoiceStatus().endsWith("1")) {
            status = getString(R.string.has_invoice_handler);
            findViewById(R.id.ll_express_info_layout).setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
        }
        if (data.getInvoiceStatus().endsWith("2")) {
            status = getString(R.string.wait_for_handler);
            findViewById(R.id.ll_express_info_layout).setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
        }
        // This branch does not change the express section, so for a failed request that section
        // keeps the visibility it had before.
        if (data.getInvoiceStatus().equals("3")) {
            failedLayout.setVisibility(View.VISIBLE);
            status = getString(R.string.failed_for_handler);
            failReasonView.setText(data.getRemark());
        }
        // A classify of "1" shows the company label; every other value, null included, shows the
        // personal label.
        if ("1".equals(data.getClassify())) {
            classifyView.setText(getString(R.string.company_invoice_namestr));
        } else {
            classifyView.setText(getString(R.string.person_invoice_namestr));
        }
        statusView.setText(status);
        priceView.setText(data.getInvoiceValue());
        invoiceTitleView.setText(data.getInvoiceHeader());
        invoiceTypeView.setText(data.getInvoiceType());
        receiverView.setText(data.getReceiver());
        receiverPhoneView.setText(data.getReceiverPhone());
        sendAreaView.setText(data.getAddress());
        sendAddressView.setText(data.getDetailedAddress());
        // The sending time is parsed as a long before formatting, so a non-numeric value throws
        // NumberFormatException. If the value is empty or null, the view keeps its previous text.
        if (!TextUtils.isEmpty(data.getSendingTime())) {
            sendTimeView.setText(DateUtils.formatTime(Long.valueOf(data.getSendingTime()).longValue(), DateUtils.TIME_FORMAT));
        }
        expressCompanyView.setText(data.getExpressCompany());
        expressNumberView.setText(data.getCourierNum());

        // The VAT company fields are always filled, but the user sees them only when vatLayout was
        // made visible above.
        companyNameView.setText(data.getCompany());
        recognitionView.setText(data.getTaxRecognition());
        companyAddressView.setText(data.getCompanyAddress());
        companyPhoneView.setText(data.getCompanyPhone());
        openBankView.setText(data.getDepoistBank());
        accountView.setText(data.getAcount());
    }

    @Override
    public void initData() {
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
