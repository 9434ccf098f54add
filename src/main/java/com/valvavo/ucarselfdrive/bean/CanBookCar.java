/*
 * Holds whether a car may be booked, with a message string; the flag is false when unset.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class CanBookCar implements Serializable {
    public boolean canBookCar;
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean canBookCar() {
        return canBookCar;
    }
}
