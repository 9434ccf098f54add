/*
 * Builds an iOS-style dialog entirely in code. builder() creates the rounded white card, the
 * hidden title and message views, the two-button bar and the Dialog itself. Every other method
 * changes those views, so builder() has to run first or the setters dereference null fields.
 * Title, message and each button stay GONE until they are given content. show() falls back to a
 * single confirm button when neither button was set, then displays the dialog and hands it to
 * DialogHelper.
 */
package com.android.applibrary.ui.view.iosdialogstyle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.R;
import com.android.applibrary.help.DialogHelper;

/**
 * iOS风格的提示框：标题、内容、一到两个按钮（取消在左，确定在右）
 */
public class IosDialogBuilder {
    private final Context context;
    /**
     * Created by builder() and null before it, which is why dismiss() checks for null while the
     * setters do not.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonBar;
    private TextView negativeButton;
    private TextView positiveButton;

    public IosDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 2.75, dp(10) gives
     * 27.5, which casts to 27.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 创建对话框
     */
    public IosDialogBuilder builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        // The card carries the rounded white background itself; the window behind it is made
        // transparent further down so the corners show.
        root.setBackground(background);
        root.setMinimumWidth(dp(270));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(context.getResources().getColor(R.color.ios_dialog_text));
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        // Hidden until setTitle receives non-empty text, so an untitled dialog leaves no empty
        // padded row.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(context.getResources().getColor(R.color.ios_dialog_text));
        messageView.setPadding(dp(16), dp(10), dp(16), dp(16));
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = newButton();
        positiveButton = newButton();
        // Zero width with weight 1 splits the bar evenly between visible buttons; a single visible
        // button spans the whole width. The negative button is added first, so it sits on the
        // left.
        buttonBar.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(44), 1F));
        buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(44), 1F));
        root.addView(buttonBar);

        dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fixed 270dp width; the height wraps whatever rows are visible.
        dialog.setContentView(root, new ViewGroup.LayoutParams(dp(270), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // Without this the default window background would frame the card and hide its rounded
            // corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    private TextView newButton() {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setTextColor(context.getResources().getColor(R.color.ios_dialog_button));
        button.setVisibility(View.GONE);
        return button;
    }

    public IosDialogBuilder setTitle(String title) {
        titleView.setText(title);
        // Null or "" hides the view again, so setTitle(null) after a real title removes the row.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 标题字体：style 为 Typeface 样式，size 为像素
     */
    public IosDialogBuilder setTitleStyle(int style, int sizePx) {
        // Keeps the current typeface family and only changes its style, e.g. Typeface.BOLD.
        titleView.setTypeface(titleView.getTypeface(), style);
        // Unlike the 17sp default, this size is in raw pixels and does not follow the user's font
        // scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        return this;
    }

    public IosDialogBuilder setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public IosDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public IosDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 确定按钮：点击后回调；autoDismiss 为 false 时不关闭对话框（默认关闭）
     */
    public IosDialogBuilder setPositiveButton(String text, View.OnClickListener listener, boolean... autoDismiss) {
        // With no flag, or with true, a click dismisses the dialog; only an explicit false keeps
        // it open. Any flags after the first are ignored.
        bind(positiveButton, text, listener, autoDismiss.length == 0 || autoDismiss[0]);
        return this;
    }

    public IosDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        // The cancel button always closes the dialog before calling its listener.
        bind(negativeButton, text, listener, true);
        return this;
    }

    /**
     * Shared by both buttons. It makes the button visible and replaces any earlier click handler,
     * so calling a setter twice keeps only the last listener.
     */
    private void bind(TextView button, String text, final View.OnClickListener listener, final boolean dismiss) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the caller's listener; a null listener makes the button
                // simply close the dialog.
                if (dismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public IosDialogBuilder show() {
        // With no button set, the dialog would show an empty bar, so a confirm button with no
        // listener is added that only dismisses.
        if (positiveButton.getVisibility() != View.VISIBLE && negativeButton.getVisibility() != View.VISIBLE) {
            setPositiveButton(context.getString(R.string.confirm_str), null);
        }
        dialog.show();
        DialogHelper.getInstance(context).addDialog(dialog);
        return this;
    }

    public void dismiss() {
        // Does nothing before builder() has run or while the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
