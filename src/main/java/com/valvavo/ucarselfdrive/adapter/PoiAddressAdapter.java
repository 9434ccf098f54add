/*
 * Lists address search results by title and address. The constructor flag decides whether
 * favourite places get a star before the title; the one-argument constructor leaves it false, so
 * no star appears.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.android.applibrary.bean.PoiInfo;

import java.util.List;

/** Places found by the address search (common addresses marked when asked). */
public class PoiAddressAdapter extends SimpleListAdapter<PoiInfo> {

    private boolean showCommonAddress;

    public PoiAddressAdapter(Context context) {
        super(context);
    }

    public PoiAddressAdapter(Context context, boolean showCommonAddress) {
        super(context);
        this.showCommonAddress = showCommonAddress;
    }

    public void setPoiList(List<PoiInfo> list) {
        setData(list);
    }

    @Override
    protected CharSequence getTitle(PoiInfo item) {
        // Only a poiFavorite of exactly 1 counts; for example, a favourite "Home" shows as "★
        // Home" when the flag is on.
        return (showCommonAddress && item.getPoiFavorite() == 1 ? "★ " : "") + item.getPoiTitle();
    }

    @Override
    protected CharSequence getDetail(PoiInfo item) {
        return item.getPoiAddress();
    }
}
