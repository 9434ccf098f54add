/*
 * Shows the user's invoiceable total amount, with buttons to request an invoice, view past records
 * and read the invoice explanation. InvoicePage, a StateLayout, fetches the amount through
 * HttpApi. Its callback stores the result in amountBean and marks the page loaded; a null body or
 * a failure goes to handleError instead. createContentView binds views into the activity's fields,
 * which renderContent and bindClickListeners then read. The activity subscribes to the default
 * EventBus from onStart to onDestroy, and a ReqInvoiceSuccess event resets the page and fetches
 * the amount again.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.InvoiceTotalAmountBean;
import com.pridadex.dorvafen.bean.eventbus.ReqInvoiceSuccess;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Type;

public class InvoiceActivity extends BaseViewActivity {

    /**
     * These view fields are filled by InvoicePage.createContentView, not by the activity, so they
     * stay null until the content view has been created.
     */
    TextView seeText;
    TextView amountText;
    TextView recordText;
    TextView explainText;
    TextView requestButton;

    /**
     * Set only by InvoiceAmountCallback.onSuccess with a non-null response. renderContent and the
     * request button's click handler both dereference it.
     */
    InvoiceTotalAmountBean amountBean;
    /**
     * Kept as a field so onRefresh can reset and reload the same page later.
     */
    private StateLayout page;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_f8f8f8);
    }

    @Override
    protected void configure(ViewConfig config) {
        config.titleRes = R.string.wallet_invoice;
    }

    @Override
    protected int getPageBackgroundColor() {
        return getResources().getColor(R.color.color_f8f8f8);
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        page = new InvoicePage(this, this);
        setContentLayout(page);
        page.load();
    }

    /**
     * Static nested class that holds an explicit activity reference, through which it writes the
     * bound views and the loaded amount.
     */
    static class InvoicePage extends StateLayout {

        final InvoiceActivity activity;

        InvoicePage(InvoiceActivity activity, BaseActivity baseActivity) {
            super(baseActivity);
            this.activity = activity;
        }

        @Override
        public View createContentView() {
            View contentView = activity.inflate(R.layout.activity_invoice);
            activity.amountText = (TextView) contentView.findViewById(R.id.tv_total_amount);
            activity.recordText = (TextView) contentView.findViewById(R.id.tv_invoice_record);
            activity.explainText = (TextView) contentView.findViewById(R.id.tv_invoice_explain);
            activity.requestButton = (TextView) contentView.findViewById(R.id.btn_req_invoice);
            activity.seeText = (TextView) contentView.findViewById(R.id.to_seesee);
            return contentView;
        }

        @Override
        public void loadData() {
            new HttpApi()
                    .getInvoiceTotalAmount(activity,
                            new InvoiceAmountCallback(this, InvoiceTotalAmountBean.class));
        }

        static class InvoiceAmountCallback extends JsonCallback<InvoiceTotalAmountBean> {

            final InvoicePage page;

            InvoiceAmountCallback(InvoicePage page, Type type) {
                super(type);
                this.page = page;
            }

            @Override
            public void onSuccess(InvoiceTotalAmountBean response) {
                if (response != null) {
                    page.activity.amountBean = response;
                    page.showLoaded();
                } else {
                    // A null body becomes an HttpError with code 201, so it takes the same
                    // handleError path as a failure and renderContent never runs without data.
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

    @Override
    public void renderContent() {
        // Appends the currency suffix and enlarges only the number. For a total printed as 12.5,
        // the text is "12.5元" and splitting on "元" gives "12.5". The 44 dip span (the true flag
        // selects dip units) then covers indices 0 to 4, leaving the suffix at the view's normal
        // size.
        String str = amountBean.getTotalAmount() + "元";
        SpannableString ss = new SpannableString(str);
        String[] strTmp = str.split("元");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(44, true);
        ss.setSpan(absoluteSizeSpan, 0, strTmp[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(ss);
        // A positive total only enables the button. Zero or a negative total disables it and greys
        // the amount with color_666.
        if (amountBean.getTotalAmount() > 0) {
            requestButton.setEnabled(true);
        } else {
            requestButton.setEnabled(false);
            amountText.setTextColor(getResources().getColor(R.color.color_666));
        }
        String tips = "因规则调整，此处“可开发票金额”不再累加。" +
                "同时在【行程】、【事故违章】新增“按订单开票”功能，请知晓。" +
                "去看看>";
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(tips);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                navigateTo(TripListActivity.class);
            }
        };
        // The range is found by searching tips for the link text, so it stays aligned after the
        // notice is edited, as long as "去看看>" remains in it. Tapping the range opens
        // TripListActivity.
        style.setSpan(clickableSpan, tips.indexOf("去看看>"), tips.indexOf("去看看>") + "去看看>".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        seeText.setText(style);

        // The color span marks the same range as a link. ClickableSpan taps are only delivered
        // once LinkMovementMethod is set, and the text is set again so the view shows both spans.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0083F1")), tips.indexOf("去看看>"), tips.indexOf("去看看>") + "去看看>".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        seeText.setMovementMethod(LinkMovementMethod.getInstance());
        seeText.setText(style);
    }

    @Override
    public void bindClickListeners() {
        explainText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        requestButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_req_invoice:
                Intent intent = new Intent(this, ReqInvoiceActivity.class);
                // The current total is handed to ReqInvoiceActivity under "intent_invoice_amount".
                intent.putExtra("intent_invoice_amount", amountBean.getTotalAmount());
                startActivity(intent);
                break;
            case R.id.tv_invoice_record:
                startActivity(new Intent(this, InvoiceRecordActivity.class));
                break;
            case R.id.tv_invoice_explain:
                CommonWebActivity.start(this, ApiUrls.INVOICE_EXPLAIN_URL);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times in one activity lifetime, so the isRegistered check prevents
        // a second registration. Unregistering happens only in onDestroy, so events still arrive
        // while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onRefresh(ReqInvoiceSuccess onRefresh) {
        if (page != null) {
            page.showUnloaded();
            page.load();
        }
    }
}
