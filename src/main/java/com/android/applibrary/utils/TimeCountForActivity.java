/*
 * Countdown timer that passes each tick, with the target TextView and the remaining milliseconds,
 * to an OnTimeCountListener, reports the end through it, and tracks in a flag whether counting is
 * running.
 */
package com.android.applibrary.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCountForActivity extends CountDownTimer {
    /**
     * Static and read only at construction, so setInterval affects timers built afterwards, for
     * every instance, not one already built.
     */
    public  static long interval = 1000;

    private boolean isCounting = false;

    private TextView textView;

    private OnTimeCountListener listener;

    public TimeCountForActivity(long millisInFuture, TextView textView){
        super(millisInFuture, interval);
        isCounting = false;
        this.textView = textView;
    }

    public void setInterval(long interval){
        TimeCountForActivity.interval = interval;
    }

    public void startCounting(){
        isCounting = true;
        start();
    }

    @Override
    public void onFinish() {
        // The listener is called without a null check, so setListener has to come before
        // startCounting.
        listener.timeFinish();
        isCounting = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.timeCounting(textView, millisUntilFinished);
    }

    public void setCounting(boolean isCounting) {
        this.isCounting = isCounting;
    }

    public boolean isCounting() {
        return this.isCounting;
    }

    public OnTimeCountListener getListener() {
        return listener;
    }

    public void setListener(OnTimeCountListener listener) {
        this.listener = listener;
    }

    public interface OnTimeCountListener{
        void timeFinish();
        void timeCounting(TextView textView, long millisUntilFinished);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
