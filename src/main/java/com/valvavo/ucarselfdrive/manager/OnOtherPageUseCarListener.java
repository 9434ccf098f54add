package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Order;

public interface OnOtherPageUseCarListener {
    public void onUseCarSucess(Order order);
    public void onUseCarFailed(String msg);
}
