/*
 * Shows a drop-down popup under the anchor with two choices and reports the tapped choice's index
 * (0 or 1, following the ids array) to a single listener. The popup is focusable with a
 * transparent background and outside touches enabled, so a tap outside closes it. Clicks read the
 * listener field when they happen, so it may be set before or after showing.
 */
package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridadex.dorvafen.R;

/**
 * The dark menu under the help page's "contact us": 0 online service, 1 phone service.
 */
public class DarkPopupWindow2 {
    private final View anchor;
    public final PopupWindow popupWindow;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public DarkPopupWindow2(Context context, View anchor) {
        this.anchor = anchor;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_dark_service, null);
        // The order of this array fixes the index each choice reports.
        int[] ids = {R.id.menu_online_service, R.id.menu_phone_service};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With no listener a tap does nothing, and the popup stays open because
                        // the click handler never dismisses it.
                        listener.onItemClick(index);
                    }
                }
            });
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a background drawable, setOutsideTouchable alone may not close the popup on an
        // outside tap.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }
}
