/*
 * Serializable holder that pairs a car with a list of station id strings, a map bounds builder and
 * a show flag.
 */
package com.valvavo.ucarselfdrive.bean;

import com.amap.api.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 限制还车的车辆及其可还车网点id
 */
public class CarLimtedStation implements Serializable {
    private Car limtedStationCar;
    /**
     * The list has no setter, so callers add ids through the live list the getter returns.
     */
    private ArrayList<String> stattions = new ArrayList<String>();
    /**
     * Transient, so it is null after deserialization and has to be set again before use.
     */
    private transient LatLngBounds.Builder builder;
    private boolean showLimtedStation;

    public Car getLimtedStationCar() {
        return limtedStationCar;
    }

    public void setLimtedStationCar(Car limtedStationCar) {
        this.limtedStationCar = limtedStationCar;
    }

    public ArrayList<String> getStattions() {
        return stattions;
    }

    public LatLngBounds.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(LatLngBounds.Builder builder) {
        this.builder = builder;
    }

    public boolean isShowLimtedStation() {
        return showLimtedStation;
    }

    public void setShowLimtedStation(boolean showLimtedStation) {
        this.showLimtedStation = showLimtedStation;
    }
}
