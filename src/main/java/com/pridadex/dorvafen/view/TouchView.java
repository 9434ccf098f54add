/*
 * A plain view that hands each touch event it receives to an optional listener before the default
 * View handling runs.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class TouchView extends View {

    /**
     * This stays null until setMyTouchListener is called, and until then events are not forwarded.
     */
    MyTouchListener touchListener ;
    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(null != touchListener)
        {
            touchListener.Action (event);
        }
        // The listener cannot consume the event, because the return value always comes from View's
        // own handling.
        return super.onTouchEvent(event);
    }

    public void setMyTouchListener(MyTouchListener listener)
    {
        this.touchListener = listener;
    }

    public interface MyTouchListener
    {
        public void Action(MotionEvent event);
    }
}
