/*
 * Single-method callback taking no arguments, so implementers receive no data with it.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OrderCancleFinishListener {
    void onOrderCancleFinished();
}
