/*
 * Runs the screen for a short-rent order that is in use: a map, a side drawer with the user's
 * profile and trip totals, and swappable top and bottom fragments. The order arrives in the
 * "order" extra, either at creation or in onNewIntent, and is handed to
 * ShortRentUsingCarNewPresenter. That presenter drives the map, the order polling and fragment
 * switching, and calls back into this activity through UsingCarView. Each fragment is created once
 * on first use, added to a container, and then passed to the presenter's showCheckFragment or
 * showOverlayFragment. When a remote door command fails, Bluetooth control through
 * BluetoothCarControlPresenter is offered once its parameters have loaded.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.blankj.utilcode.util.SPUtils;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.MessageNumber;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.CloseSlideView;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.receiver.ConnectionManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.booking.AppointmentCarFragment;
import com.pridadex.dorvafen.ui.booking.CheckMarkerFragment;
import com.pridadex.dorvafen.ui.booking.RenewalFragment;
import com.pridadex.dorvafen.ui.booking.ShortRentUsingFragment;
import com.pridadex.dorvafen.ui.booking.TopUsingShortRentFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopSearchFragment2;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.more.InviteActivity;
import com.pridadex.dorvafen.ui.more.MoreActivity;
import com.pridadex.dorvafen.ui.personal_center.PersonalCenterActivity;
import com.pridadex.dorvafen.ui.presenter.BluetoothCarControlPresenter;
import com.pridadex.dorvafen.ui.presenter.ShortRentUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.LongRentActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.MyWalletActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.upgrade.UpGradeUtils;
import com.pridadex.dorvafen.utils.AppUtils;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 短租用车页面
 */
public class ShortRentUsingCarActivity extends BaseViewActivity implements ShortRentUsingCarNewPresenter.UsingCarView, IHandlerMessage,BluetoothCarControlPresenter.BluetoothCarControlView {
    public static String stationLabel = "\u9884\u7ea6\u8fd8\u8f66\u7f51\u70b9";
    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000). buildOrderBundle adds it to the
     * order's end time.
     */
    private static final long oneDayMillis = 24 * 3600 * 1000L;

    /**
     * Built with this activity as its IHandlerMessage target, so handlerCallback is where its
     * messages are handled. getHandler exposes it to the presenter, and startCarAnim uses it for
     * the delayed fade.
     */
    private WeakHandler handler = new WeakHandler<>(this);
    /**
     * Static, so the flag is shared by every instance of this activity. handleBackPress sets it to
     * true on a first back press, and a Timer resets it to false 1500 ms later.
     */
    private static Boolean backPressedOnce = false;

    MapView mapView;

    ImageView headImage;
    TextView countTimeDay;
    TextView countTime;
    TextView countKilometre;
    TextView countKilogram;
    TextView userName;
    TextView authStatus;
    TextView countTimeHours;

    TextView kilogramUnit;
    TextView kilometreUnit;
    TextView timeUnit;

    DrawerLayout drawerLayout;
    View carLayout;
    ImageView carImage;

    /**
     * Created in initContent. Most public methods below dereference it without a null check, so
     * they must not run before initContent.
     */
    ShortRentUsingCarNewPresenter usingCarPresenter;
    //业务组件Fragment
    private TopUsingShortRentFragment topNormalFragment;
    private RenewalFragment renewalFragment;
    private ShortRentUsingFragment usingCarFragment;
    private CheckMarkerFragment checkMarkerFragment;
    private UsingCarTopSearchFragment2 mainSearchFragment;
    private BluetoothCarControlPresenter bluetoothPresenter;


    private AMap amap;

    /**
     * Holds whichever frame animation setOpenCarAnim or showCloseCarAnim loaded last. startCarAnim
     * starts it.
     */
    private AnimationDrawable carAnimation; //带播放帧动画的车辆

    /**
     * The order is read back with getSerializableExtra("order") in checkSafeTrip and onNewIntent,
     * so the extra key and type must match on both sides.
     */
    public static void start(Context context, ShortRentOrder order) {
        Intent intent = new Intent(context, ShortRentUsingCarActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Hides the base class toolbar, because this screen's top area is filled by fragments.
     */
    @Override
    protected void configureActivity(ViewConfig config) {
        config.showToolbar = false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_using_car);
        bindViews();

        setupWindow(false, false);
        // The AMap MapView needs its onCreate, with the saved state, before getMap and the other
        // lifecycle calls forwarded below.
        mapView.onCreate(savedInstanceState);

        usingCarPresenter = new ShortRentUsingCarNewPresenter(this);
        bluetoothPresenter = new BluetoothCarControlPresenter(this);

        if (amap == null) {
            amap = mapView.getMap();
        }

        drawerLayout.setVerticalScrollBarEnabled(false);
        usingCarPresenter.initMap();
        usingCarPresenter.bindMapListeners();
        new UpGradeUtils().checkUpgrade(this);//版本更新检查
        checkSafeTrip(); //安全行车提示
        updateUserInfo(true);//显示用户信息

        showTopNormalFragment();
        showUsingCarFragment();

        usingCarPresenter.restartOrderPolling();
        // Sets a global AppConfig flag marking this page as the one in use.
        AppConfig.getInstance().setUsingCarPage(true);
    }

    /**
     * Besides the prompt, this is where the intent's order first reaches the presenter, which is
     * given null when there is no extra. The safety dialog appears once per order number. The
     * "useCarSafety" preferences file keeps one boolean per orderNo.
     */
    private void checkSafeTrip() {
        //安全行车提示
        if (usingCarPresenter == null) {
            return;
        }
        ShortRentOrder order = (ShortRentOrder) getIntent().getSerializableExtra("order");
        usingCarPresenter.setOrder(order);
        if (order != null) {
            boolean need;
            // getBoolean returns false for a key that has never been stored, so a new order number
            // makes need true.
            need = !SPUtils.getInstance("useCarSafety").getBoolean(order.getOrderNo());
            if (need) {
                new CommonDialog(mContext).builder().setTitle(getResources().getString(R.string.safe_trip_title))
                        .setMsg(getResources().getString(R.string.safe_trip_content))
                        .setPositiveButton("\u597d\u7684", v -> {
                        }, true).show();
                // The flag is stored right after show(), not when the button is pressed, so the
                // prompt counts as seen however the dialog is closed.
                SPUtils.getInstance("useCarSafety").put(order.getOrderNo(), true);//已经弹出安全行车提示窗口
                refreshView();
            }
        }
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        mapView = (MapView) findViewById(R.id.map_view);
        headImage = (ImageView) findViewById(R.id.head_img);
        countTimeDay = (TextView) findViewById(R.id.count_time_day);
        countTime = (TextView) findViewById(R.id.count_time);
        countKilometre = (TextView) findViewById(R.id.count_kilometre);
        countKilogram = (TextView) findViewById(R.id.count_kilogram);
        userName = (TextView) findViewById(R.id.user_name);
        authStatus = (TextView) findViewById(R.id.auth_status);
        countTimeHours = (TextView) findViewById(R.id.count_time_1);

        kilogramUnit = (TextView) findViewById(R.id.count_kilogram_unit);
        kilometreUnit = (TextView) findViewById(R.id.count_kilometre_unit);
        timeUnit = (TextView) findViewById(R.id.count_time_unit);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        carLayout = findViewById(R.id.car_layout);
        carImage = (ImageView) findViewById(R.id.car);

        findViewById(R.id.tv_long_rent).setOnClickListener(clickListener);
        findViewById(R.id.other_app).setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        userName.setOnClickListener(clickListener);
        findViewById(R.id.layout_wallet).setOnClickListener(clickListener);
        findViewById(R.id.tv_trip).setOnClickListener(clickListener);
        findViewById(R.id.tv_peccancy).setOnClickListener(clickListener);
        findViewById(R.id.tv_inv_reward).setOnClickListener(clickListener);
        findViewById(R.id.tv_help).setOnClickListener(clickListener);
        findViewById(R.id.tv_more).setOnClickListener(clickListener);
    }

    public void updateLocation(LatLonPoint lon) {
        usingCarPresenter.moveToPoint(lon);
    }


    public void refreshOrderState() {
        usingCarPresenter.fetchOrderStatus();
    }

    /**
     * Shows the close-car overlay before sending the command, so the frame animation is in place
     * when startCarAnim is later called.
     */
    public void retryCloseCar() {
        showCloseCarAnim();
        usingCarPresenter.closeCar();
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public void onLocationRefresh() {
        usingCarPresenter.removePoiMarker();
    }

    @Subscribe
    public void close(CloseSlideView closeSlideView) {
        closeDrawer();
    }


    public void refreshUsingState() {
        usingCarPresenter.findCar();
    }

    public void openOperatorPage() {
        try {
            // Appends the operator id from AppConfig as a query parameter. Any exception is
            // swallowed, so a failure simply opens nothing.
            CommonWebActivity.start(this, ApiUrls.OPERATOR_URL + "?operatorId=" + AppConfig.getInstance().getOperatorId());
        } catch (Exception ignored) {
        }
    }

    public void openCarTypeUrl() {
        try {
            // If the order, its car type or the URL is missing, the resulting exception is caught
            // and nothing opens. A null URL alone is replaced with an empty string.
            CommonWebActivity.start(this, usingCarPresenter.getShortOrder().getOpeCarType().getCarTypeUrl() == null ? "" : usingCarPresenter.getShortOrder().getOpeCarType().getCarTypeUrl());
        } catch (Exception ignored) {
        }
    }

    public void reloadTripInfo() {
        usingCarPresenter.moveToMyLocation();
    }

    /**
     * Despite its name, this only asks the presenter to open the return map.
     */
    public void refreshBluetoothState() {
        usingCarPresenter.openReturnMap();
    }

    public void startOpenCar() {
        usingCarPresenter.openFindCar();
    }

    /**
     * Only zooms the map to the user's location through the presenter. No close command is sent
     * from here.
     */
    public void startCloseCar() {
        usingCarPresenter.moveToMyLocationZoom();
    }

    public void retryOpenCar() {
        usingCarPresenter.openCar();
    }

    /**
     * Back press that needs two presses to exit. For example, a press at 0 s shows the toast and a
     * press at 1.0 s finishes the activity, but a second press at 2.0 s shows the toast again.
     * ApiUrls.skipExitConfirm finishes on the first press.
     */
    private void handleBackPress() {
        if (backPressedOnce || ApiUrls.skipExitConfirm) {
            finish();
        } else {
            backPressedOnce = true;
            // A new Timer is created for each first press. Its task runs on the Timer's own thread
            // and only clears the static flag.
            Timer timer = new Timer();
            Toast.makeText(this, getResources().getString(R.string.push_exit_app), Toast.LENGTH_SHORT).show();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            };
            timer.schedule(timerTask, 1500);
        }
    }


    /**
     * Guests are sent to login instead of seeing the drawer, because the drawer shows user data.
     */
    public void openDrawerOrLogin() {
        if (UserManager.getInstance().isLogin()) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    public void refreshCarControl() {
        usingCarPresenter.submitReturnDirect();
    }

    /**
     * Only loads the frame drawable and makes the overlay visible. Playback and the fade-out start
     * later in startCarAnim.
     */
    public void showCloseCarAnim() {
        carAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.shape_close_car);
        carLayout.setVisibility(View.VISIBLE);
        carImage.setBackground(carAnimation);
    }

    public void stopCarControl() {
        usingCarPresenter.showRenewalFragment();
    }

    public void checkReturnCar() {
        usingCarPresenter.submitBackCar();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.other_app:
                    AppUtils.openOtherApp(mContext);
                    break;
                case R.id.tv_long_rent:
                    Intent intent = new Intent(mContext, LongRentActivity.class);
                    AMapLocation location = usingCarPresenter.getLastLocation();
                    if (location != null)
                        intent.putExtra("currentCityCode", Integer.valueOf(TextUtils.isEmpty(location.getAdCode()) ? "0" : location.getAdCode()));
                    startActivity(intent);
                    break;
                case R.id.head_img:
                case R.id.user_name:
                    openActivity(PersonalCenterActivity.class);
                    break;
                case R.id.layout_wallet:
                    openActivity(MyWalletActivity.class); //我的钱包
                    break;
                case R.id.tv_trip://我的行程
                    TripListActivity.start(mContext, 0);
                    break;
                case R.id.tv_peccancy://违章速查
                    openActivity(ViolationAndPayoutActivity.class);
                    break;
                case R.id.tv_inv_reward://邀请有礼
                    openActivity(InviteActivity.class);
                    break;
                case R.id.tv_help://帮助中心
                    openActivity(HelpActivity.class);
                    break;
                case R.id.tv_more://更多设置
                    openActivity(MoreActivity.class);
                    break;
            }
        }
    };

    @Override
    public void initData() {

    }


    @Override
    public AMap getAmap() {
        return amap;
    }


    /**
     * These getters return null until the matching show method has created the fragment, so the
     * presenter must cope with null here.
     */
    @Override
    public ShortRentUsingFragment getUsingCarFragment() {
        return usingCarFragment;
    }

    @Override
    public CheckMarkerFragment getUsingCheckMarkerFragment() {
        return checkMarkerFragment;
    }

    @Override
    public UsingCarTopSearchFragment2 getUsingMainSearchFragment() {
        return mainSearchFragment;
    }

    @Override
    public RenewalFragment getmShortRentRenewalFragment() {
        return renewalFragment;
    }

    @Override
    public TopUsingShortRentFragment getmTopNormalFragment() {
        return topNormalFragment;
    }

    @Override
    public WeakHandler getHandler() {
        return handler;
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 61459:
                usingCarPresenter.locateCarPeriodically();
                break;
            case 61464:
                usingCarPresenter.restartOrderPolling();
                break;
        }
    }

    @Override
    public void hideCarlayout() {
        if (carLayout != null) {
            carLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the order presenter. The Bluetooth presenter only sees results once
        // its parameters have loaded, for example the answer to a Bluetooth-enable request.
        usingCarPresenter.onActivityResult(requestCode, resultCode, data);
        if(bluetoothPresenter.isParamsLoaded()) {
            bluetoothPresenter.onBluetoothEnableResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors setup: the map view, the listener added in registerConnectionListener,
        // the Bluetooth resources (only if they were loaded) and the EventBus registration made in
        // onStart.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

        ConnectionManager.getInstance().removeListener(connectionListener);
        //释放蓝牙界面资源
        if(bluetoothPresenter.isParamsLoaded()){
            bluetoothPresenter.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
                closeDrawer();
                return true;
            }
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (handler != null) {
            handler.sendEmptyMessage(61464);
        }
        ShortRentOrder order = (ShortRentOrder) intent.getSerializableExtra("order");
        usingCarPresenter.setOrder(order);
        showUsingCarFragment();
    }

    @Override
    protected void onPause() {
        // Polling and location timers are paused while the page is hidden and resumed in onResume,
        // together with the map's lifecycle calls.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if(usingCarPresenter!=null) {
            usingCarPresenter.pauseTimers();
        }
    }

    /**
     * A FinishUseCar event posted on EventBus closes this page.
     */
    @Subscribe
    public void onRefresh(FinishUseCar finishUseCar) {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }

        if(usingCarPresenter!=null)
            usingCarPresenter.resumeTimers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void registerConnectionListener() {
        ConnectionManager.getInstance().addListener(connectionListener);
    }

    @Override
    public void setOpenCarAnim() {
        carAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.shape_open_car);
        carLayout.setVisibility(View.VISIBLE);
        carImage.setBackground(carAnimation);
    }

    @Override
    public void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand command, ApiKeyConstant.CarCommand command1) {
        if(!bluetoothPresenter.isParamsLoaded()){
            if(command == ApiKeyConstant.CarCommand.OPEN_DOOR){
                showToast("\u5f00\u9501\u5931\u8d25\uff01");
            } else if(command == ApiKeyConstant.CarCommand.CLOSE_DOOR){
                showToast("\u9501\u95e8\u5931\u8d25");
            }
            return;
        }
        new CommonDialog(mContext).builder().setTitle("\u7528\u8f66\u63d0\u9192")
                .setMsg("\u8f66\u8f86\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u84dd\u7259\u63a7\u8f66\u6216\u91cd\u8bd5").setPositiveButton("\u84dd\u7259\u63a7\u8f66", v -> {
                    switch (command) {
                        case OPEN_DOOR:
                            // Uses the presenter's current order id, so an order must be set by
                            // the time the button is pressed.
                            bluetoothPresenter.openDoor(usingCarPresenter.getShortOrder().getId());
                            break;
                        case CLOSE_DOOR:
                            bluetoothPresenter.closeDoor(usingCarPresenter.getShortOrder().getId());
                            break;
                    }
                }, true).setNegativeButton("\u91cd\u8bd5", v -> {
                    switch (command) {
                        case OPEN_DOOR:
                            retryOpenCar();
                            break;
                        case CLOSE_DOOR:
                            retryCloseCar();
                            break;
                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
    }
    @Override
    public void showRenewalTipDialog(Tip tip) {
        if (tip.getType() == 2) {
            new CommonDialog(this).builder().setTitle(
                    tip.getTitle()).setMsg(tip.getContent()
            ).setPositiveButton("\u53bb\u7eed\u79df", v -> {
                showShortRentRenewalFragment();
                usingCarPresenter.onRenewalTipHandled();
            }, true).setNegativeButton("\u5173\u95ed", v -> usingCarPresenter.onRenewalTipHandled()).show();
        } else if (tip.getType() == 1) {
            new CommonDialog(this).builder().setTitle(
                    tip.getTitle()
            ).setMsg(tip.getContent()).setPositiveButton("\u597d\u7684", v -> {
            }, true).show();
        }
    }

    @Override
    public void showShortRentRenewalFragment() {
        if (renewalFragment == null) {
            ShortRentOrder order = usingCarPresenter.getShortOrder();
            if (order == null) {
                showToast("\u8ba2\u5355\u4fe1\u606f\u5f02\u5e38");
                return;
            }

            renewalFragment = RenewalFragment.newInstance(buildOrderBundle(order));
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.bottom_fragment_layout, renewalFragment, AppointmentCarFragment.class.getSimpleName())
                    .show(renewalFragment);
            trans.commit();
        } else {
            ShortRentOrder order = usingCarPresenter.getShortOrder();
            if (order == null) {
                showToast("\u8ba2\u5355\u4fe1\u606f\u5f02\u5e38");
                return;
            }
            renewalFragment.loadArguments(buildOrderBundle(order));
        }
        usingCarPresenter.showCheckFragment(renewalFragment);
    }

    @Override
    public void showTopNormalFragment() {
        if (topNormalFragment == null) {
            topNormalFragment = TopUsingShortRentFragment.newInstance(new Bundle());
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.top_fragment_layout, topNormalFragment, TopUsingShortRentFragment.class.getSimpleName())
                    .show(topNormalFragment);
            trans.commit();
        }
        topNormalFragment.setPresenter(usingCarPresenter);
        usingCarPresenter.showOverlayFragment(topNormalFragment);
    }

    @Override
    public void showUsingCarFragment() {
        if (usingCarFragment == null) {
            usingCarFragment = ShortRentUsingFragment.newInstance(new Bundle());
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.bottom_fragment_layout, usingCarFragment, ShortRentUsingFragment.class.getSimpleName())
                    .show(usingCarFragment);
            trans.commit();
        }
        if (usingCarPresenter.getShortOrder() != null && usingCarFragment.isAdded()) {
            usingCarFragment.bindOrder(usingCarPresenter.getShortOrder()); //必须在页面初始化后才能执行该方法
        }

        usingCarPresenter.showCheckFragment(usingCarFragment);
    }

    @Override
    public void showUsingCheckMarkerFragment() {
        if (checkMarkerFragment == null) {
            checkMarkerFragment = CheckMarkerFragment.newInstance(new Bundle());
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.bottom_fragment_layout, checkMarkerFragment, CheckMarkerFragment.class.getSimpleName())
                    .show(checkMarkerFragment);
            trans.commit();
        }
        usingCarPresenter.showCheckFragment(checkMarkerFragment);
    }

    @Override
    public void showUsingMainSearchFragment() {
        if (mainSearchFragment == null) {
            mainSearchFragment = UsingCarTopSearchFragment2.newInstance(new Bundle());
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.top_fragment_layout, mainSearchFragment, UsingCarTopSearchFragment2.class.getSimpleName())
                    .show(mainSearchFragment);
            trans.commit();
        }
        usingCarPresenter.showOverlayFragment(mainSearchFragment);

    }

    @Override
    public void showWarnDialog(String warnStr) {
        // The listener is null, and the dialog cannot be cancelled or closed by an outside touch,
        // so the only way out is the button.
        new CommonDialog(mContext).builder().setTitle("\u7528\u8f66\u63d0\u9192")
                .setMsg(warnStr).setPositiveButton("\u597d\u7684", null, true).setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void startCarAnim() {
        if (carAnimation != null && !carAnimation.isRunning()) {
            carAnimation.start();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isActive guards against touching views after the page has gone away in the
                // meantime.
                if (isActive() && carLayout != null) {
                    ValueAnimator carAnim = ValueAnimator.ofInt(255, 0);
                    carAnim.setDuration(500);
                    carAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer alpha = (Integer) animation.getAnimatedValue();
                            // mutate() gives these views their own drawable state, so changing the
                            // alpha does not affect other users of the same resources.
                            carLayout.getBackground().mutate().setAlpha(alpha);
                            carImage.getBackground().mutate().setAlpha(alpha);
                            // At the last frame, where alpha is 0, the overlay is hidden and both
                            // alphas go back to 255, so the next showing starts fully opaque.
                            if (alpha < 1) {
                                carLayout.setVisibility(View.GONE);
                                carLayout.getBackground().mutate().setAlpha(255);
                                carImage.getBackground().mutate().setAlpha(255);
                            }
                        }
                    });
                    carAnim.start();
                }
            }
        }, 420);
    }

    @Override
    public void updateView(ShortRentOrder shortRentOrder) {
        if (shortRentOrder == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        bluetoothPresenter.loadBluetoothParams(shortRentOrder.getId(), -1);
    }


    /**
     * Added only in registerConnectionListener and removed in onDestroy. On a connectivity change,
     * it restarts polling, reloads operator info and checks for an upgrade.
     */
    ConnectionManager.ConnectionChangeListener connectionListener = new ConnectionManager.ConnectionChangeListener() {
        @Override
        public void ConnectionChanged() {
            if (usingCarPresenter != null) {
                usingCarPresenter.restartOrderPolling();
                usingCarPresenter.loadOperatorInfo();
                new UpGradeUtils().checkUpgrade(ShortRentUsingCarActivity.this);
            }
        }
    };


    public void refreshIfVisible() {
        //页面可用时才打开客服帮助
        if (isActive()) {
            usingCarPresenter.openHelp();
        }
    }


    /**
     * Fills the drawer header and totals from UserManager's cached user, and does nothing when the
     * page is inactive or no user is cached. loadImage controls whether the avatar is reloaded.
     */
    private void updateUserInfo(boolean loadImage) {
        if (!isActive()) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        if(user == null){
            return;
        }
        if (loadImage) {
            ImageLoader.getInstance().displayImage(user.getHeadUrlDesc(), R.drawable.icon_head_hint, headImage);
        }
        if (userName != null) {
            userName.setText(CommonUtils.maskMiddle(user.getPhone()));
        }
        try {
            // The green background is set first, so status codes other than the listed ones keep
            // it and the previous text. Only codes 3 and 5 switch to red.
            authStatus.setBackgroundResource(R.drawable.green_button_corner_20_normal);
            switch (user.getAuditStatus()) {
                case "0":
                    authStatus.setText("\u672a\u8ba4\u8bc1");
                    break;
                case "1":
                    authStatus.setText("\u8ba4\u8bc1\u4e2d");
                    break;
                case "3":
                case "5":
                    authStatus.setText("\u5ba1\u6838\u5931\u8d25");
                    authStatus.setBackgroundResource(R.drawable.red_button_corner_20_normal);
                    break;
                case "2":
                case "4":
                    authStatus.setText("\u5df2\u8ba4\u8bc1");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (UserManager.getInstance().isLogin()) {
            // For a logged-in user, fetches the unread count and rebroadcasts it as a MsgNumSucc
            // event. Failures are not handled here.
            new HttpApi().getMessageNumber(mContext, new JsonCallback<MessageNumber>(MessageNumber.class) {
                @Override
                public void onSuccess(MessageNumber messageNumber) {
                    EventBus.getDefault().post(new MsgNumSucc(messageNumber.getMessageNumber()));
                }
            });
        }

        try {
            // Each total sits in its own try block, so an unparsable value leaves only that field
            // unchanged. For example, 45 is shown alone; 135 becomes 2 in the first field and 15
            // in the second; 3000 becomes 3000/1440 = 2, with the remainder dropped.
            int time = Integer.parseInt(user.getTotalTimes());
            if (time < 60) {
                countTimeHours.setVisibility(View.GONE);
                countTimeDay.setVisibility(View.GONE);
                timeUnit.setText("\u5206");
                countTime.setText(time + "");
            } else if (time < 1440) {
                countTimeHours.setVisibility(View.VISIBLE);
                countTimeDay.setVisibility(View.VISIBLE);
                countTimeHours.setText(time / 60 + "");
                countTimeDay.setText("\u65f6");
                timeUnit.setText("\u5206");
                countTime.setText((time % 60) + "");
            } else {
                countTimeHours.setVisibility(View.GONE);
                countTimeDay.setVisibility(View.GONE);
                timeUnit.setText("\u5929");
                countTime.setText(time / 1440 + "");
            }
        } catch (Exception ignored) {
        }

        try {
            // Values below 1000 are shown as whole numbers. Larger ones are divided by 1000 and
            // shown with one decimal, for example 1234 becomes "1.2" and 12345 becomes "12.3".
            int kilometer = Integer.parseInt(user.getTotalKiloms());
            if (kilometer < 1000) {
                countKilometre.setText(kilometer + "");
                kilometreUnit.setText("\u516c\u91cc");
            } else {
                DecimalFormat df = new DecimalFormat("##0.0");
                String format = df.format(kilometer / 1000F);
                countKilometre.setText(format + "");
                kilometreUnit.setText("\u5343\u516c\u91cc");
            }
        } catch (Exception ignored) {
        }

        try {
            // Values below 1000 are truncated by the int cast, so 999.9 is shown as 999. Larger
            // ones are divided by 1000 to one decimal, so 2560 is shown as "2.6".
            float carbon = Float.parseFloat(user.getTotalReduce());
            if (carbon < 1000) {
                countKilogram.setText((int) carbon + "");
                kilogramUnit.setText("\u5343\u514b");
            } else {
                //千克转吨
                DecimalFormat df = new DecimalFormat("##0.0");
                String format = df.format(carbon / 1000F);
                countKilogram.setText(format);
                kilogramUnit.setText("\u5428");
            }
        } catch (Exception ignored) {
        }
    }


    private Bundle buildOrderBundle(ShortRentOrder shortRentOrder) {
        // The current time is corrected by the server time offset. The renewal window starts at
        // the order's end time, which must not be null.
        long curTime = System.currentTimeMillis() + AppConfig.getInstance().getServerTimeOffset();
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", shortRentOrder.getEndTime().getTime());
        //还车时刻早于当前时刻且已超过24小时
        if (shortRentOrder.getEndTime().getTime() < curTime && curTime - shortRentOrder.getEndTime().getTime() >= 24 * 3600 * 1000L) {
            bundle.putLong("endTime", DateUtils2.calcEndTime(curTime));
        } else {
            bundle.putLong("endTime", shortRentOrder.getEndTime().getTime() + oneDayMillis);
        }
        // If either station is missing, a toast is shown and the bundle carries only the two
        // times.
        if (shortRentOrder.getTakeCarStation() == null) {
            showToast("\u7f51\u70b9\u4fe1\u606f\u5f02\u5e38");
            return bundle;
        }
        Station.StationDetail stationDetail = shortRentOrder.getReturnCarStation();
        if (stationDetail == null) {
            showToast("\u7f51\u70b9\u4fe1\u606f\u5f02\u5e38");
            return bundle;
        }

        // A return station already chosen in the presenter's static field takes priority over the
        // order's own return station for both the id and the name.
        Station.StationDetail preparedStation = ShortRentUsingCarNewPresenter.returnStation;
        bundle.putLong("backStationId", (preparedStation != null ? preparedStation.getStationId() : stationDetail.getStationId()));
        bundle.putLong("takeStationId", stationDetail.getStationId());
        bundle.putLong("carTypeId", shortRentOrder.getCarTypeId());
        bundle.putLong("shortOrderId", shortRentOrder.getId());
        bundle.putString("backStationName", (preparedStation != null ? preparedStation.getName() : stationDetail.getName()));
        return bundle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times, and the check prevents a second EventBus registration.
        // Unregistering happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
