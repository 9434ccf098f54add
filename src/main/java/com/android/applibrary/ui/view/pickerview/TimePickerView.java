package com.android.applibrary.ui.view.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        /** 年月日时分 */
        ALL,
        /** 年月日 */
        YEAR_MONTH_DAY,
        /** 时分 */
        HOURS_MINS,
        /** 月日星期 时分 */
        MONTHEDAYWEEK_HOURE_MIN
    }

    private final Type type;
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    /** 可选的日期（当天零点），从起始年1月1日到结束年12月31日 */
    private final Calendar firstDay = Calendar.getInstance();
    private int dayCount;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, ViewGroup container, Type type, long time, int startYear, int endYear) {
        super(context, container);
        this.type = type;
        dayWheel = addWheel();
        hourWheel = addWheel();
        minuteWheel = addWheel();
        hourWheel.setMinValue(0);
        hourWheel.setMaxValue(23);
        minuteWheel.setMinValue(0);
        minuteWheel.setMaxValue(59);
        firstDay.clear();
        firstDay.set(startYear, Calendar.JANUARY, 1);
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(endYear, Calendar.DECEMBER, 31);
        dayCount = (int) ((last.getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000L) + 1;
        String[] days = new String[Math.max(1, dayCount)];
        SimpleDateFormat format = new SimpleDateFormat(
                type == Type.MONTHEDAYWEEK_HOURE_MIN ? "MM月dd日 E" : "yyyy年MM月dd日", Locale.CHINA);
        Calendar c = (Calendar) firstDay.clone();
        for (int i = 0; i < days.length; i++) {
            days[i] = format.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        setValues(dayWheel, days, 0);
        if (type == Type.YEAR_MONTH_DAY) {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
        } else if (type == Type.HOURS_MINS) {
            dayWheel.setVisibility(View.GONE);
        }
        setTime(time);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    /**
     * 选中指定时间（毫秒），超出范围时选最近的一端
     */
    public void setTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long index = Math.round((day.getTimeInMillis() - firstDay.getTimeInMillis()) / 86400000.0);
        dayWheel.setValue((int) Math.max(0, Math.min(index, dayCount - 1)));
        hourWheel.setValue(c.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setValue(c.get(Calendar.MINUTE));
    }

    /**
     * 当前选中的时间
     */
    public Date getTime() {
        Calendar c = (Calendar) firstDay.clone();
        c.add(Calendar.DAY_OF_MONTH, dayWheel.getValue());
        if (type != Type.YEAR_MONTH_DAY) {
            c.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
            c.set(Calendar.MINUTE, minuteWheel.getValue());
        }
        return c.getTime();
    }

    @Override
    protected void onConfirm() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getTime());
        }
    }
}
