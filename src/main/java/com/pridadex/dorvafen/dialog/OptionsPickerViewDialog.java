/*
 * Builds a bottom dialog with two wheels: seven days starting at the midnight of the earlier of
 * the picked time and now, and the 48 half-hours of a day, both preset to the picked time.
 * Submitting rebuilds a millisecond time from the two wheel positions. It hands that time to the
 * listener in the slot chosen by type, 1 for the end time and any other value for the start time,
 * and passes the other time on unchanged. The listener is read at click time, so it may be set any
 * time before submit.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.DateUtils;

import java.util.Calendar;

/**
 * Picks the pick-up (type 0) or return (type 1) time of a short-rent booking: a day of the coming week and a
 * half-hour of that day. The listener gets both times, the picked one changed.
 */
public class OptionsPickerViewDialog {
    private static final int DAYS = 7;
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Dialog dialog;
    private final NumberPicker dayPicker;
    private final NumberPicker timePicker;
    private final long firstDay;
    private final long startTime;
    private final long endTime;
    private final int type;
    private OnOptionsSelectedListener listener;

    public interface OnOptionsSelectedListener {
        void onOptionsSelected(long startTime, long endTime);
    }

    public OptionsPickerViewDialog(Context context, long startTime, long endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        // A time of zero or less counts as unset, and the wheels open at the current time instead.
        long picked = type == 1 ? endTime : startTime;
        if (picked <= 0) {
            picked = System.currentTimeMillis();
        }
        // Taking the earlier of the picked time and now makes a past picked day the first wheel
        // entry, while a future one starts the list at today.
        firstDay = dayStart(Math.min(picked, System.currentTimeMillis()));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_options_picker, null);
        dayPicker = view.findViewById(R.id.picker_day);
        timePicker = view.findViewById(R.id.picker_time);
        String[] days = new String[DAYS];
        for (int i = 0; i < DAYS; i++) {
            days[i] = DateUtils.format(firstDay + i * DAY, "MM月dd日");
        }
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS - 1);
        dayPicker.setDisplayedValues(days);
        String[] times = new String[48];
        for (int i = 0; i < times.length; i++) {
            times[i] = String.format("%02d:%02d", i / 2, i % 2 * 30);
        }
        timePicker.setMinValue(0);
        timePicker.setMaxValue(times.length - 1);
        timePicker.setDisplayedValues(times);
        // The day index is whole days from firstDay, clamped to 0..6, so a picked time eight days
        // ahead shows as the seventh day and is submitted as that day.
        dayPicker.setValue((int) Math.max(0, Math.min(DAYS - 1, (dayStart(picked) - firstDay) / DAY)));
        // Rounds down to the half-hour: 14:47 is 887 minutes, which is slot 29, shown as 14:30.
        timePicker.setValue((int) ((picked - dayStart(picked)) / HALF_HOUR));
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the presetting: day 2 and slot 29 give firstDay plus two days plus 14.5
                // hours. With no listener, submit only closes the dialog.
                long time = firstDay + dayPicker.getValue() * DAY + timePicker.getValue() * HALF_HOUR;
                if (listener != null) {
                    if (OptionsPickerViewDialog.this.type == 1) {
                        listener.onOptionsSelected(OptionsPickerViewDialog.this.startTime, time);
                    } else {
                        listener.onOptionsSelected(time, OptionsPickerViewDialog.this.endTime);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Midnight of the given instant's day in the device's default time zone, found by zeroing the
     * time fields of a Calendar.
     */
    private static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
