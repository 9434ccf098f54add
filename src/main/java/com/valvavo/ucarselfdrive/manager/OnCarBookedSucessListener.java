package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Order;

public interface OnCarBookedSucessListener {
    public void onCarBookedSucess(Order order);
}
