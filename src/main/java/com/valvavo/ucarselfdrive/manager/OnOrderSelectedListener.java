package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Order;

public interface  OnOrderSelectedListener {
    public void onOrderSelected(Order order);

    public void onOrderPaySucess();
}
