/*
 * No-argument callback that asks the receiver to begin a trip.
 */
package com.valvavo.ucarselfdrive.manager;

/**
 * 认证完成后开始行程
 */
public interface OnStartTripListener {
    void onStartTrip();
}
