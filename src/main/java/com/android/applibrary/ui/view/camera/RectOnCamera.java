/*
 * Transparent overlay that draws a centred white square outline and, when touched, asks its
 * IAutoFocus to focus. A tap triggers focusing only if a handler has been set; otherwise the touch
 * goes to View's default handling.
 */
package com.android.applibrary.ui.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 相机预览上层：画出取景框，点击时对焦
 */
public class RectOnCamera extends View {

    public interface IAutoFocus {
        void autoFocus();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IAutoFocus autoFocus;

    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3F);
    }

    public void setIAutoFocus(IAutoFocus autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The side is two thirds of the shorter dimension: on 1080 by 1920 it is 720, drawn from
        // (180, 600) to (900, 1320).
        int size = Math.min(w, h) * 2 / 3;
        canvas.drawRect((w - size) / 2F, (h - size) / 2F, (w + size) / 2F, (h + size) / 2F, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down event is consumed only when a handler is set, and focusing fires once per
        // press.
        if (event.getAction() == MotionEvent.ACTION_DOWN && autoFocus != null) {
            autoFocus.autoFocus();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
