/*
 * Holds a tag and a list of points, each a latitude and longitude pair in SysbusinessAreaDetail.
 * The getter returns the stored list itself, so it may be null, and changes made to it change the
 * bean.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessArea implements Serializable {
    private List<SysbusinessAreaDetail> sysBusinessAreaList;
    private String tag;

    public List<SysbusinessAreaDetail> getSysBusinessAreaList() {
        return sysBusinessAreaList;
    }

    public String getTag() {
        return tag;
    }

    public static class SysbusinessAreaDetail implements Serializable {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
