/*
 * Renders each sub short-rent order in a ListView as a fee breakdown card. getView reuses rows
 * through a ViewHolder kept in the view's tag, then fills in dates, stations, the order number and
 * the fee lines. Each optional fee row is shown only when its amount is above zero. The
 * adapter-wide orderType decides which of two extra fee amounts is checked. Info icons fetch tip
 * text through HttpApi and show it in a CommonDialog.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.SubShortOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.view.ToggleSwitchButton;

import java.math.BigDecimal;
import java.util.List;

public class SubOrderAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so changes made to it by the caller show up after the next
     * notifyDataSetChanged; null is allowed and counts as empty.
     */
    private List<SubShortOrder> orders;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch: 1 checks
     * parkingOverPrice, 2 checks changeParkingPrice, and any other value leaves the extra-fee rows
     * as the layout or a recycled row left them.
     */
    private int orderType;


    public SubOrderAdapter(Context context, List<SubShortOrder> orders, int orderType) {
        this.context = context;
        this.orders = orders;
        this.orderType = orderType;
    }

    @Override
    public int getCount() {
        // Null or empty list gives 0, so the ListView never calls getView or getOrder for it.
        if (orders != null && orders.size() > 0) {
            return orders.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * No bounds or null check; an out-of-range position or a null list throws.
     */
    public SubShortOrder getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so layout params from the root of layout_order_info are
            // not applied by the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_info, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // These are reset on every bind because a recycled row keeps whatever visibility it had
        // before.
        viewHolder.floatView.setVisibility(View.VISIBLE);
        viewHolder.toggleButton.setVisibility(View.GONE);
        SubShortOrder order = getOrder(position);

        // A null start time skips the set, so a recycled row keeps the previous order's date text.
        // Output reads as date, weekday in parentheses, then HH:mm.
        if (order.getStartTime() != null) {
            viewHolder.mGetCarDateTv.setText(DateUtils2.formatDate(order.getStartTime(), "yyyy-MM-dd") + " ("
                    + DateUtils2.getWeekDay(order.getStartTime()) + ") "
                    + DateUtils2.formatDate(order.getStartTime(), "HH:mm"));
        }
        if (order.getEndTime() != null) {
            viewHolder.mReturnCarDateTv.setText(DateUtils2.formatDate(order.getEndTime(), "yyyy-MM-dd") + " ("
                    + DateUtils2.getWeekDay(order.getEndTime()) + ") "
                    + DateUtils2.formatDate(order.getEndTime(), "HH:mm"));
        }
        viewHolder.mUseCarTimeCountTv.setText(order.getRentLongDesc());

        viewHolder.mOrderNoTv.setVisibility(View.VISIBLE);
        viewHolder.mOrderNoTv.setText("订单号：" + order.getSubShortOrderNo());

        viewHolder.line1.setVisibility(View.VISIBLE);

        //取车站点及还车站点
        try {
            // Any exception here, such as a null rail object, is caught and also skips the return
            // station; both station texts then keep earlier values.
            if (order.getTakeRail().getName() != null) {
                viewHolder.mGetCarStationTv.setText(order.getTakeRail().getName());
            }
            if (order.getReturnRail().getName() != null) {
                viewHolder.mReturnCarStationTv.setText(order.getReturnRail().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //实付费用
        viewHolder.mPayPriceTv.setText("￥" + order.getPrice());

        // Shows unit price times days, e.g. unit price 100 and 3 days gives "100元*3天/"; the total
        // beside it comes from getRentPrice and is not computed here.
        viewHolder.mCarOrderRentTimeTv.setText(order.getRentUnitPrice() + "元*" + order.getRentDays() + "天/");
        viewHolder.mCarOrderRentPriceTv.setText("¥" + order.getRentPrice());

        // Uses the same rental day count as the rent line, with the driver unit price and total
        // from the order.
        viewHolder.mJCWYPriceTv.setText(order.getDriverUnitPrice() + "元*" + order.getRentDays() + "天/");
        viewHolder.mJCWYCountPriceTv.setText("¥" + order.getDriverPrice());

        //车辆服务费
        BigDecimal carReadyPrice = order.getCarReadyPrice();

        // Null, zero or negative hides the row; compareTo ignores scale, so "0.00" is treated as
        // zero too.
        if (carReadyPrice != null && carReadyPrice.compareTo(new BigDecimal("0")) > 0) {
            viewHolder.llCarReadyPrice.setVisibility(View.VISIBLE);
            viewHolder.mCarReadyPriceTv.setText("¥" + order.getCarReadyPrice());
        } else {
            viewHolder.llCarReadyPrice.setVisibility(View.GONE);
        }

        //增值服务费
        BigDecimal servicePrice = order.getServicePrice();

        // The service fee occupies two containers, and both are shown or hidden together.
        if (servicePrice != null && servicePrice.compareTo(new BigDecimal("0")) > 0) {

            viewHolder.mZZFWPriceTv.setText(order.getServiceUnitPrice() + "元*" + order.getRentDays() + "天/");
            viewHolder.mZZFWCountPriceTv.setText("¥" + order.getServicePrice());
            viewHolder.llZzfwf.setVisibility(View.VISIBLE);
            viewHolder.rlzzfwf.setVisibility(View.VISIBLE);

        } else {

            viewHolder.llZzfwf.setVisibility(View.GONE);
            viewHolder.rlzzfwf.setVisibility(View.GONE);

        }

        //超时费
        BigDecimal overtimePrice = order.getOvertimePrice();

        // The overtime info icon is tied to this row and hidden with it; the rate is per hour
        // times getOvertime.
        if (overtimePrice != null && overtimePrice.compareTo(new BigDecimal("0")) > 0) {
            viewHolder.llCsf.setVisibility(View.VISIBLE);
            viewHolder.ivInfo1.setVisibility(View.VISIBLE);
            viewHolder.mOverTimePriceTv.setText(order.getOvertimeUnitPrice() + "元*" + order.getOvertime() + "小时/");
            viewHolder.mOverTimePriceCountTv.setText("￥" + order.getOvertimePrice());

        } else {
            viewHolder.llCsf.setVisibility(View.GONE);
            viewHolder.ivInfo1.setVisibility(View.GONE);
        }

        // For type 2 the label text is not set here, so the fee label stays as the layout defines
        // it.
        if (orderType == 2) {//异地还车费
            BigDecimal changeParkingPrice = order.getChangeParkingPrice();

            if (changeParkingPrice != null && changeParkingPrice.compareTo(new BigDecimal("0")) > 0) {
                viewHolder.ll_other_price.setVisibility(View.VISIBLE);
                viewHolder.ll_ywdhc.setVisibility(View.VISIBLE);
                viewHolder.mYwdhc.setText("￥" + changeParkingPrice);

            } else {
                viewHolder.ll_other_price.setVisibility(View.GONE);
                viewHolder.ll_ywdhc.setVisibility(View.GONE);
            }
        }

        // Shares the same row and amount view as the type 2 branch but relabels it; with a
        // positive parkingOverPrice, a price of 50 shows "调度费" and "￥50".
        if (orderType == 1) {//异地调度费
            BigDecimal parkingOverPrice = order.getParkingOverPrice();
            if (parkingOverPrice != null && parkingOverPrice.compareTo(new BigDecimal("0")) > 0) {
                viewHolder.ll_other_price.setVisibility(View.VISIBLE);
                viewHolder.ll_ywdhc.setVisibility(View.VISIBLE);
                viewHolder.mDdf.setText("调度费");
                viewHolder.mYwdhc.setText("￥" + parkingOverPrice);

            } else {
                viewHolder.ll_other_price.setVisibility(View.GONE);
                viewHolder.ll_ywdhc.setVisibility(View.GONE);
            }
        }

        //特价优惠
        BigDecimal companyDiscontPrice = order.getCompanyDiscontPrice();

        if (companyDiscontPrice != null && companyDiscontPrice.compareTo(new BigDecimal("0")) > 0) {
            viewHolder.special_discounts_layout.setVisibility(View.VISIBLE);
            // The discount value is multiplied by 10 as a float, so a fractional value such as 0.8
            // shows as "8.0折/".
            viewHolder.mSpecialDiscount.setText(order.getCompanyDiscont() * 10.0F + "折/");
            // The positive amount is shown with a leading minus sign to mark it as a deduction.
            viewHolder.mSpecialDiscountPrice.setText("￥-" + order.getCompanyDiscontPrice());

        } else {
            viewHolder.special_discounts_layout.setVisibility(View.GONE);
        }
        //红包抵用
        BigDecimal redPrice = order.getRedPrice();
        // A red packet amount of zero or null hides the row, the same as the fee checks above.
        if (redPrice != null && redPrice.compareTo(new BigDecimal("0")) > 0) {
            viewHolder.red_package_layout.setVisibility(View.VISIBLE);

            viewHolder.mRedPackagePrice.setText("￥-" + order.getRedPrice());

        } else {
            viewHolder.red_package_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's views, bound once per inflated view. The info-icon listeners are set here,
     * so they are attached once per view rather than on each bind. ivInfo2 and ivInfo3 are never
     * hidden by getView.
     */
    class ViewHolder {
        @Bind(R.id.line1)
        View line1;
        @Bind(R.id.tv_get_car_date)
        TextView mGetCarDateTv;
        @Bind(R.id.tv_return_car_date)
        TextView mReturnCarDateTv;
        @Bind(R.id.tv_get_car_station)
        TextView mGetCarStationTv;
        @Bind(R.id.tv_return_car_station)
        TextView mReturnCarStationTv;
        @Bind(R.id.discount_kilo_1)
        TextView mSpecialDiscount;
        @Bind(R.id.discount_kilo_price_1)
        TextView mSpecialDiscountPrice;
        @Bind(R.id.red_package_price_1)
        TextView mRedPackagePrice;
        @Bind(R.id.float_view)
        View floatView;
        @Bind(R.id.pay_price)
        TextView mPayPriceTv;
        @Bind(R.id.tv_order_info_1)
        TextView mCarOrderRentTimeTv;
        @Bind(R.id.tv_order_info_2)
        TextView mCarOrderRentPriceTv;
        @Bind(R.id.tv_order_info_3)
        TextView mOverTimePriceTv;
        @Bind(R.id.tv_order_info_4)
        TextView mOverTimePriceCountTv;
        @Bind(R.id.switch_btn)
        ToggleSwitchButton toggleButton;
        @Bind(R.id.tv_use_car_time)
        TextView mUseCarTimeCountTv;
        @Bind(R.id.order_no)
        TextView mOrderNoTv;
        @Bind(R.id.iv_info1)
        ImageView ivInfo1;
        @Bind(R.id.ll_csf)
        LinearLayout llCsf;
        @Bind(R.id.iv_info2)
        ImageView ivInfo2;
        @Bind(R.id.tv_order_info_7)
        TextView mJCWYPriceTv;
        @Bind(R.id.tv_order_info_8)
        TextView mJCWYCountPriceTv;
        @Bind(R.id.ll_car_ready_price)
        LinearLayout llCarReadyPrice;
        @Bind(R.id.tv_order_info_9)
        TextView mCarReadyPriceTv;
        @Bind(R.id.iv_info3)
        ImageView ivInfo3;
        @Bind(R.id.rl_zzfwf)
        RelativeLayout rlzzfwf;
        @Bind(R.id.ll_zzfwf)
        LinearLayout llZzfwf;
        @Bind(R.id.tv_order_info_10)
        TextView mZZFWPriceTv;
        @Bind(R.id.tv_order_info_11)
        TextView mZZFWCountPriceTv;
        @Bind(R.id.ll_other_price)
        LinearLayout ll_other_price;
        @Bind(R.id.ll_ywdhc)
        LinearLayout ll_ywdhc;
        @Bind(R.id.tv_order_info_12)
        TextView mYwdhc;
        @Bind(R.id.tv_order_info_13)
        TextView mDdf;
        @Bind(R.id.ll_red_package)
        LinearLayout red_package_layout;
        @Bind(R.id.ll_special_discounts)
        LinearLayout special_discounts_layout;
        ViewHolder(View view) {
            // Must run before the listeners below, because the bound fields are null until
            // ButterKnife fills them.
            ButterKnife.bind(this, view);

            ivInfo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(TipType.CSF);
                }
            });
            ivInfo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(TipType.JCWY);
                }
            });
            ivInfo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(TipType.ZZFWF);
                }
            });
        }
    }

    /**
     * Each tap starts a new request using the adapter's context. A dialog appears only when
     * onSuccess receives a non-null tip. Its title and message come from the tip, and its single
     * button has an empty click handler.
     */
    private void showTip(TipType type) {
        new HttpApi().getTipByType(context, type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                // A null tip is ignored and no dialog is shown.
                if (tip == null) {
                    return;
                }
                new CommonDialog(context)
                        .builder().setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true).show();

            }
        });
    }
}
