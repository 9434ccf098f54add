/*
 * A RelativeLayout whose touch handling goes through a DragHelper. The helper's callback lets any
 * child be dragged to any position, and the layout consumes every touch event it receives.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragRelativeLayout extends RelativeLayout {
    private DragHelper   dragHelper;
    public DragRelativeLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }
   

   
    public DragRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper();
    }
    private void initDragHelper(){
        // The callback accepts every child and pointer, and the clamp methods return the proposed
        // position unchanged, so a drag is never limited to the layout's bounds.
        dragHelper = DragHelper.create(this, 1.0f, new DragHelper.DragCallback() {
            /**
             * 判断是否可以拖曳
             */
            @Override
            public boolean canDrag(View child, int pointerId) {
                return true;
            }

            @Override
            public int clampHorizontal(View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampVertical(View child, int top, int dy) {
                return top;
            }
        });
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
         // Whether the gesture is taken from the children is decided entirely by the helper.
         return dragHelper.shouldIntercept(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.handleTouchEvent(event);
        // Returning true claims the whole gesture, so the following move and up events are also
        // delivered here and passed on to the helper.
        return true;
    }

    
}
