/*
 * Shows an order's cost breakdown in a full-width dialog pinned to the bottom of the screen. The
 * constructor stores the order, and onCreate inflates the layout, binds the views, styles the
 * window and then fills the views through bindOrder. Tapping the close view dismisses the dialog.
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
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.base.util.CommonUtils;
import java.math.BigDecimal;

public class CostDetailsDialog extends Dialog {

    @Bind (R.id.tv_time)
    TextView tvTime;
    @Bind (R.id.tv_mileage)
    TextView tvMileage;
    @Bind (R.id.tv_money)
    TextView tvMoney;
    @Bind (R.id.tv_picCarTime)
    TextView tvPicCarTime;
    @Bind (R.id.tv_redPacket)
    TextView tvRedPacket;
    @Bind (R.id.close)
    TextView close;
    @Bind (R.id.line1)
    View     line1;
    @Bind (R.id.layout_1)
    View     layout1;
    @Bind (R.id.tv_orderType)
    TextView mOrderTypeTv;
    @Bind (R.id.chaolichengfei)
    TextView mChaoLiChengFeiTv;
    @Bind (R.id.chaoshichangfei)
    TextView mChaoShiTv;
    @Bind (R.id.showww)
    View mShowVV;

    Order order;

    public CostDetailsDialog(@NonNull Context context, Order order) {
        super(context);
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cost_details);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        Window window = getWindow();
        //去除dialog内默认padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The width change on lp takes effect only once it is written back with setAttributes.
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.shape_white_corner_9_top);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setCanceledOnTouchOutside(true);
        bindOrder(order);

    }

    /**
     * A value under 60 gives minutes only. Otherwise it splits into hours and remainder minutes,
     * so 135 gives 2小时15分钟.
     */
    private String formatDuration(int duration) {
        if (duration < 60) {
            return duration + "分钟";
        } else {
            return duration / 60 + "小时" + duration % 60 + "分钟";
        }
    }

    /**
     * This can only be called after onCreate, since the bound view fields are null before
     * ButterKnife.bind runs.
     */
    public void bindOrder(Order order) {
        tvTime.setText(CommonUtils.formatMinuteSecond(order.getRentMinute()));
        tvMileage.setText(order.getKilom() + "");
        tvMoney.setText(order.getOrderPrice() + "");
        mOrderTypeTv.setText(order.getType() == 0 ? "分时租赁" : "短租用车");
        tvPicCarTime.setText(order.getBeginTime() + "");
        // compareTo ignores scale, so a red price of 0.00 also counts as zero and hides the
        // red-packet row.
        if (BigDecimal.ZERO.compareTo(order.getRedPrice()) == 0) {
            line1.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.VISIBLE);
        }

        tvRedPacket.setText("享受红包车优惠（" + order.getRedPrice() + "元）");

        // This view is only ever hidden here, for type 0, and nothing in this method makes it
        // visible again.
        if (order.getType() == 0){
            mShowVV.setVisibility(View.GONE);
        }

        mChaoLiChengFeiTv.setText(order.getMileageGtLimit() + "公里/" + "¥"
                + order.getMileageGtLimitPrice());
        // A limit of 90 minutes and a price of 20 would display as 1小时30分钟/¥20.
        mChaoShiTv.setText(formatDuration(order.getTimeGtLimitRentLong()) + "/" + "¥"
                + order.getTimeGtLimitPrice());

    }

    @OnClick (R.id.close)
    public void onViewClicked() {
        dismiss();
    }
}
