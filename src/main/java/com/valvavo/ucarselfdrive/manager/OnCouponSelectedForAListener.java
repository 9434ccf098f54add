package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.ActivityCouponsBean;

public interface  OnCouponSelectedForAListener {
    public void onCouponSelected(ActivityCouponsBean coupon);
}
