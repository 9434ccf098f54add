/*
 * Two equal-width tabs share one flag, immediate: clicking the unselected tab flips it through
 * selectImmediate or selectLongRental, which call refresh to restyle both tabs, then tells the
 * listener. Calling the select methods directly restyles without notifying the listener, so code
 * can match the switch to a state set elsewhere.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

/**
 * The two-way switch on the home's top bar: use a car now, or book one ahead (short rent).
 */
public class OrderSwitchView extends LinearLayout {
    private final TextView immediateText;
    private final TextView longRentalText;
    private OrderTypeChangeListener listener;
    /**
     * Starts on the immediate tab; the constructor's refresh applies that before any click.
     */
    private boolean immediate = true;

    public interface OrderTypeChangeListener {
        void onImmediateOrder();

        void onLongRentalOrder();
    }

    public OrderSwitchView(Context context) {
        this(context, null);
    }

    public OrderSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        immediateText = addTab(context, R.string.order_switch_immediate);
        longRentalText = addTab(context, R.string.order_switch_long_rental);
        immediateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing and sends no callback.
                if (!immediate) {
                    selectImmediate();
                    if (listener != null) listener.onImmediateOrder();
                }
            }
        });
        longRentalText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (immediate) {
                    selectLongRental();
                    if (listener != null) listener.onLongRentalOrder();
                }
            }
        });
        refresh();
    }

    private TextView addTab(Context context, int text) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes both tabs split the row evenly.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /**
     * Sets each tab's selected state and text colour together, so the chosen tab is green and the
     * other grey.
     */
    private void refresh() {
        immediateText.setSelected(immediate);
        longRentalText.setSelected(!immediate);
        immediateText.setTextColor(immediate ? 0xff1AAD7E : 0xff999999);
        longRentalText.setTextColor(immediate ? 0xff999999 : 0xff1AAD7E);
    }

    public void setOrderTypeChangeListener(OrderTypeChangeListener listener) {
        this.listener = listener;
    }

    public void selectImmediate() {
        immediate = true;
        refresh();
    }

    public void selectLongRental() {
        immediate = false;
        refresh();
    }

    /**
     * Only visibility changes; the selected tab and the listener are kept.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
