/*
 * Lists score records with the description and exp joined by a space as the title and the time as
 * the detail. The two-argument constructor fills the rows at once through setData, and a null list
 * leaves them empty.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.ScoresListBean;

import java.util.List;

/** The user's medal score records. */
public class MedalAdapter extends SimpleListAdapter<ScoresListBean> {

    public MedalAdapter(Context context) {
        super(context);
    }

    public MedalAdapter(Context context, List<ScoresListBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getTitle(ScoresListBean item) {
        return item.getDesc() + " " + item.getExp();
    }

    @Override
    protected CharSequence getDetail(ScoresListBean item) {
        return item.getTime();
    }
}
