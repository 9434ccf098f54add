/*
 * Wraps the platform DatePickerDialog. It opens on the device's current date with the given title
 * and passes the picked date to the listener, if one is set, as zero-padded text.
 */
package com.pridadex.dorvafen.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择证件上的日期（起始、截止、出生日期），以 yyyy-MM-dd 回调
 */
public class OptionsPickerTimeViewDialog {
    private final DatePickerDialog dialog;

    public interface OnOptionsSelectedListener {
        void onOptionsSelected(String text);
    }

    public OptionsPickerTimeViewDialog(Context context, String title, final OnOptionsSelectedListener listener) {
        Calendar today = Calendar.getInstance();
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    // DatePicker months start at 0, hence the +1: month 0, day 5 of year Y gives
                    // Y-01-05. The fixed locale keeps ASCII digits whatever the device locale is.
                    listener.onOptionsSelected(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
    }

    public void show() {
        dialog.show();
    }
}
