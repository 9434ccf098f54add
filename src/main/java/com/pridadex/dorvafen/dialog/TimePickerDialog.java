/*
 * Shows the rent-length options on a wheel docked at the bottom of the screen and preselects the
 * option whose number equals the current length. On confirm it hands back the number of the option
 * then shown. valueOf turns the labels into numbers for both the preselect and the confirm step.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.pridadex.dorvafen.R;

import java.util.List;

/**
 * Picks a rent length from options such as "3天": shows the options with the current length selected and
 * answers the chosen length (the option's number).
 */
public class TimePickerDialog {

    public interface CallBack {
        void index(int i);
    }

    private final Dialog dialog;

    public TimePickerDialog(Activity activity, int current, final List<String> options, final CallBack callBack) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_time_picker, null);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.np_time);
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height lays the dialog out as a sheet
            // along the screen's lower edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        if (options.size() > 0) {
            // Clears earlier labels first so the new range is never checked against a label array
            // of a different length.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(options.size() - 1);
            picker.setDisplayedValues(options.toArray(new String[0]));
            picker.setWrapSelectorWheel(false);
            // The first option whose number matches wins; when none matches, the first option
            // stays selected. Example: options "1天", "3天", "7天" with current 3 give index 1.
            int selected = 0;
            for (int i = 0; i < options.size(); i++) {
                if (valueOf(options.get(i)) == current) {
                    selected = i;
                    break;
                }
            }
            picker.setValue(selected);
        }

        view.findViewById(R.id.tv_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no options the picker was never set up, so confirm only closes. Otherwise,
                // picking "7天" passes 7 to the callback, not the index 2.
                if (options.size() > 0 && callBack != null) {
                    callBack.index(valueOf(options.get(picker.getValue())));
                }
            }
        });
    }

    /** The number an option such as "3天" stands for (the text without its unit). */
    static int valueOf(String option) {
        // Collects only the leading digits and stops at the first other character, so "12天" gives
        // 12, and a label that starts with a non-digit gives 0.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < option.length() && Character.isDigit(option.charAt(i)); i++) {
            digits.append(option.charAt(i));
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    public void show() {
        dialog.show();
    }
}
