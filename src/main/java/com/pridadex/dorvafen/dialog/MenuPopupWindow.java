package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

/**
 * The menu under the top bar's message button while a time-share car is in use. Its items, by position:
 * 0 messages (with the unread count), 1 the car type's page, 2 the charge rules, 3 the user guide, 4 the operator's page.
 */
public class MenuPopupWindow {
    private static final int[] IDS = {R.id.menu_item_0, R.id.menu_item_1, R.id.menu_item_2, R.id.menu_item_3,
            R.id.menu_item_4, R.id.menu_item_5};
    private static final int[] TITLES = {R.string.menu_message, R.string.menu_car_type, R.string.menu_rules,
            R.string.menu_guide, R.string.menu_operator};
    private final View anchor;
    private final PopupWindow popupWindow;
    /** the items shown, by position */
    protected final TextView[] items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MenuPopupWindow(Context context, View anchor) {
        this(context, anchor, TITLES);
    }

    /** a menu of these titles, by position; the layout's further items stay hidden */
    protected MenuPopupWindow(Context context, View anchor, int[] titles) {
        this.anchor = anchor;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_using_car_menu, null);
        items = new TextView[titles.length];
        for (int i = 0; i < IDS.length; i++) {
            TextView item = view.findViewById(IDS[i]);
            if (i >= titles.length) {
                item.setVisibility(View.GONE);
                continue;
            }
            items[i] = item;
            item.setText(titles[i]);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** the unread messages shown beside item 0, none when empty */
    public void setMessageCount(String count) {
        String title = items[0].getContext().getString(R.string.menu_message);
        items[0].setText(TextUtils.isEmpty(count) ? title : title + " " + count);
    }

    public void showMenu() {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissMenu() {
        popupWindow.dismiss();
    }
}
