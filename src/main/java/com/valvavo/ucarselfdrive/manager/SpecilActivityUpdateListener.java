/*
 * A single callback method with no arguments; the interface holds no state.
 */
package com.valvavo.ucarselfdrive.manager;

/**
 * 特惠活动列表需要刷新
 */
public interface SpecilActivityUpdateListener {
    void updateActivitys();
}
