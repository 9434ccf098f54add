/*
 * Holds a single city name, null until setCity is called.
 */
package com.android.applibrary.bean;

public class LocationInfo {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
