/*
 * Holds the available coupon count as a string, not as a number.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class AvailAbleCouponNumber implements Serializable {
    public String sum;

    public String getSum() {
        return sum;
    }
}
