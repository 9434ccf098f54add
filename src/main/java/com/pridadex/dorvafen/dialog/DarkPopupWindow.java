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
import com.pridadex.dorvafen.bean.ShortRentOrder;

/**
 * The dark menu under the top bar's message button while a short-rent order runs. Its items, by position:
 * 0 messages (with the unread count), 1 cancel the booking (when it may be cancelled) or renew (when the order
 * offers it), 2 the car type's page, 3 the user guide, 4 the operator's page.
 */
public class DarkPopupWindow {
    private final View anchor;
    private final PopupWindow popupWindow;
    private final TextView[] items = new TextView[5];
    private OnItemClickListener listener;
    private boolean cancelable;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DarkPopupWindow(Context context, View anchor) {
        this.anchor = anchor;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_dark_menu, null);
        int[] ids = {R.id.menu_message, R.id.menu_order, R.id.menu_car_type, R.id.menu_guide, R.id.menu_operator};
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            items[i] = view.findViewById(ids[i]);
            items[i].setOnClickListener(new View.OnClickListener() {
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

    /** whether the booking may still be cancelled (item 1 then reads "cancel") */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        items[1].setText(R.string.menu_cancel_booking);
        items[1].setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    /** the running order: item 1 offers its renewal when the order allows one and no cancel is offered */
    public void setOrder(ShortRentOrder order) {
        if (!cancelable) {
            boolean renew = order != null && order.getIsShowRenew() == 1;
            items[1].setText(R.string.menu_renew);
            items[1].setVisibility(renew ? View.VISIBLE : View.GONE);
        }
    }

    public void setMsgNum(String msgNum) {
        String title = items[0].getContext().getString(R.string.menu_message);
        items[0].setText(TextUtils.isEmpty(msgNum) ? title : title + " " + msgNum);
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
