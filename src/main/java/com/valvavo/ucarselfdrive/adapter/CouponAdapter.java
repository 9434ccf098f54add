/*
 * Lists coupons by name in the shared simple list with an empty detail line; setCoupons replaces
 * the whole list through setData, and a null list leaves it empty.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.Coupon;

import java.util.List;

/** The user's coupons. */
public class CouponAdapter extends SimpleListAdapter<Coupon> {

    public CouponAdapter(Context context) {
        super(context);
    }

    public void setCoupons(List<Coupon> coupons) {
        setData(coupons);
    }

    @Override
    protected CharSequence getTitle(Coupon item) {
        return item.getCouponName();
    }

    @Override
    protected CharSequence getDetail(Coupon item) {
        return "";
    }
}
