/*
 * Serializable holder of a single price string, null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class InvivationInfo implements Serializable {
    public String price;

    public String getPrice() {
        return price;
    }
}
