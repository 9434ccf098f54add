/*
 * setMaxCount and setCurrentPostion store their value and invalidate, so onDraw repaints the row
 * with the new count or highlight.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page, the current page's dot highlighted. */
public class BannerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxCount;
    private int currentPosition;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentPostion(int position) {
        this.currentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxCount <= 0) {
            return;
        }
        // Dot size comes from the view height: for height 20 the radius is 10 and centres sit 40
        // apart, leaving 20px gaps.
        float radius = getHeight() / 2f;
        float step = radius * 4;
        // Centres the row horizontally: width 200 with 3 dots gives start (200 - 80) / 2 = 60, so
        // dots at 60, 100 and 140.
        float start = (getWidth() - step * (maxCount - 1)) / 2f;
        for (int i = 0; i < maxCount; i++) {
            paint.setColor(i == currentPosition ? Color.parseColor("#00BA34") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(start + step * i, radius, radius, paint);
        }
    }
}
