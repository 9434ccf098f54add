/*
 * Shows each car type as one row of the shared simple list, with the bean's p7_2 field as the
 * title and p7_3 as the detail line.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.CarTypeBean;

/** Car types offered for a B-type (business) order. */
public class CarTypeAdapter extends SimpleListAdapter<CarTypeBean> {

    public CarTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(CarTypeBean item) {
        return item.getP7_2();
    }

    @Override
    protected CharSequence getDetail(CarTypeBean item) {
        return item.getP7_3();
    }
}
