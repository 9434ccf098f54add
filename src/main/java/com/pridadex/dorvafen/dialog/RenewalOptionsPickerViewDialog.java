/*
 * Wraps a two-column options picker, with days in the first column and times of day in the second,
 * for choosing a renewal time between a start instant and an end limit. The constructor calls
 * init, which builds the picker, fills it from DateUtils2.buildRenewalOptions, preselects the
 * columns that match selectedMillis, and then styles the picker's dialog window. Every scroll
 * rebuilds selectedMillis from the chosen day and "HH:mm" text. The submit view passes that value
 * to the OnOptionsSelectedListener and closes; the close view only closes.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.bean.Option1Bean;
import com.pridadex.dorvafen.bean.OptionBean;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.util.Calendar;
import java.util.List;

public class RenewalOptionsPickerViewDialog implements View.OnClickListener {
    private TextView closeView;
    private TextView submitView;
    private Context context;
    private long startMillis;
    private OptionBean options;
    private long selectedMillis;
    private OptionsPickerView pickerView;
    /**
     * Computed once, when the class is first loaded, from AppConfig's minimum renewal hours. For
     * example, 2 hours gives 2 × 3,600,000 = 7,200,000 ms.
     */
    private static final long minInterval = AppConfig.getInstance().getMinRenewalHours() * 60 * 60 * 1000L;
    private long maxMillis;
    /**
     * The number of whole half-hour steps from midnight to startMillis. For example, 09:45 gives
     * 19.
     */
    private int halfHourOffset = 0;

    /**
     * endMillis becomes maxMillis, the upper bound for the generated options. The picker is built
     * as soon as the object is constructed.
     */
    public RenewalOptionsPickerViewDialog(Context context, long startMillis, long endMillis, long selectedMillis) {
        this.context = context;
        this.startMillis = startMillis;
        this.selectedMillis = selectedMillis;
        this.maxMillis = endMillis;
        init();
    }

    /**
     * The first column holds day entries with timestamps. The second holds, for each day, a list
     * of time strings. The data must be set before setSelectOptions so the indexes refer to the
     * new lists.
     */
    private void setPickerData() {
        options = DateUtils2.buildRenewalOptions(DateUtils2.toOptionStartTime(startMillis), maxMillis, true);
        pickerView.setPicker(options.getOption1(), options.getOption2());
        int[] indexes = findSelectionIndexes(selectedMillis);
        pickerView.setSelectOptions(indexes[0], indexes[1]);
    }

    /**
     * buildPicker has to come first, because both the data step and the window step use
     * pickerView.
     */
    private void init() {
        buildPicker();
        setPickerData();
        configureWindow();
    }

    private void buildPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.startMillis);
        // Keeps year, month and day but sets the time to 00:00:00, giving the start day's midnight
        // in time0.
        calendar.set(calendar
                .get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long time0 = calendar.getTimeInMillis();
        halfHourOffset = (int) ((startMillis - time0) / (30 * 60 * 1000));
        // The built-in select callback is left empty. Confirmation goes through the custom submit
        // view and onClick instead.
        pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int closeView, int submitView, int options3, View v) {

            }
        }).setLayoutRes(R.layout.layout_options_picker_renewal, new CustomListener() {
            @Override
            public void customLayout(View v) {
                closeView = v.findViewById(R.id.tv_close);
                submitView = v.findViewById(R.id.tv_submit);
                closeView.setOnClickListener(RenewalOptionsPickerViewDialog.this);
                submitView.setOnClickListener(RenewalOptionsPickerViewDialog.this);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                // Rebuilds the chosen instant as day start + hours + minutes. For example, "14:30"
                // on a day starting at T gives T + 14 × 3,600,000 + 30 × 60,000 = T + 52,200,000
                // ms.
                String hhMMSs = options.getOption2().get(options1).get(options2);
                Option1Bean day = options.getOption1().get(options1);
                String[] hh_MMSs = hhMMSs.split(":");
                selectedMillis = DateUtils2.getDayStartMillis(day.getTimeStamp()) + Long.valueOf(hh_MMSs[0]) * 60 * 60 * 1000 + Long.valueOf(hh_MMSs[1]) * 60 * 1000;
                // If the selection is less than minInterval after startMillis, startMillis is
                // moved back to two intervals before the selection. For example, with a 1-hour
                // interval, a start of 10:00 and a choice of 10:30, the start becomes 08:30.
                if (selectedMillis - startMillis < minInterval) {
                    startMillis = selectedMillis - 2 * minInterval;
                }
            }
        }).isDialog(true).setOutSideCancelable(true)
                .build();
    }

    /**
     * 指定UI
     */
    private void configureWindow() {
        // getDialog only returns a dialog because the builder used isDialog(true). The container
        // is stretched to full width at the bottom, with no side margins.
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Submit reports the last selectedMillis, which is either the constructor's value or the
        // one rebuilt in onOptionsSelectChanged, to the listener set through
        // setOnOptionsSelectedListener.
        switch (v.getId()) {
            case R.id.tv_close:
                pickerView.dismiss();
                break;
            case R.id.tv_submit:
                selectedListener.onOptionsSelected(selectedMillis);
                pickerView.dismiss();
                break;
        }
    }

    public void show() {
        pickerView.show();
    }

    public void clearListener() {
        // Drops the listener reference so that submit no longer reaches the previous owner.
        selectedListener = null;
    }

    public void dismiss() {
        pickerView.dismiss();
    }

    public boolean isShowing() {
        return pickerView.isShowing();
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Splits the formatted instant into a day text and a time text. It takes the first day whose
     * formatted timestamp matches the day text, leaving index 0 if none matches. The time index
     * comes from indexOf in that day's list, so it is -1 when the time is not among the options.
     */
    private int[] findSelectionIndexes(long millis) {
        int[] indexes = new int[2];
        String selectedText = DateUtils2.formatTime(millis, "MM月dd日 HH:mm");
        String[] dateTexts = selectedText.split(" ");
        for (int i = 0; i < options.getOption1().size(); i++) {
            String dateText = DateUtils2.formatTime(options.getOption1()
                    .get(i)
                    .getTimeStamp(), "MM月dd日");
            if (dateText.equals(dateTexts[0])) {
                indexes[0] = i;
                break;
            }
        }
        indexes[1] = options.getOption2().get(indexes[0]).indexOf(dateTexts[1]);
        return indexes;
    }

    private OnOptionsSelectedListener selectedListener;

    public interface OnOptionsSelectedListener {
        void onOptionsSelected(long renewMillis);
    }
}
