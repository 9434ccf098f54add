/*
 * Renders each sub-order of one short-rent order as a list row, filling a reused ViewHolder with
 * schedule, station, car, price, discount and refund details. The constructor copies the order's
 * sub-order list, type and status; getCount and getItem read that list, and getView combines
 * per-row sub-order data with order-wide fields to decide which sections are visible. Order types
 * 1 and 2 take different branches for the return station, the extra-fee row and the detail screen
 * opened from the service icon. Row taps pass a copied station object to ParkDetailActivity or ask
 * CarNavigator to show a tip or detail screen.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.SubShortOrder;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.utils.CarNavigator;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.math.BigDecimal;
import java.util.List;

/**
 * The order, its sub-order list, type and status are captured in the constructor, and nothing in
 * this class replaces them afterwards, so a changed order needs a new adapter to be reflected.
 */
public class ShortRentOrderAdapter2 extends BaseAdapter {
    /**
     * Copied from the order's type at construction and compared with 1 and 2 to pick the fee rows
     * and the detail screen, while other branches in getView read order.getType() directly.
     */
    private int orderType;

    private Context context;
    private ShortRentOrder order;
    private List<SubShortOrder> subOrders;
    /**
     * Holds the status captured at construction, used for the status suffix and the refund
     * section; the amount label instead reads order.getOrderStatus() at bind time.
     */
    private int orderStatus;

    /**
     * Dereferences shortRentOrder immediately, so it must be non-null; the sub-order list it
     * returns may be null, which getCount treats as empty.
     */
    public ShortRentOrderAdapter2(Context context, ShortRentOrder shortRentOrder) {
        this.context = context;
        this.order = shortRentOrder;
        this.subOrders = shortRentOrder.getSubShortOrder();
        this.orderType= shortRentOrder.getType();
        this.orderStatus=shortRentOrder.getOrderStatus();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getItem and getView are not reached for it.
        if (subOrders != null && subOrders.size() > 0) {
            return subOrders.size();
        }
        return 0;
    }

    @Override
    public SubShortOrder getItem(int position) {
        // Indexes the list directly, so it is valid only for positions below getCount.
        return subOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, not sub-order numbers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a fresh row only when no reused view is offered; inflating with a null parent
        // and attachToRoot false returns the row unattached, and the holder stored in its tag
        // saves repeated findViewById calls when the row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_info_new, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners created below capture this row's sub-order.
        final SubShortOrder subOrder = getItem(position);
        holder.orderId.setVisibility(View.VISIBLE);
        // Appends the suffix from getStatusText right after the order number, e.g. status 5 adds
        // "(待支付)", and a status with no mapping adds nothing.
        holder.orderId.setText("订单号：" + subOrder.getSubShortOrderNo() + getStatusText(orderStatus));
        // Date and station fields are grouped in one try block, so an exception thrown while
        // formatting or reading them is printed and skipped, and the price, car and refund
        // sections below are still bound.
        try {
            //约定取车信息展示
            if (subOrder.getStartTime() != null) {
                // Each timestamp is shown as the date, the weekday in parentheses, then hour and
                // minute, built from three DateUtils2 calls on the same value.
                String startTimeDate = DateUtils2.formatDate(subOrder.getStartTime(), "yyyy-MM-dd");
                String startTimeWeek = DateUtils2.getWeekDay(subOrder.getStartTime());
                holder.getCarDate.setText(startTimeDate + " (" + startTimeWeek + ") " + DateUtils2.formatDate(subOrder.getStartTime(), "HH:mm"));
            }
            //约定还车信息展示
            if (subOrder.getEndTime() != null) {
                String endTimeDate = DateUtils2.formatDate(subOrder.getEndTime(), "yyyy-MM-dd");
                String endTimeWeek = DateUtils2.getWeekDay(subOrder.getEndTime());
                holder.returnCarDate.setText(endTimeDate + " (" + endTimeWeek + ") " + DateUtils2.formatDate(subOrder.getEndTime(), "HH:mm"));
            }
            // The take-station name is written only when present; otherwise the text the row
            // already holds is kept.
            if (subOrder.getTakeRail().getName() != null) {
                holder.getCarStation.setText(subOrder.getTakeRail().getName());
            }
            // Chosen by order type below: type 2 takes the V2 return station and sets the section
            // header, any other type takes the actual return station.
            Station.StationDetail returnCarRail = null;
            //类型2的订单使用新版还车站点，其他订单类型使用实际还车站点
            if (order.getType() == 2) {
                holder.carStationDesc.setText("约定取还信息");
                returnCarRail = subOrder.getReturnRailV2() ;
            } else {
                returnCarRail = subOrder.getRealReturnRail();
            }
            // The return row is shown only when a station was found; for type 1 the header then
            // names both pick-up and return, or only pick-up when the row is hidden.
            if (returnCarRail != null) {
                holder.returnCarStation.setText(returnCarRail.getName());
                holder.returnCarLayout.setVisibility(View.VISIBLE);
                if (order.getType() == 1) {
                    holder.carStationDesc.setText("取还信息");
                }
            } else {
                holder.returnCarLayout.setVisibility(View.GONE);
                if (order.getType() == 1) {
                    holder.carStationDesc.setText("取车信息");
                }
            }



            //类型2的订单有实际还车站时展示实际取还车信息。
            if (order.getType() == 2 && subOrder.getRealReturnRail() != null) {
                holder.realStationLayout.setVisibility(View.VISIBLE);
                holder.returnCarStationActual.setText(subOrder.getRealReturnRail().getName());

                //实际取车信息展示
                if (subOrder.getRealStartTime() != null) {
                    String startTimeDate = DateUtils2.formatDate(subOrder.getRealStartTime(), "yyyy-MM-dd");
                    String startTimeWeek = DateUtils2.getWeekDay(subOrder.getRealStartTime());
                    holder.getCarDateActual.setText(startTimeDate + " (" + startTimeWeek + ") " + DateUtils2.formatDate(subOrder.getRealStartTime(), "HH:mm"));
                }
                //实际还车信息展示
                if (subOrder.getRealEndTime() != null) {
                    String endTimeDate = DateUtils2.formatDate(subOrder.getRealEndTime(), "yyyy-MM-dd");
                    String endTimeWeek = DateUtils2.getWeekDay(subOrder.getRealEndTime());
                    holder.returnCarDateActual.setText(endTimeDate + " (" + endTimeWeek + ") " + DateUtils2.formatDate(subOrder.getRealEndTime(), "HH:mm"));
                }
                // The actual pick-up station text reuses the planned take station, since no
                // separate actual pick-up station is read here.
                if (subOrder.getTakeRail().getName() != null) {
                    holder.getCarStationActual.setText(subOrder.getTakeRail().getName());
                }
            } else {
                holder.realStationLayout.setVisibility(View.GONE);
            }
        } catch (
                Exception e) {
            // Only the stack trace is printed; the rest of the row is still bound after this
            // point.
            e.printStackTrace();
        }
        //驾乘服务
        holder.jcwy.setText(order.getDriverPriceName());
        //单车实付金额
        holder.payPrice.setText("￥" + subOrder.getPrice() + " ");
        //日均价格
        holder.orderInfo1.setText("（日均" + subOrder.getRentUnitPrice() + "）");
        //租车费
        holder.orderInfo2.setText("¥" + subOrder.getBaseRentPrice());
        //驾乘费
        holder.orderInfo7.setText(subOrder.getDriverUnitPrice() + "元*" + subOrder.getRentDays() + "天/");
        holder.orderInfo8.setText("¥" + subOrder.getDriverPrice());
        //车牌号码
        if (subOrder.getCarInfo() != null) {
            if (TextUtils.isEmpty(subOrder.getCarInfo().getPlate())) {
                holder.carNumLayout.setVisibility(View.GONE);
            } else {
                holder.carNumLayout.setVisibility(View.VISIBLE);
                holder.carNum.setText(subOrder.getCarInfo().getPlate());
            }
        }
        //车型信息
        holder.carName.setText(subOrder.getCarType().getCarTypeName());
        //车型类别
        holder.carEngineType.setText(subOrder.getCarType().getCarEngineTypeDesc());
        //车型座位
        holder.carSeatNum.setText(subOrder.getCarType().getCarSeatNum() + "座");
        //车型用途
        holder.carUseType.setText(subOrder.getCarType().getCarUseType());

        //准备金
        BigDecimal carReadyPrice = subOrder.getCarReadyPrice();
        // compareTo ignores scale, so a zero written as "0.00" also counts as zero and hides the
        // row; only a strictly positive amount is shown.
        if (carReadyPrice != null && carReadyPrice.compareTo(new BigDecimal("0")) > 0) {
            holder.carReadyPriceLayout.setVisibility(View.VISIBLE);
            holder.orderInfo9.setText("¥" + subOrder.getCarReadyPrice());
        } else {
            holder.carReadyPriceLayout.setVisibility(View.GONE);
        }

        //增值服务费
        if (subOrder.getFixedPrice().compareTo(new BigDecimal("0")) > 0) {
            holder.zzfwfLayout.setVisibility(View.VISIBLE);
            holder.orderInfo11.setText("¥" + subOrder.getFixedPrice().multiply(new BigDecimal(subOrder.getRentDays())));
            holder.zzfwfPrice.setText("¥" + subOrder.getFixedPrice().multiply(new BigDecimal(subOrder.getRentDays())));
        } else {
            holder.zzfwfLayout.setVisibility(View.GONE);
        }
        //增值服务费类型  1）->优享服务  2)->尊享服务
        int orderFixedType = subOrder.getOrderFixedPriceType();
        // Only codes 1 and 2 set a label and a tip listener; any other code changes neither.
        switch (orderFixedType) {
            case 1:
                holder.zzfw.setText("优享服务");
                // The listener is rebuilt on each bind so the tip matches this row's fee type.
                holder.imgZzfw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击优享服务费提示
                        CarNavigator.showTip(TipType.YXFWF, context);
                    }
                });
                break;
            case 2:
                holder.zzfw.setText("尊享服务");
                holder.imgZzfw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击尊享服务费提示
                        CarNavigator.showTip(TipType.ZXFWF, context);
                    }
                });
                break;
        }
        // With a package, the rental-fee label and price come from the package, the breakdown
        // layout is hidden and the base price is cleared; without one, the breakdown is shown and
        // computed below.
        if (subOrder.getOpeChargeShortRentPackage() != null) {
            holder.carShortRentLayout.setVisibility(View.GONE);
            holder.clzlf.setText(subOrder.getOpeChargeShortRentPackage().getName());
            holder.clzlfPrice.setText("¥" + subOrder.getOpeChargeShortRentPackage().getPrice());
            holder.jichuPrice.setText("");
        } else {
            holder.carShortRentLayout.setVisibility(View.VISIBLE);
            holder.clzlf.setText("车辆租赁费");
            BigDecimal basePriceTwo;
            if (subOrder.getCarReadyPrice() != null) {
                // The base amount is the driver fee plus the ready amount when one exists, e.g.
                // 100 plus 50 gives "¥150"; getDriverPrice must be non-null for either branch.
                basePriceTwo = subOrder.getDriverPrice().add(subOrder.getCarReadyPrice());
            } else {
                basePriceTwo = subOrder.getDriverPrice();
            }
            holder.jichuPrice.setText("¥" + basePriceTwo);
            //租车费加超时费
            BigDecimal basePrice = subOrder.getOvertimePrice() != null ? subOrder.getBaseRentPrice().add(subOrder.getOvertimePrice()) : subOrder.getBaseRentPrice();
            holder.clzlfPrice.setText("（租期" + subOrder.getRentLongDesc() + "）"+"¥" + basePrice );
        }
        //取消提示文案
        if (!TextUtils.isEmpty(subOrder.getCancelOrderDesc())) {
            holder.cancelOrder.setVisibility(View.VISIBLE);
            holder.cancelOrder.setText(subOrder.getCancelOrderDesc());
        } else {
            holder.cancelOrder.setVisibility(View.GONE);
        }
        // Both pick-up icons open the same take-station page with a copy made by CopyNewObj2, and
        // nothing happens when the station is missing.
        holder.imgFindGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subOrder.getTakeRail() != null) {
                    ParkDetailActivity.start(context, subOrder.getTakeRail().CopyNewObj2());
                }

            }
        });
        // The planned-return icon follows the same type split as the return row above, so the page
        // opened matches the station shown there.
        holder.imgFindBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //类型2的订单使用新版还车站点
                if (order.getType() == 2) {
                    if (subOrder.getReturnRailV2() != null) {
                        ParkDetailActivity.start(context, subOrder.getReturnRailV2().CopyNewObj2());
                    }
                } else {
                    if (subOrder.getRealReturnRail() != null) {
                        ParkDetailActivity.start(context, subOrder.getRealReturnRail().CopyNewObj2());
                    }
                }

            }
        });
        // Same action as the first pick-up icon, bound to the icon in the actual-trip section.
        holder.imgFindGet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subOrder.getTakeRail() != null) {
                    ParkDetailActivity.start(context, subOrder.getTakeRail().CopyNewObj2());
                }

            }
        });
        // The actual-return icon always uses the actual return station, whatever the order type.
        holder.imgFindBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subOrder.getRealReturnRail() != null) {
                    ParkDetailActivity.start(context, subOrder.getRealReturnRail().CopyNewObj2());
                }

            }
        });
        // Reads the live order status rather than the orderStatus field; statuses 0 and 5 label
        // the amount as a total, every other status as already paid.
        if (order.getOrderStatus() == 0 || order.getOrderStatus() == 5) {
            holder.allPriceText.setText("总金额");
        } else {
            holder.allPriceText.setText("已支付");
        }


        //超时费
        BigDecimal overtimePrice = subOrder.getOvertimePrice();
        // The overtime row is shown only for a positive overtime fee, with the hourly rate in
        // parentheses.
        if (overtimePrice != null && overtimePrice.compareTo(new BigDecimal("0")) > 0) {
            holder.csfLayout.setVisibility(View.VISIBLE);
            holder.orderInfo3.setText("（" + subOrder.getOvertimeUnitPrice() + "元/小时）");
            holder.orderInfo4.setText("￥" + subOrder.getOvertimePrice());
        } else {
            holder.csfLayout.setVisibility(View.GONE);
        }

        //换车送车费
        if (orderType == 2) {
            BigDecimal changeParkingPrice = subOrder.getChangeParkingPrice();
            if (changeParkingPrice != null && changeParkingPrice.compareTo(new BigDecimal("0")) > 0) {
                holder.otherPriceLayout.setVisibility(View.VISIBLE);
                holder.ywdhcLayout.setVisibility(View.VISIBLE);
                holder.orderInfo12.setText("￥" + changeParkingPrice);
            } else {
                holder.otherPriceLayout.setVisibility(View.GONE);
                holder.ywdhcLayout.setVisibility(View.GONE);
            }
        }


        //调度费
        if (orderType == 1) {
            BigDecimal parkingOverPrice = subOrder.getParkingOverPrice();
            if (parkingOverPrice != null && parkingOverPrice.compareTo(new BigDecimal("0")) > 0) {
                holder.otherPriceLayout.setVisibility(View.VISIBLE);
                holder.ywdhcLayout.setVisibility(View.VISIBLE);
                // The label is set here because the same view serves both fee kinds.
                holder.orderInfo13.setText("调度费");
                holder.orderInfo12.setText("￥" + parkingOverPrice);
            } else {
                holder.otherPriceLayout.setVisibility(View.GONE);
                holder.ywdhcLayout.setVisibility(View.GONE);
            }
        }


        //已取消状态有退款明细列表展示
        if (orderStatus == 3 || orderStatus == 4 || orderStatus == 8) {
            //订单取消
            holder.refundLayout.setVisibility(View.VISIBLE);
            //实际退款
            holder.realReturnMoney.setText("¥" + subOrder.getRefundPrice());
            // The cancel time comes from the order and is turned by the utility library into a
            // span relative to now.
            holder.orderCancelTime.setText(TimeUtils.getFriendlyTimeSpanByNow(order.getCancelTime()));
            holder.refundPath.setText(subOrder.getRefundPath());
            holder.refundTime.setText(subOrder.getRefundTime());
        } else {
            holder.refundLayout.setVisibility(View.GONE);
        }


        //企业折扣
        BigDecimal companyDiscontPrice = subOrder.getCompanyDiscontPrice();
        // The discount row needs a positive discount amount; the stored rate is multiplied by ten
        // before the suffix, so a rate of 0.8 becomes a value of 8.
        if (companyDiscontPrice != null && companyDiscontPrice.compareTo(new BigDecimal("0")) > 0) {
            holder.specialDiscountsLayout.setVisibility(View.VISIBLE);
            holder.discountKilo1.setText(subOrder.getCompanyDiscont() * 10 + "折/");
            holder.discountKiloPrice1.setText("￥-" + subOrder.getCompanyDiscontPrice());
        } else {
            holder.specialDiscountsLayout.setVisibility(View.GONE);
        }

        //红包使用金额
        BigDecimal redPrice = subOrder.getRedPrice();
        // The red-packet row follows the same positive-only rule and puts a minus sign before the
        // amount.
        if (redPrice != null && redPrice.compareTo(new BigDecimal("0")) > 0) {
            holder.redPackageLayout.setVisibility(View.VISIBLE);
            holder.redPackagePrice1.setText("￥-" + subOrder.getRedPrice());
        } else {
            holder.redPackageLayout.setVisibility(View.GONE);
        }

        //按订单类型打开车辆详情或站点车型详情
        holder.imgJcwy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderType == 1) {
                    long carId = subOrder.getCarId();
                    CarNavigator.openCarDetail(context, carId, orderType);
                } else {
                    long stationId = subOrder.getTakeStationId();
                    int carTypeId = (int) subOrder.getCarType().getId();
                    CarNavigator.openStationCarTypeDetail(context, stationId, carTypeId);
                }
            }
        });

        return convertView;
    }

    /**
     * Maps a status code to a suffix in parentheses; codes 3, 4 and 8 share one cancelled label,
     * and a code with no case returns an empty string so the order number prints alone.
     */
    private String getStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 5:
                statusText = "(待支付)";
                break;
            case 0:
                statusText = "(提交成功)";
                break;
            case 11:
                statusText = "(车辆准备中)";
                break;
            case 12:
                statusText = "(车辆已备好)";
                break;
            case 1:
                statusText = "(预订成功)";
                break;
            case 2:
                statusText = "(进行中)";
                break;
            case 3:
                statusText = "(已取消)";
                break;
            case 6:
                statusText = "(已结束)";
                break;
            case 4:
                statusText = "(已取消)";
                break;
            case 8:
                statusText = "(已取消)";
                break;
            default:
                statusText = "";
                break;
        }
        return statusText;
    }

    /**
     * Caches the row's views so a reused row skips findViewById; it holds no order data, only
     * references into one inflated layout.
     */
    static class ViewHolder {
        //车型信息
        TextView carName;
        //车型类别
        TextView carEngineType;
        TextView carUseType;
        //座位数量
        TextView carSeatNum;
        //车牌号码
        TextView carNum;
        RelativeLayout carNumLayout;
        //取车日期
        TextView getCarDate;
        //还车日期
        TextView returnCarDate;
        //取车门店
        TextView getCarStation;
        //还车门店
        TextView returnCarStation;

        //实际取车日期
        TextView getCarDateActual;
        //实际还车日期
        TextView returnCarDateActual;
        //实际取车门店
        TextView getCarStationActual;
        //实际还车门店
        TextView returnCarStationActual;

        /**
         * Hidden unless a type 2 order has an actual return station.
         */
        LinearLayout realStationLayout;

        //支付总金额（money）
        TextView payPrice;
        //日均价格
        TextView orderInfo1;
        //租车费
        TextView orderInfo2;
        //驾乘费
        TextView orderInfo7;
        /**
         * Holds the driver-fee total shown after the unit-price text in orderInfo7.
         */
        TextView orderInfo8;
        /**
         * Holds the ready amount inside carReadyPriceLayout.
         */
        TextView orderInfo9;
        TextView orderInfo10;
        //增值服务费
        TextView orderInfo11;
        TextView zzfwfPrice;
        //增值服务费文案
        TextView zzfw;
        //超时单价
        TextView orderInfo3;
        //超时费
        TextView orderInfo4;
        //订单编号
        TextView orderId;

        //超时费布局
        LinearLayout csfLayout;
        LinearLayout carReadyPriceLayout;
        LinearLayout zzfwfLayout;
        /**
         * Wraps the extra-fee row and is toggled together with ywdhcLayout.
         */
        LinearLayout otherPriceLayout;
        //换车送车费或调度费布局
        LinearLayout ywdhcLayout;
        /**
         * Amount view shared by the change-parking and over-parking fees.
         */
        TextView orderInfo12;
        //调度费文案
        TextView orderInfo13;
        //车辆租赁费
        TextView clzlfPrice;
        /**
         * Visible only for the cancelled statuses 3, 4 and 8.
         */
        LinearLayout refundLayout;
        //实退
        TextView realReturnMoney;
        //特惠减免布局
        LinearLayout specialDiscountsLayout;
        TextView discountKilo1;
        TextView discountKiloPrice1;
        LinearLayout redPackageLayout;
        TextView redPackagePrice1;

        /**
         * Its listener is replaced on each bind for fee types 1 and 2, unlike the two icons whose
         * listeners are set in the constructor.
         */
        ImageView imgZzfw;
        ImageView imgClzbf;
        ImageView imgJcwy;
        ImageView imgSzf;
        //基础费用
        TextView jichuPrice;
        //订单取消时间
        TextView orderCancelTime;
        //退款途径
        TextView refundPath;
        //退款到账时间
        TextView refundTime;
        //车辆租赁费布局
        LinearLayout carShortRentLayout;
        //车辆租赁费
        TextView clzlf;
        TextView cancelOrder;
        //取车信息
        TextView carStationDesc;
        //金额区分
        TextView allPriceText;
        /**
         * Hidden when no return station applies for the order type.
         */
        RelativeLayout returnCarLayout;

        /**
         * The first pair serves the planned section and the second pair the actual-trip section.
         */
        ImageView imgFindGet;
        ImageView imgFindBack;
        ImageView imgFindGet2;
        ImageView imgFindBack2;
        //驾乘服务
        TextView jcwy;

        /**
         * Looks up every view by id once per inflated row; an id absent from the layout leaves
         * that field null.
         */
        ViewHolder(View view) {
            carName = (TextView) view.findViewById(R.id.tv_car_name);
            //车型类别
            carEngineType = (TextView) view.findViewById(R.id.tv_car_type);
            //车型用途
            carUseType = (TextView) view.findViewById(R.id.tv_car_use_type);

            carSeatNum = (TextView) view.findViewById(R.id.tv_car_seat_num);
            carNum = (TextView) view.findViewById(R.id.tv_car_num);
            carNumLayout = (RelativeLayout) view.findViewById(R.id.rl_car_num);

            getCarDate = (TextView) view.findViewById(R.id.tv_get_car_date);
            returnCarDate = (TextView) view.findViewById(R.id.tv_return_car_date);
            getCarStation = (TextView) view.findViewById(R.id.tv_get_car_station);
            returnCarStation = (TextView) view.findViewById(R.id.tv_return_car_station);

            getCarDateActual = (TextView) view.findViewById(R.id.tv_get_car_date_actual);
            returnCarDateActual = (TextView) view.findViewById(R.id.tv_return_car_date_actual);
            getCarStationActual = (TextView) view.findViewById(R.id.tv_get_car_station_actual);
            returnCarStationActual = (TextView) view.findViewById(R.id.tv_return_car_station_actual);

            realStationLayout = (LinearLayout) view.findViewById(R.id.real_station_layout);

            payPrice = (TextView) view.findViewById(R.id.pay_price);
            orderInfo1 = (TextView) view.findViewById(R.id.tv_order_info_1);
            orderInfo2 = (TextView) view.findViewById(R.id.tv_order_info_2);
            orderInfo7 = (TextView) view.findViewById(R.id.tv_order_info_7);
            orderInfo8 = (TextView) view.findViewById(R.id.tv_order_info_8);
            orderInfo9 = (TextView) view.findViewById(R.id.tv_order_info_9);
            orderInfo10 = (TextView) view.findViewById(R.id.tv_order_info_10);
            orderInfo11 = (TextView) view.findViewById(R.id.tv_order_info_11);
            zzfwfPrice = (TextView) view.findViewById(R.id.tv_zzfwf_price);
            zzfw = (TextView) view.findViewById(R.id.tv_zzfw);
            orderInfo3 = (TextView) view.findViewById(R.id.tv_order_info_3);
            orderInfo4 = (TextView) view.findViewById(R.id.tv_order_info_4);
            orderId = (TextView) view.findViewById(R.id.tv_order_id);

            csfLayout = (LinearLayout) view.findViewById(R.id.ll_csf);
            carReadyPriceLayout = (LinearLayout) view.findViewById(R.id.ll_car_ready_price);
            zzfwfLayout = (LinearLayout) view.findViewById(R.id.ll_zzfwf);
            otherPriceLayout = (LinearLayout) view.findViewById(R.id.ll_other_price);
            ywdhcLayout = (LinearLayout) view.findViewById(R.id.ll_ywdhc);
            orderInfo12 = (TextView) view.findViewById(R.id.tv_order_info_12);
            orderInfo13 = (TextView) view.findViewById(R.id.tv_order_info_13);
            clzlfPrice = (TextView) view.findViewById(R.id.tv_clzlf_price);
            refundLayout = (LinearLayout) view.findViewById(R.id.ll_refund);
            realReturnMoney = (TextView) view.findViewById(R.id.tv_real_return_money);
            specialDiscountsLayout = (LinearLayout) view.findViewById(R.id.ll_special_discounts);
            discountKilo1 = (TextView) view.findViewById(R.id.discount_kilo_1);
            discountKiloPrice1 = (TextView) view.findViewById(R.id.discount_kilo_price_1);
            redPackageLayout = (LinearLayout) view.findViewById(R.id.ll_red_package);
            redPackagePrice1 = (TextView) view.findViewById(R.id.red_package_price_1);

            imgZzfw = (ImageView) view.findViewById(R.id.img_zzfw);
            imgClzbf = (ImageView) view.findViewById(R.id.img_clzbf);
            imgJcwy = (ImageView) view.findViewById(R.id.img_jcwy);
            imgSzf = (ImageView) view.findViewById(R.id.img_szf);

            jichuPrice = (TextView) view.findViewById(R.id.tv_jichu_price);
            orderCancelTime = (TextView) view.findViewById(R.id.tv_order_cancel_time);
            refundPath = (TextView) view.findViewById(R.id.tv_refund_path);
            refundTime = (TextView) view.findViewById(R.id.tv_refund_time);

            carShortRentLayout = (LinearLayout) view.findViewById(R.id.ll_car_short_rent);
            clzlf = (TextView) view.findViewById(R.id.tv_clzlf);
            cancelOrder = (TextView) view.findViewById(R.id.tv_cancel_order);
            carStationDesc = (TextView) view.findViewById(R.id.tv_car_station_desc);
            //金额区分
            allPriceText = (TextView) view.findViewById(R.id.tv_all_price_text);

            returnCarLayout = (RelativeLayout) view.findViewById(R.id.rl_return_car);

            imgFindGet = (ImageView) view.findViewById(R.id.img_find_get);
            imgFindBack = (ImageView) view.findViewById(R.id.img_find_back);
            imgFindGet2 = (ImageView) view.findViewById(R.id.img_find_get2);
            imgFindBack2 = (ImageView) view.findViewById(R.id.img_find_back2);
            //驾乘服务
            jcwy = (TextView) view.findViewById(R.id.tv_jcwy);
            // These two tips are the same for every row, so their listeners are attached once here
            // and take the context from the clicked view instead of the adapter.
            imgClzbf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarNavigator.showTip(TipType.CLZBF, v.getContext());
                }
            });
            imgSzf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击超时费说明
                    CarNavigator.showTip(TipType.CSF, v.getContext());
                }
            });
        }
    }
}
