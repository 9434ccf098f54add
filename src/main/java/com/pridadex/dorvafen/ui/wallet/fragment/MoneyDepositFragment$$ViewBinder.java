/*
 * Binds the three views of MoneyDepositFragment by resource id and routes taps on the refund text
 * to onViewClicked. unbind clears the same three fields.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class MoneyDepositFragment$$ViewBinder<T extends MoneyDepositFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
        target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
        // The description names both the field and the click method because this one view serves
        // both; it only appears in the error raised when the id is missing.
        view = finder.findRequiredView(source, R.id.tv_return_deposit, "field 'tvReturnDeposit' and method 'onViewClicked'");
        target.tvReturnDeposit = finder.castView(view, R.id.tv_return_deposit, "field 'tvReturnDeposit'");
        // The debouncing listener drops repeated taps that arrive together, so a quick double tap
        // opens the refund dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_deposit_tips, "field 'tvDepositTips'");
        target.tvDepositTips = finder.castView(view, R.id.tv_deposit_tips, "field 'tvDepositTips'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the view references, so the fragment must not touch these
        // views after unbinding.
        target.tvMoney = null;
        target.tvReturnDeposit = null;
        target.tvDepositTips = null;
    }
}
