/*
 * Single-method hook that receives a MotionEvent; its void return means it cannot consume the
 * event.
 */
package com.android.applibrary.manager;

import android.view.MotionEvent;

/**
 * 页面触摸事件监听（BaseActivity分发）
 */
public interface ViewOnTouchListener {
    void dispatchTouchEvent(MotionEvent ev);
}
