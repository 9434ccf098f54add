/*
 * Cascading picker of up to three levels over nested lists. options2.get(i) holds the second-level
 * choices under first-level item i, and options3.get(i).get(j) holds the third-level choices under
 * that pair. Turning wheel 1 rebuilds wheel 2 and, through it, wheel 3; turning wheel 2 rebuilds
 * wheel 3. Each rebuilt wheel is reset to its first entry. A level with no list for the current
 * parent is hidden, and confirm reports the three indexes, with 0 for hidden levels.
 */
package com.android.applibrary.ui.view.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 一到三级联动的选项选择器
 */
public class OptionsPickerView<T> extends BasePickerView {
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context, ViewGroup container) {
        super(context, container);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        // Reacts to the user turning wheel 1; setSelectOptions refreshes the lower wheels itself
        // after setting values in code.
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshSecond(0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshThird(0);
            }
        });
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        // Two-level form: options3 is null, so the third wheel stays hidden.
        setPicker(options1, options2, null, linkage);
    }

    /**
     * 设置各级选项，下级选项按上级所选位置联动
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
            ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        // The lists are stored, not copied; later changes to them appear only when the wheels are
        // refreshed again.
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        // Every level starts at its first entry.
        setValues(wheel1, names(options1), 0);
        refreshSecond(0);
    }

    /**
     * Labels come from String.valueOf, so each item's toString() is what the wheel shows, and a
     * null item shows "null". A null list gives an empty array, which setValues turns into one
     * blank entry.
     */
    private static <E> String[] names(ArrayList<E> list) {
        if (list == null) {
            return new String[0];
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(list.get(i));
        }
        return names;
    }

    private void refreshSecond(int selected) {
        int p1 = wheel1.getValue();
        // Guards against mismatched list lengths: if options2 has 3 lists and wheel 1 is at index
        // 4, the second wheel is hidden instead of throwing.
        boolean has = options2 != null && p1 < options2.size() && options2.get(p1) != null;
        wheel2.setVisibility(has ? android.view.View.VISIBLE : android.view.View.GONE);
        if (has) {
            setValues(wheel2, names(options2.get(p1)), selected);
        }
        // Always continues to the third level, because its parent index may have just changed.
        refreshThird(0);
    }

    private void refreshThird(int selected) {
        int p1 = wheel1.getValue();
        int p2 = wheel2.getValue();
        // Both indexes must fall inside options3 and both lists must be non-null; otherwise the
        // third wheel is hidden, as it is when options3 is null.
        boolean has = options3 != null && p1 < options3.size() && options3.get(p1) != null
                && p2 < options3.get(p1).size() && options3.get(p1).get(p2) != null;
        wheel3.setVisibility(has ? android.view.View.VISIBLE : android.view.View.GONE);
        if (has) {
            setValues(wheel3, names(options3.get(p1).get(p2)), selected);
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Order matters. Wheel 1 is set first, then refreshSecond rebuilds wheel 2 at option2 (clamped
     * by setValues) and resets wheel 3, and only then is wheel 3 positioned. For example, (1, 2,
     * 3) with only 2 third-level items selects third-level index 1.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(Math.max(0, Math.min(option1, wheel1.getMaxValue())));
        refreshSecond(option2);
        // If the third level is hidden, option3 is ignored.
        if (wheel3.getVisibility() == android.view.View.VISIBLE) {
            wheel3.setValue(Math.max(0, Math.min(option3, wheel3.getMaxValue())));
        }
    }

    @Override
    protected void onConfirm() {
        // No callback when the first level is empty, since wheel 1 would only be showing the blank
        // placeholder.
        if (optionsSelectListener != null && options1 != null && !options1.isEmpty()) {
            optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2.getVisibility() == android.view.View.VISIBLE ? wheel2.getValue() : 0,
                    wheel3.getVisibility() == android.view.View.VISIBLE ? wheel3.getValue() : 0);
        }
    }
}
