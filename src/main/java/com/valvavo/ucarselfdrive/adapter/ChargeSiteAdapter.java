/*
 * Shows each charge site as a row of the shared simple list, with its name as the title and its
 * address as the detail line; other fields are not shown.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.ChargeSite;

/** The charge points around a place (the facilities list). */
public class ChargeSiteAdapter extends SimpleListAdapter<ChargeSite> {

    public ChargeSiteAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(ChargeSite item) {
        return item.getName();
    }

    @Override
    protected CharSequence getDetail(ChargeSite item) {
        return item.getAddress();
    }
}
