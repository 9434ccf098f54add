/*
 * Lists money records as ￥ plus the amount, with the time as the detail; setList replaces the rows
 * and addList appends a further page, both through the base setData and addData.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.CostMoneyDetail;

import java.util.List;

/** Balance and virtual-coin records. */
public class VirtualIconAdapter extends SimpleListAdapter<CostMoneyDetail> {

    public VirtualIconAdapter(Context context) {
        super(context);
    }

    public void setList(List<CostMoneyDetail> list) {
        setData(list);
    }

    public void addList(List<CostMoneyDetail> list) {
        addData(list);
    }

    @Override
    protected CharSequence getTitle(CostMoneyDetail item) {
        // The amount is appended exactly as returned, so 12.5 shows as ￥12.5 with no rounding.
        return "￥" + item.getMoney();
    }

    @Override
    protected CharSequence getDetail(CostMoneyDetail item) {
        return item.getTime();
    }
}
