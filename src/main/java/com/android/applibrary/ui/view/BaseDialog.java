/*
 * Dialog base class that applies a theme and window animation in the constructor and places the
 * window according to getGravity. On show it stretches the window to full width and then registers
 * itself with DialogHelper. Subclasses change placement by overriding getGravity.
 */
package com.android.applibrary.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.android.applibrary.help.DialogHelper;

/**
 * 对话框基类：指定主题与进出动画，宽度铺满；显示时登记到 DialogHelper
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected Context mContext;

    public BaseDialog(Context context, int theme, int animationStyle) {
        super(context, theme);
        this.context = context;
        this.mContext = context;
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animationStyle);
            // getGravity runs inside the constructor, so an override executes before the
            // subclass's own fields are initialised and must not depend on them.
            window.setGravity(getGravity());
        }
    }

    /**
     * 对话框在窗口中的位置
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Set on the window attributes after super.show(); every show applies the full width
            // again.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // Every call to show registers this dialog with DialogHelper again.
        DialogHelper.getInstance(context).addDialog(this);
    }
}
