package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.util.List;

/**
 * The day prices of a short rent (or of its renewal) from the pick-up to the return time, one row a day,
 * shown from the bottom of the screen.
 */
public class PriceDetailDialog extends Dialog {
    private final long startTime;
    private final long endTime;
    private final List<ShortRentPriceBean.ShortOrderDateVo> priceList;
    private final boolean renewal;

    public PriceDetailDialog(@NonNull Context context, long startTime, long endTime,
                             List<ShortRentPriceBean.ShortOrderDateVo> priceList, boolean renewal) {
        super(context);
        this.startTime = startTime;
        this.endTime = endTime;
        this.priceList = priceList;
        this.renewal = renewal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_detail);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.shape_white_corner_9_top);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        ((TextView) findViewById(R.id.price_detail_title)).setText(renewal
                ? R.string.usecar2_renewal_price_detail_title : R.string.usecar2_price_detail_title);
        ((TextView) findViewById(R.id.price_detail_time)).setText(
                DateUtils2.formatDate(startTime, "MM-dd HH:mm") + " - " + DateUtils2.formatDate(endTime, "MM-dd HH:mm"));
        LinearLayout list = findViewById(R.id.price_detail_list);
        if (priceList != null) {
            for (ShortRentPriceBean.ShortOrderDateVo day : priceList) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_detail, list, false);
                ((TextView) row.findViewById(R.id.price_detail_date)).setText(day.getDate());
                ((TextView) row.findViewById(R.id.price_detail_money)).setText("¥" + day.getMoney());
                list.addView(row);
            }
        }
        findViewById(R.id.price_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
