/*
 * builder() inflates dialog_common, hides the title, message, both buttons and the divider, and
 * creates the Dialog. Each setter then reveals only what it is given and returns this for
 * chaining. builder() must run before any setter or show(), since they all use the views and the
 * Dialog it makes. A button click runs the caller's listener first and then, if asked, dismisses.
 * show() adds a default button when none was set, so the dialog never opens without one.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

/**
 * The app's alert: a title, a message and one or two buttons, set up through a builder chain
 * ({@code new CommonDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()}).
 */
public class CommonDialog {
    protected final Context context;
    /**
     * Created by builder(); it stays null until then, a case isShowing() allows for.
     */
    private Dialog dialog;
    private TextView titleText;
    private TextView msgText;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonLine;
    /**
     * builder() leaves this view as the layout defines it; only setCloseListener makes it visible.
     */
    private View closeButton;

    public CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling builder() again replaces every view and the Dialog, which drops anything set before.
     */
    public CommonDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        titleText = view.findViewById(R.id.dialog_title);
        msgText = view.findViewById(R.id.dialog_msg);
        positiveButton = view.findViewById(R.id.dialog_positive);
        negativeButton = view.findViewById(R.id.dialog_negative);
        buttonLine = view.findViewById(R.id.dialog_button_line);
        closeButton = view.findViewById(R.id.dialog_close);
        titleText.setVisibility(View.GONE);
        msgText.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        buttonLine.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        return this;
    }

    public CommonDialog setTitle(String title) {
        // A null or empty title hides the view; the text is still set either way.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleText.setText(title);
        return this;
    }

    public CommonDialog setMsg(CharSequence msg) {
        // Takes a CharSequence, so styled text keeps its spans; null or empty hides the view.
        msgText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        msgText.setText(msg);
        return this;
    }

    public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Closing the dialog after the listener is the default.
        return setPositiveButton(text, listener, true);
    }

    /**
     * @param dismiss whether a click on the button also closes the dialog
     */
    public CommonDialog setPositiveButton(String text, final View.OnClickListener listener, final boolean dismiss) {
        bindButton(positiveButton, text, listener, dismiss);
        return this;
    }

    /** a button that only closes the dialog */
    public CommonDialog setNegativeButton(String text) {
        // With a null listener the button does nothing but close the dialog.
        return setNegativeButton(text, null);
    }

    public CommonDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return setNegativeButton(text, listener, true);
    }

    /**
     * @param dismiss whether a click on the button also closes the dialog
     */
    public CommonDialog setNegativeButton(String text, final View.OnClickListener listener, final boolean dismiss) {
        bindButton(negativeButton, text, listener, dismiss);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener, final boolean dismiss) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // The listener runs before dismiss, so it still sees the dialog open. Binding the same
        // button again replaces its listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
        // The check runs after every bind. Example: setting only the positive button leaves the
        // divider hidden, and adding the negative button afterwards makes both visible and shows
        // it.
        boolean both = positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    /** shows the close mark in the corner; a click on it closes the dialog, then calls the listener */
    public CommonDialog setCloseListener(final View.OnClickListener listener) {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the dialog closes before the listener runs, the reverse of the order in
                // bindButton.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        // Needs builder() first; false stops the back key from closing the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // A dialog with no button set gets a commit_str button that only closes it.
        if (positiveButton.getVisibility() == View.GONE && negativeButton.getVisibility() == View.GONE) {
            setPositiveButton(context.getString(R.string.commit_str), null, true);
        }
        dialog.show();
    }

    public void showDialog() {
        // Kept as a second name for show(), with the same default-button rule.
        show();
    }

    public boolean isShowing() {
        // Is false before builder() has created the Dialog.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Only an open dialog is dismissed, so repeated calls or a call before show() do nothing.
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
