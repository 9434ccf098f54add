/*
 * Hosts the in-use screen for an all-day car rental: a map, swappable top and bottom fragment
 * panels, a side drawer with account links and car lock/unlock animations. Most work goes to
 * AllDayUsingCarNewPresenter, which calls back through the UsingCarView methods.
 * BluetoothCarControlPresenter is a fallback when a remote door command fails. The order arrives
 * as the "order" intent extra, goes to the presenter in initPage, and then drives loading, polling
 * and Bluetooth setup. Map lifecycle calls, EventBus registration and presenter polling all follow
 * the activity lifecycle.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.SPUtils;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.MessageNumber;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.CloseSlideView;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ReadUseCarInstructionsWarnDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.receiver.ConnectionManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.booking.AllDayUsingCarInfoFragment;
import com.pridadex.dorvafen.ui.booking.AllDayUsingCarTopSearchFragment;
import com.pridadex.dorvafen.ui.booking.StationDetailFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopNormalFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopSearchFragment;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.more.InviteActivity;
import com.pridadex.dorvafen.ui.more.MoreActivity;
import com.pridadex.dorvafen.ui.personal_center.PersonalCenterActivity;
import com.pridadex.dorvafen.ui.presenter.AllDayUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.presenter.BluetoothCarControlPresenter;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.LongRentActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.MyWalletActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.upgrade.UpGradeUtils;
import com.pridadex.dorvafen.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements three callback roles: the presenter's view, the WeakHandler message target and the
 * Bluetooth presenter's view.
 */
public class AllDayUsingCarActivity extends BaseViewActivity implements AllDayUsingCarNewPresenter.UsingCarView, IHandlerMessage, BluetoothCarControlPresenter.BluetoothCarControlView {

    /**
     * 还车网点入口文案
     */
    public static String bookStationLabel = "预约还车网点";

    /**
     * 再按一次退出的等待标记
     */
    private static Boolean exitPending = false;

    /**
     * Delivers posted messages to handlerCallback; the presenter gets it through getHandler to
     * schedule its polling and station messages.
     */
    private WeakHandler handler = new WeakHandler(this);
    MapView mapView;

    ImageView headImg;

    TextView countTimeDay;

    TextView countTime;

    TextView countKilometre;

    TextView countKilogram;

    TextView userName;

    TextView authStatus;

    TextView countTimeHour;

    TextView countKilogramUnit;

    TextView countKilometreUnit;

    TextView countTimeUnit;

    DrawerLayout drawerLayout;

    View carLayout;

    ImageView carImage;

    /**
     * Created in initPage; most public methods forward to it, so they must not be called before
     * initPage runs.
     */
    AllDayUsingCarNewPresenter presenter;

    /**
     * Taken from mapView only after mapView.onCreate has run, and handed to the presenter through
     * getAmap.
     */
    private AMap amap;

    AllDayUsingCarTopSearchFragment searchFragment;

    UsingCarTopFragment usingCarTopFragment;

    AllDayUsingCarInfoFragment usingCarBottomFragment;

    StationDetailFragment stationInfoFragment;

    private BluetoothCarControlPresenter bluetoothPresenter;

    /**
     * Starts as true and is replaced by setCanBookStation; it selects the dialog mode passed to
     * ReadUseCarInstructionsWarnDialog.
     */
    private boolean canBookStation = true;
    /**
     * Holds whichever frame animation was last set by setOpenCarAnim or showCloseCarAnimation;
     * startCarAnim plays it.
     */
    private AnimationDrawable carAnimation;

    /**
     * On each network change, reloads the order and operator data and checks for an upgrade again.
     * It does nothing until the presenter exists. It is added in registerConnectionListener and
     * removed in onDestroy.
     */
    ConnectionManager.ConnectionChangeListener connectionListener = new ConnectionManager.ConnectionChangeListener() {
        @Override
        public void ConnectionChanged() {
            Logger.debug("HTTP", "网络变化回调");
            if (presenter != null) {
                presenter.loadOrder();
                presenter.loadOperator();
                UpGradeUtils upGradeUtils = new UpGradeUtils();
                upGradeUtils.checkUpgrade(AllDayUsingCarActivity.this);
            }
        }
    };
    /**
     * Assigned by showReadInstructionsDialog; its callback stores the read flag in AppConfig.
     */
    private ReadUseCarInstructionsWarnDialog readInstructionsDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The layout must be set before bindViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_using_car_all_day);
        bindViews();
        setNeedRegEvent(false, false);
        // AMap's MapView must receive onCreate before getMap is called and before any other
        // lifecycle call forwarded below.
        mapView.onCreate(savedInstanceState);
        presenter = new AllDayUsingCarNewPresenter(this);
        bluetoothPresenter = new BluetoothCarControlPresenter(this);
        if (amap == null) {
            amap = mapView.getMap();
        }
        drawerLayout.setVerticalScrollBarEnabled(false);
        presenter.initMap();
        presenter.setMapListeners();
        UpGradeUtils upGradeUtils = new UpGradeUtils();
        upGradeUtils.checkUpgrade(AllDayUsingCarActivity.this);
        // showSafetyDialog hands the intent's order to the presenter, so it runs before loadOrder
        // and before any fragment asks for the order.
        showSafetyDialog();
        showTopNormalFragment();
        showBottomNormalFragment();
        updateUserInfo(true);
        presenter.loadOrder();
        // Sets a global flag in AppConfig that this screen is active; nothing in this class clears
        // it.
        AppConfig.getInstance().setUsingCar(true);
    }

    /**
     * Two-press exit: the first press shows a toast and opens a 1500 ms window, and a second press
     * inside that window calls finish. When ApiUrls.exitDirectly is set, a single press finishes
     * right away. For example, presses 1000 ms apart exit, but presses 2000 ms apart only show the
     * toast again.
     */
    private void exitApp() {
        if (exitPending || ApiUrls.exitDirectly) {
            finish();
        } else {
            exitPending = true;
            Timer timer = new Timer();
            Toast.makeText(AllDayUsingCarActivity.this, getResources().getString(R.string.push_exit_app), Toast.LENGTH_SHORT).show();
            // Runs on the Timer's own thread, not the UI thread; it only resets the static flag.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1500);

        }
    }

    /**
     * 安全驾驶提醒
     */
    private void showSafetyDialog() {
        if (presenter == null)
            return;
        // The order may be null when the activity was started without the extra; the presenter
        // still receives it, and the dialog is skipped.
        ShortRentOrder order = (ShortRentOrder) getIntent().getSerializableExtra("order");
        presenter.setOrder(order);
        // The reminder shows at most once per order number. It uses a SharedPreferences file, and
        // getBoolean returns false for an order number not seen before.
        if (order != null && !SPUtils.getInstance("useCarSafety").getBoolean(order.getOrderNo())) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.builder().setTitle(getResources().getString(R.string.safe_trip_title))
                    .setMsg(getResources().getString(R.string.safe_trip_content))
                    .setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, true).show();
            // Marked as shown right after the dialog opens, without waiting for the user's tap, so
            // it will not show again even if the user leaves without pressing the button.
            SPUtils.getInstance("useCarSafety").put(order.getOrderNo(), true);
            refreshView();
        }
    }

    /**
     * 阅读说明注意事项
     */
    private void showReadInstructionsDialog() {
        // Needs the order and its car info; the car type link becomes an empty string when the car
        // has no car type.
        if (presenter == null || presenter.getOrder() == null || presenter.getOrder().getCarInfo() == null) {
            return;
        }
        readInstructionsDialog = new ReadUseCarInstructionsWarnDialog(context, canBookStation(), presenter.getOrder().getCarInfo().getCarType() == null ? "" : presenter.getOrder().getCarInfo().getCarType().getCarTypeUrl(), new ReadUseCarInstructionsWarnDialog.CallBack() {
            @Override
            public void callback(boolean isRead) {
                AppConfig.getInstance().setInstructionsRead(isRead);
            }
        });
    }

    /**
     * Small bridge methods that forward fragment and presenter events to presenter operations;
     * they hold no state of their own.
     */
    public void startLocating() {
        presenter.removePoiMarker();
    }

    public void stopLocating() {
        presenter.clearSelectedArea();
    }

    /**
     * 重试锁车
     */
    public void retryCloseCar() {
        // The close animation is set up first, so startCarAnim has a drawable to play once the
        // door command reports back.
        showCloseCarAnimation();
        presenter.closeDoor();
    }

    /**
     * Safe to call while the drawer is closed or before views are bound; it acts only when the
     * start drawer is open.
     */
    public void closeDrawer() {
        if (null != this.drawerLayout && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public AllDayUsingCarTopSearchFragment getSearchFragment() {
        return searchFragment;
    }

    @Override
    public StationDetailFragment getStationInfoFragment() {
        return stationInfoFragment;
    }

    @Override
    public AllDayUsingCarInfoFragment getUsingCarFragment() {
        return usingCarBottomFragment;
    }

    @Override
    public UsingCarTopFragment getUsingCarTopFragment() {
        return usingCarTopFragment;
    }

    public void onStationLoaded() {
        presenter.sendFindCarCommand();
    }

    public ShortRentOrder getCurrentOrder() {
        return presenter.getOrder();
    }

    /**
     * 打开网点说明链接
     */
    public void openStationWeb() {
        try {
            // The URL carries three query parameters: the car type id, the pick-up station id and
            // a fixed orderType of 1. A missing order, car type or station throws inside the try,
            // so the exception is printed and no page opens.
            String url = ApiUrls.carTypeDetailUrl + "?carTypeId="
                    + presenter.getOrder().getOpeCarType().getId() + "&stationId="
                    + presenter.getOrder().getTakeCarStation().getStationId() + "&orderType=1";
            Logger.log(url);
            CommonWebActivity.start(this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开车型说明链接
     */
    public void openCarTypeWeb() {
        try {
            // Passes an empty URL when the order has no car type; a null order throws and is
            // caught here.
            CommonWebActivity.start(this, presenter.getOrder().getOpeCarType() == null ? "" : presenter.getOrder().getOpeCarType().getCarTypeUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openDrawer() {
        // Logged-out users go to the login screen instead of seeing the drawer.
        if (UserManager.getInstance().isLogin()) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    public void refreshCarState() {
        presenter.toggleLocationZoom();
    }

    public void refreshOrderInfo() {
        presenter.showReturnStation();
    }

    public void refreshTripData() {
        presenter.navigateToReturnStation();
    }

    public boolean canBookStation() {
        return canBookStation;
    }

    public void onDoorOpened() {
        presenter.openFindCarPage();
    }

    public void onDoorClosed() {
        presenter.moveToLocation();
    }

    /**
     * 开门重试
     */
    public void retryOpenDoor() {
        presenter.openDoor();
    }

    public void onCarClosed() {
        presenter.returnCar();
    }

    /**
     * 锁车动画
     */
    public void showCloseCarAnimation() {
        // Swaps in the close-door frame animation and shows the overlay; the animation only starts
        // when startCarAnim is called.
        carAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.shape_close_car);
        carLayout.setVisibility(View.VISIBLE);
        carImage.setBackground(carAnimation);
    }

    public void refreshPresenter() {
        // Skipped when the activity is not active, so the presenter never updates help UI on a
        // screen that is finishing.
        if (isActive()) {
            presenter.showHelp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees every result first; the Bluetooth presenter sees it only once its
        // parameters are loaded, for example after an enable-Bluetooth request.
        presenter.handleActivityResult(requestCode, resultCode, data);
        if (bluetoothPresenter.isParamsLoaded())
            bluetoothPresenter.onBluetoothEnableResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map, removes the network listener and, when it was loaded,
        // releases the Bluetooth presenter. The EventBus registration made in onStart is also
        // dropped here.
        if (mapView != null)
            mapView.onDestroy();
        ConnectionManager.getInstance().removeListener(connectionListener);
        if (bluetoothPresenter.isParamsLoaded())
            bluetoothPresenter.release();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always gets consumed here: if the drawer is open it closes, and otherwise the
        // two-press exit runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    closeDrawer();
                    return true;
                }
                exitApp();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this existing activity only closes the drawer; the new intent's order
        // extra is not read.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map's pause and the presenter's polling stop are paired with onResume, so polling
        // runs only while the screen is in the foreground.
        if (this.mapView != null) {
            this.mapView.onPause();
        }
        if (this.presenter != null) {
            this.presenter.stopPolling();
        }
    }

    /**
     * Another screen posts FinishUseCar to close this activity once the car is no longer in use.
     */
    @Subscribe
    public void onRefresh(FinishUseCar event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
        if (this.presenter != null) {
            this.presenter.resumePolling();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mapView != null)
            this.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart so events such as FinishUseCar and CloseSlideView reach this
        // activity; the isRegistered check prevents registering twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void registerConnectionListener() {
        ConnectionManager.getInstance().addListener(connectionListener);
    }

    @Override
    public void setCanBookStation(boolean canBook) {
        this.canBookStation = canBook;
        if (canBook) {
            bookStationLabel = "预约还车网点";
        } else {
            bookStationLabel = "查看还车网点";
        }
    }

    /**
     * Counterpart of showCloseCarAnimation for the open-door animation; startCarAnim plays it.
     */
    @Override
    public void setOpenCarAnim() {
        carAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.shape_open_car);
        carLayout.setVisibility(View.VISIBLE);
        carImage.setBackground(carAnimation);
    }

    @Override
    public void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand command, ApiKeyConstant.CarCommand retryCommand) {
        if (!bluetoothPresenter.isParamsLoaded()) {
            if (command == ApiKeyConstant.CarCommand.OPEN_DOOR) {
                showToast("开锁失败！");
            } else if (command == ApiKeyConstant.CarCommand.CLOSE_DOOR) {
                showToast("锁门失败");
            }
            return;
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.builder().setTitle("用车提醒")
                .setMsg("车辆操作失败，请尝试蓝牙控车或重试")
                .setPositiveButton("蓝牙控车", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (command) {
                            case OPEN_DOOR:
                                // Bluetooth commands are addressed by the current order's id, so
                                // the presenter must still hold an order when the button is
                                // tapped.
                                bluetoothPresenter.openDoor(presenter.getOrder().getId());
                                break;
                            case CLOSE_DOOR:
                                bluetoothPresenter.closeDoor(presenter.getOrder().getId());
                                break;
                            default:
                                break;
                        }

                    }
                }, true)
                .setNegativeButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (command) {
                            case OPEN_DOOR:
                                // Retry goes through the same path as the first attempt; a closing
                                // retry replays the lock animation before resending.
                                retryOpenDoor();
                                break;
                            case CLOSE_DOOR:
                                retryCloseCar();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void showBookStationFragment() {
        // Each panel is created once, added hidden under a class-name tag, and then shown through
        // the presenter, which decides which panel in the same container is visible.
        // commitAllowingStateLoss lets this run even after state has been saved, at the cost of
        // possibly losing the transaction.
        if (stationInfoFragment == null) {
            Bundle bundle = new Bundle();
            stationInfoFragment = StationDetailFragment.newInstance(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.bottom_fragment_layout, stationInfoFragment, StationDetailFragment.class.getSimpleName()).hide(stationInfoFragment);
            transaction.commitAllowingStateLoss();
        }
        presenter.showBottomFragment(stationInfoFragment);
    }

    @Override
    public void showBottomNormalFragment() {
        if (usingCarBottomFragment == null) {
            Bundle bundle = new Bundle();
            usingCarBottomFragment = AllDayUsingCarInfoFragment.newInstance(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.bottom_fragment_layout, usingCarBottomFragment, AllDayUsingCarInfoFragment.class.getSimpleName()).hide(usingCarBottomFragment);
            transaction.commitAllowingStateLoss();
        }
        presenter.showBottomFragment(usingCarBottomFragment);
    }

    @Override
    public void showTopNormalFragment() {
        // The top panels share R.id.top_fragment_layout and the bottom panels share
        // R.id.bottom_fragment_layout; each later call reuses the cached instance.
        if (usingCarTopFragment == null) {
            Bundle bundle = new Bundle();
            usingCarTopFragment = UsingCarTopFragment.newInstance(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.top_fragment_layout, usingCarTopFragment, UsingCarTopNormalFragment.class.getSimpleName()).hide(usingCarTopFragment);
            transaction.commitAllowingStateLoss();
        }
        presenter.showTopFragment(usingCarTopFragment);
    }

    @Override
    public void showTopSearchFragment() {
        if (searchFragment == null) {
            Bundle bundle = new Bundle();
            searchFragment = AllDayUsingCarTopSearchFragment.newInstance(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.top_fragment_layout, searchFragment, UsingCarTopSearchFragment.class.getSimpleName()).hide(searchFragment);
            transaction.commitAllowingStateLoss();
        }
        presenter.showTopFragment(searchFragment);
    }

    @Override
    public void showWarnDialog(String errMsg) {
        // A plain acknowledgement dialog for server error text, which cannot be dismissed by back
        // or by an outside tap.
        CommonDialog dialog = new CommonDialog(context);
        dialog.builder().setTitle("用车提醒")
                .setMsg(errMsg)
                .setPositiveButton("好的", null, true).setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    /**
     * 车辆操作动画，结束后淡出隐藏
     */
    @Override
    public void startCarAnim() {
        // Plays the current frame animation, if any. After 420 ms, the overlay and car image fade
        // from alpha 255 to 0 over 500 ms. When the value drops below 1, the overlay is hidden and
        // both alphas are reset to 255 so the next showing starts opaque.
        if (carAnimation != null && !carAnimation.isRunning()) {
            carAnimation.start();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    if (carLayout != null) {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                        valueAnimator.setDuration(500);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer currentValue = (Integer) animation.getAnimatedValue();
                                // mutate gives the view its own drawable state, so the alpha
                                // change does not leak to other users of the same drawable
                                // resource.
                                carLayout.getBackground().mutate().setAlpha(currentValue);
                                carImage.getBackground().mutate().setAlpha(currentValue);
                                if (currentValue < 1) {
                                    carLayout.setVisibility(View.GONE);
                                    carLayout.getBackground().mutate().setAlpha(255);
                                    carImage.getBackground().mutate().setAlpha(255);
                                }
                            }
                        });
                        valueAnimator.start();
                    }
                }
            }
        }, 420);
    }

    @Subscribe
    public void close(CloseSlideView event) {
        // Lets other screens close the drawer by posting CloseSlideView.
        closeDrawer();
    }

    @Override
    public AMap getAmap() {
        return amap;
    }

    @Override
    public WeakHandler getHandler() {
        return handler;
    }

    @Override
    public void handlerCallback(Message msg) {
        // Routes each message code posted on the WeakHandler to one presenter action: showing
        // station info, polling the order or polling the car location. Any other code is ignored.
        switch (msg.what) {
            case 61457:
                presenter.showStationInfo();
                break;
            case 61446:
                presenter.pollOrder();
                break;
            case 61459:
                presenter.pollCarLocation();
                break;
        }
    }

    @Override
    public void updateView(ShortRentOrder order) {
        // Ignores a null order and updates that arrive after the activity stops being active;
        // otherwise it loads Bluetooth parameters for the order so the fallback control becomes
        // available.
        if (order == null)
            return;
        if (!isActive()) {
            return;
        }

        bluetoothPresenter.loadBluetoothParams(order.getId(),-1);
    }

    @Override
    public void hideCarlayout() {
        if (carLayout != null) {
            carLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void configureWindow(ViewConfig viewConfig) {
        // The screen draws its own top area, so the base activity's title bar is turned off.
        viewConfig.showTitleBar = false;
    }

    private void bindViews() {
        mapView = (MapView) findViewById(R.id.map_view);
        headImg = (ImageView) findViewById(R.id.head_img);
        countTimeDay = (TextView) findViewById(R.id.count_time_day);
        countTime = (TextView) findViewById(R.id.count_time);
        countKilometre = (TextView) findViewById(R.id.count_kilometre);
        countKilogram = (TextView) findViewById(R.id.count_kilogram);
        userName = (TextView) findViewById(R.id.user_name);
        authStatus = (TextView) findViewById(R.id.auth_status);
        countTimeHour = (TextView) findViewById(R.id.count_time_1);
        countKilogramUnit = (TextView) findViewById(R.id.count_kilogram_unit);
        countKilometreUnit = (TextView) findViewById(R.id.count_kilometre_unit);
        countTimeUnit = (TextView) findViewById(R.id.count_time_unit);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        carLayout = findViewById(R.id.car_layout);
        carImage = (ImageView) findViewById(R.id.car);
        // The avatar, the user name and the drawer entries all share clickListener, which picks an
        // action from the view id.
        headImg.setOnClickListener(clickListener);
        userName.setOnClickListener(clickListener);
        findViewById(R.id.tv_long_rent).setOnClickListener(clickListener);
        findViewById(R.id.other_app).setOnClickListener(clickListener);
        findViewById(R.id.layout_wallet).setOnClickListener(clickListener);
        findViewById(R.id.tv_trip).setOnClickListener(clickListener);
        findViewById(R.id.tv_peccancy).setOnClickListener(clickListener);
        findViewById(R.id.tv_inv_reward).setOnClickListener(clickListener);
        findViewById(R.id.tv_help).setOnClickListener(clickListener);
        findViewById(R.id.tv_more).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.other_app) {
                AppUtils.openOtherApp(context);

            } else if (id == R.id.tv_long_rent) {
                Intent intent = new Intent(AllDayUsingCarActivity.this.context, LongRentActivity.class);
                AMapLocation location = presenter.getLocation();
                if (location != null) {
                    // The area code from the current location is passed as an integer city code,
                    // and an empty code becomes 0; for example, "110105" becomes 110105. Without a
                    // location fix no extra is added.
                    intent.putExtra("currentCityCode", Integer.valueOf(TextUtils.isEmpty(location.getAdCode()) ? "0" : location.getAdCode()));
                }
                startActivity(intent);
            } else if (id == R.id.head_img || id == R.id.user_name) {
                openActivity(PersonalCenterActivity.class);
            } else if (id == R.id.layout_wallet) {
                openActivity(MyWalletActivity.class);
            } else if (id == R.id.tv_trip) {
                TripListActivity.start(context, 0);
            } else if (id == R.id.tv_peccancy) {
                openActivity(ViolationAndPayoutActivity.class);
            } else if (id == R.id.tv_inv_reward) {
                openActivity(InviteActivity.class);
            } else if (id == R.id.tv_help) {
                openActivity(HelpActivity.class);
            } else if (id == R.id.tv_more) {
                openActivity(MoreActivity.class);
            }
        }
    };

    /**
     * Fills the drawer's account panel from the cached User. It does nothing if the activity is
     * inactive or no user is cached. loadHead controls whether the avatar image is reloaded.
     */
    private void updateUserInfo(boolean loadHead) {
        if (!isActive()) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (loadHead) {
            ImageLoader.getInstance().displayImage(user.getHeadUrlDesc(), R.drawable.icon_head_hint, headImg);
        }
        if (userName != null) {
            // Only a masked form of the phone number is shown as the display name.
            userName.setText(CommonUtils.maskMiddle(user.getPhone()));
        }
        try {
            // The background starts green, and only the failed audit codes "3" and "5" switch it
            // to red. An unknown code keeps the green background and leaves the earlier text. A
            // null status makes the String switch throw, which is caught below.
            authStatus.setBackgroundResource(R.drawable.green_button_corner_20_normal);
            switch (user.getAuditStatus()) {
                case "0":
                    authStatus.setText("未认证");
                    break;
                case "1":
                    authStatus.setText("认证中");
                    break;
                case "3":
                case "5":
                    authStatus.setText("审核失败");
                    authStatus.setBackgroundResource(R.drawable.red_button_corner_20_normal);
                    break;
                case "2":
                case "4":
                    authStatus.setText("已认证");
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UserManager.getInstance().isLogin()) {
            HttpApi httpApi = new HttpApi();
            // The unread message count is not shown here; on success it is posted as MsgNumSucc
            // for other subscribers.
            httpApi.getMessageNumber(context, new JsonCallback<MessageNumber>(MessageNumber.class) {
                @Override
                public void onSuccess(MessageNumber messageNumber) {
                    EventBus.getDefault().post(new MsgNumSucc(messageNumber.getMessageNumber()));
                }
            });
        }
        try {
            // Total minutes are shown in one of three forms. Under 60 minutes, only minutes show,
            // so 45 gives 45. Under a day, hours and minutes show, so 90 gives 1 hour and 30
            // minutes. A day or more shows whole days only, so 1500 gives 1. Unparseable text
            // leaves the views unchanged.
            int minute = Integer.parseInt(user.getTotalTimes());

            if (minute < 60) {//小于一小时显示分钟
                countTimeHour.setVisibility(View.GONE);
                countTimeDay.setVisibility(View.GONE);
                countTimeUnit.setText("分");
                countTime.setText(minute + "");

            } else if (minute < 24 * 60) {//小于一天显示小时
                countTimeHour.setVisibility(View.VISIBLE);
                countTimeDay.setVisibility(View.VISIBLE);
                countTimeHour.setText(minute / (60) + "");
                countTimeDay.setText("时");
                countTimeUnit.setText("分");
                countTime.setText(minute % (60) + "");

            } else {//大于一天显示天
                countTimeHour.setVisibility(View.GONE);
                countTimeDay.setVisibility(View.GONE);
                countTimeUnit.setText("天");
                countTime.setText((minute / (24 * 60)) + "");
            }

        } catch (Exception e) {
        }
        try {
            // Below 1000, kilometres are shown as they are. From 1000 up, they are divided by 1000
            // and shown with one decimal, so 2500 shows 2.5 in the thousand-kilometre unit.
            int kiloms = Integer.parseInt(user.getTotalKiloms());

            if (kiloms < 1000) {
                countKilometre.setText(kiloms + "");
                countKilometreUnit.setText("公里");

            } else {
                String formatKiloms = new DecimalFormat("##0.0").format((float) kiloms / 1000);
                countKilometre.setText(formatKiloms + "");
                countKilometreUnit.setText("千公里");
            }
        } catch (Exception e) {
        }
        try {
            // Below 1000 kg, the value is truncated to a whole number, so 987.6 shows 987. From
            // 1000 up, it is shown in tonnes with one decimal, so 2500 shows 2.5.
            float totalReduce = Float.parseFloat(user.getTotalReduce());

            if (totalReduce < 1000) {
                countKilogram.setText((int) totalReduce + "");
                countKilogramUnit.setText("千克");

            } else {
                String formatted = new DecimalFormat("##0.0").format(totalReduce / 1000);
                countKilogram.setText(formatted);
                countKilogramUnit.setText("吨");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry points for fragments on this screen; each passes its argument straight to the matching
     * presenter operation.
     */
    public void setOrderId(long orderId) {
        presenter.submitReturnStation(orderId);
    }

    public void setOrderNo(String orderNo) {
        presenter.showSearch(orderNo);
    }

    public void loadData() {
        presenter.selectReturnStation();
    }

    public void setOrderTime(long orderTime) {
        presenter.bookStation(orderTime);
    }

    public void setPoiItem(PoiItem selectItem) {
        presenter.showPoi(selectItem);
    }

    /**
     * 打开当前活动
     */
    public static void start(Context context, ShortRentOrder order) {
        // The order is stored as a Serializable extra under "order", which is the key
        // showSafetyDialog reads when the activity starts.
        Intent intent = new Intent(context, AllDayUsingCarActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }
}
