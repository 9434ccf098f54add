/*
 * Serializable wrapper around one result string, null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class JustmentReturnCar implements Serializable {
    public String result;

    public String getResult() {
        return result;
    }
}
