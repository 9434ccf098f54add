package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Car;

public interface  OnCarInfoGettedListener {
    public void onCarInfoGetted(Car car);
    public void onCarInfoGetFaild(Car car);
}
