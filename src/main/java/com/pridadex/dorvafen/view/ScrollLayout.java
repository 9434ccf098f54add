package com.pridadex.dorvafen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel that slides up over the map. OPENED shows the lowest {@code maxOffset} pixels of it above the bottom
 * edge; CLOSED pulls it up to {@code minOffset} below the top edge. It is dragged by its touch view, or by a
 * list inside it when that list is at its top.
 */
public class ScrollLayout extends FrameLayout {
    public enum ScrollState {
        OPENED,
        CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float progress);

        void onScrollFinished(ScrollState currentStatus);

        void onChildScroll(int top);
    }

    private int minOffset;
    private int maxOffset;
    private boolean lvIsTop;
    private boolean supportExit;
    private boolean allowHorizontalScroll = true;
    private View touchView;
    private OnScrollChangedListener listener;
    private ScrollState lastFlingStatus = ScrollState.OPENED;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffsetF(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        this.allowHorizontalScroll = allow;
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void setLvIsTop(boolean lvIsTop) {
        this.lvIsTop = lvIsTop;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public ScrollState getLastFlingStatus() {
        return lastFlingStatus;
    }

    /** the top of the panel for a state, in this layout's coordinates */
    private int topOf(ScrollState state) {
        return state == ScrollState.CLOSED ? minOffset : Math.max(minOffset, getHeight() - maxOffset);
    }

    public void scrollToOpen() {
        scrollToState(ScrollState.OPENED);
    }

    public void scrollToClose() {
        scrollToState(ScrollState.CLOSED);
    }

    private void scrollToState(ScrollState state) {
        lastFlingStatus = state;
        moveTo(topOf(state));
        if (listener != null) {
            listener.onScrollFinished(state);
        }
    }

    private void moveTo(int top) {
        scrollTo(0, -top);
        if (listener != null) {
            int range = topOf(ScrollState.OPENED) - minOffset;
            listener.onScrollProgressChanged(range <= 0 ? 0 : (float) (top - minOffset) / range);
            listener.onChildScroll(top);
        }
    }

    private boolean inTouchView(MotionEvent ev) {
        if (touchView == null) return false;
        Rect rect = new Rect();
        touchView.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                downY = ev.getY();
                dragging = inTouchView(ev) && sonStop;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && lvIsTop && ev.getY() > lastY) dragging = true;
                if (clickViewTouched && Math.abs(ev.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clickViewTouched = false;
                break;
        }
        return dragging && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int top = (int) (-getScrollY() + ev.getY() - lastY);
                lastY = ev.getY();
                moveTo(Math.max(minOffset, Math.min(topOf(ScrollState.OPENED), top)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int middle = (topOf(ScrollState.OPENED) + minOffset) / 2;
                scrollToState(-getScrollY() < middle ? ScrollState.CLOSED : ScrollState.OPENED);
                return true;
        }
        return dragging;
    }

    /** while true (the default) a drag that starts in the touch view moves the panel; while false the child scrolls
     *  and the panel follows only when the child is at its top */
    private boolean sonStop = true;
    /** a touch began on a clickable child: a tap stays the child's, only a real drag moves the panel */
    private boolean clickViewTouched;
    private float downY;

    public void setSonStop(boolean sonStop) {
        this.sonStop = sonStop;
    }

    public void setClickViewTouched(boolean clickViewTouched) {
        this.clickViewTouched = clickViewTouched;
    }
}
