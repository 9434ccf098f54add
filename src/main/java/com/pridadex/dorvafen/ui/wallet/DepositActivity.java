/*
 * Shows the wallet deposit screen. onCreateData copies the deposit amounts, the refund record, a
 * status code and the free-deposit flags from the launching Intent into fields. initView then uses
 * the status code to choose which fragments go into the top and middle containers, and which text
 * the bottom tip shows. Every fragment gets its inputs through a Bundle built from those same
 * fields, so the fields must be filled before initView runs. The status code is matched as
 * combined bit flags, so one value can mean, for example, free deposit plus not paid.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositAliFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositMoneyFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositRefundProgressFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositStatusFragment;

import java.math.BigDecimal;

/**
 * Each status constant uses its own hex digit, so the constants combine with OR into the codes
 * that the switches below test.
 */
public class DepositActivity extends BaseViewActivity {
    // 全免押用户 免押失效
    public static final int STATUS_FREE_DEPOSIT = 0x00000001;
    // 首次未支付
    public static final int STATUS_NOT_PAID = 0x00000010;
    // 首次支付后 未申请退还押金
    public static final int STATUS_PAID = 0x00000100;
    // 退还押金中
    public static final int STATUS_REFUNDING = 0x00001000;
    /**
     * Bottom tip; updateTipText sets its text, gravity, visibility and click behaviour.
     */
    TextView tipText;
    FrameLayout topFragmentLayout;
    FrameLayout middleFragmentLayout;
    //充值租车押金
    private BigDecimal rechargeDeposit;
    //充值租车押金未支付
    private BigDecimal rechargeUnpayDeposit;
    //申请退车押金/充值租车押金
    private DepositStatusBean depositStatusBean;

    /**
     * Neither switch has a case for plain STATUS_PAID, so this default adds no fragment and leaves
     * the tip as the layout defines it.
     */
    private int depositStatus = STATUS_PAID; // 押金状态,默认已缴费
    /**
     * Holds -1 when the extra is absent; only the value 1 is tested, in updateTipText for code 17.
     */
    private int freeCompany = -1;// 押金全免类型
    private String companyName;// 免押优惠券公司名称
    private int freeDeposit = -1; // 是否全免优惠券
    /**
     * This value and fullDeposit are passed unchanged to DepositAliFragment.
     */
    private int zhimaCreditPass = -1;// 芝麻信用是否登陆授权
    private int fullDeposit = -1; // 是否全免

    /**
     * 去申请退车押金
     */
    private void addApplyFragment() {
        // Used for code 4112. It puts the refund record and the recharged deposit into the top
        // container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        data.putSerializable("intent_deposit_apply_time", depositStatusBean);
        data.putSerializable("intent_recharge_deposit", rechargeDeposit);
        // The fragment is added, not replaced, so the guard in initView is what stops a second
        // copy after recreation.
        transaction.add(R.id.top_fragment_layout, DepositRefundProgressFragment.newInstance(data));
        transaction.commit();
    }


    /**
     * 根据押金状态设置底部提示
     */
    private void updateTipText() {
        // The codes work out as 272 = NOT_PAID|PAID (0x10+0x100), 17 = FREE_DEPOSIT|NOT_PAID
        // (0x1+0x10) and 4112 = REFUNDING|NOT_PAID (0x1000+0x10); any other value leaves the tip
        // unchanged.
        switch (depositStatus) {
            case STATUS_NOT_PAID:
                tipText.setVisibility(View.GONE);
                break;
            case 272:
                // The refund-day count is read from AppConfig on each call; Html.fromHtml turns
                // the br tags into line breaks and the font tags into red spans.
                String str = "说明:<br><br>退押金和解除芝麻信用免押金授权需要在最后一笔订单结束<font color='#ff0000'>25天后</font>，确保没有未支付的订单、未处理的违章，以及其他违约及赔偿责任记录，方可发起申请。<br><br>退还押金申请提交成功后，我们将在<font color='#ff0000'>" + AppConfig.getInstance().getRefundDays() + "个工作日</font>内完成退款。支付宝免押申请操作成功后立即生效。";
                tipText.setText(Html.fromHtml(str));
                tipText.setGravity(Gravity.LEFT);
                break;
            case 17:
                // With no refund record, the note shows unless freeCompany is 1 and there is no
                // positive recharge deposit; for example, freeCompany 1 with a null or zero
                // rechargeDeposit hides the tip.
                if (depositStatusBean == null) {
                    if (freeCompany == 1) {
                        // compareTo ignores scale, so a value of 0.00 also counts as zero and
                        // hides the tip.
                        if (rechargeDeposit != null && rechargeDeposit.compareTo(new BigDecimal("0")) > 0) {//有充值押金
                            String strs = "说明:<br><br>退押金和解除芝麻信用免押金授权需要在最后一笔订单结束<font color='#ff0000'>25天后</font>，确保没有未支付的订单、未处理的违章，以及其他违约及赔偿责任记录，方可发起申请。<br><br>退还押金申请提交成功后，我们将在<font color='#ff0000'>" + AppConfig.getInstance().getRefundDays() + "个工作日</font>内完成退款。支付宝免押申请操作成功后立即生效。";
                            tipText.setText(Html.fromHtml(strs));
                            tipText.setGravity(Gravity.LEFT);
                        } else {
                            tipText.setVisibility(View.GONE);

                        }
                    } else {
                        String str2 = "说明:<br><br>退押金和解除芝麻信用免押金授权需要在最后一笔订单结束<font color='#ff0000'>25天后</font>，确保没有未支付的订单、未处理的违章，以及其他违约及赔偿责任记录，方可发起申请。<br><br>退还押金申请提交成功后，我们将在<font color='#ff0000'>" + AppConfig.getInstance().getRefundDays() + "个工作日</font>内完成退款。支付宝免押申请操作成功后立即生效。";
                        tipText.setText(Html.fromHtml(str2));
                        tipText.setGravity(Gravity.LEFT);
                    }
                } else {
                    // Refund status 1 gets the cancel-refund hint and 2, 3 and 5 get the
                    // service-phone line; any other status leaves the tip text untouched.
                    switch (depositStatusBean.getRefundStatus()) {
                        case 1:
                            tipText.setText("退款中如您仍有用车需求，可选择取消退还押金继续用车");
                            break;
                        case 2:
                        case 3:
                        case 5:
                            SpannableString spanString = new SpannableString("客服电话 400-000-0000");
                            ForegroundColorSpan span = new ForegroundColorSpan(0xff0094f1);
                            // The four label characters plus a space put the number at index 5,
                            // and the number is 12 characters long, so an exclusive end of 17
                            // colours all of it; if the text changes, these indexes must change
                            // with it, or setSpan throws once they pass the length.
                            spanString.setSpan(span, 5, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tipText.setText(spanString);
                            // The whole TextView is clickable, not only the number, and each tap
                            // builds a new CallServiceDialog.
                            tipText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CallServiceDialog dialog = new CallServiceDialog(DepositActivity.this);
                                    dialog.showDialog();
                                }
                            });
                            break;
                    }

                }
                break;
            case 4112:
                // For code 4112 with no refund record, the tip keeps its layout text.
                if (depositStatusBean != null) {
                    switch (depositStatusBean.getRefundStatus()) {
                        case 1:
                            tipText.setText("退款中如您仍有用车需求，可选择取消退还押金继续用车");
                            break;
                        case 2:
                        case 3:
                        case 5:
                            SpannableString spanString = new SpannableString("客服电话 400-000-0000");
                            ForegroundColorSpan span = new ForegroundColorSpan(0xff0094f1);
                            spanString.setSpan(span, 5, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tipText.setText(spanString);
                            tipText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CallServiceDialog dialog = new CallServiceDialog(DepositActivity.this);
                                    dialog.showDialog();
                                }
                            });
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 芝麻信用免押金  中部
     */
    private void addMiddleFragment() {
        // Every branch in initView calls this, which is why initView uses the middle container to
        // tell whether the fragments already exist.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        data.putInt("intent_zhima_credit_pass", zhimaCreditPass);
        data.putInt("intent_full_deposit", fullDeposit);
        transaction.add(R.id.middle_fragment_layout, DepositAliFragment.newInstance(data));
        transaction.commit();
    }

    /**
     * 全免押用户，免押失效
     */
    private void addFreeDepositFragment() {
        // Used for code 17. It passes the free-deposit details and both deposit amounts to
        // DepositStatusFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        data.putSerializable("intent_deposit_apply_time", depositStatusBean);
        data.putString("intent_deposit_company_name", companyName);
        data.putSerializable("intent_recharge_deposit", rechargeDeposit);
        data.putSerializable("intent_recharge_unpay_deposit", rechargeUnpayDeposit);
        data.putInt("intent_free_company", freeCompany);
        data.putInt("intent_free_deposit", freeDeposit);
        transaction.add(R.id.top_fragment_layout, DepositStatusFragment.newInstance(data));
        transaction.commit();
    }

    /**
     * 缴租车押金
     */
    private void addUnpayFragment() {
        // Used for code 272. It passes the recharge amounts and the free-deposit flag to
        // DepositMoneyFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        data.putSerializable("intent_recharge_deposit", rechargeDeposit);
        data.putInt("intent_free_deposit", freeDeposit);
        data.putSerializable("intent_recharge_unpay_deposit", rechargeUnpayDeposit);
        transaction.add(R.id.top_fragment_layout, DepositMoneyFragment.newInstance(data));
        transaction.commit();
    }


    @Override
    public void onCreateData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Absent extras give null here; the add methods put these nulls into their Bundles as they
        // are.
        rechargeDeposit = (BigDecimal) intent.getSerializableExtra("intent_recharge_deposit");
        rechargeUnpayDeposit = (BigDecimal) intent.getSerializableExtra("intent_recharge_unpay_deposit");
        depositStatusBean = (DepositStatusBean) intent.getSerializableExtra("intent_deposit_apply_time");
        // A missing status falls back to STATUS_PAID, which selects no fragments.
        depositStatus = intent.getIntExtra("intent_deposit_status", STATUS_PAID);
        freeCompany = intent.getIntExtra("intent_free_company", -1);
        freeDeposit = intent.getIntExtra("intent_free_deposit", -1);
        zhimaCreditPass = intent.getIntExtra("intent_zhima_credit_pass", -1);
        fullDeposit = intent.getIntExtra("intent_full_deposit", -1);
        companyName = intent.getStringExtra("intent_deposit_company_name");
        // The layout is set last; the findViewById calls in initView depend on it.
        setContentView(R.layout.activity_deposit);
    }

    @Override
    public void initView() {
        tipText = (TextView) findViewById(R.id.tip_tv);
        topFragmentLayout = (FrameLayout) findViewById(R.id.top_fragment_layout);
        middleFragmentLayout = (FrameLayout) findViewById(R.id.middle_fragment_layout);
        // 根据押金状态展现不同的页面
        if (getSupportFragmentManager().findFragmentById(R.id.middle_fragment_layout) == null) switch (depositStatus) {
            case 17:
                addFreeDepositFragment();
                addMiddleFragment();
                break;
            case STATUS_NOT_PAID:
                addMiddleFragment();
                break;
            case 272:
                addUnpayFragment();
                addMiddleFragment();
                break;
            case 4112:
                addApplyFragment();
                addMiddleFragment();
                break;
        }
        // This runs outside the guard, so the tip is set on every call, after tipText has been
        // found.
        updateTipText();
    }


    @Override
    public void onDataReady() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are not read, so the fields keep the values from the first
        // launch.
        super.onNewIntent(intent);
        Logger.log("testuser111111111111111");
    }

    @Override
    protected void openRecordDetail() {
        // Runs the record detail screen through the base class's openActivity.
        openActivity(RecordDetailActivity.class);
    }

    @Override
    protected void configTitleBar(ViewConfig config) {
        // The right-side text of the title bar is the entry point to the record detail screen.
        config.title = getString(R.string.wallet_deposit);

        config.showRightText = true;
        config.rightText = "记录明细";
    }
}
