/*
 * Binds a list of short-rent orders to trip rows. For each row it picks the amount, car text,
 * status icon and arrow from the order's status code and the orderType given by the fragment. It
 * routes row taps to payment or detail screens and fetches further pages as the list is pulled up.
 * The orders list is held by reference and grown in place by onLoadMore, which then calls
 * notifyDataSetChanged so getView sees the new rows. pageInfo is replaced on each load so the next
 * call asks for the page after the one just received.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.ShortOrderPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentalOrderPayActivity;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.DateUtils;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ShortOrderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private Context context;
    private List<ShortRentOrder> orders;
    /**
     * Last page received; its hasNextPage and nextPage decide whether onLoadMore requests anything
     * and which page it asks for.
     */
    private PageInfo<ShortRentOrder> pageInfo;
    private XListView listView;
    /**
     * Order category sent to the server when paging. Value 1 changes the car text, amount, arrow
     * and tap handling for several statuses, and value 2 enables the real-sum checks on statuses
     * 3, 4 and 8.
     */
    private int orderType = 1;


    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public ShortOrderAdapter(Context context, PageInfo<ShortRentOrder> pageInfo, List<ShortRentOrder> orders, XListView listView, int orderType) {
        this.orders = orders;
        this.context = context;
        this.listView = listView;
        this.pageInfo = pageInfo;
        this.orderType = orderType;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list draws nothing instead of throwing.
        if (orders != null && orders.size() > 0)
            return orders.size();
        return 0;
    }

    public ShortRentOrder getOrder(int position) {
        // There is no bounds check, so callers must pass an adapter index; this is why onItemClick
        // shifts its list position first.
        return orders.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, then its ViewHolder is cached in the tag so
            // recycled rows skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trip, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Always shows two decimals and at least one integer digit: 5 shows as 5.00 and 0.5 as
        // 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.mDateTv.setText((DateUtils.format(getOrder(position).getStartTime(), "yyyy-MM-dd HH:mm")));
        holder.mDurationTv.setText(getOrder(position).getRentLongDesc());
        holder.mMileageTv.setText(getOrder(position).getKilom() + "公里");

        // Default amount. The status switch below overrides it for most codes, and codes it does
        // not list keep this price.
        holder.mMoneyTv.setText(df.format(getOrder(position).getPrice()) + "元");

        try {
            int orderStatus = getOrder(position).getOrderStatus();

            // For orderType 1 with status 0, 1 or 11, only the car type name and seat count are
            // shown; every other case puts the plate and a bar in front.
            if (orderType == 1 && (orderStatus == 0 || orderStatus == 1 || orderStatus == 11)) {
                holder.mCarNumTv.setText(getOrder(position).getCarType().getCarTypeName() + "·" + getOrder(position).getCarType().getCarSeatNum() + "座");
            } else {
                holder.mCarNumTv.setText(getOrder(position).getCarInfo().getPlate() + " | " + getOrder(position).getCarType().getCarTypeName() + "·" + getOrder(position).getCarType().getCarSeatNum() + "座");
            }
        } catch (Exception e) {
            holder.mCarNumTv.setText("");
        }

        switch (getOrder(position).getOrderStatus()) {

            case 0:
                //待支付  显示支付价格
                holder.mMoneyTv.setText(df.format(getOrder(position).getPayPrice()) + "元");
                break;
            case 1:
            case 2:
            case 6:
            case 9:
            case 11:
            case 12:
                holder.mMoneyTv.setText(df.format(getOrder(position).getPrice()) + "元");
                break;
            case 3:
            case 4:
            case 8:
                // If the real sum cannot be formatted, the price set above stays on the row.
                try {
                    holder.mMoneyTv.setText(df.format(getOrder(position).getRealSumPrice()) + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                holder.mMoneyTv.setText(df.format(getOrder(position).getPayPrice()) + "元");
                break;

            case 14:
                if (orderType == 1)
                    holder.mMoneyTv.setText(df.format(getOrder(position).getPayPrice()) + "元");
                else
                    holder.mMoneyTv.setText(df.format(getOrder(position).getPrice()) + "元");
                break;
        }

        // Each case sets the pay label, status icon and arrow explicitly, because a recycled row
        // would otherwise keep the previous order's state.
        switch (getOrder(position).getOrderStatus()) {
            case 0:
                //待支付  显示支付图标
                holder.mOrderStatusIv.setVisibility(View.GONE);
                holder.mOrderStatusPayTv.setVisibility(View.VISIBLE);
                holder.mRightArrowIv.setVisibility(View.GONE);
                break;
            case 1:
                //已预订  显示预约中
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_short_rent_booked);
                holder.mRightArrowIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                //租用中  显示使用中
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_short_rent_using);
                holder.mRightArrowIv.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
            case 8:
                //无效 显示取消标志
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_cancle);
                // The arrow is hidden for orderType 1. For orderType 2 it is hidden when the
                // status is 4 or the real sum is zero or less; 0.00 compares as 0 and so is
                // hidden. This matches onItemClick, which opens details for statuses 3 and 8 only
                // when the real sum is above zero and has no case for status 4.
                if ((orderType == 1) || (orderType == 2 && (getOrder(position).getOrderStatus() == 4 || (getOrder(position).getRealSumPrice().compareTo(new BigDecimal("0")) <= 0)))) {
                    holder.mRightArrowIv.setVisibility(View.GONE);
                } else {
                    holder.mRightArrowIv.setVisibility(View.VISIBLE);
                }
                break;
            case 14:
                // Status 14 shows the finished icon for both types, but only orderType 2 shows the
                // arrow, matching the tap that opens details only for that type.
                if (orderType == 1) {
                    holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                    holder.mOrderStatusPayTv.setVisibility(View.GONE);
                    holder.mOrderStatusIv.setImageResource(R.drawable.ic_finish);
                    holder.mRightArrowIv.setVisibility(View.GONE);
                } else {
                    holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                    holder.mOrderStatusPayTv.setVisibility(View.GONE);
                    holder.mOrderStatusIv.setImageResource(R.drawable.ic_finish);
                    holder.mRightArrowIv.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                //待支付  显示支付图标
                holder.mOrderStatusIv.setVisibility(View.GONE);
                holder.mOrderStatusPayTv.setVisibility(View.VISIBLE);
                holder.mRightArrowIv.setVisibility(View.GONE);
                break;
            case 9:
            case 6:
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_finish);
                holder.mRightArrowIv.setVisibility(View.VISIBLE);
                break;
            case 11:
                //准备中
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_short_rent_prepare);
                holder.mRightArrowIv.setVisibility(View.VISIBLE);
                break;
            case 12:
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_short_rent_ready);
                holder.mRightArrowIv.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts one row ahead of the adapter index, so row 1 maps to orders[0].
        // Without this shift a tap opens the wrong order, or overruns the list on the last row.
        position = position - 1;
        // Status codes with no case here, such as 4, ignore the tap.
        switch (getOrder(position).getOrderStatus()) {
            case 0:
                //  待支付
                if (orderType == 2) {
                    // orderType 2 opens the payment screen directly, without passing this row's
                    // order.
                    ShortOrderPayActivity.start(context, true);
                } else {
                    // Any other orderType fetches the orders again through getAllOrders. The
                    // rental pay screen opens only when the response carries a short order.
                    new HttpApi().getAllOrders(context, new JsonCallback<AllOrder>(AllOrder.class) {
                        @Override
                        public void onSuccess(AllOrder allOrder) {
                            if (allOrder != null && allOrder.getOpeShortOrderVo() != null) {
                                ShortRentalOrderPayActivity.start(context, allOrder.getOpeShortOrderVo());
                            }
                        }
                    });
                }
                break;
            case 1:
            case 2:
            case 6:
            case 9:
            case 11:
            case 12:
                ShortOrderDetailActivity.startByOrderId(context, getOrder(position).getId());
                break;

            case 3:
            case 8:
                // orderType 1 ignores taps on these statuses. Other types open details only when
                // the real sum is above zero.
                if (orderType == 1) {
                    return;
                }
                if (getOrder(position).getRealSumPrice().compareTo(new BigDecimal("0")) > 0) {
                    ShortOrderDetailActivity.startByOrderId(context, getOrder(position).getId());
                }
                break;
            case 14:
                if (orderType == 1)
                    return;
                ShortOrderDetailActivity.startByOrderId(context, getOrder(position).getId());
                break;

            case 5:
                //他人代付
                ShortRentOrderOtherPayActivity.start(context);
                break;
        }
    }


    /**
     * Pull-to-refresh does nothing here; the fragment's ResultStatus handler reloads the list
     * instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // With no next page, or with no page known at all, pull loading is switched off instead of
        // sending a request.
        if (pageInfo != null && pageInfo.isHasNextPage()) {
            // Requests the next page with the same page size of 20 as the fragment's first load,
            // passing the raw orderType.
            new HttpApi().listShortRentOrders(context, pageInfo.getNextPage(), 20, orderType, new JsonCallback<PageInfo<ShortRentOrder>>(new TypeToken<PageInfo<ShortRentOrder>>() {
            }.getType()) {
                @Override
                public void onSuccess(PageInfo<ShortRentOrder> data) {
                    // A null page switches off further pull loading.
                    if (data == null) {
                        new HttpError().setErrorCode(201);
                        listView.setPullLoadEnable(false);
                    } else {
                        // Replacing pageInfo advances paging, and appending keeps the earlier
                        // rows. The list object is the same one the fragment built the adapter
                        // from.
                        pageInfo = data;
                        orders.addAll(data.getList());
                        notifyDataSetChanged();
                        listView.stopLoadMore();
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    super.onFailure(error);
                    // On failure the load-more state is stopped and pull loading stays enabled.
                    listView.stopLoadMore();
                }
            });
        } else {
            listView.setPullLoadEnable(false);
        }

    }

    /**
     * Holds one row's views, bound once by ButterKnife from the item layout ids.
     */
    static class ViewHolder {
        @Bind(R.id.tv_item_date)
        TextView mDateTv;
        @Bind(R.id.tv_item_duration)
        TextView mDurationTv;
        @Bind(R.id.tv_item_mileage)
        TextView mMileageTv;
        @Bind(R.id.tv_item_money)
        TextView mMoneyTv;
        @Bind(R.id.tv_item_car_num)
        TextView mCarNumTv;
        @Bind(R.id.iv_order_status)
        ImageView mOrderStatusIv;
        @Bind(R.id.tv_pay)
        TextView mOrderStatusPayTv;
        @Bind(R.id.iv_item_right_arrow)
        ImageView mRightArrowIv;
        @Bind(R.id.bus)
        ImageView mBusIv;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
