/*
 * Serializable pair of electric and time strings, each null until assigned and returned unchanged.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class StartChargeData implements Serializable {
    public String electric;
    public String time;

    public String getElectric() {
        return electric;
    }

    public String getTime() {
        return time;
    }
}
