/*
 * Builds a full-width dialog anchored to the bottom that lists the price of each day of a short
 * rent, one item_price_detail row per date entry in the order given, followed by their total. The
 * header picks the renewal or the normal title and shows the period formatted from the two times
 * through DateUtils2. The rows show the server's text as given, while the total is summed from the
 * parsed values through toMoney.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.math.BigDecimal;
import java.util.List;

/** The day-by-day price of a short rent (or its renewal) between take and return time, with the total. */
public class PriceDetailDialog {
    private final Dialog dialog;

    public PriceDetailDialog(Activity activity, long startTime, long endTime,
                             List<ShortRentPriceBean.ShortOrderDateVo> dates, boolean isRenewal) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_price_detail, null);
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(view);
        // Gravity and size are applied after setContentView; if the window is null the dialog
        // keeps its style's defaults.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        ((TextView) view.findViewById(R.id.tv_price_detail_title)).setText(
                isRenewal ? R.string.price_detail_title_renewal : R.string.price_detail_title);
        ((TextView) view.findViewById(R.id.tv_price_detail_period)).setText(
                DateUtils2.formatTime(startTime, "MM月dd日 HH:mm") + " - " + DateUtils2.formatTime(endTime, "MM月dd日 HH:mm"));

        LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_price_detail_days);
        BigDecimal total = BigDecimal.ZERO;
        // With null dates there are no rows, and the total shows as 0.
        if (dates != null) {
            for (ShortRentPriceBean.ShortOrderDateVo date : dates) {
                // Inflating against the list without attaching resolves the row's layout
                // attributes; the row is then added explicitly below.
                View row = LayoutInflater.from(activity).inflate(R.layout.item_price_detail, list, false);
                ((TextView) row.findViewById(R.id.tv_price_detail_date)).setText(date.getDate());
                ((TextView) row.findViewById(R.id.tv_price_detail_money)).setText(
                        activity.getString(R.string.price_detail_money, date.getMoney()));
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Days of "12.50", "30" and "abc" add up to 12.50 + 30 + 0 = 42.50, which
                // stripTrailingZeros and toPlainString show as 42.5.
                total = total.add(toMoney(date.getMoney()));
            }
        }
        ((TextView) view.findViewById(R.id.tv_price_detail_total)).setText(
                activity.getString(R.string.price_detail_total, total.stripTrailingZeros().toPlainString()));

        view.findViewById(R.id.tv_price_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** A day's price as sent by the server; an empty or malformed one counts as nothing. */
    static BigDecimal toMoney(String money) {
        try {
            // A null value throws NullPointerException and an empty or non-numeric one throws
            // NumberFormatException; both are RuntimeExceptions caught below and counted as zero.
            // A value of " 8.00 " is trimmed and parses to 8.00.
            return new BigDecimal(money.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    public void show() {
        dialog.show();
    }
}
