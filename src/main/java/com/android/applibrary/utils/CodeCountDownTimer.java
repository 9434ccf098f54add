/*
 * Drives a get-code button through a 60-second countdown on top of TimeCountForActivity. Each tick
 * disables the button and shows the remaining seconds, and the finish callback re-enables it with
 * a retry label. Nothing counts until startCountDown() is called.
 */
package com.android.applibrary.utils;

import android.widget.TextView;

import com.android.applibrary.R;

/**
 * 获取验证码按钮的60秒倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class CodeCountDownTimer extends TimeCountForActivity {
    public static final long CODE_INTERVAL_MS = 60000;

    public CodeCountDownTimer(final TextView button) {
        super(CODE_INTERVAL_MS, button);
        setListener(new OnTimeCountListener() {
            @Override
            public void timeFinish() {
                // Clickable again, so the user can request another code.
                button.setClickable(true);
                button.setText(R.string.get_code_again_str);
            }

            @Override
            public void timeCounting(TextView textView, long millisUntilFinished) {
                textView.setClickable(false);
                // Seconds are truncated: 59,400 ms left shows 59.
                textView.setText(textView.getContext().getString(R.string.code_countdown_str,
                        millisUntilFinished / 1000));
            }
        });
    }

    public void startCountDown() {
        startCounting();
    }
}
