package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.usecar.CancleBookShortRentCarActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/**
 * The dark menu under the "more" icon of the short-rent order screens (confirm, pay, detail). Its items: cancel the
 * order (only while the order may be cancelled: popup types CAR_BOOK, PAY_SUCCESS, CANCEL_ORDER), the short-rent
 * rules, the user guide.
 */
public class DarkPopupWindow1 {

    /** What the screen shows: which items the menu offers. */
    public enum PopupType {
        CONFIRM_ORDER,
        CAR_BOOK,
        PAY_SUCCESS,
        CANCEL_ORDER,
        ORDER_END
    }

    private final Context context;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final ShortRentOrder order;

    public DarkPopupWindow1(Context context, View anchor, PopupType type) {
        this(context, anchor, type, null);
    }

    public DarkPopupWindow1(Context context, View anchor, PopupType type, ShortRentOrder order) {
        this.context = context;
        this.anchor = anchor;
        this.order = order;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_dark_menu1, null);
        TextView cancelItem = view.findViewById(R.id.menu_cancel_order);
        boolean cancelable = order != null
                && (type == PopupType.CAR_BOOK || type == PopupType.PAY_SUCCESS || type == PopupType.CANCEL_ORDER);
        cancelItem.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancelOrder();
            }
        });
        view.findViewById(R.id.menu_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CommonWebActivity.start(DarkPopupWindow1.this.context,
                        ApiUrls.SHORT_RENT_RULES_URL + "?operatorId=" + AppConfig.getInstance().getOperatorId());
            }
        });
        view.findViewById(R.id.menu_user_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CommonWebActivity.start(DarkPopupWindow1.this.context, ApiUrls.MENU_WEB_URL);
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** the cancel screen, with the order's cancel count and limit (set by the screen before the menu opens) */
    private void cancelOrder() {
        context.startActivity(CancleBookShortRentCarActivity.newIntent(context,
                order.getOrderStatus(),
                order.getId(),
                order.getUpperLimit(),
                order.getHasCancelNum(),
                order.getOrderStatus()));
    }

    /** top right of the anchor's window, under the title bar */
    public void show() {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int titleBarHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, location[1] + titleBarHeight);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
