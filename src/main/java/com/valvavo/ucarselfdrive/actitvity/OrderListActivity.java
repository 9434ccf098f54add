/*
 * Shows the user's trip orders as a paged list that is filled by callbacks from OrderManager.
 * initViews builds the adapter and list first; initData then registers the update and load
 * listeners before it requests the first page, so the response to that request has a listener
 * waiting for it. Each non-empty page is handed to the adapter, or the empty-trip layout is shown
 * when nothing has been loaded yet. pageIndex is the shared page cursor: it advances after every
 * request and goes back to 1 whenever OrderManager reports a change. A tap on a row opens a screen
 * chosen by the row's flag, item type and status.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.ui.view.MyTextView;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.valvavo.ucarselfdrive.adapter.OrderListAdapter;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.OrderListItemData;
import com.valvavo.ucarselfdrive.bean.ZmxyWarn;
import com.valvavo.ucarselfdrive.bean.response.OrderListResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OnOtherPageUseCarListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity {

    private XListView orderListView;
    private OrderListAdapter adapter;
    /**
     * Every call site post-increments this value, so it holds the next page to request: the first
     * load asks for page 1 and leaves 2, and each load-more then asks for 2, 3 and so on.
     */
    private int pageIndex = 1;// 查询订单数据的页号
    private RelativeLayout noTripLayout;
    private TextView titleText;
    private ImageView startTripImage;

    private MyTextView zmxyWarnText;
    private View zmxyWarnView;
    /**
     * Set before the warning request, so the text is fetched at most once per activity; each
     * successful callback adds another header view.
     */
    private boolean zmxyWarnRequested;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initViews() {

        adapter = new OrderListAdapter(this);
        titleText = findViewById(R.id.tv_title);
        noTripLayout = findViewById(R.id.rl_no_trip_layout);
        startTripImage = findViewById(R.id.iv_start_trip);

        titleText.setText(getString(R.string.trip_manager_str));
        // Inflated without a parent and attached only inside the warning callback, so the list has
        // no header until non-empty warning text arrives.
        zmxyWarnView = View.inflate(this, R.layout.zmxy_warn_description_layout, null);
        zmxyWarnText = zmxyWarnView.findViewById(R.id.tv_zmxy_warn);
        orderListView = findViewById(R.id.xls_order);
        orderListView.setHeaderDividersEnabled(false);
        orderListView.setFooterDividersEnabled(true);

        orderListView.setAdapter(adapter);
        orderListView.setPullLoadEnable(true);

    }

    /**
     * Asks for the warning text only when the operator allows free deposit and the app config
     * enables the feature; a non-empty text becomes a header above the orders.
     */
    private void registerNetworkListeners() {
        boolean isAllowShowZmxyWarn = UserDataHelper.getInstance(getApplication()).getOperatorInfo().isAllowedFreeDesposit();
        if (isAllowShowZmxyWarn && AppConfig.isZmxyEnabled()) {
            UserDataHelper.getInstance(this).loadZmxyWarn(new UserDataHelper.OnZmxyWarnDesListener() {
                @Override
                public void onZmxyWarnDesGetted(ZmxyWarn data) {
                    if (!StringUtils.isEmpty(data.getZmxyOrderWarn())) {
                        orderListView.addHeaderView(zmxyWarnView);
                        zmxyWarnText.setText(data.getZmxyOrderWarn());
                    }
                }
            });
        }
    }

    @Override
    public void initData() {

        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // A change reported by OrderManager empties the adapter and requests page 1 again, which
        // leaves pageIndex at 2 for the next load-more; the isDestroyed check keeps a callback
        // that arrives late from touching views.
        OrderManager.getInstance().setOrderListUpdateListener(new OrderManager.OrderListUpdateListener() {

            @Override
            public void onOrderUpdate() {
                // 订单数据有更新来通知
                if (!isDestroyed()) {
                    adapter.clearData();
                    pageIndex = 1;
                    OrderManager.getInstance().loadOrderPage(pageIndex++);
                }

            }
        });

        OrderManager.getInstance().setOrderListListener(new OrderManager.OrderListListener() {

            @Override
            public void onOrderLoaded(OrderListResponse data) {
                // 刷新订单信息

                dismissProgress();
                // Three outcomes: no rows are shown yet and the page is null or empty, so the
                // empty-trip layout replaces the list; the page has items, so they go to the
                // adapter; or the page is empty after earlier rows, such as past the last page, so
                // only the load-more indicator is stopped.
                if (adapter.getCount() == 0
                        && (data.getData() == null || data.getData().getData() == null || data
                        .getData().getData().isEmpty())) {

                    noTripLayout.setVisibility(View.VISIBLE);
                    orderListView.setVisibility(View.GONE);

                } else if (null != data.getData() && null != data.getData().getData()
                        && !data.getData().getData().isEmpty()) {
                    noTripLayout.setVisibility(View.GONE);
                    orderListView.setVisibility(View.VISIBLE);

                    // Checked on each loaded page until the first page that holds an order in
                    // status "5" or "13".
                    if (!zmxyWarnRequested && hasOrderInStatus(data.getData().getData())) {
                        zmxyWarnRequested = true;
                        registerNetworkListeners();
                    }
                    adapter.setData(data.getData().getData());

                    adapter.notifyDataSetChanged();

                    orderListView.stopLoad();//刷新结束

                } else {
                    orderListView.stopLoad();//刷新结束
                }
            }
        });

        // The progress dialog shown here is dismissed in onOrderLoaded when the first page
        // returns.
        showProgress("");
        OrderManager.getInstance().loadOrderPage(pageIndex++);
        orderListView.setXListViewListener(new XListView.IXListViewListener() {

            // Pull-to-refresh does nothing here; the list is only reloaded through onOrderUpdate.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                OrderManager.getInstance().loadOrderPage(pageIndex++);
            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition goes through the list's own adapter, so the position already
                // counts any header view that was added.
                OrderListItemData itemData = (OrderListItemData) parent
                        .getItemAtPosition(position);

                if (OrderListAdapter.isDisabled(itemData)) {
                    return;
                }

                // Rows with flag "1" open the office result screen under the key "orderId" and
                // close the list, whereas the detail screens below use the key "order_id".
                if ("1".equals(itemData.getFlag())) {
                    Intent intent = new Intent(OrderListActivity.this, OfficeForBResultActivity.class);
                    intent.putExtra("orderId", itemData.getOrderID());
                    startActivity(intent);
                    finish();
                    return;

                }
                // A use-car row whose status is not "11" returns to MainActivity with CLEAR_TOP,
                // but only while OrderManager holds a booking or a current order or is running; in
                // any other case the tap does nothing.
                if (OrderListAdapter.getItemType(itemData) == OrderListAdapter.TYPE_USE_CAR) {

                    if (!"11".equals(itemData.getOrderStatus())) {

                        Intent intent = new Intent(OrderListActivity.this, MainActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        if (OrderManager.getInstance().isBooking() || OrderManager.getInstance().getCurrentOrder() != null) {
                            startActivity(intent);
                            finish();
                        }

                        if (OrderManager.getInstance().isOrderInBooking() && OrderManager.getInstance().getCurrentOrder() != null
                                || OrderManager.getInstance().isRunning()) {
                            startActivity(intent);
                            finish();
                        }
                    }

                } else {

                    // Orders in status "5" or "13" open detail-and-pay and close this list; any
                    // other status opens the same screen and keeps the list on the back stack.
                    if (itemData.getOrderStatus().equals("5") || itemData.getOrderStatus().equals("13")) {
                        Intent intentt = new Intent(OrderListActivity.this, OrderDetailAndPayActivity.class);
                        intentt.putExtra("order_id", itemData.getOrderID());
                        startActivity(intentt);
                        finish();
                    } else {
                        Intent intent = new Intent(OrderListActivity.this, OrderDetailAndPayActivity.class);
                        intent.putExtra("order_id", itemData.getOrderID());
                        startActivity(intent);
                    }

                }

            }

        });


        // Hands the tap to the start-trip listener registered in AppManager, if there is one, and
        // then closes the list.
        startTripImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != AppManager.getInstance().getStartTripListener()) {
                    AppManager.getInstance().getStartTripListener().onStartTrip();
                }
                finish();
            }
        });

        // When a car is taken from another page, this list closes itself unless it is already
        // finishing or destroyed; a failure leaves it open.
        AppManager.getInstance().setOnOtherPageUseCarListener(new OnOtherPageUseCarListener() {
            @Override
            public void onUseCarSucess(Order order) {
                if (!isDestroyed() && !isFinishing())
                    finish();
            }

            @Override
            public void onUseCarFailed(String msg) {

            }
        });

    }


    /**
     * Returns true as soon as any item has status "5" or "13"; a null or empty list gives false.
     * For example, statuses "3","13" return true at the second item.
     */
    private boolean hasOrderInStatus(ArrayList<OrderListItemData> items) {
        if (null != items && !items.isEmpty()) {
            for (OrderListItemData item : items) {
                if ("5".equals(item.getOrderStatus()) || "13".equals(item.getOrderStatus())) {
                    return true;
                }
            }
        }
        return false;
    }
}
