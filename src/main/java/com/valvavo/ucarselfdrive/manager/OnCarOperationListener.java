/*
 * Callback for booking a Car, cancelling an Order and starting to use a Car; each method receives
 * its object.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;

/**
 * 对车辆的操作：预约、取消订单、开始用车
 */
public interface OnCarOperationListener {
    void onBookCar(Car car);

    void onCancleOrder(Order order);

    void onStartUseCar(Car car);
}
