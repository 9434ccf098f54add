/*
 * Shows a wheel picker of the MONTHEDAYWEEK_HOURE_MIN type inside a bottom dialog, starting at a
 * given timestamp. initView builds the TimePickerView and routes its select and dismiss callbacks
 * back to this dialog, and a selection is reported as epoch milliseconds to an
 * OnDateTimeSetListener.
 */
package com.android.applibrary.ui.view.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.AppResources;
import com.android.applibrary.ui.view.BaseDialog;
import com.android.applibrary.ui.view.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Description: 选择时间的Dialog
 */
public class TimePickWheelDialog extends BaseDialog {

    private long time;// 时间戳
    private TimePickerView.Type pickType;// 选择类型
    private TimePickerView pickerView;
    private OnDateTimeSetListener dateTimeSetListener;

    public TimePickWheelDialog(Context context, long time) {
        super(context, AppResources.Style.custom_dialog, AppResources.Style.NavigatePopupBottomAnimation);
        // Stored before initView, which passes it as the picker's starting time.
        this.time = time;
        initView();
    }

    private void initView() {
        View v = View.inflate(context, AppResources.Layout2.time_pick_wheel_dialog_layout, null);
        setContentView(v);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The year range runs from the current year to ten years later; if the current year is Y,
        // the wheel offers Y through Y + 10.
        pickerView = new TimePickerView(getContext(), (ViewGroup) v, TimePickerView.Type.MONTHEDAYWEEK_HOURE_MIN, time,
                c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 10);
        pickerView.show();
        pickerView.setOnDismissListener(new com.android.applibrary.ui.view.pickerview.listener.OnDismissListener() {

            @Override
            public void onDismiss(Object object) {
                dismiss();
            }
        });

        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                if (dateTimeSetListener != null) {
                    // The listener receives epoch milliseconds from Date.getTime().
                    dateTimeSetListener.OnDateTimeSet(TimePickWheelDialog.this, date.getTime());
                }
                // Unlike the select path in CityPickDialog, the dialog closes even when no
                // listener is set.
                dismiss();
            }
        });
    }

    public void setTime(long time) {
        if (pickerView != null) {
            // Moves the wheels to a new timestamp after construction; the stored time field is not
            // updated.
            pickerView.setTime(time);
        }
    }

    public void setDateTimeSetListener(OnDateTimeSetListener listener) {
        dateTimeSetListener = listener;
    }

    public interface OnDateTimeSetListener {

        void OnDateTimeSet(Dialog dialog, long time);
    }
}
