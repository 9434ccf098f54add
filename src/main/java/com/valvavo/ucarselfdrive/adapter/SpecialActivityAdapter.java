/*
 * Lists special offers with p2 as the title and a state text from string resources as the detail.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.ActivitysBean;

/** Special offers. */
public class SpecialActivityAdapter extends SimpleListAdapter<ActivitysBean> {

    public SpecialActivityAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(ActivitysBean item) {
        return item.getP2();
    }

    @Override
    protected CharSequence getDetail(ActivitysBean item) {
        // A p5 of "1" picks the not-started text and "3" the ended text; any other value, null
        // included, picks the running text.
        int state = "1".equals(item.getP5()) ? R.string.activity_not_start_str
                : "3".equals(item.getP5()) ? R.string.activity_ended_str : R.string.activity_running_str;
        return context.getString(state);
    }
}
