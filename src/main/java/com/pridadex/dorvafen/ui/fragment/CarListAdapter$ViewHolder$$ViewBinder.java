/*
 * Finds the image, info and mDianiang views in one list row by id and stores them, cast to the
 * holder's ImageView and TextView types, in a CarListAdapter.ViewHolder. It runs when the holder's
 * constructor calls ButterKnife.bind(this, view), and unbind nulls all three fields again.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class CarListAdapter$ViewHolder$$ViewBinder<T extends CarListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A row layout missing any of these ids makes binding throw, so a ViewHolder never ends up
        // with only some of its fields set.
        view = finder.findRequiredView(source, R.id.car_img, "field 'mCarImg'");
        target.mCarImg = finder.castView(view, R.id.car_img, "field 'mCarImg'");
        view = finder.findRequiredView(source, R.id.car_info, "field 'mCarInfoTv'");
        target.mCarInfoTv = finder.castView(view, R.id.car_info, "field 'mCarInfoTv'");
        view = finder.findRequiredView(source, R.id.dian_liang, "field 'mDianiang'");
        target.mDianiang = finder.castView(view, R.id.dian_liang, "field 'mDianiang'");
    }

    @Override
    public void unbind(T target) {
        target.mCarImg = null;
        target.mCarInfoTv = null;
        target.mDianiang = null;
    }
}
