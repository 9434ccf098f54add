/*
 * BaseDialog placed at the bottom of the screen by overriding getGravity; the theme and animation
 * still come from the caller.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.view.Gravity;

/**
 * 从底部弹出的对话框
 */
public class BottomDialog extends BaseDialog {

    public BottomDialog(Context context, int theme, int animationStyle) {
        super(context, theme, animationStyle);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
