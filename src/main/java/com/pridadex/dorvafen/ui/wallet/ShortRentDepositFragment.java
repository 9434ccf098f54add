/*
 * Shows the short-rent deposit screen, choosing its content from deposit values that
 * DepositTabActivity holds in static fields. onCreate copies those values, then
 * onCreateContentView inflates the layout and picks a child fragment for the top container by
 * deposit type. Type 1 shows the recharge child and a refund explanation. Types 2 and 3 show the
 * refund-progress child, with a tip that depends on the refund status. Any other type adds no
 * child and sets no text.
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
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositRefundFragment;

import java.math.BigDecimal;

public class ShortRentDepositFragment extends BaseFragment {

    private int depositType;
    private DepositStatusBean depositStatus;
    private BigDecimal rechargeDeposit;

    TextView tipView;
    TextView pmInfoView;
    FrameLayout topFragmentLayout;
    FrameLayout middleFragmentLayout;

    public static ShortRentDepositFragment newInstance(Bundle args) {
        ShortRentDepositFragment fragment = new ShortRentDepositFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are static values on DepositTabActivity, so they must be set before this fragment
        // is created. Otherwise the defaults (0 or null) are copied, and a type of 0 matches no
        // case below.
        rechargeDeposit = DepositTabActivity.shortRentDeposit;
        depositType = DepositTabActivity.shortRentDepositStatus;
        depositStatus = DepositTabActivity.shortDepositStatusBean;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.activity_deposit, null);
        tipView = rootView.findViewById(R.id.tip_tv);
        topFragmentLayout = rootView.findViewById(R.id.top_fragment_layout);
        middleFragmentLayout = rootView.findViewById(R.id.middle_fragment_layout);
        pmInfoView =  rootView.findViewById(R.id.sb_pm_info);

        // Only 1, 2 and 3 are handled. Other values leave the top container empty and the layout's
        // own texts in place.
        switch (depositType) {
            case 1: //显示充值押金页面
                showShortRentDepositFragment();
                break;
            case 2: //带有退款状态的押金页面
            case 3: //带有退款状态的押金页面
                showRefundProgressFragment();

                break;
        }

        return rootView;
    }
    
    /**
     * 充值押金页面
     */
    private void showShortRentDepositFragment() {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The fully qualified name is needed because the child class has the same simple name as
        // this class.
        com.pridadex.dorvafen.ui.wallet.deposit.ShortRentDepositFragment rootFragment = com.pridadex.dorvafen.ui.wallet.deposit.ShortRentDepositFragment.newInstance(args);
        // The child goes into the top container through the child fragment manager, so it is tied
        // to this fragment's lifecycle.
        fragmentTransaction.add(R.id.top_fragment_layout, rootFragment, "MoneyDepositShortRentFragment");
        fragmentTransaction.commit();
        pmInfoView.setText("缴纳押金后可使用预约套餐类服务");
        tipView.setText(Html.fromHtml("说明:<br><br>退还押金申请提交成功后，我们将在<font color='#ff0000'>10个工作日</font>内进行审核。如果您没有未支付的订单、未处理的违章，以及其他违约及赔偿责任的记录，我们会将剩余押金退还至原支付渠道。"));
        tipView.setGravity(Gravity.LEFT);
    }


    /**
     * 退款状态页
     */
    private void showRefundProgressFragment() {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        DepositRefundFragment rootFragment = DepositRefundFragment.newInstance(args);
        fragmentTransaction.add(R.id.top_fragment_layout, rootFragment, "ReturnDepositProgressShortRentFragment");
        fragmentTransaction.commit();
        if (depositStatus != null) {
            Logger.log("HTTPSS","" + depositStatus.toString());
        }
        // The null test comes first so that the short-circuit `||` never calls getRefundStatus on
        // null. A missing status and any refund status other than 1 both get the service-phone
        // tip.
        if (depositStatus == null||depositStatus.getRefundStatus() != 1){
            SpannableString textSpannable = new SpannableString("客服电话 400-123-4567");
            // Indices 5 to 17 skip the four-character label and the space, then colour the
            // remaining twelve characters, the number itself.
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
        }else {
            // A refund status of 1 gets this centred notice instead of the clickable phone tip,
            // and no click listener is set.
            tipView.setText("退款中如您仍有用车需求，可选择取消退还押金继续用车");
            tipView.setGravity(Gravity.CENTER);
        }

    }



}
