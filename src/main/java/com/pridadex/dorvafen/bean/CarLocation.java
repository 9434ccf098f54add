/*
 * Holds one point as lat and lng doubles. An unfilled bean reads 0.0, 0.0, which a caller cannot
 * tell apart from a real point.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class CarLocation implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
