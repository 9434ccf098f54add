/*
 * Holds a return-car result, the isBackCar string and a message; both are public fields that can
 * also be reached through plain accessors.
 */
package com.valvavo.ucarselfdrive.bean;

public class ReturnCarInfo {
    public String isBackCar;
    public String message;

    public String getIsBackCar() {
        return isBackCar;
    }

    public void setIsBackCar(String isBackCar) {
        this.isBackCar = isBackCar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
