/*
 * A PopupWindow that notifies a listener on dismiss and reports itself as dismissing for a short
 * time afterwards.
 */
package com.android.applibrary.ui.view;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private OnPopupWindowDismiss dismissListener;
    private boolean dismissing = false;

    @Override
    public void dismiss() {
        // The flag is set before the listener runs and stays true until 180 ms after the popup
        // closes, when a posted task clears it.
        dismissing = true;
        if (null != dismissListener) {
            // The listener is called before the popup is actually closed.
            dismissListener.onDismiss();
        }
        super.dismiss();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissing = false;
            }
        }, 180L);
    }

    public OnPopupWindowDismiss getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(OnPopupWindowDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    public void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
    }

    public interface OnPopupWindowDismiss {
        public void onDismiss();
    }
}
