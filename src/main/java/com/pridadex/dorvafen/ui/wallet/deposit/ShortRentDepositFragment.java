/*
 * Shows the short-rent deposit amount and offers a refund check. The amount and status are copied
 * from static fields on DepositTabActivity when the view is created, not read from the arguments.
 * The refund button hands the decision to DepositFlowManager.checkRefundEligibility. The manager
 * is created last in onCreateView, and the click listener reads it only when the button is tapped.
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
import com.pridadex.dorvafen.ui.wallet.DepositTabActivity;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;

/**
 * 短租押金
 */
public class ShortRentDepositFragment extends BaseFragment {
    private int freeDeposit;
    private BigDecimal rechargeDeposit;
    private DepositFlowManager manager;

    TextView moneyView;
    TextView returnDepositButton;
    TextView depositTipsView;

    public static ShortRentDepositFragment newInstance(Bundle bundle) {
        ShortRentDepositFragment fragment = new ShortRentDepositFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // This copy is taken once, so later changes to the static field do not reach the screen;
        // updateView reads this copy, not the activity field.
        rechargeDeposit = DepositTabActivity.shortRentDeposit;
        freeDeposit = DepositTabActivity.shortRentDepositStatus;
        View rootView = inflater.inflate(R.layout.layout_inflate_deposit_money_short_rent, null);
        moneyView = (TextView) rootView.findViewById(R.id.tv_money);
        returnDepositButton = (TextView) rootView.findViewById(R.id.tv_return_deposit);
        depositTipsView = (TextView) rootView.findViewById(R.id.tv_deposit_tips);

        returnDepositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flag is passed; whether a refund is allowed is left entirely to the manager.
                manager.checkRefundEligibility();
            }
        });
        initView(rootView);
        applyShadow(rootView);
        updateView();
        // The manager is assigned after the listener is set, and the listener reads it only on a
        // later click, by which time this line has run.
        manager = new DepositFlowManager(getActivity());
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
        // Only the amount is set. depositTipsView is bound but not written here, so it keeps
        // whatever text the layout gives it.
        moneyView.setText(rechargeDeposit.toString());
    }
}
