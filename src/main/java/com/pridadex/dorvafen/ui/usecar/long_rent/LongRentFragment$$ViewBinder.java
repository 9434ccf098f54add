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
        View view;
        view = finder.findRequiredView (source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
        target.tvCity = (TextView) finder.castView (view, R.id.tv_city, "field 'tvCity'");
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.onViewClicked (p0);
            }
        });
        target.mRecyclerView = (RecyclerViewPager) finder.castView ((View) finder.findRequiredView (source, R.id.rvp_saleDisplay, "field 'mRecyclerView'"), R.id.rvp_saleDisplay, "field 'mRecyclerView'");
        target.bannerIndicator = (BannerIndicator) finder.castView ((View) finder.findRequiredView (source, R.id.bi_indicator, "field 'bannerIndicator'"), R.id.bi_indicator, "field 'bannerIndicator'");
        view = finder.findRequiredView (source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = (Button) finder.castView (view, R.id.btn_commit, "field 'btnCommit'");
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.onViewClicked (p0);
            }
        });
        target.etPersonName = (EditText) finder.castView ((View) finder.findRequiredView (source, R.id.et_PersonName, "field 'etPersonName'"), R.id.et_PersonName, "field 'etPersonName'");
        target.etPhoneNum = (EditText) finder.castView ((View) finder.findRequiredView (source, R.id.et_phoneNum, "field 'etPhoneNum'"), R.id.et_phoneNum, "field 'etPhoneNum'");
        target.etCode = (EditText) finder.castView ((View) finder.findRequiredView (source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
        view = finder.findRequiredView (source, R.id.btn_getCode, "field 'btnGetCode' and method 'onViewClicked'");
        target.btnGetCode = (TextView) finder.castView (view, R.id.btn_getCode, "field 'btnGetCode'");
        view.setOnClickListener (new DebouncingOnClickListener () {
            @Override
            public void doClick (View p0) {
                target.onViewClicked (p0);
            }
        });
        target.rlInfoForm = (RelativeLayout) finder.castView ((View) finder.findRequiredView (source, R.id.rl_infoForm, "field 'rlInfoForm'"), R.id.rl_infoForm, "field 'rlInfoForm'");
        target.ivNoData = (ImageView) finder.castView ((View) finder.findRequiredView (source, R.id.iv_noData, "field 'ivNoData'"), R.id.iv_noData, "field 'ivNoData'");
    }

    @Override
    public void unbind (T target) {
        target.tvCity = null;
        target.mRecyclerView = null;
        target.bannerIndicator = null;
        target.btnCommit = null;
        target.etPersonName = null;
        target.etPhoneNum = null;
        target.etCode = null;
        target.btnGetCode = null;
        target.rlInfoForm = null;
        target.ivNoData = null;
    }
}
