/*
 * Shows the status of one invoice request, looked up by the id passed in the launching Intent.
 * InvoiceDetailPage fetches the InvoiceBean by that id; on success the bean is stored and the page
 * becomes loaded. createContentView then binds the views and places the electronic or the paper
 * detail fragment, chosen by the bean's billing and invoice types. renderContent fills the status
 * header using the same type test plus the invoice status code, and for a cancelled request asks
 * the server for cancellation text. Tapping the courier number copies it to the clipboard.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.InvoiceBean;
import com.pridadex.dorvafen.bean.InvoiceCancelTips;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.deposit.ElectronicInvoiceFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.InvoiceDetailFragment;
import com.pridadex.dorvafen.utils.DateUtils;

import java.lang.reflect.Type;

public class InvoiceRecordDetailActivity extends BaseViewActivity {

    /**
     * Created lazily by the getters below and cached, so each fragment is built at most once per
     * activity instance.
     */
    private InvoiceDetailFragment paperFragment;
    private ElectronicInvoiceFragment electronicFragment;

    ImageView statusImage;
    TextView titleText;
    TextView dateText;
    TextView expressNameText;
    TextView expressNumText;
    LinearLayout expressInfoLayout;
    TextView callPhoneText;
    LinearLayout callPhoneLayout;

    /**
     * Set by InvoiceDetailCallback.onSuccess. createContentView, renderContent and the fragment
     * getters all dereference it, so they need a successful load first.
     */
    InvoiceBean invoiceBean;
    /**
     * Read from the launching Intent in initPage. Used for both the detail request and the
     * cancel-tips request.
     */
    String invoiceId;

    /**
     * The bean is placed in the fragment's arguments under "invoice_bean" when the fragment is
     * created. Because the instance is cached, later calls return the same fragment even if
     * invoiceBean has since been replaced.
     */
    final Fragment getPaperFragment() {
        if (paperFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("invoice_bean", invoiceBean);
            paperFragment = InvoiceDetailFragment.newInstance(bundle);
        }
        return paperFragment;
    }

    final Fragment getElectronicFragment() {
        if (electronicFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("invoice_bean", invoiceBean);
            electronicFragment = ElectronicInvoiceFragment.newInstance(bundle);
        }
        return electronicFragment;
    }

    @Override
    protected void configure(ViewConfig config) {
        config.showTitleBar = false;
    }

    @Override
    public void renderContent() {
        // This is the same test createContentView uses to pick the fragment. Billing type 1, or
        // billing type 2 with invoice type "1", takes this branch, which goes with the electronic
        // fragment and never shows courier details. Every other combination takes the else branch,
        // which goes with the paper fragment.
        if (invoiceBean.getBillingTypeNew() == 1 ||
                (invoiceBean.getBillingTypeNew() == 2 && "1".equals(invoiceBean.getInvoiceTypeNew()))) {
            expressInfoLayout.setVisibility(View.GONE);
            // Statuses 2, 4, 5 and 6 all show the pending header, 1 shows the issue time and 3
            // shows the cancellation. Any other value leaves the header views unchanged.
            switch (invoiceBean.getInvoiceStatus()) {
                case 2:
                case 4:
                case 5:
                case 6:
                    titleText.setText("发票已提交");
                    dateText.setText("审核中，请耐心等待~");
                    statusImage.setImageResource(R.drawable.ic_wait);
                    break;
                case 1:
                    titleText.setText("发票已开票");
                    // DateUtils formats the invoice time with the pattern "yyyy-MM-dd HH:mm".
                    dateText.setText("开票时间：" + DateUtils.formatDate(invoiceBean.getInvoiceTime(), "yyyy-MM-dd HH:mm"));
                    statusImage.setImageResource(R.drawable.ic_success);
                    break;
                case 3:
                    titleText.setText("开票申请已被客服取消");
                    dateText.setText("您的开票申请已被客服取消，可开票额度已恢复，如需再次开票，请重新申请开票");
                    callPhoneLayout.setVisibility(View.VISIBLE);
                    SpannableString callString = new SpannableString("如有疑问，请您拨打客服电话 400-000-0000");
                    ForegroundColorSpan cSpan = new ForegroundColorSpan(Color.parseColor("#0094F1"));
                    // Offsets 14 to 26 cover the twelve characters after the space, so only the
                    // number is colored. Changing the sentence means recomputing these offsets.
                    callString.setSpan(cSpan, 14, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    callPhoneText.setText(callString);
                    callPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new CallServiceDialog(InvoiceRecordDetailActivity.this).showDialog();

                        }
                    });
                    statusImage.setImageResource(R.drawable.ic_invoice_failed);
                    // Called after the fixed cancellation text is set, so that text shows until
                    // the asynchronous request possibly replaces it.
                    showCancelTips(dateText);
                    break;
            }
        } else {
            // Unlike the first branch, this branch sets the express layout's visibility per
            // status. An unmatched status leaves both the layout and the header unchanged.
            switch (invoiceBean.getInvoiceStatus()) {
                case 2:
                case 4:
                case 5:
                case 6:
                    expressInfoLayout.setVisibility(View.GONE);
                    titleText.setText("增值税发票已提交");
                    dateText.setText("审核中，请耐心等待~");
                    statusImage.setImageResource(R.drawable.ic_wait);
                    break;
                // In this branch, only an issued invoice reveals the courier company and number,
                // which the click handler can then copy.
                case 1:
                    expressInfoLayout.setVisibility(View.VISIBLE);
                    titleText.setText("增值税发票已开票");
                    dateText.setText("开票时间：" + DateUtils.formatDate(invoiceBean.getInvoiceTime(), "yyyy-MM-dd HH:mm"));
                    statusImage.setImageResource(R.drawable.ic_success);
                    expressNumText.setText(invoiceBean.getCourierNum());
                    expressNameText.setText(invoiceBean.getExpressCompany());

                    break;
                case 3:
                    expressInfoLayout.setVisibility(View.GONE);
                    titleText.setText("开票申请已被客服取消");
                    dateText.setText("您的开票申请已被客服取消，可开票额度已恢复，如需再次开票，请重新申请开票");
                    callPhoneLayout.setVisibility(View.VISIBLE);
                    SpannableString callString = new SpannableString("如有疑问，请您拨打客服电话 400-000-0000");
                    ForegroundColorSpan cSpan = new ForegroundColorSpan(Color.parseColor("#0094F1"));
                    callString.setSpan(cSpan, 14, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    callPhoneText.setText(callString);
                    callPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new CallServiceDialog(InvoiceRecordDetailActivity.this).showDialog();

                        }
                    });
                    statusImage.setImageResource(R.drawable.ic_invoice_failed);
                    showCancelTips(dateText);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_invoice_express_num:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is trimmed so surrounding whitespace in the server value does not reach
                // the clipboard.
                cmb.setPrimaryClip(ClipData.newPlainText("快递单号", expressNumText.getText().toString().trim()));
                showToast("复制成功");
                break;
        }
    }

    @Override
    public void bindClickListeners() {
        expressNumText.setOnClickListener(this);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so this activity must be started with extras that
        // include "intent_invoice_id".
        invoiceId = bundle.getString("intent_invoice_id");
        StateLayout page = new InvoiceDetailPage(this, this);
        page.load();
        setContentLayout(page);
    }

    static class InvoiceDetailPage extends StateLayout {

        final InvoiceRecordDetailActivity activity;

        InvoiceDetailPage(InvoiceRecordDetailActivity activity, BaseActivity baseActivity) {
            super(baseActivity);
            this.activity = activity;
        }

        @Override
        public View createContentView() {
            View contentView = activity.inflate(R.layout.activity_invoice_detail);
            activity.statusImage = (ImageView) contentView.findViewById(R.id.iv_invoice_status);
            activity.titleText = (TextView) contentView.findViewById(R.id.tv_invoice_detail_title);
            activity.dateText = (TextView) contentView.findViewById(R.id.tv_invoice_date);
            activity.expressNameText = (TextView) contentView.findViewById(R.id.tv_invoice_express_name);
            activity.expressNumText = (TextView) contentView.findViewById(R.id.tv_invoice_express_num);
            activity.expressInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_invoice_express_information);
            activity.callPhoneText = (TextView) contentView.findViewById(R.id.tv_call_phone);
            activity.callPhoneLayout = (LinearLayout) contentView.findViewById(R.id.ll_call_phone);
            // The fragment is chosen from invoiceBean, so this view may only be built after the
            // detail request has succeeded. replace puts the chosen fragment into
            // fragment_invoice_detail.
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            if (activity.invoiceBean.getBillingTypeNew() == 1 || (activity.invoiceBean.getBillingTypeNew() == 2 && "1".equals(activity.invoiceBean.getInvoiceTypeNew()))) {
                fragmentTransaction.replace(R.id.fragment_invoice_detail, activity.getElectronicFragment()).commit();
            } else {
                fragmentTransaction.replace(R.id.fragment_invoice_detail, activity.getPaperFragment()).commit();
            }
            return contentView;
        }

        @Override
        public void loadData() {
            new HttpApi()
                    .getInvoiceByInvoiceId(activity, activity.invoiceId,
                            new InvoiceDetailCallback(this, InvoiceBean.class));
        }

        static class InvoiceDetailCallback extends JsonCallback<InvoiceBean> {

            final InvoiceDetailPage page;

            InvoiceDetailCallback(InvoiceDetailPage page, Type type) {
                super(type);
                this.page = page;
            }

            @Override
            public void onSuccess(InvoiceBean response) {
                if (response != null) {
                    page.activity.invoiceBean = response;
                    page.showLoaded();
                } else {
                    // A null body becomes an HttpError with code 201, so it follows the failure
                    // path and renderContent never sees a null bean.
                    HttpError error = new HttpError();
                    error.setCode(201);
                    page.handleError(error);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                page.handleError(error);
            }
        }


    }

    /**
     * Fetches server-side cancellation text for invoiceId and replaces dateText with it only when
     * the content is non-empty. Only onSuccess is overridden here, so an empty or missing response
     * leaves the fixed text set by renderContent in place.
     */
    private void showCancelTips(final TextView dateText) {
        new HttpApi().getInvoiceCancelTips(this, invoiceId, new JsonCallback<InvoiceCancelTips>(InvoiceCancelTips.class) {

            @Override
            public void onSuccess(InvoiceCancelTips response) {
                if (response != null && !TextUtils.isEmpty(response.getContent())) {
                    dateText.setText(response.getContent());
                }
            }
        });
    }
}
