/*
 * Draws the view's drawable as an image-filled rounded rectangle and squares off each corner whose
 * flag is false. The constructor reads four corner flags and one radius from the view's styled
 * attributes. onDraw scales an over-wide drawable to the view width and builds both paints from
 * it, rebuilding them only when getDrawable() returns a different instance. It then paints a round
 * rect in an offscreen layer, overlays square patches on the unrounded corners and restores the
 * layer. Touch events go to an optional listener before the default handling.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.log.Logger;

public class RectRoundedImageView extends ImageView
{
    /**
     * Carries the image shader; it stays null until onDraw first sees a drawable with positive
     * size, and that null is what triggers initPaints.
     */
    public Paint imagePaint;

    /** The corner radius in X. */
    private float xRadius =0;

    /** The corner radius in Y. */
    private float yRadius = 0;
    private boolean    leftTopRounded     = false;
    private boolean    rightTopRounded    = false;
    private boolean    leftBottomRounded  = false;
    private boolean    rightBottomRounded = false;
    /**
     * Uses the same shader as imagePaint, so a square corner patch shows the same image pixels as
     * the round rect beneath it.
     */
    private Paint      cornerPaint;
    /**
     * The drawable the paints were built from, compared by reference in onDraw.
     */
    private Drawable   sourceDrawable;
    MyTouchListener touchListener;



    /**
     * Receives every touch event this view gets, before ImageView processes it.
     */
    public interface MyTouchListener {
        void Action(MotionEvent ev);
    }
    public RectRoundedImageView(Context context) {
        this(context, null);
    }

    public RectRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RectRoundedImageView, defStyleAttr, 0);
        leftTopRounded = a.getBoolean(R.styleable.RectRoundedImageView_leftTop, false);
        rightTopRounded = a.getBoolean(R.styleable.RectRoundedImageView_rightTop, false);
        leftBottomRounded = a.getBoolean(R.styleable.RectRoundedImageView_leftBottom, false);
        rightBottomRounded = a.getBoolean(R.styleable.RectRoundedImageView_rightBottom, false);

        // Both radii come from the same attribute, so the corners are always circular, truncated
        // to whole pixels.
        xRadius = a.getDimensionPixelOffset(R.styleable.RectRoundedImageView_radius, 0);
        yRadius = a.getDimensionPixelOffset(R.styleable.RectRoundedImageView_radius, 0);
        Logger.log("HTTPSSS","xRadius =" + xRadius);
        Logger.log("HTTPSSS","yRadius =" + yRadius);
        Logger.log("HTTPSSS","isRadiusTopRight:" + leftTopRounded + "-" + rightTopRounded + "-" + leftBottomRounded + "-" + rightBottomRounded);
        a.recycle();
    }



    /**
     * Renders the drawable at its intrinsic size, so both sizes must be positive; onDraw checks
     * this before calling. An opaque drawable gets the smaller RGB_565 format.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        //取drawable的长宽
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);

        //取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        //建立对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        //建立对应bitmap的画布，把drawable内容画到画布中
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Bitmap createBitmapFromDrawable(Drawable drawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    public void initPaints(Drawable drawable)
    {
        BitmapShader imageShader;
        Bitmap bitmap = createBitmapFromDrawable(drawable);
        /***Use the bitmap to create a shader*/
        imageShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // Init paint for image
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(imageShader);

        // Init paint for corner
        cornerPaint = new Paint();
        // With DST_ATOP, pixels the round rect already drew are kept, and transparent pixels cut
        // away by the arc are filled from the source image, so the corner becomes square.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        cornerPaint.setAntiAlias(true);
        cornerPaint.setShader(imageShader);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Logger.log("HTTPSSS","xRadius:" + xRadius);
        Logger.log("HTTPSSS","xRadius:" + yRadius);
        Drawable drawable = getDrawable();

        if (drawable == null)
        {

            return;
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
        {
            return;
        }
        // For example, an intrinsic width of 800 in a 400-pixel-wide view gives a scale of 0.5.
        if (drawable.getIntrinsicWidth() > this.getWidth())
        {
            drawable = new BitmapDrawable(getResources(),
                    scaleBitmap(drawableToBitmap(drawable),(float)getWidth()/drawable.getIntrinsicWidth()));        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        //1、初始化画笔，已经抗锯齿
        if (imagePaint == null || sourceDrawable != getDrawable())
        {
            sourceDrawable = getDrawable();
            initPaints(drawable);
        }

        //2、基于view的范围建立矩形区域，此处的矩形区域以新建图层方式绘制，从而覆盖到canvas层中
        RectF layerRectF = new RectF(0, 0, viewWidth, viewHeight);

        //3.1、绘制圆角图片区域
        int layerId = canvas.saveLayer(layerRectF, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawRoundRect(layerRectF, xRadius, yRadius, imagePaint);

        // 3.2 完成上面的绘制，以新建图层的方式绘制4个直角矩形区域，从而覆盖圆角区域 ，得到最终效果
        // 左上角
        if (!leftTopRounded)
        {
            canvas.drawRect(0, 0, xRadius, yRadius, cornerPaint);

        }

        // 右上角

        if (!rightTopRounded)
        {
            canvas.drawRect(layerRectF.right - xRadius, 0, layerRectF.right, yRadius, cornerPaint);
        }

        // 左下角
        if (!leftBottomRounded)
        {
            canvas.drawRect(0, layerRectF.bottom - yRadius, xRadius, layerRectF.bottom, cornerPaint);
        }

        // 右下角
        if (!rightBottomRounded)
        {
            canvas.drawRect(layerRectF.right - xRadius, layerRectF.bottom - yRadius, layerRectF.right,
                    layerRectF.bottom, cornerPaint);
        }

        // 3.3 恢复图层，最后restore完成绘制过程，效果相当于在canvas画布中直接绘制圆角矩形效果
        canvas.restoreToCount(layerId);
    }

    @Override
    public boolean onTouchEvent ( MotionEvent event ) {
        // The listener cannot consume the event; super's result is always returned.
        if(touchListener != null){
            touchListener.Action(event);
        }
        return super.onTouchEvent ( event );
    }

    public void setMyTouchListener(MyTouchListener touchListener) {
        this.touchListener = touchListener;
    }
    public  Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        // The rows kept match the view height once scaled, taken from the vertical centre. For an
        // 800x1000 bitmap at scale 0.5 and a view height of 300: cropHeight = min(1000, 600) =
        // 600, the top offset is 200, and the result is 400x300. The max with 1 keeps a zero view
        // height from requesting zero rows.
        int cropHeight = Math.max(1, Math.min(height, (int) (getHeight() / scale)));
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, (height - cropHeight) / 2, width, cropHeight, matrix, false);
        return resizedBitmap;
    }
}
