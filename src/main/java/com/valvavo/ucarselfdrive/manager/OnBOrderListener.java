package com.valvavo.ucarselfdrive.manager;

public interface  OnBOrderListener {
    public void onBOrderReturnSucesss(String orderId);
    public void onBOrderReturnFailed();
}
