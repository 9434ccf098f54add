/*
 * Confirms that an electronic invoice request was submitted, naming its kind from the intent. The
 * done button posts a ReqInvoiceSuccess event on the default EventBus before finishing, so
 * subscribed screens can refresh.
 */
package com.pridadex.dorvafen.ui.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.eventbus.ReqInvoiceSuccess;
import com.pridadex.dorvafen.ui.BaseViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 电子发票申请已提交 (opened by OpenInvoiceDialog with extra "type": 0 用车行程, 1 事故与其他赔付).
 * 完成: tells the invoice screens (ReqInvoiceSuccess) and goes back.
 */
public class InvoiceSubmitSuccessActivity extends BaseViewActivity {

    @Override
    protected void configure(ViewConfig config) {
        config.titleRes = R.string.wallet_invoice;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_submit_success);
    }

    @Override
    public void initView() {
        // A missing extra defaults to 0, so the message names 用车行程 unless the caller passes
        // another value.
        int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_result)).setText("电子发票（" + (type == 0 ? "用车行程" : "事故与其他赔付")
                + "）申请已提交，开具后将发送至您的邮箱");
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_done) {
            // Posted before finish so subscribers get it while this screen closes; in this class,
            // only the done button posts it.
            EventBus.getDefault().post(new ReqInvoiceSuccess());
            finish();
        }
    }
}
