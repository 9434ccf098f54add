/*
 * Looks up six child views of an AccidentAdapter.ViewHolder by resource id and stores them in its
 * fields, then clears those fields again; bind has to run before the holder's fields are read, and
 * after unbind they are null.
 */
package com.pridadex.dorvafen.ui.violationandpayout.adapter;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class AccidentAdapter$ViewHolder$$ViewBinder<T extends AccidentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so a layout without one of these ids fails here, with the
        // quoted field name in the error, instead of leaving a null field; castView then casts the
        // view to the field's type.
        target.tvviolationName = finder.castView(finder.findRequiredView(source, R.id.tv_violationName, "field 'tvviolationName'"), R.id.tv_violationName, "field 'tvviolationName'");
        target.tvType = finder.castView(finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
        target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.tvAddress = finder.castView(finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'"), R.id.tv_address, "field 'tvAddress'");
        target.ivProcessFlag = finder.castView(finder.findRequiredView(source, R.id.iv_processFlag, "field 'ivProcessFlag'"), R.id.iv_processFlag, "field 'ivProcessFlag'");
        target.btnProcess = finder.castView(finder.findRequiredView(source, R.id.btn_process, "field 'btnProcess'"), R.id.btn_process, "field 'btnProcess'");
    }

    /**
     * Sets each of the six fields bound above back to null, so the holder keeps no references to
     * the views.
     */
    @Override public void unbind(T target) {
        target.tvviolationName = null;
        target.tvType = null;
        target.tvTime = null;
        target.tvAddress = null;
        target.ivProcessFlag = null;
        target.btnProcess = null;
    }
}
