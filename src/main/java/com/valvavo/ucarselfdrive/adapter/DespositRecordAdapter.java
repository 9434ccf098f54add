/*
 * Lists deposit records in the shared simple list, with getOutdeposit as the title and the apply
 * time as the detail. setDepositList replaces the rows for a fresh load, and appendDepositList
 * adds a further page after the existing ones; a null list adds nothing.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.DespositRequestRecoder;

import java.util.List;

/** The user's deposit refund requests. */
public class DespositRecordAdapter extends SimpleListAdapter<DespositRequestRecoder> {

    public DespositRecordAdapter(Context context) {
        super(context);
    }

    public void setDepositList(List<DespositRequestRecoder> list) {
        setData(list);
    }

    public void appendDepositList(List<DespositRequestRecoder> list) {
        addData(list);
    }

    @Override
    protected CharSequence getTitle(DespositRequestRecoder item) {
        return item.getOutdeposit();
    }

    @Override
    protected CharSequence getDetail(DespositRequestRecoder item) {
        return item.getApplytime();
    }
}
