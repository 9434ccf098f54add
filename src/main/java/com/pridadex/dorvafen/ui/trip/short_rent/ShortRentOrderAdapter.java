/*
 * Binds a list of short-rent orders to the rows of an XListView, choosing each row's layouts,
 * price and status icon from the order status and the adapter's orderType. The same object is the
 * list's item-click listener, which maps the tapped row to an order and opens a detail or payment
 * screen by status. It is also the load-more listener, which fetches the next page of 20 orders,
 * appends it to the shared orders list and refreshes the view. The pageInfo field holds the last
 * page loaded and decides whether another page exists.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.ShortOrderPayNewActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentalOrderPayActivity;
import com.pridadex.dorvafen.view.XListView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ShortRentOrderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
    XListView.IXListViewListener {

  /**
   * Backing list, which onLoadMore also appends to; the caller's list reference is stored rather
   * than copied, so both sides see added pages.
   */
  private List<ShortRentOrder> orders;
  private Context context;
  private XListView listView;
  /**
   * Last page received; its hasNextPage flag and next page number drive onLoadMore, and each
   * successful load replaces it.
   */
  private PageInfo<ShortRentOrder> pageInfo;
  /**
   * Order category sent with the list request and used to pick layout, price and click behaviour;
   * 1 hides the station row and shows the top price layout, while other values show the stations
   * and the bottom price.
   */
  private int orderType = 1;
  /**
   * Static, so one pay tap blocks pay taps in every adapter instance until the 400 ms reset in
   * onItemClick runs.
   */
  private static boolean payClickEnabled = true;

  public ShortRentOrderAdapter(Context context, PageInfo<ShortRentOrder> pageInfo,
      List<ShortRentOrder> orders, XListView listView, int orderType) {
    this.orders = orders;
    this.context = context;
    this.listView = listView;
    this.pageInfo = pageInfo;

    this.orderType = orderType;
  }

  @Override
  public int getCount() {
    // A null or empty list reports zero rows.
    return (orders != null && orders.size() > 0) ? orders.size() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only when no
    // old view is passed in, so every field below must be set again for each position.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_short_trip, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    if (orderType == 1) {
      holder.stationLayout.setVisibility(View.GONE);
      holder.moneyBottomLayout.setVisibility(View.GONE);
      holder.moneyLayout.setVisibility(View.VISIBLE);
    } else {
      holder.stationLayout.setVisibility(View.VISIBLE);
      holder.moneyBottomLayout.setVisibility(View.VISIBLE);
      holder.moneyLayout.setVisibility(View.GONE);

      // Station names are filled only for non-1 types, where the station row is visible.
      ShortRentOrder item = getItem(position);
      holder.getCarStationText.setText(item.getTakeStationName());
      holder.backCarStationText.setText(item.getReturnStationName());
    }

    // Two fixed decimals: 12.5 becomes 12.50 and 0 becomes 0.00.
    DecimalFormat df = new DecimalFormat("#0.00");

    holder.dateText.setText(
        "下单时间 " + DateUtils.format(getItem(position).getCreateTime(), "yyyy-MM-dd HH:mm"));
    holder.durationText.setText(getItem(position).getRentLongDesc());
    // Both price views start from the order price; the status switch below may overwrite
    // moneyText, but moneyText1 always keeps the order price.
    holder.moneyText.setText(df.format(getItem(position).getPrice()) + "元");
    holder.moneyText1.setText(df.format(getItem(position).getPrice()) + "元");

    // For type 1 with status 0, 1 or 11, only car type and seats are shown, e.g. type X with 5
    // seats gives X·5座; otherwise the plate comes first, followed by a bar. Any exception while
    // reading car data, such as missing car info, blanks the line.
    try {
      int status = getItem(position).getOrderStatus();
      if (orderType == 1 && (status == 0 || status == 1 || status == 11)) {
        holder.carNumText.setText(
            getItem(position).getCarType().getCarTypeName() + "·" + getItem(
                position).getCarType().getCarSeatNum() + "座");
      } else {
        holder.carNumText.setText(
            getItem(position).getCarInfo().getPlate() + " | " + getItem(position).getCarType()
                .getCarTypeName() + "·" + getItem(position).getCarType().getCarSeatNum() + "座");
      }
    } catch (Exception e) {
      holder.carNumText.setText("");
    }

    // Price by status: 0 and 5 show the pay price, 3, 4 and 8 the real sum, 14 depends on type,
    // and the other listed statuses the order price; statuses not listed keep the order price set
    // above.
    switch (getItem(position).getOrderStatus()) {
      case 0:
      case 5:
        holder.moneyText.setText(df.format(getItem(position).getPayPrice()) + "元");
        break;
      case 1:
      case 2:
      case 6:
      case 9:
      case 11:
      case 12:

        holder.moneyText.setText(df.format(getItem(position).getPrice()) + "元");
        break;
      case 3:
      case 4:
      case 8:
        // If formatting the real sum throws, the row keeps the order price written earlier.
        try {
          holder.moneyText.setText(df.format(getItem(position).getRealSumPrice()) + "元");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 14:
        if (orderType == 1) {
          holder.moneyText.setText(df.format(getItem(position).getPayPrice()) + "元");
        } else {
          holder.moneyText.setText(df.format(getItem(position).getPrice()) + "元");
        }

        break;
    }

    // Status badge: 0 and 5 show the pay label instead of an icon, and the other listed statuses
    // show an icon. Statuses outside these cases leave the recycled row's previous icon, label and
    // arrow untouched.
    switch (getItem(position).getOrderStatus()) {
      case 0:
      case 5:
        holder.statusImage.setVisibility(View.GONE);
        holder.payText.setVisibility(View.VISIBLE);
        holder.arrowImage.setVisibility(View.GONE);
        break;
      case 1:

        holder.statusImage.setVisibility(View.VISIBLE);
        holder.payText.setVisibility(View.GONE);
        holder.statusImage.setImageResource(R.drawable.ic_short_rent_booked);
        holder.arrowImage.setVisibility(View.VISIBLE);
        break;
      case 2:

        holder.statusImage.setVisibility(View.VISIBLE);
        holder.payText.setVisibility(View.GONE);
        holder.statusImage.setImageResource(R.drawable.ic_short_rent_using);
        holder.arrowImage.setVisibility(View.VISIBLE);
        break;
      case 11:

        holder.statusImage.setVisibility(View.VISIBLE);
        holder.payText.setVisibility(View.GONE);
        holder.statusImage.setImageResource(R.drawable.ic_short_rent_prepare);
        holder.arrowImage.setVisibility(View.VISIBLE);
        break;
      case 12:

        holder.statusImage.setVisibility(View.VISIBLE);
        holder.payText.setVisibility(View.GONE);
        holder.statusImage.setImageResource(R.drawable.ic_short_rent_ready);
        holder.arrowImage.setVisibility(View.VISIBLE);
        break;
      case 3:
      case 4:
      case 8:

        holder.statusImage.setVisibility(View.VISIBLE);
        holder.payText.setVisibility(View.GONE);
        holder.statusImage.setImageResource(R.drawable.ic_cancle);
        // The arrow never shows for type 1. For type 2 it shows only when the status is not 4 and
        // the real sum is above zero, and for any other type it always shows. E.g. type 2, status
        // 3 with a real sum of 8.00 shows the arrow, while a real sum of 0 hides it.
        if (orderType != 1
            && (orderType != 2 || getItem(position).getOrderStatus() != 4)
            && (orderType != 2
            || getItem(position).getRealSumPrice().compareTo(new BigDecimal("0")) > 0)) {
          holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
          holder.arrowImage.setVisibility(View.GONE);
        }
        break;
      case 6:
      case 9:
        holder.statusImage.setVisibility(View.VISIBLE);
        holder.payText.setVisibility(View.GONE);
        holder.statusImage.setImageResource(R.drawable.ic_finish);
        holder.arrowImage.setVisibility(View.VISIBLE);
        break;
      case 14:
        // For type 1, status 14 gets its own icon and no arrow, and onItemClick ignores the tap;
        // other types treat it like a finished order.
        if (orderType == 1) {
          holder.statusImage.setVisibility(View.VISIBLE);
          holder.payText.setVisibility(View.GONE);
          holder.statusImage.setImageResource(R.drawable.ic_back_car_free);
          holder.arrowImage.setVisibility(View.GONE);
        } else {
          holder.statusImage.setVisibility(View.VISIBLE);
          holder.payText.setVisibility(View.GONE);
          holder.statusImage.setImageResource(R.drawable.ic_finish);
          holder.arrowImage.setVisibility(View.VISIBLE);
        }
        break;
    }

    return convertView;
  }

  @Override
  public ShortRentOrder getItem(int position) {
    // No bounds or null check; callers must pass positions below getCount.
    return orders.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list position is one above the index into orders, so position 1 reads orders index 0;
    // the same offset is used on every lookup in this method.
    switch (getItem(position - 1).getOrderStatus()) {
      case 1:
      case 2:
      case 6:
      case 9:
      case 11:
      case 12:
        // Statuses 1, 2, 6, 9, 11 and 12 open the detail screen by order id.
        ShortOrderDetailNewActivity.startById(context, getItem(position - 1).getId());
        break;
      case 3:
      case 8:
        // For status 3 or 8, type 1 does nothing, and other types open the detail screen only when
        // the real sum is above zero.
        if (orderType == 1) {
          return;
        }
        if (getItem(position - 1).getRealSumPrice().compareTo(new BigDecimal("0")) > 0) {
          ShortOrderDetailNewActivity.startById(context, getItem(position - 1).getId());
        }
        break;
      case 0:

        // For status 0, type 2 opens the new pay screen directly. Other types first fetch all
        // orders and open the rental pay screen with the returned short order, doing nothing if it
        // is missing.
        if (orderType == 2) {
          // The flag is cleared at once and restored 400 ms later through the list view's post, so
          // pay taps inside that window are dropped.
          if (payClickEnabled) {
            payClickEnabled = false;
            ShortOrderPayNewActivity.start(context);
            // 防止重复点击
            listView.postDelayed(new Runnable() {
              @Override
              public void run() {
                payClickEnabled = true;
              }
            }, 400);
          }
        } else {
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
      case 14:
        if (orderType == 1) {
          break;
        }
        ShortOrderDetailNewActivity.startById(context, getItem(position - 1).getId());
        break;
      // Status 5 opens the other-pay screen without passing any order data; status 4 and unlisted
      // statuses do nothing on tap.
      case 5:
        ShortRentOrderOtherPayActivity.start(context);
        break;
    }
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onLoadMore() {
    // A request is made only while the last page says more exist; otherwise pull-to-load is
    // switched off.
    if (pageInfo != null && pageInfo.isHasNextPage()) {
      HttpApi api = new HttpApi();

      Type type = new TypeToken<PageInfo<ShortRentOrder>>() {
      }.getType();
      // Requests page getNextPage with 20 rows for the same orderType; e.g. after page 1 has
      // loaded, page 2 is requested.
      api.listShortRentOrders(context, pageInfo.getNextPage(), 20, orderType,
          new JsonCallback<PageInfo<ShortRentOrder>>(type) {
            @Override
            public void onSuccess(PageInfo<ShortRentOrder> shortRentOrderPageInfo) {
              // A null page turns off further loading and returns without calling stopLoadMore or
              // touching the list.
              if (shortRentOrderPageInfo == null) {
                HttpError error = new HttpError();
                error.setCode(201);
                listView.setPullLoadEnable(false);
                return;
              }
              // The new page replaces pageInfo, so the next call uses its hasNextPage flag and
              // next page number; its rows are appended to the shared orders list before the view
              // refreshes.
              pageInfo = shortRentOrderPageInfo;
              orders.addAll(shortRentOrderPageInfo.getList());
              notifyDataSetChanged();
              listView.stopLoadMore();
            }

            @Override
            public void onError(HttpError error) {
              super.onError(error);
              listView.stopLoadMore();
            }
          });
    } else {
      listView.setPullLoadEnable(false);
    }
  }

  /**
   * Holds the row's child views, found once when the row is inflated, so recycled rows skip the
   * lookups.
   */
  static class ViewHolder {
    TextView dateText;
    ImageView statusImage;
    TextView durationText;
    TextView moneyText;
    TextView carNumText;
    TextView payText;
    ImageView busImage;
    ImageView arrowImage;
    LinearLayout stationLayout;
    LinearLayout moneyBottomLayout;
    LinearLayout moneyLayout;
    TextView getCarStationText;
    TextView backCarStationText;
    TextView moneyText1;

    public ViewHolder(View view) {
      dateText = (TextView) view.findViewById(R.id.tv_item_date);
      durationText = (TextView) view.findViewById(R.id.tv_item_duration);
      moneyText = (TextView) view.findViewById(R.id.tv_item_money);
      carNumText = (TextView) view.findViewById(R.id.tv_item_car_num);
      statusImage = (ImageView) view.findViewById(R.id.iv_order_status);
      payText = (TextView) view.findViewById(R.id.tv_pay);
      arrowImage = (ImageView) view.findViewById(R.id.iv_item_right_arrow);
      busImage = (ImageView) view.findViewById(R.id.bus);
      stationLayout = (LinearLayout) view.findViewById(R.id.ll_station);
      moneyBottomLayout = (LinearLayout) view.findViewById(R.id.ll_money_bottom);
      moneyLayout = (LinearLayout) view.findViewById(R.id.ll_money);
      getCarStationText = (TextView) view.findViewById(R.id.tv_get_car_station);
      backCarStationText = (TextView) view.findViewById(R.id.tv_back_car_station);
      moneyText1 = (TextView) view.findViewById(R.id.tv_item_money1);
    }
  }
}
