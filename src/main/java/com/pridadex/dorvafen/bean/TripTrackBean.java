/*
 * One track point as a latitude and longitude pair of doubles, read-only here.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class TripTrackBean implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
