/*
 * Draws a two-state switch from three bitmaps, all built from drawable resources when the view is
 * created: a closed background, an open background and a slider knob. The checked flag alone
 * decides which background is drawn and whether the knob sits at the left or right edge, with no
 * position in between. Setters replace a bitmap or change the flag and then invalidate, so the
 * next onDraw picks up the change. When the parent does not fix the size, measuring falls back to
 * the closed background's pixel size.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;

public class ToggleSwitchButton extends View {
    private Bitmap openBitmap;
    private Bitmap closeBitmap;
    private Bitmap slideBitmap;
    private float progress;
    private boolean enabled;
    private Paint paint;
    private Context context;

    /**
     * This is the only state that affects drawing; false means the closed background with the knob
     * on the left.
     */
    private boolean checked = false;

    /**
     * All three constructors load the same bitmaps before any measure or draw runs. The
     * backgrounds are rasterised through drawableToBitmap, while the knob is decoded directly with
     * BitmapFactory.
     */
    public ToggleSwitchButton(Context context) {
        super(context);
        this.context = context;
        this.closeBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.shape_toggle_switch_close));
        this.openBitmap = drawableToBitmap(this.context.getResources().getDrawable(R.drawable.shape_toggle_switch_open));
        //设置滑动按钮图标
        Resources res = this.context.getResources();
        this.slideBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_slide);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public ToggleSwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.closeBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.shape_toggle_switch_close));
        this.openBitmap = drawableToBitmap(this.context.getResources().getDrawable(R.drawable.shape_toggle_switch_open));
        //设置滑动按钮图标
        Resources res = this.context.getResources();
        this.slideBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_slide);
        initPaint();
    }

    public ToggleSwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.closeBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.shape_toggle_switch_close));
        this.openBitmap = drawableToBitmap(this.context.getResources().getDrawable(R.drawable.shape_toggle_switch_open));
        //设置滑动按钮图标
        Resources res = this.context.getResources();
        this.slideBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_slide);
        initPaint();
    }

    /**
     * Rasterises a drawable at its intrinsic size, so the drawable must report a positive width
     * and height because createBitmap rejects zero or negative sizes. Non-opaque drawables get
     * ARGB_8888 to keep transparency, and opaque ones get the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;  // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        // The bounds must be set before draw, or the drawable paints into its old or empty bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * EXACTLY returns the parent's size. AT_MOST caps the closed background's width at the limit,
     * so a limit of 200 and a width of 120 gives 120. UNSPECIFIED returns the bitmap width
     * unchanged.
     */
    public int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            int result = closeBitmap.getWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(specSize, result);
            }
            return result;
        }
    }

    public int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // An exact height gets an extra 5dp on top, so 30dp at density 2 gives 60 + 10 = 70
            // px. The other modes work as in measureWidth, using the closed background's height.
            return specSize + dpToPx(5);
        } else {
            int result = closeBitmap.getHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(specSize, result);
            }
            return result;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            canvas.drawBitmap(openBitmap, 0, 0, paint);
        } else {
            canvas.drawBitmap(closeBitmap, 0, 0, paint);
        }
        if (checked) {
            int OpenWidth = openBitmap.getWidth();
            int SlideWidth = slideBitmap.getWidth();
            // The knob's right edge lands 3dp past the open background's right edge; with widths
            // 120 and 60 at density 2 it is drawn at x = 120 - 60 + 6 = 66.
            canvas.drawBitmap(slideBitmap, OpenWidth-SlideWidth+dpToPx(3), 0, paint);
        } else {
            // When unchecked, the knob is shifted 3dp to the left of the view's origin, so that
            // strip of it is clipped.
            canvas.drawBitmap(slideBitmap, -dpToPx(3), 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces the size that the super call stored with the bitmap-based size.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * 设置滑动按钮背景
     *
     * @param resId drawable文件id
     */
    public void setSlideDrawable(int resId) {
        this.slideBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        this.invalidate();
    }

    /**
     * 设置选中状态
     *
     * @param checked {@code true}是{@code false}否
     */
    public void setStatus(boolean checked) {
        this.checked = checked;
        this.invalidate();
    }

    /**
     * 切换开关状态
     */
    public void toggle() {
        // Flips the state and redraws; callers read the new state through isChecked.
        checked = !checked;
        this.invalidate();
    }

    /**
     * 设置关闭状态背景
     *
     * @param resId drawable文件id
     */
    public void setSwitchCloseBackground(int resId) {
        // This only redraws, so the view keeps the size measured from the previous closed
        // background until something else triggers a layout.
        this.closeBitmap = drawableToBitmap(context.getResources().getDrawable(resId));
        this.invalidate();
    }

    /**
     * 设置打开状态背景
     *
     * @param resId drawable文件id
     */
    public void setSwitchOpenBackground(int resId) {

        this.openBitmap = drawableToBitmap(context.getResources().getDrawable(resId));
        this.invalidate();
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3dp at density 2.625 gives
        // 7.875 + 0.5, which truncates to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public boolean isChecked() {
        return checked;
    }
}
