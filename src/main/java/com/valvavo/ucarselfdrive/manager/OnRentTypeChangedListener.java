package com.valvavo.ucarselfdrive.manager;

public interface  OnRentTypeChangedListener {
    void onRentTypeChanged(int rentType);
}
