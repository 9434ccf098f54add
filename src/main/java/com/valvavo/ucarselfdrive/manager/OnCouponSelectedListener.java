package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Coupon;

public interface  OnCouponSelectedListener {
    public void onCouponSelected(Coupon coupon);
}
