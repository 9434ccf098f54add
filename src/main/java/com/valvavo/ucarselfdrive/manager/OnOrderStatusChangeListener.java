package com.valvavo.ucarselfdrive.manager;

public interface  OnOrderStatusChangeListener {
    public void onOrderChanged(String oldStatus);
}
