package com.valvavo.ucarselfdrive.bean;

import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * 限制还车的车辆及其可还车网点（地图显示用）
 */
public class CarLimtedStation {
    private Car limtedStationCar;
    private ArrayList<PartSite> stattions = new ArrayList<PartSite>();
    private LatLngBounds.Builder builder;
    private boolean showLimtedStation;

    public Car getLimtedStationCar() {
        return limtedStationCar;
    }

    public void setLimtedStationCar(Car limtedStationCar) {
        this.limtedStationCar = limtedStationCar;
    }

    public ArrayList<PartSite> getStattions() {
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
