/*
 * Serializable holder of five public strings, p7_1 through p7_5, each returned unchanged by its
 * own getter; any of them is null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class CarTypeBean implements Serializable {
    public String p7_1;
    public String p7_2;
    public String p7_3;
    public String p7_4;
    public String p7_5;

    public String getP7_1() {
        return p7_1;
    }

    public String getP7_2() {
        return p7_2;
    }

    public String getP7_3() {
        return p7_3;
    }

    public String getP7_4() {
        return p7_4;
    }

    public String getP7_5() {
        return p7_5;
    }
}
