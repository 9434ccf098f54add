/*
 * Draws a GIF resource with Movie, scaled up to the screen size, and keeps redrawing for a
 * configured number of milliseconds. When that time has passed, a draw calls an optional listener
 * instead of scheduling another frame.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.android.applibrary.AppResources;
import com.android.applibrary.utils.LogUtils;

/**
 * 展示GIF
 */
public class CustomGifView extends View {

    private GifMoveLisener moveListener; // gif播放完毕回调
    /**
     * Playback window in milliseconds, read from the during_time attribute and measured from the
     * first draw; 0 allows only draws in that same millisecond to continue.
     */
    private int duringTime = 0; // gif 播放时间

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.CustomGifView, defStyle, 0);
        // A resource id of 0 means no GIF was given, so movie stays null and onDraw draws nothing.
        int _ID = a.getResourceId(AppResources.styleable.CustomGifView_gif_path, 0);
        duringTime = a.getInt(AppResources.styleable.CustomGifView_during_time, 0);
        LogUtils.log("during_time", "duringTime = " + duringTime);
        // The display size is read once here and later used as the scale target.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (_ID != 0) {
            movie = getResources().getMovie(_ID);
            movieHeight = movie.height();
            movieWidth = movie.width();
        }
        a.recycle();

    }

    private Movie movie;
    private long startTime;
    private long startWallTime;
    private WindowManager windowManager;
    private int screenHeight, screenWidth, movieHeight, movieWidth;

    @Override
    public void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // A zero start time marks the first draw; both clocks are started then.
        if (startTime == 0) {
            startTime = now;
        }
        if (startWallTime == 0) {
            startWallTime = System.currentTimeMillis();
        }
        if (movie != null) {
            int dur = movie.duration();
            if (dur == 0) {
                // A movie that reports no duration loops over 1000 ms instead.
                dur = 1000;
            }
            // Frame time runs at twice real speed and wraps at the duration, e.g. with dur 1000
            // and 700 ms elapsed: 1400 % 1000 = 400.
            int rel_time = (int) ((now - startTime) * 2 % dur);
            LogUtils.log("rel_time", "dur = " + dur + " now_to_start = " + (now - startTime));
            movie.setTime(rel_time);
            float scaleWidth = 1, scaleHeight = 1;
            // Each axis is only scaled up, e.g. a 540-wide movie on a 1080-wide screen gets a
            // width scale of 2, while a wider movie keeps a scale of 1.
            if (screenWidth > movieWidth) {
                scaleWidth = ((float) screenWidth / (float) movieWidth);
            }
            if (screenHeight > movieHeight) {
                scaleHeight = ((float) screenHeight / (float) movieHeight);
            }
            canvas.scale(scaleWidth, scaleHeight);
            movie.draw(canvas, 0, 0);
            // Each draw inside the window requests the next frame; every draw after it calls the
            // listener instead.
            if (System.currentTimeMillis() - startWallTime <= duringTime) {
                invalidate();
            } else {
                if (moveListener != null) {
                    moveListener.onGifMovedFinished();
                }
            }

        }
    }

    public void setGifMoveLisener(GifMoveLisener lisener) {
        this.moveListener = lisener;
    }

    public interface GifMoveLisener {
        public void onGifMovedFinished();
    }

}
