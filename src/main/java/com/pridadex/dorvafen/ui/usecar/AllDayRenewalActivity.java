/*
 * Renewal screen for a short-rent order. It takes the order passed in the launch intent and lets
 * the user pick a number of extra days within the configured range. Each time that count changes
 * it asks the server for a newly priced order. The priced result is kept in detailOrder and drives
 * the displayed unit price, total, new end time and fixed-service row, and it supplies the inputs
 * for the price-detail dialog. Submitting sends the original end time plus the chosen days; on
 * success it opens the renewal payment screen with the returned order and closes this one.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.PriceDetailDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.utils.CarNavigator;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AllDayRenewalActivity extends BaseViewActivity {
    View bxLayout;
    TextView jcwyPrice;
    TextView dayText;
    TextView countPrice;
    TextView timeText;
    TextView jcwyName;
    TextView bxTitle;
    TextView bxPrice;
    /**
     * Original order read from the intent in initData; every request computes its new end time
     * from this order's end time, not from detailOrder.
     */
    ShortRentOrder order;
    /**
     * Defaults only; initData replaces both bounds with the values from AppConfig before the first
     * request.
     */
    private int minDays = 1;
    private int maxDays = 7;
    /**
     * Latest server-priced order, set by bindOrder even when the result is null, so the car-detail
     * and price-detail clicks do nothing until a successful refresh.
     */
    ShortRentOrder detailOrder;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.book) {
                submitRenewal();
            } else if (id == R.id.add || id == R.id.reduce) { // 增减天数
                // Falls back to 1 when the text does not parse, then clamps. With maxDays 7 and
                // "7" shown, add gives 8, clamped back to 7, so prevDays equals days and no
                // request is sent.
                int prevDays = 1;
                try {
                    prevDays = Integer.parseInt(dayText.getText().toString());
                } catch (Exception e) {
                }
                int days = prevDays;
                if (view.getId() == R.id.add) {
                    days++;
                }
                if (view.getId() == R.id.reduce) {
                    days--;
                }
                if (days > maxDays) {
                    days = maxDays;
                }
                if (days < minDays) {
                    days = minDays;
                }
                dayText.setText("" + days);

                // Only an actual change in the count triggers a new server quote.
                if (prevDays != days) {
                    refreshOrder();
                }
            } else if (id == R.id.tv_jcwy && detailOrder != null) {
                CarNavigator.openCarDetail(activity, detailOrder.getCarId(), 1);
            } else if (id == R.id.img_jgrl) { //价格明细
                showPriceDetail();
            }
        }
    };

    private void bindViews() {
        jcwyPrice = (TextView) findViewById(R.id.jcwy_price);
        dayText = (TextView) findViewById(R.id.day);
        countPrice = (TextView) findViewById(R.id.count_price);
        bxTitle = (TextView) findViewById(R.id.bx_title);
        bxPrice = (TextView) findViewById(R.id.bx_price);
        bxLayout = findViewById(R.id.bx_layout);
        timeText = (TextView) findViewById(R.id.time);
        jcwyName = (TextView) findViewById(R.id.tv_jcwy);
        jcwyName.setOnClickListener(clickListener);
        findViewById(R.id.add).setOnClickListener(clickListener);
        findViewById(R.id.reduce).setOnClickListener(clickListener);
        findViewById(R.id.book).setOnClickListener(clickListener);
        findViewById(R.id.img_jgrl).setOnClickListener(clickListener);
    }

    @Override
    protected void openCarTypeRules() {
        super.openCarTypeRules();
        // Uses the intent order, so the rules page is available even before any priced order has
        // arrived.
        CommonWebActivity.start(this, order.getOpeCarType().getCarTypeUrl());
    }

    @Override
    protected void configure(ViewConfig config) {
        config.showLeftArrow = false;
        config.showBottomLine = true;
        config.showTitleDivider = true;
        config.rightText = "车辆操作说明";
        config.showRightIcon = true;
        config.titleText = "续租";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_day_renewal);
        bindViews();
        minDays = AppConfig.getInstance().getMinRenewDays();
        maxDays = AppConfig.getInstance().getMaxRenewDays();
        // buildRenewalParams reads the day count back from this view, so it must hold the minimum
        // before the first refreshOrder call.
        dayText.setText("" + minDays);
        order = (ShortRentOrder) getIntent().getSerializableExtra("order");

        refreshOrder();
    }

    /**
     * Builds the quote request from the original order and the day count shown on screen; a
     * JSONException is only logged, and the partly filled object is still returned.
     */
    private JSONObject buildRenewalParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("carTypeId", order.getCarTypeId());
            int day = 1;
            try {
                day = Integer.parseInt(dayText.getText().toString());
            } catch (Exception e) {
            }
            // New end time is the old end plus day × 86,400,000 ms, computed in long arithmetic
            // through 1000L; for example, 3 days adds 259,200,000 ms.
            object.put("endTime", order.getEndTime().getTime() + day * 1000L * 60 * 60 * 24);
            object.put("type", 1);
            object.put("isAgreen", 1);
            object.put("shortOrderId", order.getId());
            object.put("takeStationId", order.getTakeStationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void refreshOrder() {
        // A progress dialog covers the request from onStart to onFinish, and a successful response
        // replaces the displayed figures via bindOrder.
        new HttpApi().getShortRentOrderById(activity, buildRenewalParams().toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ShortRentOrder resultObj) {
                bindOrder(resultObj);
            }
        });
    }

    /**
     * 续租
     */
    private void submitRenewal() {
        int day = 1;
        try {
            day = Integer.parseInt(dayText.getText().toString());
        } catch (Exception e) {
        }

        // Same end-time arithmetic as buildRenewalParams, but it sends the return station instead
        // of the take station. The returned order's id and end time feed the payment screen, and
        // this screen finishes after launching it.
        new HttpApi().returnShortOrder(activity, order.getEndTime().getTime() + day * 1000L * 60 * 60 * 24, order.getId(), order.getReturnStationId(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ShortRentOrder resultObj) {
                AllDayOrderPayReNewalActivity.launch(activity, resultObj, resultObj.getEndTime().getTime(), resultObj.getId(), order.getReturnStationId());
                finish();
            }
        });
    }

    /**
     * Queries the price breakdown for the quoted period and car type, taken from detailOrder
     * rather than the original order.
     */
    private void showPriceDetail() {
        if (detailOrder == null) {
            return;
        }
        final int carTypeId = (int) detailOrder.getCarTypeId();
        final long startTime = detailOrder.getStartTime().getTime();
        final long endTime = detailOrder.getEndTime().getTime();
        final long takeStationId = detailOrder.getTakeStationId();
        new HttpApi().getShortRentPrice(this, startTime, endTime, (int) takeStationId, carTypeId,
                new JsonCallback<ShortRentPriceBean>(ShortRentPriceBean.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ShortRentPriceBean priceBean) {
                        if (priceBean == null) {
                            return;
                        }
                        // A response for a different car type is dropped, so the dialog never
                        // shows prices for another model.
                        if (priceBean.getCarTypeId() != carTypeId) {
                            return;
                        }
                        new PriceDetailDialog(activity, startTime, endTime, priceBean.getShortOrderDateVoList(), true).show();
                    }
                });
    }

    /**
     * The order travels as a Serializable extra under "order"; initData reads it back with the
     * same key.
     */
    public static void launch(Context context, ShortRentOrder order) {
        Intent intent = new Intent(context, AllDayRenewalActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    public void initListeners() {
    }

    /**
     * Stores the result first. If the calculation block is missing, it returns before touching any
     * view, so the previous figures stay on screen.
     */
    private void bindOrder(ShortRentOrder order) {
        detailOrder = order;
        if (order == null) {
            return;
        }
        if (order.getShortOrderCalculateResult() == null) {
            return;
        }
        jcwyPrice.setText("¥" + order.getShortOrderCalculateResult().getDriverUnitPrice() + "/天");
        countPrice.setText("¥" + order.getShortOrderCalculateResult().getPayPrice());
        timeText.setText(DateUtils2.formatDate(order.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        jcwyName.setText(order.getDriverPriceName());

        if (order.getShortOrderCalculateResult() != null) {
            DecimalFormat df = new DecimalFormat("#0.00");
            // Type 1 shows the price through trimZeroSuffix, while type 2 uses the "#0.00"
            // pattern, so 12.5 becomes "12.50". Any other type hides the whole service row, and
            // nothing here makes it visible again.
            switch (order.getShortOrderCalculateResult().getOrderFixedPriceType()) {
                case 1:
                    bxTitle.setText("优享服务");
                    bxTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CarNavigator.showTip(TipType.YXFWF, activity);
                        }
                    });
                    try {
                        bxPrice.setText("￥" + CommonUtils.trimZeroSuffix(order.getShortOrderCalculateResult().getFixedPrice() + "") + "/天");
                    } catch (Exception e) {

                    }
                    break;
                case 2:

                    bxTitle.setText("尊享服务");
                    bxTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CarNavigator.showTip(TipType.ZXFWF, activity);
                        }
                    });
                    try {
                        bxPrice.setText("￥" + df.format(order.getShortOrderCalculateResult().getFixedPrice()) + "/天");
                    } catch (Exception e) {

                    }
                    break;
                default:
                    bxLayout.setVisibility(View.GONE);
                    break;
            }

        } else {
            bxLayout.setVisibility(View.GONE);
        }
    }
}
