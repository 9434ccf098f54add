/*
 * Shows each car as one row of the shared simple list: the title joins plate number and car type
 * name with two spaces, and the detail line is the car's address.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.Car;

/** The cars around a place (the facilities list). */
public class CarListAdapter extends SimpleListAdapter<Car> {

    public CarListAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(Car item) {
        return item.getPlateNum() + "  " + item.getCarTypeName();
    }

    @Override
    protected CharSequence getDetail(Car item) {
        return item.getAddress();
    }
}
