/*
 * Shows the main deposit screen from deposit amounts, status and flags that onCreate copies out of
 * static fields of DepositTabActivity, so those fields must be filled before this fragment is
 * created. onCreateContentView reads the combined depositType bit flags. It adds one page to the
 * top container (company agreement, paid deposit or refund progress) and the credit-score page to
 * the middle container. updateTipView then fills the explanatory text below them from the same
 * flags and, when a refund record exists, its refund status.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositAliFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositMoneyFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositRefundProgressFragment;

import java.math.BigDecimal;

public class DepositStatusFragment extends BaseFragment {

    /**
     * Each flag is its own hex digit (1, 16, 256, 4096), so OR-ing them gives distinct values. The
     * switches handle only FLAG_ZHIMA combined with at most one other flag, e.g. FLAG_ZHIMA |
     * FLAG_MONEY = 0x110 = 272.
     */
    public final static int
            FLAG_COMPANY_FREE = 0x1,//协议免押金
            FLAG_ZHIMA = 0x10,//芝麻分免押金
            FLAG_MONEY = 0x100,//缴纳押金
            FLAG_RETURN = 0x1000;//退还押金
    /**
     * Either amount may be null if DepositTabActivity left it unset, so updateTipView checks for
     * null before comparing.
     */
    private BigDecimal rechargeDeposit, rechargeUnpayDeposit;
    private String companyName;
    private DepositStatusBean depositStatus;
    /**
     * onCreate overwrites this and the -1 defaults below, so these initial values only hold before
     * onCreate runs.
     */
    private int depositType = FLAG_MONEY;
    private int freeCompany = -1;
    private int freeDeposit = -1;
    private int zhimaCreditPass = -1;
    private int fullDeposit = -1;
    TextView tipView;
    FrameLayout topFragmentLayout;
    FrameLayout middleFragmentLayout;

    public static DepositStatusFragment newInstance(Bundle args) {
        DepositStatusFragment fragment = new DepositStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The statics are read only here, so reassigning them later does not reach an instance that
     * has already been created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargeDeposit = DepositTabActivity.rechargeDeposit;
        rechargeUnpayDeposit = DepositTabActivity.rechargeUnpayDeposit;
        depositStatus = DepositTabActivity.depositStatusBean;
        depositType = DepositTabActivity.depositStatus;
        freeCompany = DepositTabActivity.freeCompany;
        freeDeposit = DepositTabActivity.freeDeposit;
        zhimaCreditPass = DepositTabActivity.zhimaCreditPass;
        fullDeposit = DepositTabActivity.fullDeposit;
        companyName = DepositTabActivity.companyName;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.activity_deposit, null);
        tipView = rootView.findViewById(R.id.tip_tv);
        topFragmentLayout = rootView.findViewById(R.id.top_fragment_layout);
        middleFragmentLayout = rootView.findViewById(R.id.middle_fragment_layout);


        // 芝麻分标志与其他押金类型组合使用
        switch (depositType) {
            // Value 0x11 = 17: the company agreement page fills the top container and the credit
            // page fills the middle one.
            case FLAG_ZHIMA | FLAG_COMPANY_FREE://协议免押金
                showCompanyDepositFragment();
                showZhiMaCreditFragment();
                break;
            case FLAG_ZHIMA: //芝麻分免押金
                showZhiMaCreditFragment();
                break;
            case FLAG_ZHIMA | FLAG_MONEY: //支付押金
                showMoneyDepositFragment();
                showZhiMaCreditFragment();
                break;
            case FLAG_ZHIMA | FLAG_RETURN: //退还押金
                showReturnDepositFragment();
                showZhiMaCreditFragment();
                break;
        }

        // A depositType without FLAG_ZHIMA, such as FLAG_MONEY alone, matches no case in either
        // switch, leaving both containers empty and the tip as inflated. This call only touches
        // tipView, so it does not wait for the queued child transactions.
        updateTipView();

        return rootView;
    }

    /**
     * 协议免押金页面
     */
    private void showCompanyDepositFragment() {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putSerializable("intent_deposit_apply_time", depositStatus);
        args.putString("intent_deposit_company_name", companyName);
        args.putSerializable("intent_recharge_deposit", rechargeDeposit);
        args.putSerializable("intent_recharge_unpay_deposit", rechargeUnpayDeposit);
        args.putInt("intent_free_company", freeCompany);
        args.putInt("intent_free_deposit", freeDeposit);
        // A different class in the deposit package shares this class's simple name, so it is
        // written out in full.
        com.pridadex.dorvafen.ui.wallet.deposit.DepositStatusFragment rootFragment = com.pridadex.dorvafen.ui.wallet.deposit.DepositStatusFragment.newInstance(args);

        // Each show method commits its own transaction. The top container gets at most one page
        // per depositType because every case calls a single top-page method.
        fragmentTransaction.add(R.id.top_fragment_layout, rootFragment, "CompanyDepositFragment");
        fragmentTransaction.commit();

    }

    /**
     * 充值押金页面
     */
    private void showMoneyDepositFragment() {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putSerializable("intent_recharge_deposit", rechargeDeposit);
        args.putInt("intent_free_deposit", freeDeposit);
        args.putSerializable("intent_recharge_unpay_deposit", rechargeUnpayDeposit);
        DepositMoneyFragment rootFragment = DepositMoneyFragment.newInstance(args);
        fragmentTransaction.add(R.id.top_fragment_layout, rootFragment, "MoneyDepositFragment");
        fragmentTransaction.commit();

    }

    /**
     * 退押金状态页面
     */
    private void showReturnDepositFragment() {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putSerializable("intent_deposit_apply_time", depositStatus);
        args.putSerializable("intent_recharge_deposit", rechargeDeposit);

        DepositRefundProgressFragment rootFragment = DepositRefundProgressFragment.newInstance(args);
        fragmentTransaction.add(R.id.top_fragment_layout, rootFragment, "ReturnDepositProgressFragment");
        fragmentTransaction.commit();

    }


    /**
     * 芝麻信用页面
     */
    private void showZhiMaCreditFragment() {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The credit page receives only these two values, as -1 if DepositTabActivity never set
        // them.
        args.putInt("intent_zhima_credit_pass", zhimaCreditPass);
        args.putInt("intent_full_deposit", fullDeposit);
        DepositAliFragment rootFragment = DepositAliFragment.newInstance(args);
        fragmentTransaction.add(R.id.middle_fragment_layout, rootFragment, "ZhiMaCreditFragment");
        fragmentTransaction.commit();

    }

    private void updateTipView() {
        switch (depositType) {
            case FLAG_ZHIMA | FLAG_COMPANY_FREE: //协议免押金
                if (depositStatus == null) {
                    // With no refund record, the notice shows unless the user is company-exempt
                    // (freeCompany == 1) with nothing paid. For example, freeCompany 1 with
                    // rechargeDeposit 0 or null hides it, while freeCompany 1 with rechargeDeposit
                    // 50 still shows it.
                    if (freeCompany != 1 || (rechargeDeposit != null && rechargeDeposit.compareTo(new BigDecimal("0")) > 0)){
                        // fromHtml turns the br and font tags into line breaks and red text, and
                        // the working-day count is read from AppConfig each time the tip is built.
                        tipView.setText(Html.fromHtml("说明:<br><br>退押金和解除芝麻信用免押金授权需要在最后一笔订单结束<font color='#ff0000'>25天后</font>，"
                                + "确保没有未支付的订单、未处理的违章，以及其他违约及赔偿责任记录，方可发起申请。<br>" +
                                "<br>" + "退还押金申请提交成功后，我们将在<font color='#ff0000'>" + AppConfig.getInstance().getRefundWorkDays() + "个工作日</font>内完成退款。支付宝免押申请操作成功后立即生效。"));
                        tipView.setGravity(Gravity.LEFT);
                    }else {
                        tipView.setVisibility(View.GONE);
                    }
                } else {
                    // Refund status 1 gets the in-progress message, while 2, 3 and 5 get the
                    // hotline. Any other status leaves the tip text as inflated.
                    switch (depositStatus.getRefundStatus()) {
                        case 1:
                            tipView.setText("退款中如您仍有用车需求，可选择取消退还押金继续用车");
                            break;
                        case 2:
                        case 3:
                        case 5:
                            SpannableString textSpannable = new SpannableString("客服电话 400-123-4567");
                            // Offsets 5 to 17 skip the four-character label and the space, then
                            // colour the 12-character number; the end is exclusive. Changing the
                            // number's length needs new offsets, and the colour is fully opaque
                            // because its alpha byte is FF.
                            textSpannable.setSpan(new ForegroundColorSpan(0xFF0094F1), 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tipView.setText(textSpannable);
                            //添加点击事件
                            tipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Dialog
                                    CallServiceDialog mCallServiceDialog = new CallServiceDialog((BaseActivity) getActivity());
                                    mCallServiceDialog.showDialog();
                                }
                            });
                            break;
                        default:
                            break;

                    }
                }


                break;
            case FLAG_ZHIMA | FLAG_RETURN: //退还押金
                // Unlike the company case, a missing refund record here leaves the tip exactly as
                // inflated.
                if (depositStatus != null) {
                    switch (depositStatus.getRefundStatus()) {
                        case 1:
                            tipView.setText("退款中如您仍有用车需求，可选择取消退还押金继续用车");
                            break;
                        case 2:
                        case 3:
                        case 5:
                            SpannableString textSpannable = new SpannableString("客服电话 400-123-4567");
                            textSpannable.setSpan(new ForegroundColorSpan(0xFF0094F1), 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tipView.setText(textSpannable);
                            //添加点击事件
                            tipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Dialog
                                    CallServiceDialog mCallServiceDialog = new CallServiceDialog((BaseActivity) getActivity());
                                    mCallServiceDialog.showDialog();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

                break;

            case FLAG_ZHIMA://芝麻分免押金
                // Credit-only users get no explanatory text.
                tipView.setVisibility(View.GONE);
                break;
            case FLAG_ZHIMA | FLAG_MONEY: //缴纳押金

                // This is the same notice as the company case, but it is shown without any
                // condition.
                tipView.setText(Html.fromHtml("说明:<br><br>退押金和解除芝麻信用免押金授权需要在最后一笔订单结束<font color='#ff0000'>25天后</font>，"
                        + "确保没有未支付的订单、未处理的违章，以及其他违约及赔偿责任记录，方可发起申请。<br>" +
                        "<br>" + "退还押金申请提交成功后，我们将在<font color='#ff0000'>" + AppConfig.getInstance().getRefundWorkDays() + "个工作日</font>内完成退款。支付宝免押申请操作成功后立即生效。"));
                tipView.setGravity(Gravity.LEFT);

                break;
        }
    }


}
