package com.pridadex.dorvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener of each touch and keeps its scroll offset readable, so an outer sliding panel
 * (ScrollLayout) can tell whether the content is at its top.
 */
public class MyScrollView extends ScrollView {

    public interface MyTouchListener {
        void Action(MotionEvent event);
    }

    /** the current vertical scroll offset in pixels */
    public int scrollOffset;
    private MyTouchListener touchListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyTouchListener(MyTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.Action(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffset = t;
    }

    /** stops a fling in progress */
    public void stopScrolling() {
        smoothScrollBy(0, 0);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
        scrollOffset = 0;
    }
}
