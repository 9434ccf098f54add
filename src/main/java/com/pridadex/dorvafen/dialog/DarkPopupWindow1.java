package com.pridadex.dorvafen.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.usecar.CancleBookShortRentCarActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/**
 * The dark menu under the title bar's "more" icon of the short-rent order pages: the customer service and the
 * short-rent rules always; cancelling the order where the page's order may still be cancelled.
 */
public class DarkPopupWindow1 {

    /** the page that opens the menu */
    public enum PopupType {
        /** confirming a new order (no order yet) */
        CONFIRM_ORDER,
        /** an order waiting for its pay or paid and not yet started */
        PAY_SUCCESS,
        /** a booked order that may be cancelled */
        CANCEL_ORDER,
        /** a booked car waiting to be taken */
        CAR_BOOK,
        /** an order that has ended */
        ORDER_END
    }

    private final Activity activity;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final ShortRentOrder order;

    public DarkPopupWindow1(Activity activity, View anchor, PopupType type) {
        this(activity, anchor, type, null);
    }

    public DarkPopupWindow1(Activity activity, View anchor, PopupType type, ShortRentOrder order) {
        this.activity = activity;
        this.anchor = anchor;
        this.order = order;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_dark_order_pay, null);
        View cancel = view.findViewById(R.id.menu_pay_cancel_order);
        boolean cancelable = order != null && type != PopupType.ORDER_END && type != PopupType.CONFIRM_ORDER;
        cancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancelOrder();
            }
        });
        view.findViewById(R.id.menu_pay_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new CallServiceDialog(DarkPopupWindow1.this.activity).showDialog();
            }
        });
        view.findViewById(R.id.menu_pay_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CommonWebActivity.start(DarkPopupWindow1.this.activity,
                        ApiUrls.SHORT_RENT_RULES_URL + "?operatorId=" + AppConfig.getInstance().getOperatorId());
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    private void cancelOrder() {
        activity.startActivity(CancleBookShortRentCarActivity.newIntent(activity,
                order.getOrderStatus(),
                order.getId(),
                order.getUpperLimit(),
                order.getHasCancelNum(),
                order.getOrderStatus()));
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
