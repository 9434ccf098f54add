/*
 * Autocomplete field that lets filtering run for any text, even empty text, and keeps its own
 * threshold value, which only getThreshold reads back.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that filters regardless of the entered text length.
 */
public class SearchAutoComplete extends AutoCompleteTextView {
    /**
     * Held apart from the superclass threshold, so it never changes when filtering runs.
     */
    private int mThreshold;

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAutoComplete(Context context) {
        super(context);
    }

    /**
     * Overrides the text-length check, so a filter runs for any input.
     */
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void setThreshold(int threshold) {
        // Values of zero or below become 1, e.g. setThreshold(-3) stores 1.
        if (threshold <= 0) {
            threshold = 1;
        }
        mThreshold = threshold;
    }

    @Override
    public int getThreshold() {
        return mThreshold;
    }
}
