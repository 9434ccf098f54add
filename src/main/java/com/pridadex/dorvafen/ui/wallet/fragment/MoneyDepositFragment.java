/*
 * Shows the deposit amount passed in through fragment arguments, and opens a refund dialog when
 * the refund text is tapped. createView reads the arguments, inflates and binds the layout, adds a
 * rounded shadow and then fills in the text. loadWebContent therefore relies on the arguments
 * having been read and the views bound first.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import java.math.BigDecimal;

/**
 * 显示押金金额，并提供退押金入口
 */

public class MoneyDepositFragment extends BaseFragment {


    /**
     * Stays -1 when the argument is missing; only the value 1 changes the refund dialog flag.
     */
    private int freeDeposit = -1;
    private BigDecimal rechargeDeposit;
    private BigDecimal unpaidDeposit;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_return_deposit)
    TextView tvReturnDeposit;
    @Bind(R.id.tv_deposit_tips)
    TextView tvDepositTips;

    public MoneyDepositFragment() {
        // Required empty public constructor
    }

    public static MoneyDepositFragment newInstance(Bundle bundle) {
        MoneyDepositFragment fragment = new MoneyDepositFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Arguments must have been set, for example through newInstance. rechargeDeposit must also
        // be non-null, because loadWebContent calls toString on it.
        freeDeposit = getArguments().getInt("intent_free_deposit", -1);
        rechargeDeposit = (BigDecimal) getArguments().getSerializable("intent_recharge_deposit");
        unpaidDeposit = (BigDecimal) getArguments().getSerializable("intent_recharge_unpay_deposit");
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.layout_inflate_deposit_money, null);
        ButterKnife.bind(this, view);

        applyShadow(view);
        loadWebContent();
        return view;
    }

    private void applyShadow(View view) {
        new ShadowHelper.ShadowBuilder()
                .setContext(getContext())
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setShadowSide(4096)
                .setShadowRadius((float) dpToPx(6.0F))
                .setShapeRadius((float) dpToPx(6.0F))
                .setTag("drawer")
                .into(view);
    }

    @Override
    public void loadWebContent() {
        tvMoney.setText(rechargeDeposit.toString());
        // Any non-null unpaid amount, even zero, shows the insufficient-deposit tip; the amount
        // itself is not displayed.
        if (unpaidDeposit != null)
            tvDepositTips.setText("您的押金额度不足");
    }


    @OnClick(R.id.tv_return_deposit)
    public void onViewClicked() {
        // A value of 1 passes true; -1, 0 or any other value passes false.
        if (freeDeposit == 1) {
            new DepositFlowManager(getActivity()).showRefundDialog(true);
        } else {
            new DepositFlowManager(getActivity()).showRefundDialog(false);
        }
    }
}
