/*
 * A ViewPager whose swiping can be turned off. While pagingEnabled is false, both touch handlers
 * return false without calling the parent. Drags are then neither intercepted nor used to move
 * pages.
 */
package com.pridadex.dorvafen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled=true;//是否允许ViewPager左右滑动


    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With && the parent is only called when paging is enabled, so a disabled pager passes no
        // events to ViewPager's drag handling.
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled){
        this.pagingEnabled=enabled;
    }
}
