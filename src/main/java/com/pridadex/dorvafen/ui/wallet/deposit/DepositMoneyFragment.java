/*
 * Shows a deposit amount card built from the fragment's arguments and lets the user start a
 * refund. onCreateView reads three argument values, inflates the layout and binds the three text
 * views. It then wires the refund button and calls initView, applyShadow and updateView in that
 * order, so the arguments and views are set before updateView reads them. A refund click builds a
 * DepositFlowManager from the host activity and tells it whether freeDeposit equals 1.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;

public class DepositMoneyFragment extends BaseFragment {
    /**
     * -1 is also the fallback when the argument is absent, and the click handler treats it like
     * any value other than 1.
     */
    private int freeDeposit = -1;
    private BigDecimal rechargeDeposit;
    private BigDecimal rechargeUnpayDeposit;

    TextView moneyView;
    TextView returnDepositButton;
    TextView depositTipsView;

    public static DepositMoneyFragment newInstance(Bundle bundle) {
        DepositMoneyFragment fragment = new DepositMoneyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        freeDeposit = getArguments().getInt("intent_free_deposit", -1);
        rechargeDeposit = (BigDecimal) getArguments().getSerializable("intent_recharge_deposit");
        rechargeUnpayDeposit = (BigDecimal) getArguments().getSerializable("intent_recharge_unpay_deposit");
        View rootView = inflater.inflate(R.layout.layout_inflate_deposit_money, null);
        moneyView = (TextView) rootView.findViewById(R.id.tv_money);
        returnDepositButton = (TextView) rootView.findViewById(R.id.tv_return_deposit);
        depositTipsView = (TextView) rootView.findViewById(R.id.tv_deposit_tips);

        returnDepositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a value of exactly 1 opens the refund dialog with true; 0, -1 or any other
                // number opens it with false.
                if (freeDeposit == 1) {
                    new DepositFlowManager(getActivity()).showRefundDialog(true);
                } else {
                    new DepositFlowManager(getActivity()).showRefundDialog(false);
                }
            }
        });
        initView(rootView);
        applyShadow(rootView);
        updateView();
        return rootView;
    }

    private void applyShadow(View rootView) {
        new ShadowHelper.ShadowBuilder().setContext(getContext())//
                .setShadowColor(Color.parseColor("#FFB5D3EA"))//
                .setShadowSide(4096)//
                .setShadowRadius((float) dp2px(6.0F))//
                .setShapeRadius((float) dp2px(6.0F))//
                .setTag("drawer")//
                .into(rootView);
    }

    @Override
    public void updateView() {
        // The amount appears as BigDecimal.toString gives it, keeping its scale, so a value of
        // 12.50 shows as 12.50 rather than 12.5.
        moneyView.setText(rechargeDeposit.toString());
        // Only the presence of an unpaid amount matters here, not its value; when none was passed,
        // the tip keeps the layout's own text.
        if (rechargeUnpayDeposit != null) {
            depositTipsView.setText("您的押金额度不足");
        }
    }
}
