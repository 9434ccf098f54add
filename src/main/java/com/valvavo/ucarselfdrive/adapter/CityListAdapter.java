/*
 * Shows cities in the shared simple list by name only, with an empty detail line; setCityList
 * replaces the whole list through setData, so earlier cities are dropped.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.android.applibrary.bean.City;

import java.util.List;

/** Cities suggested when a search finds nothing in the current one. */
public class CityListAdapter extends SimpleListAdapter<City> {

    public CityListAdapter(Context context) {
        super(context);
    }

    public void setCityList(List<City> cities) {
        setData(cities);
    }

    @Override
    protected CharSequence getTitle(City item) {
        return item.name;
    }

    @Override
    protected CharSequence getDetail(City item) {
        return "";
    }
}
