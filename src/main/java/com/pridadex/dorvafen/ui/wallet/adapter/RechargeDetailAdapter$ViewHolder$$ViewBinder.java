/*
 * Connects the channel, date and amount TextViews of a recharge row to
 * RechargeDetailAdapter.ViewHolder, and clears them again when unbinding.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class RechargeDetailAdapter$ViewHolder$$ViewBinder<T extends RechargeDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each required id in the source view, failing with the quoted field name if it is
     * absent, and casts the view to the field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_payment_channal, "field 'mPaymentChannalTv'");
        target.mPaymentChannalTv = finder.castView(view, R.id.tv_payment_channal, "field 'mPaymentChannalTv'");
        view = finder.findRequiredView(source, R.id.tv_recharge_date, "field 'mRechargeDateTv'");
        target.mRechargeDateTv = finder.castView(view, R.id.tv_recharge_date, "field 'mRechargeDateTv'");
        view = finder.findRequiredView(source, R.id.tv_recharge_amount, "field 'mAmountTv'");
        target.mAmountTv = finder.castView(view, R.id.tv_recharge_amount, "field 'mAmountTv'");
    }

    /**
     * Drops the holder's three view references.
     */
    @Override public void unbind(T target) {
        target.mPaymentChannalTv = null;
        target.mRechargeDateTv = null;
        target.mAmountTv = null;
    }
}
