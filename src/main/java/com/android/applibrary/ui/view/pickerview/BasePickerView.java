/*
 * Base for wheel pickers that live inside a container supplied by the caller rather than in a
 * popup. Subclasses call addWheel() to add NumberPicker columns to one shared horizontal row and
 * fill them with setValues(). show() puts a cancel/confirm bar and that row into the container.
 * Confirm goes to the subclass's onConfirm(); cancel only calls dismiss(), which notifies the
 * listener and leaves removing the views to it.
 */
package com.android.applibrary.ui.view.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.android.applibrary.R;
import com.android.applibrary.ui.view.pickerview.listener.OnDismissListener;

/**
 * 滚轮选择器：在给定的容器中放入“取消/确定”和若干列滚轮
 */
abstract class BasePickerView {
    protected final Context context;
    protected final ViewGroup container;
    /**
     * Row holding every wheel; whether it has a parent is how show() tells that it was already
     * added.
     */
    protected final LinearLayout wheels;
    private OnDismissListener onDismissListener;

    BasePickerView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    protected NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so the wheel cannot be typed into and no
        // soft keyboard appears.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives each wheel an equal share; a GONE wheel hands its share
        // to the others.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        return picker;
    }

    protected static void setValues(NumberPicker picker, String[] values, int selected) {
        // Clearing the old labels first keeps them from being read against the new range while the
        // min and max change, e.g. when going from 3 names to 10.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty array still gets the range 0..0 with one blank label, because the picker always
        // shows at least one value.
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Clamps the selection into range: selected 5 with 3 values gives 2, a negative value
        // gives 0, and an empty array gives 0.
        picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        // No wrap, so the wheel stops at the first and last entries.
        picker.setWrapSelectorWheel(false);
    }

    /**
     * 放入容器显示
     */
    public void show() {
        // While the wheels are attached, a second call does nothing, so the bar is never added
        // twice.
        if (wheels.getParent() != null) {
            return;
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancle_str);
        Button confirm = new Button(context);
        confirm.setText(R.string.confirm_str);
        View space = new View(context);
        bar.addView(cancel);
        // Zero-width spacer with weight 1 pushes cancel and confirm to opposite ends of the bar.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1F));
        bar.addView(confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // The bar goes in before the wheels, so in a vertical container the buttons sit above
        // them.
        container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void dismiss() {
        // Only notifies the listener. The views stay in the container, and show() keeps returning
        // early, until the listener removes them.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * 点击确定
     */
    protected abstract void onConfirm();
}
