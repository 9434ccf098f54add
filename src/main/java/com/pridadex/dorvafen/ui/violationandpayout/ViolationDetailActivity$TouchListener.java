/*
 * Lets the map take drag gestures inside the scroll view: on any touch action except ACTION_UP (1)
 * the scroll view is told not to intercept events, and on ACTION_UP interception is allowed again.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;

class ViolationDetailActivity$TouchListener implements AMap.OnMapTouchListener {
    final ViolationDetailActivity$DetailLayout layout;

    ViolationDetailActivity$TouchListener(ViolationDetailActivity$DetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        if(motionEvent.getAction() == 1) {
            this.layout.activity.scrollLayout.requestDisallowInterceptTouchEvent(false);
        } else {
            this.layout.activity.scrollLayout.requestDisallowInterceptTouchEvent(true);
        }

    }
}
