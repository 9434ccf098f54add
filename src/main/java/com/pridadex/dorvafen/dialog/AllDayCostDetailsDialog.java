/*
 * Bottom-anchored, full-width dialog that shows the cost details of a ShortRentOrder: duration,
 * mileage, price, order type, pickup time and, when present, a red-packet discount row. The order
 * passed to the constructor is shown in onCreate, and showOrder can be called again later to
 * refill the views.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.math.BigDecimal;

public class AllDayCostDetailsDialog extends Dialog {
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_mileage)
    TextView tvMileage;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_picCarTime)
    TextView tvPicCarTime;
    @Bind(R.id.tv_redPacket)
    TextView tvRedPacket;
    @Bind(R.id.close)
    TextView close;
    @Bind(R.id.tv_orderType)
    TextView mOrderTypeTv;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.layout_1)
    View layout1;
    ShortRentOrder order;


    public AllDayCostDetailsDialog(@NonNull Context context, ShortRentOrder order) {
        super(context);
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_all_day_cost_details);
        // Binding must follow setContentView, because the bound views only exist once the layout
        // is inflated.
        ButterKnife.bind(this);

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Zero padding plus MATCH_PARENT width lets the rounded-top background reach both screen
        // edges.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        decorView.setBackgroundResource(R.drawable.shape_white_corner_9_top);
        window.setGravity(Gravity.BOTTOM);
        decorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setCanceledOnTouchOutside(true);

        showOrder(order);
    }


    /**
     * Seconds are truncated to whole minutes; for example, 150 gives "2分钟", and 4500 gives minute
     * 75 and hour 1, giving "1小时15分钟".
     */
    private String long2Time(long second){
        long minute = second/60;
        long hour = minute/60;
        if(second<3600){
            return minute + "分钟";
        }else {
            minute= minute % 60;
            return hour + "小时" + minute + "分钟";
        }
    }

    public void showOrder(ShortRentOrder order) {
        try {
            ShortRentOrder.ShortOrderCalculateResult orderCalculateResult = order.getShortOrderCalculateResult();
            // Without a calculation result, nothing is filled in and the views keep their layout
            // defaults.
            if (orderCalculateResult == null) {
                return;
            }
            tvTime.setText(long2Time(order.getSecond()));
            tvMileage.setText(order.getKilom() + "");
            tvMoney.setText(order.getRealPrice() + "");
            // Type 0 is labelled as time-share rental; every other value is labelled as full-day
            // rental.
            mOrderTypeTv.setText(order.getType() == 0 ? "分时租赁" : "整日租");
            tvPicCarTime.setText(DateUtils2.formatDate(order.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
            // compareTo is used instead of equals so that a scale such as 0.00 still counts as
            // zero and hides the row.
            if (orderCalculateResult.getRedPrice() != null && new BigDecimal("0").compareTo(orderCalculateResult.getRedPrice()) != 0) {
                line1.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.VISIBLE);
                tvRedPacket.setText("享受红包车优惠（" + orderCalculateResult.getRedPrice() + "元）");
            } else {
                line1.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception stops filling midway; views already set keep their new text.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close)
    public void onViewClicked() {
        dismiss();
    }
}
