package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.view.View;

import com.pridadex.dorvafen.R;

/**
 * The menu under the top bar's message button while an all-day car is in use. Its items, by position:
 * 0 messages (with the unread count), 1 the car type's page, 2 the charge rules, 3 the user guide, 4 the station's
 * page, 5 renewal (only when the order offers it).
 */
public class MenuPopupWindowAll extends MenuPopupWindow {
    private static final int[] TITLES = {R.string.menu_message, R.string.menu_car_type, R.string.menu_rules,
            R.string.menu_guide, R.string.menu_station, R.string.menu_renew};

    public MenuPopupWindowAll(Context context, View anchor) {
        super(context, anchor, TITLES);
    }

    /** the unread messages shown beside item 0, none when null */
    public void setMsgNum(String msgNum) {
        setMessageCount(msgNum);
    }

    public void setShowRenew(boolean show) {
        items[5].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showPopup() {
        showMenu();
    }

    public void dismissPopup() {
        dismissMenu();
    }
}
