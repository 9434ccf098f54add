package com.pridadex.dorvafen.utils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

/** Fills the battery line (layout_battery_line): charge bar and remaining range. */
public class BatteryViewHelper {
    private static final float LOW_LEVEL = 0.2f;

    /**
     * @param line    the included battery line
     * @param level   charge, 0..1
     * @param mileage remaining range in km, as the server sends it
     */
    public void showBattery(View line, float level, String mileage) {
        if (level < 0) level = 0;
        if (level > 1) level = 1;
        ProgressBar bar = (ProgressBar) line.findViewById(R.id.battery_bar);
        TextView levelText = (TextView) line.findViewById(R.id.battery_level);
        TextView mileageText = (TextView) line.findViewById(R.id.battery_mileage);
        bar.setMax(100);
        bar.setProgress(Math.round(level * 100));
        bar.setProgressDrawable(line.getResources().getDrawable(
                level < LOW_LEVEL ? R.drawable.battery_progress_low : R.drawable.battery_progress));
        levelText.setText(Math.round(level * 100) + "%");
        mileageText.setText(line.getResources().getString(R.string.battery_mileage, mileage == null ? "0" : mileage));
    }
}
