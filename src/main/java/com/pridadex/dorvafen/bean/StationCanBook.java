/*
 * Carries one int, read through its getter; nothing here assigns it.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class StationCanBook implements Serializable {
    private int CAN_ORDER;

    public int getCAN_ORDER() {
        return CAN_ORDER;
    }
}
