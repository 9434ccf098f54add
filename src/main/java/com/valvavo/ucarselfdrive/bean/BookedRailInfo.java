/*
 * Holds a rail booking state: whether it is subscribed (as a string), the rail id and the
 * remaining time. Only the rail id and remaining time have setters, so they can be changed after
 * loading.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class BookedRailInfo implements Serializable {
    public String isSubscribe;
    public String railId;
    public String remainingTime;

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public String getRailId() {
        return railId;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRailId(String railId) {
        this.railId = railId;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
