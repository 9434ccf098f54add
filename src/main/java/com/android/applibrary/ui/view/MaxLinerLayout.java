/*
 * Caps the height of a LinearLayout at a pixel limit read from the max_height attribute.
 * Constructors given an AttributeSet load the limit through applyAttributes, and onMeasure
 * rewrites the incoming height spec against it before the normal LinearLayout measuring runs.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.applibrary.AppResources;

/**
 * 最大高度;
 * <p/>
 * 通过max_height属性限制这个LinearLayout的高度;
 * 测量时高度不会超过设定的最大高度;
 */
public class MaxLinerLayout extends LinearLayout {
    /**
     * Marks that no limit is set. It equals the -1 default in applyAttributes, so a layout without
     * the attribute keeps the height spec it is given.
     */
    public static int unsetHeight = -1;

    public MaxLinerLayout(Context context) {
        super(context);
    }

    public MaxLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MaxLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public MaxLinerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    private int maxHeight = unsetHeight;

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.max_relative_syte);
        maxHeight = typedArray.getDimensionPixelSize(AppResources.styleable.max_relative_syte_max_height, -1);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 对高度进行约束;
         */
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        try {
            /**
             * 原始设计高度;
             */
            int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            /**
             * 高度超过设定的最大高度时;
             * 约束为最大高度;
             */
            int screenHeight = originalHeight;

            // Caps the height when a limit is set and either the offered size is larger or the
            // parent sets no bound. With a max of 500: EXACTLY 800 becomes EXACTLY 500, AT_MOST
            // 300 is left alone, and UNSPECIFIED becomes AT_MOST 500, so the layout may stay
            // smaller than the cap but not grow past it.
            if (maxHeight != unsetHeight && (originalHeight > maxHeight || mode == View.MeasureSpec.UNSPECIFIED)) {
                screenHeight = maxHeight;
                if (mode == View.MeasureSpec.UNSPECIFIED) {
                    mode = View.MeasureSpec.AT_MOST;
                }
            }

            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, mode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the layout is always measured. If an exception happened before
            // the spec was rebuilt, the original heightMeasureSpec is passed on.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
