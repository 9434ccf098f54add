/*
 * Renders each SubShortOrder in a list as an order summary row: pickup and return times and
 * stations, order number and a fee breakdown, with the layout's toggle, checkbox and radio
 * controls hidden. getView inflates layout_order_info only when no recycled row is supplied, and
 * caches that row's views in an OrderInfoViewHolder stored as the row's tag. On each bind it sets
 * the visibility of each optional fee section, showing a section only when its amount is above
 * zero. The mode given at construction decides which extra fee fills the shared other-price
 * section. Info icons in the holder call showTip, which fetches a Tip over HttpApi and shows its
 * title and content in a CommonDialog.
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

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.SubShortOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.ToggleSwitchButton;

import java.math.BigDecimal;
import java.util.List;

public class SubShortOrderAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to build the tip request and dialog, so it must be a context
     * that can host a dialog.
     */
    private Context context;
    /**
     * Held by reference, not copied; changes to this list only show after the adapter is told its
     * data changed.
     */
    private List<SubShortOrder> items;
    /**
     * Read in getView: 2 fills the other-price section from the change-parking price, 1 from the
     * parking-over price with a relabelled caption, and any other value leaves that section as
     * inflated.
     */
    private int mode;

    /**
     * The mode is fixed for the adapter's lifetime, so every recycled row is bound under the same
     * mode.
     */
    public SubShortOrderAdapter(Context context, List<SubShortOrder> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /**
     * The request is asynchronous, so the dialog appears after the tip arrives rather than when
     * the icon is tapped; only the success callback is handled, and a null tip shows nothing.
     */
    private void showTip(TipType type) {
        new HttpApi().getTipByType(context, type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip == null) return;
                // The positive button's listener has an empty body; the trailing true is passed
                // through to CommonDialog unchanged.
                final CommonDialog dialog = new CommonDialog(context).builder().setTitle(tip.getTitle()).setMsg(tip.getContent()).setPositiveButton("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, true);
                dialog.show();
            }
        });
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the list view asks getView for
        // nothing.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public SubShortOrder getItem(int position) {
        // Only valid for positions below getCount; the list view calls it only within that range.
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder pattern avoids repeating the findViewById lookups for every bind of a reused
        // row.
        OrderInfoViewHolder orderInfoViewHolder = null;
        if (convertView == null) {
            // Inflating with a null root leaves attaching the row to the list view, which adds the
            // returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_info, null, false);
            orderInfoViewHolder = new OrderInfoViewHolder(convertView);
            // The tag links the row to its holder, so a reused row is cast back to that holder
            // below.
            convertView.setTag(orderInfoViewHolder);
        } else {
            orderInfoViewHolder = (OrderInfoViewHolder) convertView.getTag();
        }
        // Set on every bind because a reused row may carry the state of another order.
        orderInfoViewHolder.floatView.setVisibility(View.VISIBLE);
        orderInfoViewHolder.switchButton.setVisibility(View.GONE);
        final SubShortOrder dispOrder = getItem(position);
        //取车日期 还车日期
        if (dispOrder.getStartTime() != null) {
            // Produces date, weekday in parentheses, then time, for example 2020-01-06 (weekday)
            // 09:30, using DateUtils2 for each part.
            orderInfoViewHolder.getCarDate.setText(DateUtils2.formatDate(dispOrder.getStartTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(dispOrder.getStartTime()) + ") " + DateUtils2.formatDate(dispOrder.getStartTime(), "HH:mm"));
        }
        if (dispOrder.getEndTime() != null) {
            orderInfoViewHolder.returnCarDate.setText(DateUtils2.formatDate(dispOrder.getEndTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(dispOrder.getEndTime()) + ") " + DateUtils2.formatDate(dispOrder.getEndTime(), "HH:mm"));
        }
        // The rent length text comes from the order as-is; it is not derived from the start and
        // end times.
        orderInfoViewHolder.useCarTime.setText(dispOrder.getRentLongDesc());
        orderInfoViewHolder.orderNo.setVisibility(View.VISIBLE);
        orderInfoViewHolder.orderNo.setText("订单号：" + dispOrder.getSubShortOrderNo());
        orderInfoViewHolder.lineDivider.setVisibility(View.VISIBLE);
        try {
            // Any exception while reading either station name is printed and skipped, so the fee
            // lines below still bind.
            if (dispOrder.getTakeRail().getName() != null) {
                orderInfoViewHolder.getCarStation.setText(dispOrder.getTakeRail().getName());
            }
            if (dispOrder.getReturnRail().getName() != null) {
                orderInfoViewHolder.returnCarStation.setText(dispOrder.getReturnRail().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The total is shown as the order's price followed by a space, without reformatting its
        // scale.
        orderInfoViewHolder.payPrice.setText("￥" + dispOrder.getPrice() + " ");
        //租车费用
        orderInfoViewHolder.rentUnitPrice.setText(dispOrder.getRentUnitPrice() + "元*" + dispOrder.getRentDays() + "天/");
        // The unit line and the amount come from separate fields; for a unit price of 200 over 3
        // days the label reads 200元*3天/ and the amount is whatever the order's base rent price
        // holds.
        orderInfoViewHolder.baseRentPrice.setText("¥" + dispOrder.getBaseRentPrice());
        //司机费用
        orderInfoViewHolder.driverUnitPrice.setText(dispOrder.getDriverUnitPrice() + "元*" + dispOrder.getRentDays() + "天/");
        // The driver line uses the same day count as the rent line.
        orderInfoViewHolder.driverPrice.setText("¥" + dispOrder.getDriverPrice());
        // Hidden on every bind since these rows are never selectable.
        orderInfoViewHolder.checkbox.setVisibility(View.GONE);
        // Type 1 shows the yx sub-layout, type 2 shows the zx sub-layout, and any other value
        // hides the whole insurance block together with both sub-layouts.
        switch (dispOrder.getOrderFixedPriceType()) {
            case 1:
                orderInfoViewHolder.insuranceLayout.setVisibility(View.VISIBLE);
                orderInfoViewHolder.yxLayout.setVisibility(View.VISIBLE);
                orderInfoViewHolder.zxLayout.setVisibility(View.GONE);
                orderInfoViewHolder.insuranceText.setText("增值服务费");
                orderInfoViewHolder.icon1.setVisibility(View.GONE);
                orderInfoViewHolder.yxRadio.setVisibility(View.GONE);
                // Label shows the fixed price per day and the day count in the same unit format as
                // the rent line.
                orderInfoViewHolder.yxPriceLabel.setText(dispOrder.getFixedPrice() + "元*" + dispOrder.getRentDays() + "天/");
                try {
                    // The total is the fixed price times the day count as BigDecimal; 30.00 over 3
                    // days gives ¥90.00, since the scale of the product is the sum of both scales.
                    // If the multiply throws, the price text is left unchanged and binding
                    // continues.
                    orderInfoViewHolder.yxPrice.setText("¥" + dispOrder.getFixedPrice().multiply(new BigDecimal(dispOrder.getRentDays() + "")));
                } catch (Exception e) {

                }
                break;
            case 2:
                orderInfoViewHolder.insuranceLayout.setVisibility(View.VISIBLE);
                orderInfoViewHolder.yxLayout.setVisibility(View.GONE);
                orderInfoViewHolder.zxLayout.setVisibility(View.VISIBLE);
                orderInfoViewHolder.insuranceText.setText("增值服务费");
                orderInfoViewHolder.icon2.setVisibility(View.GONE);
                orderInfoViewHolder.zxCheckbox.setVisibility(View.GONE);
                // Same label format as type 1, written to the zx sub-layout's text instead.
                orderInfoViewHolder.fixedPriceText.setText(dispOrder.getFixedPrice() + "元*" + dispOrder.getRentDays() + "天/");
                try {
                    orderInfoViewHolder.zxPrice.setText("¥" + dispOrder.getFixedPrice().multiply(new BigDecimal(dispOrder.getRentDays() + "")));
                } catch (Exception e) {

                }
                break;
            // Hiding all three views on the default path means a recycled row from a type 1 or 2
            // order does not keep its insurance lines.
            default:
                orderInfoViewHolder.insuranceLayout.setVisibility(View.GONE);
                orderInfoViewHolder.yxLayout.setVisibility(View.GONE);
                orderInfoViewHolder.zxLayout.setVisibility(View.GONE);
                break;
        }
        BigDecimal readyPrice = dispOrder.getCarReadyPrice();
        // compareTo is used rather than equals because BigDecimal equals depends on scale, so 0.00
        // would not equal 0; a null, zero or negative amount hides the line.
        if (readyPrice != null && readyPrice.compareTo(new BigDecimal("0")) > 0) {
            orderInfoViewHolder.carReadyLayout.setVisibility(View.VISIBLE);
            orderInfoViewHolder.carReadyPrice.setText("¥" + dispOrder.getCarReadyPrice());
        } else {
            orderInfoViewHolder.carReadyLayout.setVisibility(View.GONE);
        }
        BigDecimal servicePrice = dispOrder.getServicePrice();
        // Both the outer and the inner service container are toggled together, so either one alone
        // cannot leave a half-visible section.
        if (servicePrice != null && servicePrice.compareTo(new BigDecimal("0")) > 0) {
            orderInfoViewHolder.serviceUnitPrice.setText(dispOrder.getServiceUnitPrice() + "元*" + dispOrder.getRentDays() + "天/");
            orderInfoViewHolder.servicePrice.setText("¥" + dispOrder.getServicePrice());
            orderInfoViewHolder.serviceLayout.setVisibility(View.VISIBLE);
            orderInfoViewHolder.serviceRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            orderInfoViewHolder.serviceLayout.setVisibility(View.GONE);
            orderInfoViewHolder.serviceRelativeLayout.setVisibility(View.GONE);
        }

        BigDecimal overtimePrice = dispOrder.getOvertimePrice();
        // The info icon shares the section's visibility, so a tip can only be opened while the
        // overtime line is shown.
        if (overtimePrice != null && overtimePrice.compareTo(new BigDecimal("0")) > 0) {
            orderInfoViewHolder.csfLayout.setVisibility(View.VISIBLE);
            orderInfoViewHolder.csfInfoIcon.setVisibility(View.VISIBLE);
            // Overtime is priced per hour, for example a unit price of 50 over 2 hours reads
            // 50元*2小时/.
            orderInfoViewHolder.overtimeUnitPrice.setText(dispOrder.getOvertimeUnitPrice() + "元*" + dispOrder.getOvertime() + "小时/");
            orderInfoViewHolder.overtimePrice.setText("￥" + dispOrder.getOvertimePrice());
        } else {
            orderInfoViewHolder.csfLayout.setVisibility(View.GONE);
            orderInfoViewHolder.csfInfoIcon.setVisibility(View.GONE);
        }

        // Modes 1 and 2 share the same container, text and visibility views; since mode is a
        // single value, at most one branch runs for a row.
        if (mode == 2) {
            //异地还车费
            BigDecimal changeParkingPrice = dispOrder.getChangeParkingPrice();
            if (changeParkingPrice != null && changeParkingPrice.compareTo(new BigDecimal("0")) > 0) {
                orderInfoViewHolder.otherPriceLayout.setVisibility(View.VISIBLE);
                orderInfoViewHolder.changeDispatchLayout.setVisibility(View.VISIBLE);
                // The caption next to this amount is left as it was inflated in this mode.
                orderInfoViewHolder.changeParkingPriceText.setText("￥" + changeParkingPrice);
            } else {
                orderInfoViewHolder.otherPriceLayout.setVisibility(View.GONE);
                orderInfoViewHolder.changeDispatchLayout.setVisibility(View.GONE);
            }
        }
        // Besides filling the amount, this branch overwrites the shared caption with 调度费.
        if (mode == 1) {
            //逾期费用
            BigDecimal parkingOverPrice = dispOrder.getParkingOverPrice();
            if (parkingOverPrice != null && parkingOverPrice.compareTo(new BigDecimal("0")) > 0) {
                orderInfoViewHolder.otherPriceLayout.setVisibility(View.VISIBLE);
                orderInfoViewHolder.changeDispatchLayout.setVisibility(View.VISIBLE);
                // Setting the label on each bind keeps the caption correct on reused rows as well
                // as fresh ones.
                orderInfoViewHolder.changeParkingLabel.setText("调度费");
                orderInfoViewHolder.changeParkingPriceText.setText("￥" + parkingOverPrice);
            } else {
                orderInfoViewHolder.otherPriceLayout.setVisibility(View.GONE);
                orderInfoViewHolder.changeDispatchLayout.setVisibility(View.GONE);
            }
        }
        BigDecimal companyDiscontPrice = dispOrder.getCompanyDiscontPrice();
        // A positive discount amount shows both the rate and the deducted amount; otherwise the
        // section is hidden.
        if (companyDiscontPrice != null && companyDiscontPrice.compareTo(new BigDecimal("0")) > 0) {
            orderInfoViewHolder.discountLayout.setVisibility(View.VISIBLE);
            // The stored rate is multiplied by 10 for display, so a rate of 0.5 shows as 5.0折/.
            orderInfoViewHolder.discountKiloText.setText(((dispOrder.getCompanyDiscont()) * 10.0F) + "折/");
            orderInfoViewHolder.discountKiloPrice.setText("￥-" + dispOrder.getCompanyDiscontPrice());
        } else {
            orderInfoViewHolder.discountLayout.setVisibility(View.GONE);
        }
        BigDecimal redPrice = dispOrder.getRedPrice();
        // The red-package amount is shown with a leading minus, as a deduction, only when above
        // zero.
        if (redPrice != null && redPrice.compareTo(new BigDecimal("0")) > 0) {
            orderInfoViewHolder.redPackageLayout.setVisibility(View.VISIBLE);
            orderInfoViewHolder.redPackagePrice.setText("￥-" + dispOrder.getRedPrice());
        } else {
            orderInfoViewHolder.redPackageLayout.setVisibility(View.GONE);
        }
        // The same row view, new or recycled, is returned for the list view to display.
        return convertView;
    }

    /**
     * Non-static inner class so its click listeners can reach the adapter's context through
     * showTip.
     */
    class OrderInfoViewHolder {
        OrderInfoViewHolder(View view) {
            // Every lookup runs once per inflated row, and the listeners below are attached once
            // per row view, not on each bind.
            lineDivider = view.findViewById(R.id.line1);
            //乘车时间
            getCarDate = (TextView) view.findViewById(R.id.tv_get_car_date);
            returnCarDate = (TextView) view.findViewById(R.id.tv_return_car_date);
            //乘车地点
            getCarStation = (TextView) view.findViewById(R.id.tv_get_car_station);
            returnCarStation = (TextView) view.findViewById(R.id.tv_return_car_station);
            // Several views are looked up by the generic order-info ids; the fields they are
            // stored in say which fee line each one shows.
            payPrice = (TextView) view.findViewById(R.id.pay_price);
            //租车费用
            rentUnitPrice = (TextView) view.findViewById(R.id.tv_order_info_1);
            baseRentPrice = (TextView) view.findViewById(R.id.tv_order_info_2);
            //司机费用
            driverUnitPrice = (TextView) view.findViewById(R.id.tv_order_info_7);
            driverPrice = (TextView) view.findViewById(R.id.tv_order_info_8);
            //车辆准备费
            carReadyPrice = (TextView) view.findViewById(R.id.tv_order_info_9);
            //服务费
            serviceUnitPrice = (TextView) view.findViewById(R.id.tv_order_info_10);
            servicePrice = (TextView) view.findViewById(R.id.tv_order_info_11);
            // Overtime views are looked up here, though getView binds them after the service
            // lines.
            overtimeUnitPrice = (TextView) view.findViewById(R.id.tv_order_info_3);
            overtimePrice = (TextView) view.findViewById(R.id.tv_order_info_4);
            //切换
            switchButton = (ToggleSwitchButton) view.findViewById(R.id.switch_btn);
            useCarTime = (TextView) view.findViewById(R.id.tv_use_car_time);
            orderNo = (TextView) view.findViewById(R.id.order_no);
            //1-超时费, 2-车辆准备金, 3-服务费, 4-增值服务费
            csfInfoIcon = (ImageView) view.findViewById(R.id.iv_info1);
            // The icon and its layout are paired here because getView toggles them together.
            csfLayout = (LinearLayout) view.findViewById(R.id.ll_csf);
            carReadyInfoIcon = (ImageView) view.findViewById(R.id.iv_info2);
            carReadyLayout = (LinearLayout) view.findViewById(R.id.ll_car_ready_price);
            serviceInfoIcon = (ImageView) view.findViewById(R.id.iv_info3);
            // Kept as a plain View since it only needs a click listener.
            extraInfoIcon = view.findViewById(R.id.iv_info4);
            serviceRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_zzfwf);
            serviceLayout = (LinearLayout) view.findViewById(R.id.ll_zzfwf);
            floatView = view.findViewById(R.id.float_view);
            otherPriceLayout = (LinearLayout) view.findViewById(R.id.ll_other_price);
            changeDispatchLayout = (LinearLayout) view.findViewById(R.id.ll_ywdhc);
            changeParkingPriceText = (TextView) view.findViewById(R.id.tv_order_info_12);
            changeParkingLabel = (TextView) view.findViewById(R.id.tv_order_info_13);
            discountLayout = (LinearLayout) view.findViewById(R.id.ll_special_discounts);
            discountKiloText = (TextView) view.findViewById(R.id.discount_kilo_1);
            discountKiloPrice = (TextView) view.findViewById(R.id.discount_kilo_price_1);
            redPackageLayout = (LinearLayout) view.findViewById(R.id.ll_red_package);
            redPackagePrice = (TextView) view.findViewById(R.id.red_package_price_1);
            // The insurance views stay plain Views where only their visibility is changed in
            // getView.
            insuranceLayout = view.findViewById(R.id.fenshi_bx_layout);
            yxLayout = view.findViewById(R.id.fenshi_yx_layout);
            zxLayout = view.findViewById(R.id.fenshi_zx_layout);
            insuranceText = (TextView) view.findViewById(R.id.fenshi_bx_tv);
            icon1 = view.findViewById(R.id.icon1);
            icon2 = view.findViewById(R.id.icon2);
            yxRadio = view.findViewById(R.id.fenshi_yx_rb);
            zxCheckbox = view.findViewById(R.id.fenshi_zx_cb);
            checkbox = view.findViewById(R.id.fenshi_checkbox);
            yxPriceLabel = (TextView) view.findViewById(R.id.tv1);
            yxPrice = (TextView) view.findViewById(R.id.fenshi_yx_price);
            fixedPriceText = (TextView) view.findViewById(R.id.tv2);
            zxPrice = (TextView) view.findViewById(R.id.fenshi_zx_price);
            // Each active icon requests a different TipType, so the dialog text depends on which
            // fee line was tapped.
            csfInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTip(TipType.CSF);
                }
            });
            // The car-ready icon's listener has an empty body.
            carReadyInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The service icon and the extra icon request two different tip types.
            serviceInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTip(TipType.ZZFWF);
                }
            });
            // Tapping the extra icon requests the ZENGZFWF tip.
            extraInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTip(TipType.ZENGZFWF);
                }
            });

        }

        /**
         * Fields are filled in the constructor and only read afterwards by getView.
         */
        TextView getCarDate;
        TextView returnCarDate;
        TextView getCarStation;
        TextView returnCarStation;
        TextView payPrice;
        TextView rentUnitPrice;
        TextView baseRentPrice;
        TextView overtimeUnitPrice;
        TextView overtimePrice;
        TextView driverUnitPrice;
        TextView driverPrice;
        TextView carReadyPrice;
        TextView serviceUnitPrice;
        TextView servicePrice;
        TextView useCarTime;
        TextView orderNo;
        ToggleSwitchButton switchButton;
        View lineDivider;
        ImageView csfInfoIcon;
        LinearLayout csfLayout;
        ImageView carReadyInfoIcon;
        LinearLayout carReadyLayout;
        ImageView serviceInfoIcon;
        View extraInfoIcon;
        RelativeLayout serviceRelativeLayout;
        LinearLayout serviceLayout;
        /**
         * Set visible on every bind.
         */
        View floatView;
        LinearLayout otherPriceLayout;
        LinearLayout changeDispatchLayout;
        TextView changeParkingPriceText;
        TextView changeParkingLabel;
        //折扣
        LinearLayout discountLayout;
        TextView discountKiloText;
        TextView discountKiloPrice;
        //红包
        LinearLayout redPackageLayout;
        TextView redPackagePrice;
        //分时保险
        View insuranceLayout;
        /**
         * Only one of the yx and zx sub-layouts is visible for a row, chosen by the order's
         * fixed-price type.
         */
        View yxLayout;
        View zxLayout;
        TextView insuranceText;
        View icon1;
        View icon2;
        View yxRadio;
        View zxCheckbox;
        /**
         * Hidden on every bind by getView.
         */
        View checkbox;
        TextView yxPriceLabel;
        TextView yxPrice;
        TextView fixedPriceText;
        TextView zxPrice;
    }
}
