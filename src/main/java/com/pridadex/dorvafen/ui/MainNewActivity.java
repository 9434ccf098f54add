/*
 * Hosts the home screen: a map, a side drawer, and two containers holding top and bottom panels.
 * NewMainPresenter picks which panel is visible, and reaches the fragments, map, binding and
 * handler through the NewMainMapView getters below. onCreate2 builds the binding and presenters,
 * adds every panel hidden in one transaction and shows the normal pair. It then loads data
 * directly or first shows a permission prompt. EventBus events and drawer or bottom-bar actions
 * switch rental modes and reset or reload order state through the presenter. Delayed handler
 * messages drive a refresh cooldown and two one-second countdown loops, which share the
 * countDownSeconds field.
 */
package com.pridadex.dorvafen.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.http.HttpCallback;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.bean.AccidentIsReadBean;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.MainSwitch;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.VipInfo;
import com.pridadex.dorvafen.bean.eventbus.CloseSlideView;
import com.pridadex.dorvafen.bean.eventbus.LoginSucc;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage1;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.bean.eventbus.RefreshStation;
import com.pridadex.dorvafen.bean.eventbus.RefreshUserInfoEvent;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.bean.eventbus.UnPay;
import com.pridadex.dorvafen.bean.eventbus.UpGradeEvent;
import com.pridadex.dorvafen.bean.eventbus.UpdateInvoiceEvent;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.databinding.MainActivityBinding;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.dialog.PremissionDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.receiver.ConnectionManager;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.newfragment.AllDayCountDownFragment;
import com.pridadex.dorvafen.ui.newfragment.AllDayStartUseCarFragment;
import com.pridadex.dorvafen.ui.newfragment.CountDownFragment;
import com.pridadex.dorvafen.ui.newfragment.FenshiBottomFragment;
import com.pridadex.dorvafen.ui.newfragment.MonthRentFragment;
import com.pridadex.dorvafen.ui.newfragment.NoServiceFragment;
import com.pridadex.dorvafen.ui.newfragment.NormalBottomFragment;
import com.pridadex.dorvafen.ui.newfragment.ShortRentBtnFragment;
import com.pridadex.dorvafen.ui.newfragment.StartUserCarFragment;
import com.pridadex.dorvafen.ui.newfragment.TopNormalFragment;
import com.pridadex.dorvafen.ui.presenter.DialogPresenter;
import com.pridadex.dorvafen.ui.presenter.MainSidePresenter;
import com.pridadex.dorvafen.ui.presenter.NewMainPresenter;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.LongRentActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.LongRentFragment;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.web.WebUsingCarActivity;
import com.pridadex.dorvafen.upgrade.UpGradeUtils;
import com.pridadex.dorvafen.utils.MakeSafeUtils;
import com.pridadex.dorvafen.utils.StatusBarUtils;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The three presenters are built with this instance as their view. handlerCallback is the
 * IHandlerMessage method that switches on the message codes this class posts on its WeakHandler.
 */
public class MainNewActivity extends BaseActivity
        implements NewMainPresenter.NewMainMapView, MainSidePresenter.SideView, DialogPresenter.DialogView, IHandlerMessage {

    /**
     * Request code for the unknown-sources settings screen opened in onUpGrade. onActivityResult
     * matches it, with RESULT_OK, to start the APK install; every other result goes to the
     * presenter.
     */
    private final static int REQUEST_INSTALL_UNKNOWN_APP = 1020;

    /**
     * Captured in onCreate2 and bound to the layout. updateUser replaces user, while
     * refreshUserInfo rebinds fresh values without changing these fields.
     */
    MainActivityBinding binding;
    User user;
    VipInfo vipInfo;

    /**
     * Most user actions in this class are forwarded to newMainPresenter. dialogPresenter handles
     * startup checks, location refresh, operator and message counts.
     */
    MainSidePresenter sidePresenter;
    NewMainPresenter newMainPresenter;
    DialogPresenter dialogPresenter;



    /**
     * Each panel is created once in initFragments and added hidden. The presenter's show and
     * switch calls decide which one is visible, so these references must be set before any
     * presenter call that receives them.
     */
    TopNormalFragment topNormalFragment;
    NormalBottomFragment normalBtmFragment;
    FenshiBottomFragment fenshiBtmFragment;
    ShortRentBtnFragment shortrentBtnFragment;
    MonthRentFragment monthRentFragment;
    LongRentFragment longRentFragment;

    AllDayStartUseCarFragment startUserCarAllDayFragment;
    StartUserCarFragment startUserCarFragment;
    NoServiceFragment noServiceFragment;
    // 倒计时Fragment
    CountDownFragment countDownFragment;
    // 全天倒计时Fragment
    AllDayCountDownFragment allDayCountDownFragment;


    /**
     * aMap is taken from mapView once, in initMapView. The activity's onCreate2, onResume,
     * onPause, onSaveInstanceState and onDestroy forward to the matching MapView calls.
     */
    MapView mapView;
    AMap aMap;

    /**
     * Set from an UpGradeEvent and read when the settings screen returns. It stays null until such
     * an event arrives.
     */
    File apkFile;

    /**
     * Double-press exit flag. It is true for 1500 ms after the first back press, during which a
     * second press finishes the activity.
     */
    private Boolean exitPending = false;
    /**
     * Refresh cooldown flag. handleRefreshClick clears it, and message 61445 sets it again five
     * seconds later.
     */
    private boolean canRefresh = true;

    /**
     * Built with this activity. The presenter gets it through getHandler, and the countdown and
     * cooldown messages in this class are posted on it.
     */
    private WeakHandler handler = new WeakHandler<>(this);

    // 倒计时的秒数(默认100000秒)
    private int countDownSeconds = 100000;

    /**
     * Added only by registerConnectionListener and removed in onDestroy. On each connection change
     * it refreshes the login state (if the presenter exists), requests the operator id and runs an
     * upgrade check.
     */
    ConnectionManager.ConnectionChangeListener connectionListener = new ConnectionManager.ConnectionChangeListener() {
        @Override
        public void ConnectionChanged() {
            // 刷新登录状态
            if (newMainPresenter != null) {
                newMainPresenter.refreshLoginState();
            }
            getOperatorId();
            UpGradeUtils upGradeUtils = new UpGradeUtils();
            upGradeUtils.checkUpgrade(activity);
        }
    };

    /**
     * Order matters here. The binding must exist before the presenters and map. initFragments must
     * run before the presenter is asked to show topNormalFragment and normalBtmFragment.
     * initMapView runs before loadMainData, so getAmap is already set when data loading begins.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(activity, false, false);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_new);
        user = UserManager.getInstance().getUser();
        vipInfo = UserManager.getInstance().getVipInfo();

        sidePresenter = new MainSidePresenter(this);
        newMainPresenter = new NewMainPresenter(this);
        dialogPresenter = new DialogPresenter(this);

        binding.setUser(user);
        binding.setVipInfo(vipInfo);
        binding.setPresenter(sidePresenter);

        mapView = binding.mapView;
        // Passes the saved state so the MapView restores itself; getMap is only called later, in
        // initMapView.
        mapView.onCreate(savedInstanceState);

        initFragments();

        newMainPresenter.showTopFragment(topNormalFragment);
        newMainPresenter.showBottomFragment(normalBtmFragment);


        initMapView();

        // Sends the launch intent through the same path as later intents, so extras such as
        // hide_side, autoOpenCar and has_order also apply on first start. The presenter already
        // exists at this point.
        onNewIntent(getIntent());
        // Below API 23, permissions are granted at install time, so no runtime prompt is needed.
        if (Build.VERSION.SDK_INT < 23) {
            loadMainData(true);
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; with fine location already granted, data loads
        // at once.
        if (activity.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", activity.getPackageName()) == 0) {
            loadMainData(true);
            return;
        }
        // 距上次处理权限弹框不足48小时则不再弹出
        if (System.currentTimeMillis() - SharedPreferencesManager.getInstance().getPermissionRequestTime() < 1000*60*60*48) {
            // The window is 1000*60*60*48 = 172,800,000 ms. A choice recorded 10 hours ago gives a
            // difference of 36,000,000, which is smaller, so data loads without the dialog.
            loadMainData(true);
        } else {
            // Accept does not call loadMainData itself; onRequestPermissionsResult is where the
            // permission path records the time and loads data. Refuse stores the time, starting
            // the 48-hour window checked above.
            PremissionDialog premissionDialog = new PremissionDialog(this.activity, new PremissionDialog.CallBack() {
                @Override
                public void Accept() {
                    PermissionChecker permissionChecker = new PermissionChecker(MainNewActivity.this.activity);
                    permissionChecker.request();
                }

                @Override
                public void refuse() {
                    SharedPreferencesManager.getInstance().setPermissionRequestTime(System.currentTimeMillis());
                    loadMainData(true);
                }
            });
            premissionDialog.showDialog();
        }
    }

    /**
     * Unless ApiUrls.exitDirectly is set, the first back press shows a toast and arms exitPending,
     * and a press within 1500 ms finishes. Example: a press at 0 s arms the flag and a press at
     * 1.2 s finishes. A press at 2 s only re-arms, because the timer reset the flag at 1.5 s.
     */
    private void exitAppOnBack() {
        if (!exitPending && !ApiUrls.exitDirectly) {
            exitPending = true;
            final Timer timer = new Timer();
            Toast.makeText(this, getResources().getString(R.string.push_exit_app), Toast.LENGTH_SHORT).show();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1500);
        } else {
            finish();
        }
    }

    /**
     * Every panel is added hidden in a single transaction, so the presenter later toggles
     * visibility rather than replacing fragments. Top panels are tagged by simple class name and
     * bottom panels by full class name, so lookups by tag must use the matching form.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    private void initFragments() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

        //top
        topNormalFragment = TopNormalFragment.newInstance(new Bundle());
        countDownFragment = CountDownFragment.newInstance(new Bundle());
        allDayCountDownFragment = AllDayCountDownFragment.newInstance(new Bundle());
        mFragmentTransaction
                .add(R.id.top_fragment_layout, countDownFragment, CountDownFragment.class.getSimpleName())
                .hide(countDownFragment);
        mFragmentTransaction
                .add(R.id.top_fragment_layout, topNormalFragment, TopNormalFragment.class.getSimpleName())
                .hide(topNormalFragment);
        mFragmentTransaction
                .add(R.id.top_fragment_layout, allDayCountDownFragment, AllDayCountDownFragment.class.getSimpleName())
                .hide(allDayCountDownFragment);

        //bottom-fragment
        normalBtmFragment = NormalBottomFragment.newInstance(new Bundle());
        fenshiBtmFragment = FenshiBottomFragment.newInstance(new Bundle());
        shortrentBtnFragment = ShortRentBtnFragment.newInstance(new Bundle());
        monthRentFragment = MonthRentFragment.newInstance(new Bundle());

        Bundle longRentBundle = new Bundle();
        // The city code extra falls back to 110100 when the launching intent has none. This
        // fragment receives it through setArguments, since it is not built through newInstance
        // like the others.
        longRentBundle.putInt("currentCityCode", getIntent().getIntExtra("currentCityCode",110100));
        longRentFragment = new LongRentFragment();
        longRentFragment.setArguments(longRentBundle);


        startUserCarFragment = StartUserCarFragment.newInstance(new Bundle());
        noServiceFragment = NoServiceFragment.newInstance(new Bundle());
        startUserCarAllDayFragment = AllDayStartUseCarFragment.newInstance(new Bundle());
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, startUserCarAllDayFragment, AllDayStartUseCarFragment.class.getName())
                .hide(startUserCarAllDayFragment);
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, startUserCarFragment, StartUserCarFragment.class.getName())
                .hide(startUserCarFragment);
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, noServiceFragment, NoServiceFragment.class.getName())
                .hide(noServiceFragment);
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, fenshiBtmFragment, FenshiBottomFragment.class.getName())
                .hide(fenshiBtmFragment);
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, shortrentBtnFragment, ShortRentBtnFragment.class.getName())
                .hide(shortrentBtnFragment);
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, monthRentFragment, MonthRentFragment.class.getName())
                .hide(monthRentFragment);
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, longRentFragment, LongRentFragment.class.getName())
                .hide(longRentFragment);

        // normalBtmFragment is added last, making it the topmost child of the bottom container.
        // Like the rest, it starts hidden until the presenter shows it in onCreate2.
        mFragmentTransaction
                .add(R.id.bottom_fragment_layout, normalBtmFragment, NormalBottomFragment.class.getName())
                .hide(normalBtmFragment);

        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called from initMapView; each call attaches the listeners again.
     */
    private void initClickListeners(){
        binding.includeLayout.unpaidTipClose.setOnClickListener(v -> {
            binding.includeLayout.unpaidTip.setVisibility(View.GONE);
        });
        binding.includeLayout.longRentEntry.setOnClickListener(v -> {
            if (newMainPresenter != null) {
                Intent intent = new Intent(activity, LongRentActivity.class);

                // The city code is passed only when a location fix exists, and an empty adcode
                // becomes 0. Example: adcode "310000" sends 310000, and an empty one sends 0.
                // Without a fix the extra is left out.
                AMapLocation mapLocation = newMainPresenter.getCurrentLocation();
                if (mapLocation != null) {
                    //获取当前城市Adcode
                    intent.putExtra("currentCityCode",
                            Integer.valueOf(TextUtils.isEmpty(mapLocation.getAdCode()) ? "0" : mapLocation.getAdCode()));
                }

                startActivity(intent);
            }
        });

        // Visibility comes from a stored preference read here once; later changes to the
        // preference show only when this runs again.
        binding.includeLayout.optionalEntry.setVisibility(SharedPreferencesManager.getInstance().isOptionalEntryEnabled() ? View.VISIBLE : View.GONE);

    }



    /**
     * Shows or hides the unpaid-order banner and posts an UnPay event with the same flag, so
     * subscribers follow the banner state. Any exception is caught and dropped, so callers never
     * fail here.
     */
    private void setUnPayVisible(boolean isShow) {
        try {
            if (isShow) {
                binding.includeLayout.unpaidTip.setVisibility(View.VISIBLE);
            } else {
                binding.includeLayout.unpaidTip.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new UnPay(isShow));
        } catch (Exception e) {
        }
    }

    /**
     * Used at startup with isFirst true and after a permission result with false; the flag goes to
     * the dialog presenter's startup checks. Once the location refresh calls back, recentring the
     * map is delayed 2000 ms on the handler.
     */
    private void loadMainData(boolean isFirst) {
        newMainPresenter.initMap();
        //加载 各种弹出框
        dialogPresenter.runStartupChecks(isFirst);
        dialogPresenter.refreshLocation(() -> {
            handler.postDelayed(() -> {
                reloadPresenterData();
            }, 2000);
        });
    }


    /**
     * Relies on topNormalFragment from initFragments.
     */
    private void setTopFragmentState(boolean isSelected) {
        topNormalFragment.setLongRentSelected(isSelected);
    }

    /**
     * The car id is sent as text, or empty when the order has no car info. The URL is the car
     * type's URL, or empty when there is no car type. Any exception, such as one from a missing
     * order, is caught, and then no page opens.
     */
    public void jumpToUsingCarWeb() {
        try {
            String id = newMainPresenter.getShortRentOrder().getOpeCarInfoVo() != null
                    ? newMainPresenter.getShortRentOrder().getOpeCarInfoVo().getId() + "" : "";
            String url = newMainPresenter.getShortRentOrder().getOpeCarType() == null
                    ? "" : newMainPresenter.getShortRentOrder().getOpeCarType().getCarTypeUrl();
            WebUsingCarActivity.Companion.start(this, url, id);
        } catch (Exception e) {

        }
    }
    public void reloadPresenterData(){
        newMainPresenter.moveToCurrentLocation();
    }
    /**
     * Thin wrappers that let outside code read or reset presenter state without holding the
     * presenter; each result is whatever the named presenter method returns.
     */
    public boolean isPresenterFlagOne() {
        return newMainPresenter.isShortRentInUse();
    }
    public boolean isPresenterFlagTwo() {
        return newMainPresenter.isShortRentPending();
    }
    public boolean isPresenterFlagThree() {
        return newMainPresenter.hasSelectedStation();
    }
    public void resetPresenterState() {
        newMainPresenter.resetHomeState();
    }


    /**
     * The fetch is asynchronous, so the callback checks isAlive and then moves to the UI thread
     * before touching the binding. A null user or VIP info keeps the currently bound value.
     */
    public void refreshUserInfo() {
        UserManager.getInstance().fetchUserInfo(new UserManager.updateInfoCallBack() {
            @Override
            public void CallBack() {
                if (!isAlive()) return;
                runOnUiThread(() -> {
                    reInitAuthStatus();
                    User user = UserManager.getInstance().getUser();
                    VipInfo memberInfo = UserManager.getInstance().getVipInfo();
                    if (user != null) binding.setUser(user);
                    if (memberInfo != null) binding.setVipInfo(memberInfo);
                });
            }
        });
    }
    public boolean isPresenterFlagFour() {
        return newMainPresenter.isNotShortRentMode();
    }

    public void presenterActionK() {
        newMainPresenter.cancelOrder();
    }

    /**
     * The drawer only opens for a logged-in user; otherwise the login screen opens instead.
     */
    public void openSideMenu() {
        if (UserManager.getInstance().isLogin()) {
            binding.drawerLayout.openDrawer(Gravity.START);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Rate limit of one refresh per five seconds. Example: a tap at 0 s refreshes and posts 61445
     * with a 5000 ms delay. A tap at 3 s shows the busy toast. At 5 s handlerCallback sets
     * canRefresh back, so a tap at 6 s refreshes again.
     */
    public void handleRefreshClick(){
        if(canRefresh) {
            // 设置不允许点击
            canRefresh = false;
            // 5秒后可以再点击
            handler.sendEmptyMessageDelayed(61445, 5000);
            //刷新一次
            newMainPresenter.onOrderPollTick((Message) null);
            //刷新登陆状态
            UserManager.getInstance().fetchUserInfo(null);
        }else{
            showToast("您的操作过于频繁,请稍后再试");
        }
    }



    public void presenterActionN() {
        newMainPresenter.startFenshiUnlock(0);
    }

    public void presenterActionO() {
        newMainPresenter.startShortRentUnlock(0);
    }

    public void presenterActionP() {
        newMainPresenter.showBottomFragment(normalBtmFragment);
    }

    public void presenterActionQ() {
        newMainPresenter.findCar();
    }

    /**
     * Both pending and current mode are set before the panel is shown, so onSwithBtm later sees
     * day rent as the pending choice. refresh runs after the panel is shown.
     */
    public void presenterActionR() {

        // 2 为日租模式
        newMainPresenter.pendingMode = 2;
        newMainPresenter.currentMode = 2;
        newMainPresenter.showBottomFragment(shortrentBtnFragment);
        shortrentBtnFragment.refresh();
    }

    /**
     * A name missing from the city map yields null, which is passed to selectCity unchanged.
     */
    public void selectCity(String cityname) {
        newMainPresenter.selectCity(newMainPresenter.getCityMap().get(cityname));
    }


    /**
     * The violation dot shows when any of the three counters is non-zero. A null body or a failed
     * request leaves the dot as it was. Example: counts 0, 2, 0 show the dot; 0, 0, 0 hide it.
     */
    @Override
    public void checkWZ() {

        HttpRequest.with(this).url(ApiUrls.ACCIDENT_IS_READ).build()
                .execute(new HttpCallback<AccidentIsReadBean>(AccidentIsReadBean.class) {
                    @Override
                    public void onSuccess(AccidentIsReadBean data) {
                        if (data == null) return;
                        if (data.getOpeStatisIllegal() != 0
                                || data.getOpeCarAccident() != 0
                                || data.getOpeCarPay() != 0) {
                            binding.includeLayout.violationDot.setVisibility(View.VISIBLE);
                        } else {
                            binding.includeLayout.violationDot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                    }
                });
    }

    /**
     * Subscribers without a thread mode run on the thread that posted the event. This one closes
     * the drawer only when it is open.
     */
    @Subscribe
    public void close(CloseSlideView closeSlideView) {
        DrawerLayout drawer = binding.drawerLayout;
        if (null != drawer && drawer.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Reloads order state through the presenter; the 61447 countdown calls it when the timer
     * reaches zero.
     */
    public void updateCityCode(int cityCode){
        newMainPresenter.loadOrderState();
    }


    /**
     * Getters for the presenter's view interface. They return the instances created in
     * initFragments and initMapView, or null before those run.
     */
    @Override
    public AllDayCountDownFragment getAllDayCountDownFragment() {
        return allDayCountDownFragment;
    }

    @Override
    public AMap getAmap() {
        return aMap;
    }

    @Override
    public MainActivityBinding getBinding() {
        return binding;
    }

    @Override
    public CountDownFragment getCountDownFragment() {
        return countDownFragment;
    }

    @Override
    public FenshiBottomFragment getFenshiBtmFragment() {
        return fenshiBtmFragment;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public MonthRentFragment getMonthRentFragment() {
        return monthRentFragment;
    }

    @Override
    public NoServiceFragment getNoServiceFragment() {
        return noServiceFragment;
    }

    @Override
    public NormalBottomFragment getNormalBtmFragment() {
        return normalBtmFragment;
    }

    /**
     * Skipped while dialogPresenter is not yet built, which matters because the connection
     * listener can call this.
     */
    @Override
    public void getOperatorId() {
        if (dialogPresenter != null) dialogPresenter.fetchOperator();
    }

    @Override
    public ShortRentBtnFragment getShortrentBtnFragment() {
        return shortrentBtnFragment;
    }

    @Override
    public StartUserCarFragment getStartUserCarFragment() {
        return startUserCarFragment;
    }

    @Override
    public TopNormalFragment getTopNormalFragment() {
        return topNormalFragment;
    }

    @Override
    public AllDayStartUseCarFragment getmStartUserCarAllDayFragment() {
        return startUserCarAllDayFragment;
    }

    public void onPresenterReady() {

    }

    public void onSideMessage(String msg) {
    }

    /**
     * Resets the home state before switching, so the new mode starts from a clean state. The top
     * panel is then told whether the resulting mode is something other than 2 (day rent).
     */
    public void updateTabState(int pendingMode) {

        //重置状态
        newMainPresenter.resetHomeState();
        //刷新界面
        newMainPresenter.switchMode(pendingMode);

        topNormalFragment.updateModeState(newMainPresenter.currentMode != 2);
    }

    @Override
    public void handlerCallback(Message msg) {
        // 61442 goes to the presenter's poll tick, 61445 ends the refresh cooldown, 61447 drives
        // the normal countdown and 61465 the all-day countdown; other codes are ignored.
        switch (msg.what) {
            case 61442:
                newMainPresenter.onOrderPollTick(msg);
                break;
            case 61445:
                // 允许再次刷新
                canRefresh = true;
                break;
            case 61447:
                if (countDownFragment != null) {
                    // The incoming value is capped at the last shown value, so a late or duplicate
                    // tick cannot make the display jump up. Example: last shown 30 and message 45
                    // gives 30; message 29 gives 29.
                    int countDownSeconds = msg.arg1 > this.countDownSeconds ? this.countDownSeconds : msg.arg1; //校正计时
                    if (countDownSeconds >= 0) {
                        // At zero the order state reloads once, and the tick still shows 0 and
                        // schedules -1.
                        if (countDownSeconds == 0) { // 取消定单刷新界面
                            if(newMainPresenter != null) {
                                updateCityCode(1);
                            }
                        }
                        this.countDownSeconds = countDownSeconds;
                        countDownFragment.updateCountDown(countDownSeconds, (String) msg.obj);
                        Message message = Message.obtain();
                        message.what = 61447;
                        // Each tick removes any queued tick, then reschedules itself one second
                        // later with one less, so only one loop runs. Example: 3, 2, 1, 0, then -1
                        // arrives, fails the >= 0 test, and the loop stops.
                        message.arg1 = countDownSeconds - 1;
                        handler.removeMessages(61447);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    // Runs at both the 0 tick and the final -1 tick, setting the presenter's
                    // refresh interval to 10000 each time.
                    if (countDownSeconds <= 0) { //重置倒计时地点
                        if (newMainPresenter != null) newMainPresenter.setRefreshInterval(10000);
                    }
                }
                break;
            case 61465:
                // Same loop as 61447, but it reloads through updateStatus and drives the all-day
                // panel. It reads and writes the same countDownSeconds field for its cap.
                if (allDayCountDownFragment != null) {
                    // 校正时间
                    int allDayCountDownSeconds = msg.arg1 > countDownSeconds ? countDownSeconds : msg.arg1;
                    if (allDayCountDownSeconds >= 0) {
                        // 取消订单刷新界面
                        if (allDayCountDownSeconds == 0) {
                            if (newMainPresenter != null) {
                                updateStatus(1);
                            }
                        }
                        countDownSeconds = allDayCountDownSeconds;
                        allDayCountDownFragment.updateCountDown(allDayCountDownSeconds, (String) msg.obj);
                        Message message = Message.obtain();
                        message.what = 61465;
                        message.arg1 = allDayCountDownSeconds - 1;
                        handler.removeMessages(61465);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    // 重置倒计地点
                    if (allDayCountDownSeconds <= 0) {
                        if (newMainPresenter != null) {
                            newMainPresenter.setRefreshInterval(10000);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Stops both countdown loops by dropping their queued ticks. It restores the cap to 100000 so
     * the next countdown is not clipped by the old value.
     */
    @Override
    public void initCurrentTime() {
        newMainPresenter.resetRefreshInterval();
        // 取消倒计时
        countDownSeconds = 100000;
        handler.removeMessages(61447);
        handler.removeMessages(61465);
    }

    @Override
    public void initRedMsg() {
        if (dialogPresenter != null) {
            dialogPresenter.fetchMessageNumber();
        }
    }

    @Override
    public void locaCancelOrder(boolean isIllegal) {
        // The countdown panel is only told of the cancellation while the activity is alive.
        if (isAlive()) {
            if (countDownFragment != null) {
                countDownFragment.cancelOrder(isIllegal);
            }
        }
    }

    /**
     * aMap is fetched only once even if this runs again, while the click listeners are reattached
     * on each call.
     */
    public void initMapView() {
        if (aMap == null) aMap = mapView.getMap();
        //设置点击事件
        initClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result from the unknown-sources screen starts the install. The APK is shared
        // as a FileProvider content URI with read permission granted, since newer Android forbids
        // passing raw file URIs to other apps. apkFile must have been set by onUpGrade. super runs
        // in every case.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INSTALL_UNKNOWN_APP) {
            //从设置界面返回
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // install 是一个新的activity,所以需要任务栈,不加上可能无法启动安装界面
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 增加读权限
            //将 file =》 uri
            Uri uri = FileProvider.getUriForFile(activity, "com.pridadex.dorvafen.fileProvider", apkFile);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(install);
        }else{
            newMainPresenter.onActivityResult2(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes an open drawer instead of leaving; without a binding it falls straight to the
     * default.
     */
    @Override
    public void onBackPressed() {
        if (binding == null) {
            super.onBackPressed();
            return;
        }
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        //  注销监听网络状态
        ConnectionManager.getInstance().removeListener(connectionListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (newMainPresenter != null) newMainPresenter.pausePolling();
        super.onDestroy();
    }

    /**
     * The back key is always consumed. An open drawer closes; otherwise the double-press exit
     * logic runs. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding != null && binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
            exitAppOnBack();
            return true; // 返回真表示执行完事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also called directly from onCreate2. Extras are read and then written back; autoOpenCar is
     * reset to false so it takes effect only once per intent object.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        if (intent.getBooleanExtra("hide_side", false)) {//want close slide
            intent.putExtra("hide_side", true);
            if (null != binding.drawerLayout && binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawer(Gravity.START);
            }
        }
        boolean autoOpenCar = intent.getBooleanExtra("autoOpenCar", false);
        intent.putExtra("autoOpenCar", false);
        if(newMainPresenter != null){
            newMainPresenter.needsPrecheck = autoOpenCar;
        }
        //登陆失效了,解除关联
        if (MyApplication.needLogout) {
            MyApplication.needLogout = false;
            newMainPresenter.clearOrderOverlays();
            newMainPresenter.clearAllSelections();

            setUnPayVisible(false);
            newMainPresenter.showTopFragment(topNormalFragment);
            newMainPresenter.showBottomFragment(normalBtmFragment);
            openActivity(LoginActivity.class);
        }
        // has_order only raises the presenter's shortRentRefresh flag; the flag is not cleared
        // here.
        if(intent.getBooleanExtra("has_order",false)){
            intent.putExtra("has_order",true);
            newMainPresenter.shortRentRefresh = true;
        }

    }

    /**
     * Polling pauses while the screen is paused and resumes in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        if (newMainPresenter != null) {
            newMainPresenter.pausePolling();
        }

    }

    /**
     * After a login, the drawer is unlocked and order state, user info, the violation dot and the
     * top panel are all reloaded. The safe-documents check gets an empty completion callback.
     */
    @Subscribe
    public void onRefresh(LoginSucc loginSucc) {
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        newMainPresenter.loadOrderState();
        // 刷新用户信息
        refreshUserInfo();
        //刷新是否有违章
        checkWZ();
        MakeSafeUtils.checkSafeDocuments(activity, () -> {
        });
        if (topNormalFragment != null) {
            topNormalFragment.refresh();
        }
    }

    /**
     * Station refresh is skipped while the presenter is not yet built.
     */
    @Subscribe
    public void onRefreshStation(RefreshStation refreshStation) {
        if (newMainPresenter != null) {
            newMainPresenter.refreshStations();
        }
    }




    /**
     * Android delivers an empty permissions array when a request is interrupted, and then this
     * returns without recording the time or loading. Otherwise the time is stored, so the prompt
     * waits 48 hours, and data loads with isFirst false whatever the user chose.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null||permissions.length<=0) return;

        //做记录
        SharedPreferencesManager.getInstance().setPermissionRequestTime(System.currentTimeMillis());
        //做初始化
        loadMainData(false);
        //重置城市点击状态
        newMainPresenter.resetMapView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (newMainPresenter != null) {
            newMainPresenter.resumePolling();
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
     * Registration happens in onStart but unregistration only in onDestroy, so events are also
     * received while stopped. The isRegistered check avoids the error EventBus raises on a second
     * registration after each restart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * onDestroy removes the listener whether or not it was added.
     */
    public void registerConnectionListener() {
        // 注册网络监听
        ConnectionManager.getInstance().addListener(connectionListener);
    }

    // 模式: 0 为分时租, 2 为日租
    @Subscribe
    public void onSwithBtm(MainSwitch event) {
        // The event title picks the panel. The event is ignored while the no-service panel is the
        // presenter's bottom fragment. Month and long rent mark the top panel's long-rent state,
        // and the other titles clear it.
        if(event == null) return;
        if(   (newMainPresenter == null)
                || (newMainPresenter.bottomFragment == noServiceFragment && noServiceFragment != null)
                ) return;

        setTopFragmentState(event.title.equals("月租")||event.title.equals("长租"));

        if (event.title.equals("分时租")) {  //处理临时订单状态
            // Example: with current 2 and pending 2, choosing 分时租 first switches the mode to 0.
            // Choosing 日租 again then sees current 0 and pending 2, switches to 2 and copies
            // pending into current.
            if(newMainPresenter.currentMode == 2 && newMainPresenter.pendingMode == 2){
                newMainPresenter.switchMode(0); //选分时租
            }
            newMainPresenter.switchFragment(fenshiBtmFragment);
            newMainPresenter.currentMode = 0;
            //友盟
            UmengHelper.getINSTANCE().onEvent("fenshi_click");

        } else if (event.title.equals("日租")) { //处理临时订单状态

            if(newMainPresenter.currentMode == 0 && newMainPresenter.pendingMode == 2 ){
                newMainPresenter.switchMode(newMainPresenter.pendingMode); //选日租
            }
            newMainPresenter.switchFragment(shortrentBtnFragment);

            newMainPresenter.currentMode = newMainPresenter.pendingMode;
        } else if (event.title.equals("月租"))
            newMainPresenter.showBottomFragment(monthRentFragment);
        else if(event.title.equals("长租")){
            newMainPresenter.showBottomFragment(longRentFragment);
        }

        // Runs for every title, so month and long rent also refresh the top panel from the
        // unchanged currentMode.
        topNormalFragment.updateModeState(newMainPresenter.currentMode != 2);
    }

    /**
     * Stores the downloaded APK and opens the per-app unknown-sources setting; the install itself
     * waits for onActivityResult.
     */
    @Subscribe
    public void onUpGrade(UpGradeEvent upGradeEvent) {
        apkFile = upGradeEvent.file;
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, REQUEST_INSTALL_UNKNOWN_APP);
    }

    @Override
    public void reInitAuthStatus(){
        if(topNormalFragment != null){
            topNormalFragment.reInitAuthStatus();
        }
    }

    public void jumpToHelp(){
        if (isAlive()) {
            openActivity(HelpActivity.class);
        }
    }

    /**
     * Only type 1 tips show a dialog, and its single button has an empty action.
     */
    @Override
    public void showTipDialog(Tip tip){
        if(tip.getType() == 1){
            NewAlertDialog alertDialog = new NewAlertDialog(activity).build();
            alertDialog.setTitle(tip.getTitle())
                    .setMessage(tip.getContent())
                    .setPositiveButton("好的", v -> {
                    }, new boolean[]{true}).show();
        }
    }

    public void presenterActionT(){
        newMainPresenter.findShortRentCar();
    }
    public void presenterActionU() {
        newMainPresenter.checkPreCheck();
    }
    /**
     * A null user is ignored, keeping the current field and binding.
     */
    @Override
    public void updateUser(User user){
        if(user != null){
            this.user = user;
            binding.setUser(user);
        }
    }



    public void presenterActionV() {
        newMainPresenter.clearOrderOverlays();
    }

    public void presenterActionW() {
        newMainPresenter.centerOnLocation();
    }

    public void presenterActionX() {
        newMainPresenter.openSearchStation();
    }


    public Map<String,CityBean> getCityMap(){
        return newMainPresenter.getCityMap();
    }

    /**
     * Only type 1 hides the unpaid banner and reloads order state.
     */
    @Subscribe
    public void onRefresh(RefreshEvent event) {
        if (event.getIntType() == 1) {
            setUnPayVisible(false);
            newMainPresenter.loadOrderState();
        }
    }

    @Subscribe
    public void onRefresh(ReSetMainPage event) {
        newMainPresenter.clearOrderOverlays();
        newMainPresenter.showTopFragment(topNormalFragment);
        newMainPresenter.showBottomFragment(normalBtmFragment);
        newMainPresenter.loadOrderState();
    }

    /**
     * Differs from the ReSetMainPage handler above by first stopping both countdowns and resetting
     * the cap through initCurrentTime.
     */
    @Subscribe
    public void onRefresh(ReSetMainPage1 event) {
        initCurrentTime();
        newMainPresenter.showTopFragment(topNormalFragment);
        newMainPresenter.showBottomFragment(normalBtmFragment);
        newMainPresenter.clearOrderOverlays();
        newMainPresenter.loadOrderState();
    }

    /**
     * Types 10 and 12 fetch user info and return to the normal panels without overlays. Type 4
     * closes an open drawer. Other types do nothing.
     */
    @Subscribe
    public void onRefresh(ResultStatus status) {
        if (status.type == 10 || status.type == 12) {
            UserManager.getInstance().fetchUserInfo(null);
            newMainPresenter.showTopFragment(topNormalFragment);
            newMainPresenter.showBottomFragment(normalBtmFragment);
            newMainPresenter.clearOrderOverlays();
        }
        if (status.type == 4) {
            DrawerLayout drawer = binding.drawerLayout;
            if (null != drawer && drawer.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh( RefreshUserInfoEvent event ) {
        refreshUserInfo();
    }

    /**
     * Calls openActivity for this activity, then for the violation screen when the type is 1, or
     * the trip list for any other type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(UpdateInvoiceEvent event) {
        openActivity(MainNewActivity.class);
        if (event.getType() == 1) {
            openActivity(ViolationAndPayoutActivity.class);
        } else {
            openActivity(TripListActivity.class);
        }
    }
    /**
     * The long-rent fragment is told of the city through its onActivityResult, with request code
     * 305, RESULT_OK and the city as the "city" extra.
     */
    public void onCityChanged(CityBean cityBean){
        newMainPresenter.selectCity(cityBean);
        //长租更新城市
        if (null != longRentFragment) longRentFragment.onActivityResult(305, RESULT_OK, new Intent().putExtra("city", cityBean));
    }
    public ShortRentOrder getShortRentOrder(){return newMainPresenter.getShortRentOrder();}
    public void updateStatus(int orderStatus){
        newMainPresenter.loadOrderState();
    }

    /**
     * Nothing is created without a logged-in user. createOrder takes longitude before latitude, so
     * the arguments are passed in that order.
     */
    public void onLocationUpdate(long startLatitude,long startLongitude,int type,int now){
        if (UserManager.getInstance().getUser() == null)return;
        newMainPresenter.createOrder(startLongitude,startLatitude,type,now);
    }

    /**
     * Unlike createOrder, submitShortRentOrder takes latitude first, and no login check is made
     * here.
     */
    public void onOrderUpdate(long startLatitude,long startLongitude,int type,int now,int orderStatus){
        newMainPresenter.submitShortRentOrder(startLatitude, startLongitude,type,now,orderStatus);
    }
}
