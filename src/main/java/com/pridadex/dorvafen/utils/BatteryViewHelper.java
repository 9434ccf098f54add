package com.pridadex.dorvafen.utils;

import android.graphics.Color;
import android.view.View;

/**
 * The battery bar of a car card: the bar fills its width by the charge left (0..1), red below a fifth, green above;
 * its description reads the range left.
 */
public class BatteryViewHelper {
    private static final float LOW_LEVEL = 0.2f;

    public void showBattery(View electricLine, float level, String mileage) {
        if (electricLine == null) {
            return;
        }
        float clamped = Math.max(0f, Math.min(1f, level));
        electricLine.setPivotX(0f);
        electricLine.setScaleX(clamped);
        electricLine.setBackgroundColor(clamped < LOW_LEVEL ? Color.parseColor("#FF4D4F") : Color.parseColor("#52C41A"));
        electricLine.setContentDescription(mileage == null ? null : "续航" + mileage + "km");
    }
}
