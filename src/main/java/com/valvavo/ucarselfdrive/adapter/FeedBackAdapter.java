package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.FeedBackBean;

/** The user's earlier feedback. */
public class FeedBackAdapter extends SimpleListAdapter<FeedBackBean> {

    public FeedBackAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(FeedBackBean item) {
        return String.valueOf(item);
    }

    @Override
    protected CharSequence getDetail(FeedBackBean item) {
        return "";
    }
}
