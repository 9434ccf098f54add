package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.ActivitysBean;

/** Special offers. */
public class SpecialActivityAdapter extends SimpleListAdapter<ActivitysBean> {

    public SpecialActivityAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(ActivitysBean item) {
        return item.getP1();
    }

    @Override
    protected CharSequence getDetail(ActivitysBean item) {
        return item.getP5();
    }
}
