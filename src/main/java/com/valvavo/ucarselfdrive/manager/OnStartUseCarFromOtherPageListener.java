/*
 * Single-method callback that hands over the Car whose use should start.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Car;

/**
 * 在其他页面（如企业订单结果页）开始用车
 */
public interface OnStartUseCarFromOtherPageListener {
    void onStartUseCarFormOtherPage(Car car);
}
