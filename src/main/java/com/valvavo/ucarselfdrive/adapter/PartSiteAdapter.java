/*
 * Lists parks in the shared simple list, with the park name as the title and its rail address
 * (getRailAddress) as the detail line.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.PartSite;

/** The parks (stations) around a place (the facilities list). */
public class PartSiteAdapter extends SimpleListAdapter<PartSite> {

    public PartSiteAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(PartSite item) {
        return item.getName();
    }

    @Override
    protected CharSequence getDetail(PartSite item) {
        return item.getRailAddress();
    }
}
