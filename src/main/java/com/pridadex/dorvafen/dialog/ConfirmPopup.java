/*
 * Builds its whole view in code in the constructor. A white vertical layout holds a message that
 * fills the free height, above a row of two equal-width buttons that stay hidden until bound. The
 * PopupWindow is focusable and has a transparent background. show() centres it in the anchor's
 * window unless the activity is finishing. Buttons never close the popup on their own, so their
 * listeners must call dismiss().
 */
package com.pridadex.dorvafen.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A confirmation laid over a part of the screen (the anchor, e.g. a dialog's content): a message and a left and a
 * right button; a button click runs its listener (the callers close the popup there).
 */
public class ConfirmPopup {
    private final Activity activity;
    private final View anchor;
    private final PopupWindow popup;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;

    public ConfirmPopup(Activity activity, View anchor, int width, int height) {
        this.activity = activity;
        this.anchor = anchor;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff333333);
        // A height of 0 with weight 1 makes the message take all the height the button row leaves
        // free.
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(activity);
        leftButton = button(buttons);
        rightButton = button(buttons);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width and height come from the caller; the true argument makes the popup focusable.
        popup = new PopupWindow(root, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView button(LinearLayout buttons) {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not density-scaled units.
        button.setPadding(0, 24, 0, 24);
        // Stays hidden until setLeftButton or setRightButton binds it.
        button.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row among the visible buttons. A hidden button takes no
        // room, so a single bound button spans the whole row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public ConfirmPopup setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmPopup setLeftButton(String text, View.OnClickListener listener) {
        // The left button is never emphasized.
        return bind(leftButton, text, listener, false);
    }

    /** @param emphasized the button shows in the accent colour (the choice the popup suggests) */
    public ConfirmPopup setRightButton(String text, View.OnClickListener listener, boolean emphasized) {
        return bind(rightButton, text, listener, emphasized);
    }

    private ConfirmPopup bind(TextView button, String text, View.OnClickListener listener, boolean emphasized) {
        button.setText(text);
        // Emphasized buttons get the accent colour; all others share one plain colour.
        button.setTextColor(emphasized ? 0xff0094f1 : 0xff666666);
        // Only the listener runs on a click; the popup stays open unless the listener calls
        // dismiss().
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        // Showing is skipped while the activity is finishing, so a late call does nothing.
        if (!activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        // Delegates straight to the PopupWindow.
        popup.dismiss();
    }
}
