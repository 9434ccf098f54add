/*
 * Lists driving violation records: the title joins plate and act with two spaces, and the detail
 * joins date, area and money the same way, so a null part shows as the text null.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.IllegalDriveInfo;

/** Illegal-driving records of the orders. */
public class IllegalDriveListAdapter extends SimpleListAdapter<IllegalDriveInfo> {

    public IllegalDriveListAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(IllegalDriveInfo item) {
        return item.getCarPlate() + "  " + item.getAct();
    }

    @Override
    protected CharSequence getDetail(IllegalDriveInfo item) {
        return item.getDate() + "  " + item.getArea() + "  " + item.getMoney();
    }
}
