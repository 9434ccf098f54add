/*
 * A horizontal slide-to-unlock control drawn on top of a TextView: a gradient pill holding the
 * label and an arrow is rendered once into a bitmap, then drawn at the current drag offset. Touch
 * events move the pill via moveSlide. When the drag reaches the right end, moveSlide fires the
 * listener and starts a rotating loading icon; otherwise resetSlide animates the pill back to
 * zero. The loading icon is driven by a Handler loop that re-posts itself while loading is true,
 * and it stops once stopLoading clears that flag.
 */
package com.pridadex.dorvafen.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;

@SuppressLint ("AppCompatCustomView")
public class SlideLockView extends TextView {
    private String TAG = SlideLockView.class.getSimpleName();
    private Paint paint;

    /**
     * 滑动按钮图片
     */
    private Bitmap slideBitmap;

    /**
     * 加载中图片
     */
    Bitmap loadingBitmap;

    /**
     * 标识图片
     */
    Bitmap arrowBitmap;

    private Context context;
    // Width in pixels of the pill and of its cached bitmap; the draggable track length is
    // getWidth() minus this value.
    private int slideWidth;
    private int textSize;
    private String text;
    // Shared by onDraw, which draws the spinner only while it is true, and by the handler loop,
    // which stops re-posting once it turns false.
    private boolean loading = false;
    // Horizontal gap in pixels between the estimated right edge of the label and the arrow.
    private int textOffset = 0;
    private OnLockListener lockListener;

    // 记录上次解锁时间
    private long lastUnlockTime = 0L;

    // Rotation of the loading icon in degrees; each tick adds 30 and nothing resets it, so the
    // spinner resumes from its last angle.
    int rotateAngle = 0;
    // Only used as the message id that handleMessage checks for.
    private static final int MSG_SLIDE_TICK = 1045078;
    private static final int SLIDE_TICK_DELAY_MS = 200;

    // Each tick advances the angle, requests a redraw and schedules the next tick 200 ms later, so
    // one full turn takes 12 ticks, or 2.4 s.
    Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once loading is false, an already queued tick does nothing and is not re-posted,
            // which ends the loop.
            if(msg.what == MSG_SLIDE_TICK && loading == true){
                rotateAngle += 30;
                postInvalidate();
                loadingHandler.sendEmptyMessageDelayed(MSG_SLIDE_TICK, SLIDE_TICK_DELAY_MS);
            }
        }
    };

    /**
     * 触摸按下的x位置
     */
    private float touchDownX = 0;

    /**
     * 滑动偏移量
     */
    private float slideOffset = 0;

    /**
     * 是否已经解锁
     */
    private boolean unlocked = false;

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideLockView(Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideLockView, defStyleAttr, 0);
        // Dimension attributes are read as pixel offsets; the defaults of 10 and 50 are raw
        // pixels, not dp.
        textSize = ta.getDimensionPixelOffset(R.styleable.SlideLockView_slide_textsize,10);
        slideWidth = ta.getDimensionPixelOffset(R.styleable.SlideLockView_slide_width,50);
        text = ta.getString(R.styleable.SlideLockView_slide_text);
        // An empty label keeps drawText and the text.length() arrow arithmetic working when the
        // attribute is absent.
        if (text == null) {
            text = "";
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        //设置加载图标
        this.loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.dialog_loading_img);
        // 设置滑动标识
        this.arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slide_right);
        // Converted once, so the gap follows the screen density; for example, 3 dp at density 2
        // gives 6 px.
        textOffset = dpToPx(3);
        ta.recycle();
    }

    /**
     * 获取滑动图片
     *
     * @return 滑动按钮Bitmap
     */
    public Bitmap getSlideBitmap() {
        // 获取滑动按钮Bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(slideWidth, getHeight(), Bitmap.Config.ARGB_8888);
        // 绑定到画布
        Canvas sliderCanvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);//实心填充
        paint.setAntiAlias(true);
        // Left-to-right blue gradient across exactly slideWidth, so one pass of the gradient spans
        // the whole pill.
        Shader mShader = new LinearGradient(0, 0, slideWidth, 0,
                new int[]{
                        Color.argb(255, 15, 154, 255),
                        Color.argb(255, 0, 116, 240)},
                null,
                Shader.TileMode.REPEAT);
        paint.setShader(mShader);
        RectF rect = new RectF(0, 0, slideWidth, getHeight());
        // A corner radius of half the height makes the ends fully round.
        sliderCanvas.drawRoundRect(rect, getHeight() / 2, getHeight()/2, paint);

        RectF rect2 = new RectF(0+80, 0+260, 200, 0+300);
        sliderCanvas.drawRoundRect(rect2, 20, 15, paint);

        // The shader is cleared so the label and arrow are painted in plain white rather than with
        // the gradient.
        paint.setShader(null);

        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(Color.WHITE);

        // The baseline is then set to getHeight()/2 - (top+bottom)/2 to centre the glyph box
        // vertically; for example, height 100, top -30 and bottom 8 give 50 + 15 - 4 = 61.
        paint.setTextSize(textSize);
        //获取字体度量信息
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();

        //基线到字体上边框的距离
        float  top=fontMetrics.top;

        //基线到字体下边框的距离
        float bottom=fontMetrics.bottom;

        //计算基线位置（getHeight()/2表示控件正中的y轴位置， getHeight()/2-top/2-bottom/2代表基线位置）
        int  baseLineY=(int)(getHeight()/2-top/2-bottom/2);

        //画文字
        sliderCanvas.drawText(text, slideWidth / 2, baseLineY, paint);

        Rect src = new Rect(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
        // The label width is estimated as text.length() * textSize, and the arrow (7 dp wide, 12
        // dp tall) sits just right of that; for example, slideWidth 300, 4 characters at size 30
        // and textOffset 6 put its left edge at 150 + 60 + 6 = 216.
        Rect target = new Rect((int) (slideWidth / 2 + (text.length() * textSize / 2) + textOffset ),
                (int) (getHeight()/2 - dpToPx(6)),
                (int) (slideWidth / 2 + (text.length() * textSize / 2) + textOffset + dpToPx(7)),
                (int) (getHeight()/2 + dpToPx(6)));
        sliderCanvas.drawBitmap(arrowBitmap, src, target, paint);

        return resultBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The pill is built on the first draw and then cached, so it keeps the height and text
        // present at that moment.
        if (slideBitmap == null) {
            slideBitmap = getSlideBitmap();
        }

        // The offset is clamped to the range from 0 to getWidth() - slideWidth, so a backward drag
        // or an overshoot never draws the pill outside the view.
        if (slideOffset < 0) {
            canvas.drawBitmap(slideBitmap, 0, 0, paint);
        } else if (slideOffset > getWidth() - slideWidth) {
            canvas.drawBitmap(slideBitmap, getWidth() - slideWidth, 0, paint);
        } else {
            canvas.drawBitmap(slideBitmap, slideOffset, 0, paint);
        }
        if(loading){
            canvas.save();
            // The origin is moved to one third of the width at mid-height, so the rotation spins
            // the icon around its own centre.
            canvas.translate(getWidth() / 3, getHeight() / 2);
            canvas.rotate(rotateAngle);
            Rect src = new Rect(0, 0, loadingBitmap.getWidth(), loadingBitmap.getHeight());
            // The icon is scaled into a 40 by 40 pixel square centred on the translated origin.
            Rect target = new Rect(-20, -20, 20, 20);
            canvas.drawBitmap(loadingBitmap, src, target, new Paint());
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Log.e(TAG, "按下事件");

                touchDownX = event.getX();

                // Returning false here leaves the rest of this gesture undelivered to this view,
                // so only presses that start on the pill's resting area can drag it.
                return hitSlider(event.getX(), event.getY());

            case MotionEvent.ACTION_MOVE:

                Log.e(TAG, "手势移动");
                moveSlide(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:

                Log.e(TAG, "手势抬起");
                // After a successful unlock the pill stays at the right end until resetSlide is
                // called from elsewhere.
                if (!unlocked) {
                    resetSlide();
                }
                // Falls through to the TextView handling, so the superclass still sees the up
                // event.
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.e(TAG, "手势取消");
                resetSlide();
                return true;
        }


        return super.onTouchEvent(event);
    }

    public void setOnLockListener(OnLockListener listener){
        this.lockListener = listener;
    }

    /**
     * 滑动事件处理
     *
     * @param eventX
     */
    private void moveSlide(float eventX) {
        // Once unlocked, further moves in the same gesture are ignored, so the listener fires at
        // most once per unlock.
        if (unlocked) {
            return;
        }

        // The unlock threshold is the full track length; for example, with width 600 and
        // slideWidth 150, dragging 450 px or more from the press point unlocks.
        if ((eventX - touchDownX) >= (getWidth() - slideWidth)) {
            slideOffset = getWidth() - slideWidth;
            unlocked = true;
            // Unlocks closer than 3000 ms to the previous accepted one, or with no listener set,
            // are rejected.
            if (lockListener != null && System.currentTimeMillis() - lastUnlockTime > 3000) {
                lastUnlockTime = System.currentTimeMillis();
                startLoading();
                lockListener.onOpenLockSuccess();
            } else {
                // A rejected unlock springs back, and resetSlide also clears unlocked so a new
                // drag can try again.
                resetSlide();
            }
        } else {
            // A negative difference, from dragging left, is stored as is; onDraw clamps it when
            // drawing.
            slideOffset = eventX - touchDownX;
        }
    }

    /**
     * 判断是否点击到滑块
     *
     * @param eventX
     * @param eventY
     * @return 是否点击到滑块
     */
    private boolean hitSlider(float eventX, float eventY) {
        // Tests against the resting position from 0 to slideWidth, not against the current offset.
        return eventX < slideWidth && eventY < getHeight();
    }

    /**
     * 重置滑动位置
     */
    public void resetSlide() {
        // Animates from wherever the pill is now back to 0 over 300 ms, redrawing on each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(slideOffset, 0f);
        animator.setDuration(300);
        // Cleared before the animation runs, so moveSlide accepts drags again right away.
        unlocked = false;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 3 dp at density
        // 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**加载动画开始*/
    public void startLoading(){
        // The guard stops a second call from starting a parallel tick chain that would double the
        // spin speed.
        if(loading){
            return;
        }
        loading = true;
        // The first tick is delivered without delay, and later ones come every 200 ms.
        loadingHandler.sendEmptyMessage(MSG_SLIDE_TICK);
    }

    /**关闭加载动画*/
    public void stopLoading(){
        // The redraw removes the spinner right away instead of waiting for the next tick.
        loading = false;
        invalidate();
    }

    // Called on the main thread from the touch handling at the moment a drag reaches the end and
    // is accepted.
    public interface OnLockListener{
        void onOpenLockSuccess();
    }
}
