/*
 * Feeds a list of trip orders into an XListView, drawing one row per order, sending a tap on a row
 * to a payment, audit or trip detail screen by order status, and fetching further pages when the
 * list asks for more. The adapter holds the order list it is given, and new pages are appended to
 * that list in place before notifyDataSetChanged redraws. getView and onItemClick read the same
 * status and approval fields. Row widgets live in ViewHolder, kept as the row view's tag for
 * reuse.
 */
package com.pridadex.dorvafen.ui.trip;

import android.content.Context;
import android.content.Intent;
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
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.http.HttpError;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One instance serves as data source, click handler and load-more listener, so its order list is
 * what rows show, what taps index into and what new pages extend.
 */
public class TripAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * Shared with whoever built the adapter; onLoadMore appends to it, so it must accept addAll.
     */
    private List<Order> orders;
    private Context context;
    private XListView listView;

    public TripAdapter(Context context, List<Order> orders, XListView listView) {
        this.orders = orders;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        if (orders != null && orders.size() > 0) {
            return orders.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever orders are added.
        return position;
    }

    /**
     * There is no bounds check, so a position outside the list throws from List.get.
     */
    public Order getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; a reused row carries its holder
        // as tag, skipping the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trip, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Two fixed decimals: a price of 12.5 shows as 12.50 and 0.456 as 0.46, before the yuan
        // suffix is added.
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.mDateTv.setText(getOrder(position).getPlanBeginTime());

        holder.mDurationTv.setText(DateUtils.formatMinutes(getOrder(position).getRentMinute()));

        holder.mMileageTv.setText(getOrder(position).getKilom() + "公里");

        holder.mMoneyTv.setText(df.format(getOrder(position).getPrice()) + "元");
        // Any exception along the car info chain blanks the text, so a reused row cannot keep
        // another order's plate.
        try {
            String carTypeName = getOrder(position).getOpeCarInfo().getCarType().getCarTypeName() + "·" + getOrder(position).getOpeCarInfo().getCarType().getCarSeatNum()+"座";
            holder.mCarNumTv.setText(getOrder(position).getOpeCarInfo().getPlate() + " | " + carTypeName);
        } catch (Exception e) {
            holder.mCarNumTv.setText("");
        }

        // Each branch sets all three status views, because a reused row may still show what an
        // earlier order set.
        switch (getOrder(position).getStatus()) {
            case 3: // 取消
            case 8:
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_cancle);
                holder.mRightArrowIv.setVisibility(View.GONE);
                break;

            case 5: // 待支付
                holder.mOrderStatusIv.setVisibility(View.GONE);
                holder.mOrderStatusPayTv.setVisibility(View.VISIBLE);
                holder.mRightArrowIv.setVisibility(View.GONE);
                //待审核
                if ("1".equals(getOrder(position).getApprovalStatus())) {
                    holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                    holder.mOrderStatusPayTv.setVisibility(View.GONE);
                    holder.mOrderStatusIv.setImageResource(R.drawable.wait_for_audit);
                }

                break;

            case 6: // 已完成
            case 9:
            case 14:
                holder.mOrderStatusIv.setVisibility(View.VISIBLE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mOrderStatusIv.setImageResource(R.drawable.ic_finish);
                holder.mRightArrowIv.setVisibility(View.VISIBLE);
                break;

            // Any other status shows neither a badge, a pay label nor an arrow.
            default:
                holder.mOrderStatusIv.setVisibility(View.GONE);
                holder.mOrderStatusPayTv.setVisibility(View.GONE);
                holder.mRightArrowIv.setVisibility(View.GONE);
                break;
        }

        //如果订单是公务用车则显示公务用车的标记
        if ("1".equals(getOrder(position).getApprovalStatus())||"2".equals(getOrder(position).getApprovalStatus())) {
            holder.mBusIv.setVisibility(View.VISIBLE);

        } else {
            holder.mBusIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1 因为有头部
        int p = position - 1;
        // p drops the header row, so list position 1 is order 0.
        switch (getOrder(p).getStatus()) {
            case 5: // 待付款
                // Unpaid orders awaiting audit open the audit screen and stop there; the rest open
                // payment, both given the order id as text.
                if ("1".equals(getOrder(p).getApprovalStatus())){
                    //待审核处理逻辑
                    WaitForAuditActivity.start(context, getOrder(p).getId() + "");
                    return;
                }
                NewPayInOrderActivity.start(context, getOrder(p).getId() + "");
                break;
            case 6: // 已完成
            case 9:
            case 14:
                // Finished orders open trip details, keyed by the order code rather than the
                // numeric id used for payment.
                Intent intent = new Intent(context, TripDetailActivity.class);
                intent.putExtra("order_code", getOrder(p).getOrderId());
                context.startActivity(intent);
                break;
            // Any other status ignores the tap.
            default:
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        /**
         * 对订单列表进行更多操作的处理
         */
        if (orders != null) {
            // Pages hold 20 orders and are numbered from 1, so with 40 already loaded it asks for
            // page 3.
            new HttpApi().listOrders(context, 20, orders.size() / 20 + 1, new JsonCallback<List<Order>>(new TypeToken<List<Order>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<Order> orders) {
                    if (orders != null && orders.size() > 0) {
                        // A page shorter than 20 means nothing follows, so pull-to-load is turned
                        // off, though this page is still added.
                        if (orders.size() < 20) {
                            listView.setPullLoadEnable(false);
                        }
                        // The callback parameter hides the field, hence the qualified name; new
                        // orders go to the end of the shared list.
                        TripAdapter.this.orders.addAll(orders);
                        TripAdapter.this.notifyDataSetChanged();

                        listView.stopLoadMore();
                    } else {
                        HttpError httpError = new HttpError();
                        httpError.setCode(201);
                        // An empty or null page also ends loading more.
                        listView.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    super.onFailure(error);
                    // Ends the loading state after the base failure handling; the list keeps what
                    // it had.
                    listView.stopLoadMore();
                }
            });
        }
    }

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

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
