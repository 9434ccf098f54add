package com.pridadex.dorvafen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The progress of a violation's handling as a row of steps (待处理, 已上传, 受理中, 已处理): the steps up to the
 * current one are marked done.
 */
public class ProgcessProgressBarLayout extends LinearLayout {

    private static final int DONE_COLOR = Color.parseColor("#1E8CF0");
    private static final int TODO_COLOR = Color.parseColor("#CCCCCC");

    /** the steps in order */
    public final String[] processProgressSteps = {"待处理", "已上传", "受理中", "已处理"};

    private final TextView[] stepViews = new TextView[processProgressSteps.length];
    private final View[] lineViews = new View[processProgressSteps.length - 1];
    private String mProcessProgressStep;

    public ProgcessProgressBarLayout(Context context) {
        this(context, null);
    }

    public ProgcessProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < processProgressSteps.length; i++) {
            if (i > 0) {
                lineViews[i - 1] = new View(context);
                addView(lineViews[i - 1], new LayoutParams(0, 2, 1f));
            }
            stepViews[i] = new TextView(context);
            stepViews[i].setText(processProgressSteps[i]);
            stepViews[i].setTextSize(12);
            addView(stepViews[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setmProcessProgressStep(processProgressSteps[0]);
    }

    /** Marks the steps up to the given one (one of processProgressSteps) as done. */
    public void setmProcessProgressStep(String step) {
        mProcessProgressStep = step;
        int current = java.util.Arrays.asList(processProgressSteps).indexOf(step);
        for (int i = 0; i < stepViews.length; i++) {
            stepViews[i].setTextColor(i <= current ? DONE_COLOR : TODO_COLOR);
            if (i > 0) {
                lineViews[i - 1].setBackgroundColor(i <= current ? DONE_COLOR : TODO_COLOR);
            }
        }
    }
}
