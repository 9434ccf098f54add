/*
 * Shows the details of one order on a map screen with a sliding info panel. A TripDetailLoader
 * reads the order id from the intent and fetches the order. It then requests the trip track page
 * by page, appending each point to routePoints, until a page comes back empty or a request fails,
 * and then reports itself loaded. renderContent reads the stored order and route to draw the path,
 * place start and end markers, and fill or hide each fee row. The scroll panel, arrow animation
 * and back button all follow the panel's open or closed state, and the activity's lifecycle
 * callbacks are forwarded to the MapView.
 */
package com.pridadex.dorvafen.ui.trip;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.TripTrackBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.ShareTripDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.map.PathManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.view.ScrollLayout;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is filled in two phases: the loader's callbacks fill order, tracks and routePoints,
 * and bindViews fills the view fields when the content view is created.
 */
public class TripDetailActivity extends BaseViewActivity {
    Order order;
    /**
     * Holds only the most recent track page received, because each successful page response
     * replaces it; the full route is kept in routePoints.
     */
    List<TripTrackBean> tracks;
    /**
     * Accumulates every track point across pages in request order; it stays null if the order
     * never loads, which renderContent checks before drawing.
     */
    List<LatLng> routePoints;
    /**
     * Next track page to request; loadData resets it to 1 and loadTracks post-increments it, so
     * the first request asks for page 1 and leaves 2 here.
     */
    int pageIndex = 1;

    ImageView backButton;
    ImageView shareButton;

    AMap aMap;
    AnimationDrawable arrowAnimation;
    View topBgLayout;
    ImageView pullDownImage;
    ScrollLayout scrollLayout;
    MapView mapView;

    TextView carNumText;
    TextView orderIdText;
    TextView startTimeText;
    TextView endTimeText;
    TextView payMoneyText;
    TextView useDurationText;
    TextView mileageText;

    TextView couponText;
    TextView specialDiscountText;
    TextView dispatchMoneyText;
    TextView noDeductiblesText;
    TextView payMethodText;
    TextView redCarMoneyText;
    TextView carRentFeeText;
    TextView carRentFeeFreeText;

    LinearLayout specialDiscountLayout;
    LinearLayout dispatchMoneyLayout;
    LinearLayout couponLayout;
    LinearLayout redCarMoneyLayout;
    View insuranceLayout;
    LinearLayout jmzlfLayout;
    TextView insuranceName;
    TextView insurancePrice;
    TextView jcwyText;
    LinearLayout noDeductiblesLayout;

    @Override
    protected void onConfigView(BaseViewActivity.ViewConfig config) {
        // The title bar is hidden; back and share are handled by the ImageViews bound in bindViews
        // instead.
        config.showTitleBar = false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The loader both fetches data and builds the content view; the activity is passed twice,
        // once typed for field access and once as the BaseActivity that StateLayout takes.
        StateLayout loader = new TripDetailLoader(this, this, savedInstanceState);
        setStateLayout(loader);
        loader.load();
    }

    @Override
    public void renderContent() {
        //显示路径
        if (routePoints != null && routePoints.size() > 0) {
            PathManager pathManager = new PathManager();
            pathManager.drawPath(this, aMap, routePoints, 110);
            CarMarkerBuilder carMarkerBuilder = new CarMarkerBuilder(aMap);
            // Markers go on the first and last gathered points; with a single point, both markers
            // share one position.
            carMarkerBuilder.addMarkers(this, routePoints.get(0),
                    routePoints.get(routePoints.size() - 1));
        }

        // The plate is set only when car info came back; otherwise the text view keeps its layout
        // text.
        if (order.getOpeCarInfo() != null) {
            carNumText.setText(order.getOpeCarInfo().getPlate());
        }
        orderIdText.setText(order.getOrderId());
        // Empty or null times are shown as two dashes.
        startTimeText.setText(TextUtils.isEmpty(order.getBeginTime()) ? "--" : order
                .getBeginTime());
        endTimeText.setText(TextUtils.isEmpty(order.getEndTime()) ? "--" : order.getEndTime());
        payMoneyText.setText("￥" + String.valueOf(order.getPrice()));
        carRentFeeText.setText("￥" + order.getCarRentMoney());//租车费

        // When a rent reduction above zero exists, the fee gets a trailing slash and the reduction
        // is shown beside it, e.g. rent 30 with reduction 5 reads ￥30/ and 已优惠￥5.
        if (order.getCarRentDerateMoney() != null && order.getCarRentDerateMoney().compareTo(new BigDecimal("0"))>0) {
            carRentFeeText.setText("￥" + order.getCarRentMoney() + "/");//租车费
            carRentFeeFreeText.setText("已优惠￥" + order
                    .getCarRentDerateMoney());//租车费已优惠
        }
        // Maps the numeric pay type to a label; 8 and any value not listed fall to the 其它 label.
        switch (order.getPayType()) {
            case 0:
                payMethodText.setText("支付宝");
                break;
            case 1:
                payMethodText.setText("信用卡");
                break;
            case 2:
                payMethodText.setText("银行卡");
                break;
            case 3:
                payMethodText.setText("微信支付");
                break;
            case 4:
                payMethodText.setText("余额支付");
                break;
            case 5:
                payMethodText.setText("免单");
                break;
            case 6:
                payMethodText.setText("余额+押金");
                break;
            case 7:
                payMethodText.setText("押金");
                break;
            case 9:
                payMethodText.setText("支付宝免密支付");
                break;
            case 10:
                payMethodText.setText("企业支付");
                break;
            default:
                payMethodText.setText("其它");
        }

        // Formats with two decimals and at least one integer digit, e.g. 3.5 becomes 3.50 and
        // 0.456 becomes 0.46.
        final DecimalFormat df = new DecimalFormat("#0.00");
        useDurationText.setText(DateUtils.formatMinutes(order.getRentMinute()));
        mileageText.setText(String.valueOf(order.getKilom()) + "公里");
        // Set when any of the coupon, company discount or red packet rows is shown, so the group
        // holding them is hidden when none apply.
        boolean jmzlfFlag = false;
        // The coupon row needs a coupon with a type and a coupon amount above zero.
        if (order.getCouponVo() != null && order.getCouponVo().getSysCouponType() != null && order.getCouponMoney().compareTo(new BigDecimal
                ("0")) > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            jmzlfFlag = true;
            couponText.setText(order.getCouponVo().getSysCouponType().getCouponName() + "/￥-" +
                    df.format(order.getCouponMoney()));
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // The company discount is a fraction strictly between 0 and 1, and times ten it gives the
        // 折 figure, e.g. 0.85 with 12 off reads 8.50折/￥-12.00.
        if (order.getCompanyDiscount().compareTo(new BigDecimal("0")) > 0 && order.getCompanyDiscount().compareTo(new BigDecimal
                ("1")) < 0 && order.getCompanyDiscountMoney().compareTo(new BigDecimal("0")) > 0) {
            specialDiscountLayout.setVisibility(View.VISIBLE);
            jmzlfFlag = true;
            specialDiscountText.setText(order.getCompanyDiscount().multiply(new BigDecimal
                    ("10")) + "折/￥-" + df.format(order.getCompanyDiscountMoney()));//企业折扣
        } else {
            specialDiscountLayout.setVisibility(View.GONE);
        }

        if (order.getRedPrice().compareTo(new BigDecimal("0")) > 0) {
            redCarMoneyLayout.setVisibility(View.VISIBLE);
            jmzlfFlag = true;
            redCarMoneyText.setText("￥-" + df.format(order.getRedPrice()));//红包
        } else {
            redCarMoneyLayout.setVisibility(View.GONE);
        }

        if (jmzlfFlag) {
            jmzlfLayout.setVisibility(View.VISIBLE);
        } else {
            jmzlfLayout.setVisibility(View.GONE);
        }
        // These two rows are only ever made visible here, never hidden, so when their condition
        // fails they keep whatever visibility the layout gives them.
        if (order.getPointOverPrice().compareTo(new BigDecimal("0")) > 0) {
            dispatchMoneyLayout.setVisibility(View.VISIBLE);
            dispatchMoneyText.setText("￥" + df.format(order.getPointOverPrice()));//异地还车费
        }
        if (order.getSysOperator() != null) {
            noDeductiblesLayout.setVisibility(View.VISIBLE);
            noDeductiblesText.setText("￥" + df.format(order.getSafePrice()));//无忧险
        }

        // Fixed-price types 1 and 2 show the service row, each with its own name; every other
        // value hides the row.
        switch (order.getOrderFixedPriceType()) {
            case 1:
                insuranceLayout.setVisibility(View.VISIBLE);
                insuranceName.setText("优享服务");
                // If formatting throws, the row and name are still shown.
                try {
                    insurancePrice.setText("￥" + df.format(order.getFixedPrice()));
                } catch (Exception e) {
                    // price stays unset when it cannot be formatted
                }
                break;
            case 2:
                insuranceLayout.setVisibility(View.VISIBLE);
                insuranceName.setText("尊享服务");
                try {
                    insurancePrice.setText("￥" + df.format(order.getFixedPrice()));
                } catch (Exception e) {
                    // price stays unset when it cannot be formatted
                }
                break;
            default:
                insuranceLayout.setVisibility(View.GONE);
        }
        // The safe name needs both car info and its charge base; otherwise the text is left as
        // laid out.
        if (order.getOpeCarInfo() != null && order.getOpeCarInfo().getOpeChargeBase() != null) {
            jcwyText.setText(order.getOpeCarInfo().getOpeChargeBase().getSafeName());
        }
    }

    @Override
    public void bindClickListeners() {
        // All three share this activity's onClick, which dispatches on view id.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        pullDownImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_trip:
                // Back leaves the screen only when the panel last settled open; from any other
                // state it first reopens the panel, so a closed panel takes two presses to exit.
                if (scrollLayout.getLastFlingStatus() == ScrollLayout.ScrollState.OPENED) {
                    onBackPressed();
                } else {
                    scrollLayout.scrollToOpen();
                }
                break;
            case R.id.iv_share:
                // The dialog receives the loaded order, which stays null until the order request
                // succeeds.
                new ShareTripDialog(TripDetailActivity.this, order).show();
                break;
            case R.id.pull_down_img:
                togglePanel();
                break;
            default:
        }
    }

    /**
     * Drives loading for the activity and writes straight into its fields: loadData starts the
     * order request, whose callback chains the paged track requests, and createContentView
     * inflates and wires the views.
     */
    private class TripDetailLoader extends StateLayout {
        final TripDetailActivity activity;
        final Bundle bundle;
        /**
         * Cleared by an empty track page or a failed track request; while it is true, each
         * finished track request starts the next one.
         */
        boolean continueLoading = true;

        TripDetailLoader(TripDetailActivity activity, BaseActivity base, Bundle
                savedInstanceState) {
            super(base);
            this.activity = activity;
            this.bundle = savedInstanceState;
        }

        @Override
        public void loadData() {
            // A missing extra gives 0, which is still sent as the order id.
            long orderId = activity.getIntent().getLongExtra("order_id", 0);
            // get order info
            activity.pageIndex = 1;
            new HttpApi().getOrderById(activity, orderId, new
                    OrderCallback(this, Order.class));
        }

        @Override
        public View createContentView() {
            // bindViews has to run first, because every field used below, including mapView and
            // scrollLayout, is set there.
            View view = activity.inflateView(R.layout.activity_trip_detail);
            activity.bindViews(view);
            activity.initStatusBar(false, false);
            // The map view receives the saved state in onCreate before the map is fetched below.
            activity.mapView.onCreate(bundle);
            // get maps
            if (activity.mapView != null) {
                activity.aMap = activity.mapView.getMap();
                MapInitializer mapInitializer = new MapInitializer();
                mapInitializer.init(activity, activity.aMap, new
                        AMapLocationClientOption());
            }
            //setup scroll layout
            activity.setupScrollLayout();
            return view;
        }

        final void loadTracks() {
            HttpApi api = new HttpApi();
            // The type token carries the generic List<TripTrackBean> type past erasure, so the
            // callback can parse the JSON array.
            Type trackType = new TrackListTypeToken(this).getType();
            // pageIndex++ sends the current page and advances the counter, e.g. three calls
            // request pages 1, 2 and 3 and leave 4.
            api.listTripTracks(activity, activity.order.getId(), activity
                    .pageIndex++, new TrackCallback(this, trackType));
        }

        /**
         * Handles the single-order response: it stores the order and, once the request finishes,
         * starts the track chain.
         */
        class OrderCallback extends JsonCallback<Order> {

            final TripDetailLoader loader;

            OrderCallback(TripDetailLoader loader, Type type) {
                super(type);
                this.loader = loader;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Track loading starts only when onSuccess stored an order; a failed or null
                // response leaves routePoints null and passes the error to handleError.
                if (loader.activity.order != null) {
                    // load track
                    loader.activity.routePoints = new ArrayList<>();
                    loader.loadTracks();
                }
            }

            @Override
            public void onSuccess(Order order) {
                // A null body is treated as an error with code 201 rather than stored.
                if (order == null) {
                    HttpError error = new HttpError();
                    error.setCode(201);
                    loader.handleError(error);
                    return;
                }

                loader.activity.order = order;
            }

            @Override
            public void onFailure(HttpError error) {
                loader.handleError(error);
            }
        }

        /**
         * Subclassing TypeToken with a concrete type argument keeps List<TripTrackBean> readable
         * through reflection, which is what getType in loadTracks returns.
         */
        class TrackListTypeToken extends TypeToken<List<TripTrackBean>> {
            final TripDetailLoader loader;

            TrackListTypeToken(TripDetailLoader loader) {
                this.loader = loader;
            }
        }

        /**
         * Handles one track page and decides whether the paged chain continues.
         */
        class TrackCallback extends JsonCallback<List<TripTrackBean>> {
            final TripDetailLoader loader;

            TrackCallback(TripDetailLoader loader, Type type) {
                super(type);
                this.loader = loader;
            }

            @Override
            public void onFinish() {
                // Each finished request asks for the next page while the flag is set, e.g. two
                // full pages and an empty third make three requests.
                if (loader.continueLoading) {
                    loader.loadTracks();
                }
            }

            @Override
            public void onSuccess(List<TripTrackBean> tracks) {
                // Replaces the field with this page, so once the chain ends it holds the final
                // page, which is empty or null.
                loader.activity.tracks = tracks;
                // Points are appended in the order the page lists them, keeping the route in
                // sequence across pages.
                if (tracks != null && tracks.size() > 0) {
                    for (TripTrackBean t : tracks) {
                        loader.activity.routePoints.add(new LatLng(t.getLat(), t
                                .getLng()));
                    }
                } else {
                    // An empty or null page marks the end of the track: the chain stops and the
                    // loader reports loaded with the points gathered so far.
                    loader.continueLoading = false;
                    loader.showLoaded();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A failed page also ends the chain; the points already gathered are kept and
                // shown.
                loader.continueLoading = false;
                loader.showLoaded();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is set only once createContentView has run, so each lifecycle forward checks it
        // first.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            //重新绘制加载地图
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Caches every view the screen uses; this must run before renderContent, onClick or the panel
     * methods, most of which use these fields without null checks.
     */
    private void bindViews(View view) {
        insuranceLayout = view.findViewById(R.id.ll_bx);
        insuranceName = view.findViewById(R.id.bx_name);
        insurancePrice = view.findViewById(R.id.bx_price);
        topBgLayout = view.findViewById(R.id.top_bg_layout);
        pullDownImage = view.findViewById(R.id.pull_down_img);
        scrollLayout = view.findViewById(R.id.scroll_layout);
        mapView = view.findViewById(R.id.map_view);
        backButton = view.findViewById(R.id.iv_back_trip);
        shareButton = view.findViewById(R.id.iv_share);
        carNumText = view.findViewById(R.id.tv_car_num);
        orderIdText = view.findViewById(R.id.tv_order_id);
        useDurationText = view.findViewById(R.id.tv_use_duration);
        mileageText = view.findViewById(R.id.tv_mileage);
        couponText = view.findViewById(R.id.tv_coupon);
        specialDiscountText = view.findViewById(R.id.tv_special_discounts);
        dispatchMoneyText = view.findViewById(R.id.tv_dispatch_money);
        noDeductiblesText = view.findViewById(R.id.tv_no_deductibles);
        payMethodText = view.findViewById(R.id.tv_pay_method);
        startTimeText = view.findViewById(R.id.tv_order_starttime);
        endTimeText = view.findViewById(R.id.tv_order_endtime);
        payMoneyText = view.findViewById(R.id.tv_pay_money);
        specialDiscountLayout = view.findViewById(R.id.ll_special_discounts);
        dispatchMoneyLayout = view.findViewById(R.id.ll_dispatch_money);
        couponLayout = view.findViewById(R.id.ll_coupon);
        redCarMoneyLayout = view.findViewById(R.id.ll_redcar_money);
        redCarMoneyText = view.findViewById(R.id.tv_redcar_money);
        carRentFeeText = view.findViewById(R.id.tv_car_rent_fee);
        carRentFeeFreeText = view.findViewById(R.id.tv_car_rent_fee_free);
        jcwyText = view.findViewById(R.id.tv_jcwy);
        noDeductiblesLayout = view.findViewById(R.id.ll_no_deductibles);
        jmzlfLayout = view.findViewById(R.id.layout_jmzlf);
    }

    final void setupScrollLayout() {
        // Posted so the setup runs after the panel is attached, not while createContentView is
        // still building it.
        scrollLayout.post(new Runnable() {
            public void run() {
                scrollLayout.setMinOffset(0);
                // The maximum offset is 380 dp passed through dp2px, and the minimum offset is
                // zero.
                scrollLayout.setMaxOffsetF(TripDetailActivity.this.dp2px(380.0F));
                scrollLayout.setIsSupportExit(false);
                scrollLayout.setAllowHorizontalScroll(false);
                // The panel starts open, so the top background starts activated and the arrow
                // starts on the upward animation.
                scrollLayout.scrollToOpen();
                // Scroll gestures are tied to the body_msg view.
                scrollLayout.setTouchView(findViewById(R.id.body_msg));
                scrollLayout.setOnScrollChangedListener(scrollListener);
                topBgLayout.setActivated(true);
                animateArrowUp();
            }
        });
    }

    public void togglePanel() {
        if (scrollLayout == null) {
            return;
        }
        // Only a panel that last settled closed is opened; an open panel, or one in any other
        // state, is closed.
        if (scrollLayout.getLastFlingStatus() == ScrollLayout
                .ScrollState.CLOSED) {
            scrollLayout.scrollToOpen();
        } else {
            scrollLayout.scrollToClose();
        }
    }


    private ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout
            .OnScrollChangedListener() {

        @Override
        public void onScrollProgressChanged(float ratio) {
            // A ratio above 0.15 activates the top background; anything at or below it reaches the
            // second test and always passes it, so e.g. 0.3 activates and 0.1 deactivates.
            if (ratio > 0.15f) {
                topBgLayout.setActivated(true);
            } else if (ratio < 0.5f) {
                topBgLayout.setActivated(false);
            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.ScrollState currentStatus) {
            // The arrow and back icon follow where the panel settles, and the icon shown matches
            // onClick's rule that back exits only when the panel is open.
            switch (currentStatus) {
                case OPENED:
                    animateArrowUp();
                    backButton.setImageResource(R.drawable.finish);
                    break;
                case CLOSED:
                    animateArrowDown();
                    backButton.setImageResource(R.drawable.bg_btn_x_cancel);
                    break;
                default:
            }
        }

        @Override
        public void onChildScroll(int top) {

        }
    };

    /**
     * 箭头向上的动画
     */
    public void animateArrowUp() {
        // Any running frame animation is stopped before the drawable is swapped, so the old one
        // does not keep running.
        if (arrowAnimation != null && arrowAnimation.isRunning()) {
            arrowAnimation.stop();
        }
        pullDownImage.setImageResource(R.drawable.anim_list_slide_up);
        // The cast needs anim_list_slide_up to be a frame animation drawable, otherwise it throws
        // ClassCastException.
        arrowAnimation = (AnimationDrawable) pullDownImage.getDrawable();
        arrowAnimation.start();
    }

    /**
     * 箭头向下的动画
     */
    public void animateArrowDown() {
        // Same sequence as animateArrowUp, with the downward frames.
        if (arrowAnimation != null && arrowAnimation.isRunning()) {
            arrowAnimation.stop();
        }
        pullDownImage.setImageResource(R.drawable.anim_list_slide_down);
        arrowAnimation = (AnimationDrawable) pullDownImage.getDrawable();
        arrowAnimation.start();
    }
}
