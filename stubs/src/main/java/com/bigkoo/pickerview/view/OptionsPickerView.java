// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, not served): shows the custom picker layout in a
// dialog and keeps the options and the selected indexes (no wheels: the selection is the one set in code).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final FrameLayout container;
    private final Dialog dialog;
    private final OnOptionsSelectChangeListener changeListener;
    private List<T> options1;
    private List<List<T>> options2;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectChangeListener changeListener, boolean isDialog, boolean cancelable) {
        this.changeListener = changeListener;
        container = new FrameLayout(context);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, container, true);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialog = null;
        }
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    /**
     * Unlike the library, which moves its wheels to these indexes, this stub draws no wheels. It
     * only passes the indexes to the change listener, with the third always 0, and only when
     * option1 is in range.
     */
    public void setSelectOptions(int option1, int option2) {
        if (changeListener != null && options1 != null && option1 < options1.size()) {
            changeListener.onOptionsSelectChanged(option1, option2, 0);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
