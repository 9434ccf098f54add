/*
 * Lists earlier feedback in the shared simple list, with the feedback text (getIdea) as the title
 * and its time as the detail line.
 */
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
        return item.getIdea();
    }

    @Override
    protected CharSequence getDetail(FeedBackBean item) {
        return item.getTime();
    }
}
