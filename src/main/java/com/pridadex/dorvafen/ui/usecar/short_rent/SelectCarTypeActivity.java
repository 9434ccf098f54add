/*
 * Lets the user pick a short-rent car type for a pickup station and time window, shows that type's
 * price calendar, and opens an order confirmation screen. A static start() puts the parameters
 * into the intent, and initData reads them back. A StateLayout then loads either every car or cars
 * of one given type, and each success path fills carList, checks the first car and calls
 * loadPrice(0). Banner page changes update selectedIndex and carTypeId and reload the price. An
 * OrderStatus event with status 1 closes the screen; registration with EventBus happens in onStart
 * and is undone in onDestroy.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentPriceBean;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.PriceDetailDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.pay.ConfirmOrderActivity;
import com.pridadex.dorvafen.ui.pay.ConfirmRenewalOrderActivity;
import com.pridadex.dorvafen.ui.usecar.short_rent.holder.ShortOrderCarHolder;
import com.pridadex.dorvafen.view.calendarView.PriceCalendarView;
import com.pridadex.dorvafen.view.calendarView.bean.CalendarDate;
import com.pridadex.dorvafen.view.convenientbanner.ConvenientBanner;
import com.pridadex.dorvafen.view.convenientbanner.holder.CBViewHolderCreator;
import com.pridadex.dorvafen.view.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择车型
 */
public class SelectCarTypeActivity extends BaseViewActivity implements OnPageChangeListener {

    /**
     * These views are assigned only inside the StateLayout's createContentView, so they stay null
     * until that content view has been built.
     */
    ConvenientBanner<ShortOrderCarInfo> banner;
    PriceCalendarView priceCalendarView;
    TextView moreTextView;
    Button submitButton;

    /**
     * Filled from intent extras in initData, where each missing numeric extra becomes -1.
     */
    private int stationId;
    private long takeCarTime;
    private long returnCarTime;
    private int backStationId;
    private String returnStationName;
    /**
     * A value of -1 on entry selects the normal car list, and any other value selects the renewal
     * flow. After a successful load it holds the id of the selected car, and that id is what gets
     * submitted.
     */
    private long carTypeId;
    private long shortOrderId;
    /**
     * Set to true only in the StateLayout's loadData when carTypeId is not -1. It picks the
     * confirmation activity and is passed to PriceDetailDialog.
     */
    private boolean isRenewal;

    //当前选中的车型的下标
    private int selectedIndex = 0;
    /**
     * Replaced by the server list on a successful load, and served to the banner pages. Indexes
     * here match banner positions and selectedIndex.
     */
    private List<ShortOrderCarInfo> carList = new ArrayList<>();
    //当前的车的费用详情
    private ShortRentPriceBean priceBean = null;

    @Override
    public void renderContent() {
        // Each page holder receives the pickup and return times. Registering this activity as the
        // page listener makes onPageSelected drive price reloads.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public int getLayoutId() {
                return R.layout.item_short_rent;
            }

            @Override
            public ShortOrderCarHolder createHolder(View itemView) {
                return new ShortOrderCarHolder(itemView, takeCarTime, returnCarTime);
            }
        }, carList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setIndicatorPosition(ConvenientBanner.IndicatorPosition.BELOW)
                .setOnPageChangeListener(this);

        // Only page 0 is checked here, because onPageSelected returns early for an unchanged index
        // and never runs for the initial page. A first car with haveCar 0 therefore has to disable
        // submit at this point.
        if (carList.get(0).getHaveCar() == 0) {
            submitButton.setEnabled(false);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_more_price: //明细详情
                    // priceBean stays null until a price response is accepted in loadPrice, so the
                    // detail dialog never opens without day data.
                    if (priceBean == null) {
                        return;
                    }
                    new PriceDetailDialog(activity, takeCarTime, returnCarTime,
                            priceBean.getShortOrderDateVoList(), isRenewal).show();
                    break;
                case R.id.btn_submit:
                    // Submitting needs a non-empty list and a selected car whose haveCar is not 0.
                    // selectedIndex follows the banner page, so the check applies to the visible
                    // car.
                    if (carList == null || carList.size() == 0 || carList.get(selectedIndex).getHaveCar() == 0) {
                        return;
                    }
                    //下单
                    if (isRenewal) {
                        // The renewal path passes the return station name, or "" when it is null
                        // or empty, and launches ConfirmRenewalOrderActivity. Both branches pass
                        // carTypeId, which by now is the selected car's id, and shortOrderId,
                        // which is -1 when the caller gave none.
                        ConfirmOrderActivity.start(activity, ConfirmRenewalOrderActivity.class,
                                carTypeId, stationId, backStationId, TextUtils.isEmpty(returnStationName) ? "" : returnStationName, takeCarTime, returnCarTime, shortOrderId);

                    } else {
                        ConfirmOrderActivity.start(activity, ConfirmOrderActivity.class,
                                carTypeId, stationId, backStationId, "", takeCarTime, returnCarTime, shortOrderId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新价格面板
     */
    private void updatePriceCalendar() {
        // Splits the pickup and return timestamps into year, month and day entries under the keys
        // PriceCalendarView reads. It dereferences priceBean, and its only caller runs it right
        // after priceBean is assigned.
        CalendarDate beginDate = new CalendarDate(takeCarTime);
        CalendarDate endDate = new CalendarDate(returnCarTime);
        int firstSelectYear = beginDate.getYear();
        int firstSelectMonth = beginDate.getMonth();
        int firstSelectDay = beginDate.getDay();
        int lastSelectYear = endDate.getYear();
        int lastSelectMonth = endDate.getMonth();
        int lastSelectDay = endDate.getDay();
        Map<String, Integer> options = new HashMap<>();
        options.put("VIEW_FIRST_SELECT_YEAR", firstSelectYear);
        options.put("VIEW_FIRST_SELECT_MONTH", firstSelectMonth);
        options.put("VIEW_FIRST_SELECT_DAY", firstSelectDay);
        options.put("VIEW_LAST_SELECT_YEAR", lastSelectYear);
        options.put("VIEW_LAST_SELECT_MONTH", lastSelectMonth);
        options.put("VIEW_LAST_SELECT_DAY", lastSelectDay);
        options.put("PRICE_TEXT", lastSelectDay);
        // The per-day price list from the accepted price response is handed to the calendar
        // together with the selection range.
        priceCalendarView.setSelection(options, priceBean.getShortOrderDateVoList());
    }


    @Override
    protected void configureTitleBar(ViewConfig viewConfig) {
        // The title bar is configured with the toolbar hidden, a back action and the title text.
        viewConfig.showToolbar = false;
        viewConfig.showBack = true;
        viewConfig.title = "选择车型";
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();

        // These keys must match the ones written in the start() methods, including the lowercase
        // "backstationId".
        stationId = intent.getIntExtra("stationId", -1);
        takeCarTime = intent.getLongExtra("takeCarTimeStamp", -1);
        returnCarTime = intent.getLongExtra("returnCarTimeStamp", -1);
        backStationId = intent.getIntExtra("backstationId", -1);
        returnStationName = intent.getStringExtra("returnStationName");
        carTypeId = intent.getLongExtra("carTypeId", -1);
        shortOrderId = intent.getLongExtra("shortOrderId", -1);
        // createContentView inflates the layout and wires both buttons to clickListener. loadData,
        // run through load(), chooses the request.
        StateLayout stateLayout = new StateLayout(this) {
            @Override
            public View createContentView() {
                View view = LayoutInflater.from(SelectCarTypeActivity.this).inflate(R.layout.activity_select_car, null);
                banner = (ConvenientBanner<ShortOrderCarInfo>) view.findViewById(R.id.convenientBanner);
                priceCalendarView = (PriceCalendarView) view.findViewById(R.id.price_view);
                moreTextView = (TextView) view.findViewById(R.id.tv_more_price);
                submitButton = (Button) view.findViewById(R.id.btn_submit);
                //添加点击监听
                moreTextView.setOnClickListener(clickListener);
                submitButton.setOnClickListener(clickListener);

                return view;
            }

            @Override
            public void loadData() {
                // The first start() overload puts no carTypeId, so the default -1 sends that entry
                // to loadCars.
                if (carTypeId == -1) {
                    loadCars(this);
                } else {//如果是续租forward过来的，carTypeId不为-1
                    isRenewal = true;
                    loadCarsByType(this);
                }
            }

        };

        setContentLayout(stateLayout);

        // Starts the request chosen in loadData once the layout is set as content.
        stateLayout.load();
    }

    /**
     * Works like loadCars, but the request is also filtered by carTypeId cast to int. A non-empty
     * result replaces carList, takes the first car's id, checks it, shows the content and loads
     * its price.
     */
    private void loadCarsByType(StateLayout stateLayout) {
        HttpApi httpApi = new HttpApi();
        httpApi.listShortOrderCarsByType(this, takeCarTime, returnCarTime, stationId, (int) carTypeId, new JsonCallback<List<ShortOrderCarInfo>>(new TypeToken<List<ShortOrderCarInfo>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<ShortOrderCarInfo> shortOrderCarInfos) {
                if (shortOrderCarInfos != null && shortOrderCarInfos.size() > 0) {
                    carList = shortOrderCarInfos;
                    carTypeId = carList.get(0).getId();
                    carList.get(0).setChecked(true);
                    //重置状态
                    stateLayout.showLoaded();
                    loadPrice(0);

                } else {
                    // A null or empty list goes through the same error path as a failed request,
                    // with code -1.
                    HttpError httpError = new HttpError();
                    httpError.setCode(-1);
                    httpError.setMessage("请求失败");
                    stateLayout.handleError(httpError);
                }
            }

            @Override
            public void onError(HttpError httpError) {
                stateLayout.handleError(httpError);
            }
        });
    }

    /**
     * The activity-level hook is left empty because loading runs through the StateLayout's
     * loadData.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }


    /**
     * Example: moving from page 0 to page 2, where car 2 has haveCar 1, sets selectedIndex to 2,
     * carTypeId to car 2's id, reloads its price and redraws the banner so the checked marks
     * update. If car 2 had haveCar 0, only submit would be disabled, and carTypeId and priceBean
     * would keep the earlier car's values.
     */
    @Override
    public void onPageSelected(int position) {
        if (selectedIndex == position) {
            return;
        }
        selectedIndex = position;
        if (carList.get(position).getHaveCar() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
            carTypeId = carList.get(selectedIndex).getId();
            loadPrice(position);
            banner.notifyDataSetChanged();
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the registration in onStart, so the activity stops receiving
        // OrderStatus events once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /*
    * 刷新界面
    * */
    @Subscribe
    public void onRefresh(OrderStatus refreshData) {
        // A status of 1 closes this screen, and any other status is ignored.
        if (refreshData == null) return;
        if (refreshData.status == 1) {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard prevents a second registration when onStart runs again after the activity
        // returns from the background.
        if (!EventBus.getDefault().isRegistered(this)) {//在需要事件分发的地方注册EventBus
            EventBus.getDefault().register(this);
        }

    }


    /*
    * 加载车辆
    * */
    private void loadCars(StateLayout stateLayout) {
        HttpApi httpApi = new HttpApi();
        httpApi.listShortOrderCars(this, takeCarTime, returnCarTime, stationId, new JsonCallback<List<ShortOrderCarInfo>>(new TypeToken<List<ShortOrderCarInfo>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<ShortOrderCarInfo> shortOrderCarInfos) {
                if (shortOrderCarInfos != null && shortOrderCarInfos.size() > 0) {
                    carList = shortOrderCarInfos;
                    carTypeId = carList.get(0).getId();
                    carList.get(0).setChecked(true);
                    //重置状态
                    stateLayout.showLoaded();
                    loadPrice(0);

                } else {
                    HttpError httpError = new HttpError();
                    httpError.setCode(-1);
                    httpError.setMessage("请求失败");
                    stateLayout.handleError(httpError);
                }
            }

            @Override
            public void onError(HttpError httpError) {
                stateLayout.handleError(httpError);
            }
        });
    }

    /*
    * 获取指定车型的价格
    * */
    private void loadPrice(int index) {

        // Exactly one car, the one at index, ends up checked, and the banner holders can show that
        // state.
        for (int i = 0; i < carList.size(); i++) {
            if (i == index) {
                carList.get(i).setChecked(true);
            } else {
                carList.get(i).setChecked(false);
            }
        }

        HttpApi httpApi = new HttpApi();
        // The request uses the id of the car at index. The progress dialog shows from onStart to
        // onFinish, which covers both success and error.
        httpApi.getShortRentPrice(this, takeCarTime, returnCarTime, stationId, (int) carList.get(index).getId(), new JsonCallback<ShortRentPriceBean>(ShortRentPriceBean.class) {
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
            public void onSuccess(ShortRentPriceBean bean) {
                if (bean == null) {
                    showLoadFailedDialog();
                    return;
                }

                //收到回执后，要判断当前的是否还是最新的，如果快速点击，中间的就不能获取
                if (bean.getCarTypeId() != carList.get(index).getId()) {
                    return;
                }

                // The accepted bean feeds both the calendar and the price detail dialog.
                priceBean = bean;
                updatePriceCalendar();

            }

            @Override
            public void onError(HttpError httpError) {
                // A failed request offers the same retry dialog as a null response body.
                showLoadFailedDialog();
            }
        });
    }

    /**
     * 获取价格详情失败，提示重试
     */
    private void showLoadFailedDialog() {
        // Retry reloads the price for the current selectedIndex, which can differ from the index
        // that failed if the page changed meanwhile. Cancel finishes the activity.
        new CommonDialog(this).builder().setTitle("提示")
                .setMsg("数据获取失败，请点击重试")
                .setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPrice(selectedIndex);
                    }
                }, true)
                .setNegativeButton(getString(R.string.cancl_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }

    /*
    * 传递参数
    * */
    public static void start(Context context, int stationId, int backstationId, long takeCarTimeStamp, long returnCarTimeStamp) {
        // This overload puts no carTypeId, shortOrderId or returnStationName, so initData reads
        // -1, -1 and null, and the screen loads every car at the station.
        Intent startIntent = new Intent(context, SelectCarTypeActivity.class);
        startIntent.putExtra("stationId", stationId);
        startIntent.putExtra("backstationId", backstationId);
        startIntent.putExtra("takeCarTimeStamp", takeCarTimeStamp);
        startIntent.putExtra("returnCarTimeStamp", returnCarTimeStamp);

        context.startActivity(startIntent);
    }

    /*
    * 传递参数
    * */
    public static void start(Context context, int stationId, int backstationId, String returnStationName, long takeCarTimeStamp, long returnCarTimeStamp, long carTypeId, long shortOrderId) {
        // Passing a carTypeId other than -1 makes the screen load only that type and follow the
        // renewal path on submit.
        Intent startIntent = new Intent(context, SelectCarTypeActivity.class);
        startIntent.putExtra("stationId", stationId);
        startIntent.putExtra("backstationId", backstationId);
        startIntent.putExtra("returnStationName", returnStationName);
        startIntent.putExtra("takeCarTimeStamp", takeCarTimeStamp);
        startIntent.putExtra("returnCarTimeStamp", returnCarTimeStamp);
        startIntent.putExtra("carTypeId", carTypeId);
        startIntent.putExtra("shortOrderId", shortOrderId);

        context.startActivity(startIntent);
    }
}
