/*
 * Serializable pair of a message and a price, both public strings returned unchanged by their
 * getters.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class OverTopChargeMstBean implements Serializable {
    public String message;
    public String price;

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }
}
