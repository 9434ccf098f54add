/*
 * One discount entry of an activity, holding the two string fields p9_2 and p9_3 with getters.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ActivitysDiscountBean implements Serializable {
    public String p9_2;
    public String p9_3;

    public String getP9_2() {
        return p9_2;
    }

    public String getP9_3() {
        return p9_3;
    }
}
