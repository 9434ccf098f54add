package com.pridadex.dorvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that reports its touches, so a sliding panel around it can tell whether the list or the panel moves.
 */
public class MyListView extends ListView {
    private MyTouchListener touchListener;

    public interface MyTouchListener {
        void Action(MotionEvent event);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyTouchListener(MyTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.Action(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
