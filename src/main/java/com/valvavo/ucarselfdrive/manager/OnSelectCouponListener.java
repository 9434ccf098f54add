/*
 * Callback contract whose single method hands its implementer one Coupon object.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Coupon;

public interface OnSelectCouponListener {
    void onSelectCoupon(Coupon coupon);
}
