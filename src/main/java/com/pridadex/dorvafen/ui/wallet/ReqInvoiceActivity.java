/*
 * Hosts two invoice-request forms in one container and switches between them with hide and show
 * rather than replace, so both fragment instances stay alive. initView reads the amount from the
 * intent, lazily builds both fragments with that amount and shows the electronic one. isElectronic
 * records which form is visible and drives the title and back handling. The standard title bar is
 * hidden and the activity sets its own title text.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.deposit.InvoiceRequestFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.RequestInvoiceFragment;

/**
 * 充值记录，发票
 * {@link RequestInvoiceFragment}
 * {@link InvoiceRequestFragment}
 */
public class ReqInvoiceActivity extends BaseViewActivity {

    LinearLayout rightButtonLayout;
    TextView invoiceTitleText;
    private boolean isElectronic = true;
    private float invoiceAmount;
    private RequestInvoiceFragment vatFragment;
    private InvoiceRequestFragment electronicFragment;

    @Override
    protected void initConfig(ViewConfig config) {
        config.showTitleBar = false;
    }


    @Override
    public void initData() {
        // These ids come from activity_req_invoice, so this relies on initView having already set
        // that layout.
        rightButtonLayout = (LinearLayout) findViewById(R.id.ll_right_button);
        invoiceTitleText = (TextView) findViewById(R.id.tv_invoice_title);
        updateTitle(isElectronic);
        invoiceTitleText.setText(isElectronic ? "电子发票" : "增值税专用发票");
    }


    @Override
    public void onBackPressed() {
        // While the VAT form is showing, back returns to the electronic form and updates the title
        // instead of closing. A second back press then finishes normally.
        if (!isElectronic) {
            showElectronicFragment();
            updateTitle(true);
            isElectronic = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_req_invoice);
        // A missing extra gives -1, which both fragments then receive. The amount must be read
        // before the getters below, because each fragment's arguments copy it when the fragment is
        // created.
        invoiceAmount = getIntent().getFloatExtra("intent_invoice_amount", -1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        getElectronicFragment();
        // Both fragments are added hidden in one transaction, and the electronic one is shown
        // before the single commit.
        ft.add(R.id.fragment_req_invoice, electronicFragment).hide(electronicFragment);

        getVatFragment();
        ft.add(R.id.fragment_req_invoice, vatFragment).hide(vatFragment);

        ft.show(electronicFragment);
        ft.commit();
    }

    private void showVatFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(electronicFragment);
        ft.show(vatFragment);
        ft.commit();
    }

    private void showElectronicFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(vatFragment);
        ft.show(electronicFragment);
        ft.commit();
    }

    private void updateTitle(boolean isEle) {
        invoiceTitleText.setText(isEle ? "电子发票" : "增值税专用发票");
    }

    private RequestInvoiceFragment getVatFragment() {
        if (null == vatFragment) {
            Bundle args = new Bundle();
            args.putFloat("req_invoice_amount", invoiceAmount);
            vatFragment = RequestInvoiceFragment.newInstance(args);
        }
        return vatFragment;
    }

    private InvoiceRequestFragment getElectronicFragment() {
        if (null == electronicFragment) {
            Bundle args = new Bundle();
            args.putFloat("req_invoice_amount", invoiceAmount);
            electronicFragment = InvoiceRequestFragment.newInstance(args);
        }
        return electronicFragment;
    }


}
