package com.valvavo.ucarselfdrive.manager;

public interface  OnAOrderBookingPanalLayoutChangedListener {
    public void onAorderBookingPanalLayoutChanged(boolean enable);
}
