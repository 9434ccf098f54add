/*
 * Lists activity coupons in the shared simple list: the title is the p11_2 field, and the detail
 * is p11_4 with a minus sign in front, so a value of 5 shows as -5.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.ActivityCouponsBean;

/** Activity coupons offered for an A-type order. */
public class CouponListAdapter extends SimpleListAdapter<ActivityCouponsBean> {

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(ActivityCouponsBean item) {
        return item.getP11_2();
    }

    @Override
    protected CharSequence getDetail(ActivityCouponsBean item) {
        return "-" + item.getP11_4();
    }
}
