/*
 * Binds the long-rent fragment's layout views to its fields by resource id and wires three of them
 * to forward clicks to the fragment's shared click listener. bind looks up each view in source
 * through the finder, casts it to the field's type and stores it on the target. unbind clears the
 * same ten fields, so it must follow bind, and the fragment must not touch those fields
 * afterwards.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.BannerIndicator;
import com.pridadex.dorvafen.view.recyclerview_pager.RecyclerViewPager;

/**
 * ButterKnife 自动代码
 */
public class LongRentFragment$$ViewBinder<T extends LongRentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind (final ButterKnife.Finder finder, final T target, Object source) {
        // Holds the current clickable view so its click listener can be attached after its field
        // is assigned; it is reused for all three clickable views.
        View view;
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // the layout must contain every id used here; the quoted names serve only that message.
        view = finder.findRequiredView (source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
        target.cityText = (TextView) finder.castView (view, R.id.tv_city, "field 'tvCity'");
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                // target.clickListener is read when the click happens, not at bind time, so it may
                // be assigned after binding but must be non-null by the first click; the
                // debouncing base class drops rapid repeat clicks.
                target.clickListener.onClick (p0);
            }
        });
        target.pager = (RecyclerViewPager) finder.castView ((View) finder.findRequiredView (source, R.id.rvp_saleDisplay, "field 'mRecyclerView'"), R.id.rvp_saleDisplay, "field 'mRecyclerView'");
        target.indicator = (BannerIndicator) finder.castView ((View) finder.findRequiredView (source, R.id.bi_indicator, "field 'bannerIndicator'"), R.id.bi_indicator, "field 'bannerIndicator'");
        view = finder.findRequiredView (source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.commitButton = (Button) finder.castView (view, R.id.btn_commit, "field 'btnCommit'");
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.clickListener.onClick (p0);
            }
        });
        target.nameEdit = (EditText) finder.castView ((View) finder.findRequiredView (source, R.id.et_PersonName, "field 'etPersonName'"), R.id.et_PersonName, "field 'etPersonName'");
        target.phoneEdit = (EditText) finder.castView ((View) finder.findRequiredView (source, R.id.et_phoneNum, "field 'etPhoneNum'"), R.id.et_phoneNum, "field 'etPhoneNum'");
        target.codeEdit = (EditText) finder.castView ((View) finder.findRequiredView (source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
        view = finder.findRequiredView (source, R.id.btn_getCode, "field 'btnGetCode' and method 'onViewClicked'");
        // castView succeeds as long as the inflated view is a TextView, which a Button also is.
        target.getCodeButton = (TextView) finder.castView (view, R.id.btn_getCode, "field 'btnGetCode'");
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.clickListener.onClick (p0);
            }
        });
        target.infoForm = (RelativeLayout) finder.castView ((View) finder.findRequiredView (source, R.id.rl_infoForm, "field 'rlInfoForm'"), R.id.rl_infoForm, "field 'rlInfoForm'");
        target.noDataImage = (ImageView) finder.castView ((View) finder.findRequiredView (source, R.id.iv_noData, "field 'ivNoData'"), R.id.iv_noData, "field 'ivNoData'");
    }

    @Override
    public void unbind (T target) {
        // Clears only the field references; the click listeners set in bind stay on the views.
        target.cityText = null;
        target.pager = null;
        target.indicator = null;
        target.commitButton = null;
        target.nameEdit = null;
        target.phoneEdit = null;
        target.codeEdit = null;
        target.getCodeButton = null;
        target.infoForm = null;
        target.noDataImage = null;
    }
}
