/*
 * Draws a rounded bar along the bottom edge of its view under the tab of the current page. When
 * the pager scrolls, each end of the bar moves toward the next tab by the scroll fraction, run
 * through an interpolator. The navigator passes in the laid-out tab views through onTabsLaidOut,
 * and onPageScrolled computes the bar's rectangle from their bounds. onDraw only paints that
 * rectangle.
 */
package com.pridadex.dorvafen.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/* Tab strip over a ViewPager (the app's own "magicindicator" views; the library they came from is not served): written from InvoiceForOrderActivity's calls. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** the line is as wide as its tab */
    public static final int MODE_MATCH_EDGE = 0;
    /** the line is lineWidth wide, centred under its tab */
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than MODE_EXACTLY behaves as MODE_MATCH_EDGE.
     */
    private int mode = MODE_MATCH_EDGE;
    private int lineHeight;
    private int lineWidth;
    private int roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * A single colour; the setter copies it into the paint.
     */
    private int colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final List<View> tabs = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults to 3 dp; at density 2 that is 6 pixels.
        lineHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public int getLineHeight() { return lineHeight; }

    public void setLineHeight(int lineHeight) { this.lineHeight = lineHeight; }

    public int getLineWidth() { return lineWidth; }

    public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }

    public int getRoundRadius() { return roundRadius; }

    public void setRoundRadius(int roundRadius) { this.roundRadius = roundRadius; }

    public Interpolator getStartInterpolator() { return startInterpolator; }

    public void setStartInterpolator(Interpolator interpolator) { startInterpolator = interpolator; }

    public Interpolator getEndInterpolator() { return endInterpolator; }

    public void setEndInterpolator(Interpolator interpolator) { endInterpolator = interpolator; }

    public int getColors() { return colors; }

    public void setColors(int colors) {
        this.colors = colors;
        paint.setColor(colors);
    }

    @Override
    public void onTabsLaidOut(List<View> tabViews) {
        tabs.clear();
        tabs.addAll(tabViews);
        // Keeps its own copy of the tab list, so a later change to the caller's list has no effect
        // here.
        invalidate();
    }

    private float left(View tab) {
        // In MODE_EXACTLY a tab at left 100, width 120 and lineWidth 40 gives a bar from 140 to
        // 180.
        return mode == MODE_EXACTLY ? tab.getLeft() + (tab.getWidth() - lineWidth) / 2f : tab.getLeft();
    }

    private float right(View tab) {
        return mode == MODE_EXACTLY ? left(tab) + lineWidth : tab.getRight();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Before any tabs are known the bar keeps its previous rectangle.
        if (tabs.isEmpty()) {
            return;
        }
        // Positions are clamped to the tab range; on the last tab, next is the same view, so the
        // bar stays still.
        View current = tabs.get(Math.min(Math.max(position, 0), tabs.size() - 1));
        View next = tabs.get(Math.min(Math.max(position + 1, 0), tabs.size() - 1));
        // the leading edge moves by the start interpolator, the trailing edge by the end one
        float l = left(current) + (left(next) - left(current)) * endInterpolator.getInterpolation(positionOffset);
        float r = right(current) + (right(next) - right(current)) * startInterpolator.getInterpolation(positionOffset);
        // The bar is lineHeight tall and sits at the very bottom of this view.
        lineRect.set(l, getHeight() - lineHeight, r, getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until onPageScrolled has run, the rectangle is all zeros, so nothing visible is drawn.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
