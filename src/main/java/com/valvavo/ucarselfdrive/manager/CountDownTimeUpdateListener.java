package com.valvavo.ucarselfdrive.manager;

public interface CountDownTimeUpdateListener {
    public void onCountDownTimeUpdate();
}
