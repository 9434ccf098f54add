/*
 * Callback with one method per facility kind (Car, ChargeSite or PartSite), so the receiver
 * doesn't need to test the type of the chosen object.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.ChargeSite;
import com.valvavo.ucarselfdrive.bean.PartSite;

/**
 * 设施列表中选中车辆、充电站或网点
 */
public interface OnFacilityChooseListener {
    void onChooseCar(Car car);

    void onChooseCharge(ChargeSite chargeSite);

    void onChoosePart(PartSite partSite);
}
