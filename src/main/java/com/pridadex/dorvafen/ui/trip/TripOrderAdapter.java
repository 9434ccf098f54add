/*
 * Binds orders to trip list rows, picking icons and labels from each order's status and approval
 * status. Clicks are routed to detail, in-use, audit or payment screens. Further pages are fetched
 * into the shared orders list, which also belongs to the fragment.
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

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.eventbus.CloseSlideView;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.view.XListView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TripOrderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private Context context;
    private List<Order> orders;
    private XListView listView;
    /**
     * Static, so it is shared by every adapter instance. Tapping a status-5 row clears it, and it
     * is restored 400 ms later, so rapid repeat taps open only one screen.
     */
    private static boolean clickEnabled = true;

    public TripOrderAdapter(Context context, List<Order> orders, XListView listView) {
        this.orders = orders;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (orders != null && orders.size() > 0) {
            return orders.size();
        }
        return 0;
    }

    @Override
    public Order getItem(int position) {

        // No bounds check; onItemClick adjusts the clicked position before calling this.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trip, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The pattern keeps two decimals and at least one integer digit, e.g. 5.5 gives "5.50" and
        // 0.3 gives "0.30".
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.dateView.setText("下单时间 " + getItem(position).getPlanBeginTime());
        holder.durationView.setText(DateUtils.formatMinutes(getItem(position).getRentMinute()));
        holder.mileageView.setText(getItem(position).getKilom() + "公里");
        holder.moneyView.setText(df.format(getItem(position).getPrice()) + "元");
        // Any null in the car info chain throws and is caught. The text is then cleared so a
        // recycled row doesn't keep the previous order's car.
        try {
            String numStr = getItem(position).getOpeCarInfo().getPlate() + " | " +
                    getItem(position).getOpeCarInfo().getCarType().getCarTypeName()
                    + "·" + getItem(position).getOpeCarInfo().getCarType().getCarSeatNum() + "座";
            holder.carNumView.setText(numStr);
        } catch (Exception e) {
            holder.carNumView.setText("");
        }
        switch (getItem(position).getStatus()) {
            case 2:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.ic_short_rent_using);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                //如果是当前订单，显示当前时间和即时花费
                if (TripListActivity.currentOrder != null) {
                    holder.durationView.setText(DateUtils.formatMinutes(TripListActivity.currentOrder.getRentMinute()));
                    holder.mileageView.setText(TripListActivity.currentOrder.getKilom() + "公里");
                    holder.moneyView.setText(df.format(TripListActivity.currentOrder.getOrderPrice()) + "元");
                }

                break;
            case 6:
            case 9:
            case 14:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.ic_finish);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.statusIcon.setVisibility(View.GONE);
                holder.payView.setVisibility(View.VISIBLE);
                holder.arrowIcon.setVisibility(View.GONE);

                // Approval status "1" swaps the pay label for the waiting-for-audit icon.
                if ("1".equals(getItem(position).getApprovalStatus())) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.payView.setVisibility(View.GONE);
                    holder.statusIcon.setImageResource(R.drawable.wait_for_audit);

                }

                break;
            case 3:
            case 4:
            case 8:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.ic_cancle);
                holder.arrowIcon.setVisibility(View.GONE);
                break;
        }
        // The bus icon depends only on approval status "1" or "2", whatever the order status is.
        if("1".equals(getItem(position).getApprovalStatus())||"2".equals(getItem(position).getApprovalStatus())) {
            holder.busIcon.setVisibility(View.VISIBLE);
        }else {
            holder.busIcon.setVisibility(View.GONE);

        }


        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions are one ahead of adapter indexes, so view position 1 maps to orders
        // index 0.
        position--;
        // Statuses 6, 9 and 14 open the detail screen by order id. Status 2 opens the in-use
        // screen and posts CloseSlideView. Status 5 goes to audit or payment, and any other status
        // does nothing.
        switch (getItem(position).getStatus()) {
            case 6:
                Intent intent = new Intent(context, TripDetailActivity.class);
                intent.putExtra("order_id", getItem(position).getId());
                context.startActivity(intent);
                break;
            case 2:
                UsingCarActivity.startActivity(context, orders.get(position));
                EventBus.getDefault().post(new CloseSlideView());
                break;
            case 9:
            case 14:
                Intent intent1 = new Intent(context, TripDetailActivity.class);
                intent1.putExtra("order_id", getItem(position).getId());
                context.startActivity(intent1);
                break;
            case 5:
                if (clickEnabled) {
                    clickEnabled = false;
                    // Approval status "1" opens the audit-waiting screen instead of payment,
                    // matching the icon shown in getView.
                    if ("1".equals(getItem(position).getApprovalStatus())) {
                        WaitForAuditActivity.start(context, getItem(position).getId() + "");
                    } else {
                        NewPayInOrderActivity.start(context, getItem(position).getId() + "");
                    }
                    // The flag is re-enabled through the list view's message queue after 400 ms.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 400);
                }
                break;
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (orders != null) {
            HttpApi api = new HttpApi();
            // The next page number comes from the count already loaded, assuming full pages of 20.
            // For example, 20 orders requests page 2 and 40 requests page 3.
            api.listOrders(context, 20, orders.size() / 20 + 1, new JsonCallback<List<Order>>(new TypeToken<List<Order>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<Order> response) {
                    if (response != null && response.size() > 0) {
                        // A page shorter than 20 means the history is exhausted, so pull loading
                        // is switched off.
                        if (response.size() < 20) {
                            //已经加载完所有历史订单，不再提示下拉加载
                            listView.setPullLoadEnable(false);
                        }
                        // The new rows go into the shared list, and notifyDataSetChanged redraws
                        // them before the footer spinner stops.
                        orders.addAll(response);
                        notifyDataSetChanged();
                        listView.stopLoadMore();
                    } else {
                        // An empty or null page also ends pull loading.
                        new HttpError().setCode(201);
                        listView.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    // After the base failure handling, the spinner is stopped so the user can pull
                    // again to retry.
                    super.onFailure(error);
                    listView.stopLoadMore();
                }
            });
        }
    }

    /**
     * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView dateView;
        TextView durationView;
        TextView mileageView;
        TextView moneyView;
        TextView carNumView;
        ImageView statusIcon;
        TextView payView;
        ImageView arrowIcon;
        ImageView busIcon;

        public ViewHolder(View convertView) {
            dateView = convertView.findViewById(R.id.tv_item_date);
            durationView = convertView.findViewById(R.id.tv_item_duration);
            mileageView = convertView.findViewById(R.id.tv_item_mileage);
            moneyView = convertView.findViewById(R.id.tv_item_money);
            carNumView = convertView.findViewById(R.id.tv_item_car_num);
            statusIcon = convertView.findViewById(R.id.iv_order_status);
            payView = convertView.findViewById(R.id.tv_pay);
            arrowIcon = convertView.findViewById(R.id.iv_item_right_arrow);
            busIcon = convertView.findViewById(R.id.bus);
        }
    }
}
