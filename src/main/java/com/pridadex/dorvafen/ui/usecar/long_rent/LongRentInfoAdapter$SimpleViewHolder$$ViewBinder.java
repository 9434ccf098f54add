/*
 * Binds the six views of one car row in the long-rent list adapter to its view holder's fields by
 * resource id, and clears them again in unbind. No click listeners are attached here, only field
 * references.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

/**
 * ButterKnife 自动代码
 */
public class LongRentInfoAdapter$SimpleViewHolder$$ViewBinder<T extends LongRentInfoAdapter.SimpleViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind (final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup fails with the quoted description if the id is missing from source, so every
        // row layout must carry all six ids.
        target.ivCarImg = (ImageView) finder.castView ((View) finder.findRequiredView (source, R.id.iv_carImg, "field 'ivCarImg'"), R.id.iv_carImg, "field 'ivCarImg'");
        target.tvPrice = (TextView) finder.castView ((View) finder.findRequiredView (source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
        target.tvUnit = (TextView) finder.castView ((View) finder.findRequiredView (source, R.id.tv_unit, "field 'tvUnit'"), R.id.tv_unit, "field 'tvUnit'");
        target.tvSeatCount = (TextView) finder.castView ((View) finder.findRequiredView (source, R.id.tv_seatCount, "field 'tvSeatCount'"), R.id.tv_seatCount, "field 'tvSeatCount'");
        target.tvBattery = (TextView) finder.castView ((View) finder.findRequiredView (source, R.id.tv_battery, "field 'tvBattery'"), R.id.tv_battery, "field 'tvBattery'");
        target.tvPalte = (TextView) finder.castView ((View) finder.findRequiredView (source, R.id.tv_palte, "field 'tvPalte'"), R.id.tv_palte, "field 'tvPalte'");
    }

    @Override
    public void unbind (T target) {
        // After unbind these fields are null, so holder code reading them throws until bind runs
        // again.
        target.ivCarImg = null;
        target.tvPrice = null;
        target.tvUnit = null;
        target.tvSeatCount = null;
        target.tvBattery = null;
        target.tvPalte = null;
    }
}
