/*
 * Serializable holder of three public strings: a charging pile status, a code number and a parking
 * space status, each returned unchanged by its getter.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class CarRefrash implements Serializable {
    public String chargingPileStatus;
    public String codeNum;
    public String parkingSpaceStatus;

    public String getChargingPileStatus() {
        return chargingPileStatus;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public String getParkingSpaceStatus() {
        return parkingSpaceStatus;
    }
}
