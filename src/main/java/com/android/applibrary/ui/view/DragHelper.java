/*
 * Lets a ViewGroup drag one of its children with a finger. The parent passes intercept-stage
 * events to shouldIntercept and its own touch events to handleTouchEvent; both methods share the
 * down position, target child and dragging state. ACTION_DOWN picks the topmost child under the
 * finger that the callback allows. A move past the touch slop starts interception, and later moves
 * shift the child by amounts the callback clamps. Any other action clears the state.
 */
package com.android.applibrary.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 拖动子控件：按下命中可拖动的子控件后，移动超过触摸阈值即拦截并随手指移动
 */
public class DragHelper {
    private final ViewGroup parent;
    private final DragCallback callback;
    private final int touchSlop;
    private View dragged;
    private int pointerId = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private DragHelper(ViewGroup parent, float sensitivity, DragCallback callback) {
        this.parent = parent;
        this.callback = callback;
        // Higher sensitivity gives a smaller slop: a scaled slop of 16 px with sensitivity 2 gives
        // 8 px.
        this.touchSlop = (int) (ViewConfiguration.get(parent.getContext()).getScaledTouchSlop() / sensitivity);
    }

    public static DragHelper create(ViewGroup parent, float sensitivity, DragCallback callback) {
        return new DragHelper(parent, sensitivity, callback);
    }

    /**
     * canDrag picks the child; the clamp methods receive the proposed new left or top and the
     * step, and return the position to use.
     */
    public interface DragCallback {
        boolean canDrag(View child, int pointerId);

        int clampHorizontal(View child, int left, int dx);

        int clampVertical(View child, int top, int dy);
    }

    public boolean shouldIntercept(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Compares squared distances to avoid a square root: with a slop of 8, a move
                    // of (6, 6) gives 72 > 64 and starts the drag.
                    dragging = dx * dx + dy * dy > touchSlop * touchSlop;
                }
                return dragging;
            // UP, CANCEL and secondary-pointer actions all end the gesture and clear the state.
            default:
                reset();
                return false;
        }
    }

    public void handleTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The step is measured from the previous move, not from the down point, so
                    // each event adds only its own movement.
                    int dx = (int) (ev.getX() - lastX);
                    int dy = (int) (ev.getY() - lastY);
                    int left = callback.clampHorizontal(dragged, dragged.getLeft() + dx, dx);
                    int top = callback.clampVertical(dragged, dragged.getTop() + dy, dy);
                    // Offsetting by the difference puts the child at the clamped position without
                    // a layout pass.
                    dragged.offsetLeftAndRight(left - dragged.getLeft());
                    dragged.offsetTopAndBottom(top - dragged.getTop());
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            default:
                reset();
                break;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        pointerId = ev.getPointerId(0);
        dragging = false;
        dragged = null;
        // Scans from the last child, which is drawn on top, so when children overlap the upper one
        // wins.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (downX >= child.getLeft() && downX < child.getRight() && downY >= child.getTop()
                    && downY < child.getBottom() && callback.canDrag(child, pointerId)) {
                dragged = child;
                break;
            }
        }
    }

    private void reset() {
        dragged = null;
        dragging = false;
        pointerId = -1;
    }
}
