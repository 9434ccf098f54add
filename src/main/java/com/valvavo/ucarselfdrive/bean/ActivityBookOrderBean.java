/*
 * Serializable holder of a single server field, p1, read through its getter.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ActivityBookOrderBean implements Serializable {
    public String p1;

    public String getP1() {
        return p1;
    }
}
