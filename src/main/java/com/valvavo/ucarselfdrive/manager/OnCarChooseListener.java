/*
 * Callback with three events: a Car chosen, onBookRail receiving a PartSite, or the car choice
 * cleared.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.PartSite;

/**
 * 地图上选中或取消选中车辆、预约网点车位
 */
public interface OnCarChooseListener {
    void onChooseCar(Car car);

    void onBookRail(PartSite partSite);

    void onCancleChooseCar();
}
