package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.CompanyActivity;

/** The company's activities. */
public class CompanyActivityAdapter extends SimpleListAdapter<CompanyActivity> {

    public CompanyActivityAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(CompanyActivity item) {
        return item.getDetailPage();
    }

    @Override
    protected CharSequence getDetail(CompanyActivity item) {
        return item.getLink();
    }
}
