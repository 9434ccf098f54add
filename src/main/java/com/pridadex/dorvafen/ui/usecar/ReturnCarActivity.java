/*
 * Drives the screen shown while a rental car is in use and being returned. It shows a map, a
 * sliding bottom panel with trip figures, and a top area that swaps between three fragments. Most
 * work is handed to UsingCarPresenter, which reaches back through the getters and the WeakHandler
 * to update fragments and start polling. BluetoothCarControlPresenter is a fallback for door
 * commands and is consulted only after its parameters have been loaded from an order. Map and
 * refresh work follow the activity lifecycle, and a FinishUseCar event on EventBus closes the
 * screen.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ReadUseCarInstructionsWarnDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.receiver.ConnectionManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.presenter.BluetoothCarControlPresenter;
import com.pridadex.dorvafen.ui.presenter.UsingCarPresenter;
import com.pridadex.dorvafen.ui.usecar.useing_car_fragment.BookReturnStationFragment;
import com.pridadex.dorvafen.ui.usecar.fragment.SelectReturnStationFragment;
import com.pridadex.dorvafen.ui.usecar.fragment.TopNormalFragment;
import com.pridadex.dorvafen.upgrade.UpGradeUtils;
import com.pridadex.dorvafen.view.ScrollLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReturnCarActivity extends BaseViewActivity implements UsingCarPresenter.UsingCarView, IHandlerMessage,
        BluetoothCarControlPresenter.BluetoothCarControlView {

    /**
     * Label for the book-or-view return station entry, read by TopNormalFragment; it is static, so
     * every instance shares the value last set by setCanBookStation.
     */
    public static String bookStationText = "预约还车网点";

    // set after the first back press; a second press within 1.5s exits
    private static Boolean isExiting = false;


    /**
     * View references filled by findViews; they stay null until the content view has been set and
     * findViews has run.
     */
    ScrollLayout scrollLayout;
    ImageView pullDownImg;
    MapView mapView;
    View maskView;
    FrameLayout topFragmentFatherView;
    ImageView carView;
    TextView useCarTime;
    TextView useCarKilometers;
    TextView useCarMoney;
    TextView kiloLast;
    TextView plateAndType;
    TextView getCarTime;
    View slideHeader;
    /**
     * Created in initData; many methods below call it without a null check, so they rely on
     * initData having run first.
     */
    UsingCarPresenter usingCarPresenter;
    //地图对象
    private AMap aMap;
    /**
     * The arrow animation currently running on pullDownImg, kept so it can be stopped before a new
     * animation list replaces the image.
     */
    AnimationDrawable animationDrawable;
    /**
     * Each top fragment is created lazily by its show method, added hidden to the top container,
     * and then made visible by the presenter's switchFragment.
     */
    private TopNormalFragment topNormalFragment;

    private SelectReturnStationFragment selectReturnStationFragment;

    private BookReturnStationFragment bookReturnStationFragment;


    //读车辆使用说明及警告弹框
    private ReadUseCarInstructionsWarnDialog instructionsWarnDialog;

    /**
     * Created in initData; door fallbacks, activity results and onDestroy use it only once
     * isParamsLoaded is true.
     */
    private BluetoothCarControlPresenter bluetoothCarControlPresenter;


    /**
     * Routes messages posted by the presenter to handlerCallback on this activity.
     */
    private WeakHandler handler = new WeakHandler<>(this);

    /**
     * 是否可以预约
     */
    private boolean canBookStation = true;

    /**
     * Reacts to the bottom panel settling or being dragged: it forwards state and offset to the
     * presenter, flips the arrow animation, and fades the map mask.
     */
    private ScrollLayout.OnScrollChangedListener onScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollFinished(ScrollLayout.ScrollState newStatus) {
            // The presenter is told about the new state before the arrow animation changes, so its
            // own view changes follow the same settled state.
            usingCarPresenter.onScrollStateChanged(newStatus);

            switch (newStatus) {
                case OPENED:
                    startSlideUpAnim();
                    break;
                case CLOSED:
                    startSlideDownAnim();
                    break;
            }
        }

        @Override
        public void onChildScroll(int top) {

        }

        @Override
        public void onScrollProgressChanged(float currentProgress) {
            if (usingCarPresenter != null) {
                usingCarPresenter.onSlideOffset(currentProgress);
            }
            // Mask alpha falls as the panel opens: progress 0 gives 240, 0.5 gives 120, and 1
            // gives 0; Math.max keeps a progress above 1 from producing a negative alpha.
            int progress = (int) ((1f - currentProgress) * 240);
            int val = Math.max(progress, 0);
            Drawable background = maskView.getBackground();
            // mutate() gives this view its own drawable state, so changing the alpha does not
            // touch other users of the same background resource.
            background.mutate().setAlpha(val);
        }
    };

    /**
     * Single click handler shared by every button registered in findViews; it dispatches on view
     * id, and most branches only delegate to the presenter.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.to_location) {
                if (usingCarPresenter != null) {
                    usingCarPresenter.moveToEndPoint();
                }
            } else if (id == R.id.refresh_iv) {
                if (usingCarPresenter != null) {
                    usingCarPresenter.refreshStations();
                }
            } else if (id == R.id.call_service) {
                if (isAlive())
                    new CallServiceDialog(ReturnCarActivity.this).showDialog();
            } else if (id == R.id.yongche_shuoming) {   //用车说明
                // The instructions dialog is built on first use; if the order or its car info has
                // not loaded yet it stays null and the click does nothing.
                if (instructionsWarnDialog == null) {
                    initInstructionsWarnDialog();
                }
                if (instructionsWarnDialog != null && !instructionsWarnDialog.isShowing()) {
                    instructionsWarnDialog.show();
                }
            } else if (id == R.id.pull_down_img) {
                toggleScrollLayout();
            } else if (id == R.id.unlock_car) {
                openDoor();
            } else if (id == R.id.lock_car) {
                closeDoor();
            } else if (id == R.id.location_car) {
                openActivity(FindeCarActivity.class);
            } else if (id == R.id.find_car) {
                findCar();
            } else if (id == R.id.return_car_tv) {
                returnCar();
            } else if (id == R.id.iv_back) {
                finish();
            }
        }
    };
    /**
     * When connectivity changes, the order and operator are reloaded and the upgrade check runs
     * again. Nothing runs until the presenter exists.
     */
    ConnectionManager.ConnectionChangeListener connectionChangeListener = new ConnectionManager.ConnectionChangeListener() {
        @Override
        public void ConnectionChanged() {
            Logger.debug("HTTP", "网络变化回调");
            if (usingCarPresenter != null) {
                usingCarPresenter.loadOrder();
                usingCarPresenter.loadOperator();
                UpGradeUtils upGradeUtils = new UpGradeUtils();
                upGradeUtils.checkUpgrade(ReturnCarActivity.this);
            }
        }
    };


    /**
     * Entry point for opening this screen; the order travels as a Serializable extra under
     * "order", which loadOrderFromIntent reads back.
     */
    public static void start(Context context, Order order) {
        Intent intent = new Intent(context, ReturnCarActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * The first back press shows a toast and arms isExiting, and a timer disarms it 1500 ms later.
     * A second press inside that window finishes the activity. When ApiUrls.isOffline is set, the
     * first press finishes at once.
     */
    private void exitWithConfirm() {
        if (!isExiting && !ApiUrls.isOffline) {
            isExiting = true;
            Timer tExit = new Timer();
            Toast.makeText(this, getResources().getString(R.string.push_exit_app), Toast.LENGTH_SHORT).show();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExiting = false;
                }
            }, 1500);
        } else {
            finish();
        }
    }

    // 从上一个Activity中获取数据
    private void loadOrderFromIntent() {
        if (usingCarPresenter == null) {
            return;
        }
        // The order may be null if the extra is absent; it is passed to the presenter as-is so the
        // view can be filled before loadOrder returns.
        Order order = (Order) getIntent().getSerializableExtra("order");
        usingCarPresenter.onPlaceholderOrder(order);

    }


    /**
     * Needs a loaded order with car info. The dialog gets the current booking flag and the car
     * type URL, or an empty string when the car has no type.
     */
    private void initInstructionsWarnDialog() {
        if (usingCarPresenter == null || usingCarPresenter.getOrder() == null || usingCarPresenter.getOrder().getOpeCarInfo() == null) {
            return;
        }
        instructionsWarnDialog = new ReadUseCarInstructionsWarnDialog(context, isCanBookStation()
                , usingCarPresenter.getOrder().getOpeCarInfo().getCarType() == null ? "" : usingCarPresenter.getOrder().getOpeCarInfo().getCarType().getCarTypeUrl()

                , new ReadUseCarInstructionsWarnDialog.CallBack() {
            @Override
            public void callback(boolean isAgree) {
                // The user's agree or decline choice is stored in AppConfig so it lasts beyond
                // this dialog.
                AppConfig.getInstance().setAgreeUseCarInstructions(isAgree);
            }
        });
    }

    /**
     * Binds the layout's views and attaches the shared click listener. It must run after
     * setContentView, otherwise every findViewById returns null.
     */
    private void findViews() {
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        pullDownImg = (ImageView) findViewById(R.id.pull_down_img);
        mapView = (MapView) findViewById(R.id.map_view);
        maskView = findViewById(R.id.mask_view);
        topFragmentFatherView = (FrameLayout) findViewById(R.id.top_fragment_father_view);
        carView = (ImageView) findViewById(R.id.car_view);
        useCarTime = (TextView) findViewById(R.id.user_car_time);
        useCarKilometers = (TextView) findViewById(R.id.use_car_kilms);
        useCarMoney = (TextView) findViewById(R.id.use_car_money);
        kiloLast = (TextView) findViewById(R.id.kilo_last);
        plateAndType = (TextView) findViewById(R.id.plate_and_type);
        getCarTime = (TextView) findViewById(R.id.get_car_time);
        slideHeader = findViewById(R.id.slide_header);

        pullDownImg.setOnClickListener(onClickListener);
        findViewById(R.id.unlock_car).setOnClickListener(onClickListener);
        findViewById(R.id.lock_car).setOnClickListener(onClickListener);
        findViewById(R.id.location_car).setOnClickListener(onClickListener);
        findViewById(R.id.find_car).setOnClickListener(onClickListener);
        findViewById(R.id.return_car_tv).setOnClickListener(onClickListener);
        findViewById(R.id.call_service).setOnClickListener(onClickListener);
        findViewById(R.id.yongche_shuoming).setOnClickListener(onClickListener);
        findViewById(R.id.to_location).setOnClickListener(onClickListener);
        findViewById(R.id.refresh_iv).setOnClickListener(onClickListener);
    }

    private void returnCar() {
        usingCarPresenter.startReturnCar();
    }


    public void closeDoor() {
        usingCarPresenter.closeDoor();
    }

    public void findCar() {
        usingCarPresenter.findCar();
    }


    public void moveToSelectedStation() {
        usingCarPresenter.moveToSelectedStation();
    }

    public void navigateToRailDraw() {
        usingCarPresenter.navigateToRailDraw();
    }

    public void resetReturnStation() {
        usingCarPresenter.resetReturnStation();
    }


    public boolean isCanBookStation() {
        return canBookStation;
    }

    /**
     * Unlocking goes through the presenter's photo-check path rather than a direct door command;
     * the retry button in the Bluetooth fallback dialog also calls this.
     */
    public void openDoor() {
        usingCarPresenter.openDoorWithPhotoCheck();
    }


    /**
     * Opens the bottom panel and then switches the top area to the station selector.
     */
    public void showSelectStation() {
        scrollLayout.scrollToOpen();
        showSelectorStationFragment();
    }

    /**
     * Both slide animations stop any running animation first, then load a fresh animation list
     * into pullDownImg and start it from the new drawable.
     */
    public void startSlideDownAnim() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        pullDownImg.setImageResource(R.drawable.anim_list_slide_down);
        animationDrawable = (AnimationDrawable) pullDownImg.getDrawable();
        animationDrawable.start();
    }

    public void startSlideUpAnim() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        pullDownImg.setImageResource(R.drawable.anim_list_slide_up);
        animationDrawable = (AnimationDrawable) pullDownImg.getDrawable();
        animationDrawable.start();
    }

    public void refreshOrder() {
        usingCarPresenter.loadOrder();
    }

    /**
     * The getters below are the view contract the presenter uses to reach the map, the handler and
     * the top fragments; fragment getters return null until the matching show method has run.
     */
    @Override
    public AMap getAmap() {
        return this.aMap;
    }

    @Override
    public BookReturnStationFragment getBookReturnStationFragment() {
        return bookReturnStationFragment;
    }

    @Override
    public WeakHandler getHandler() {
        return handler;
    }


    @Override
    public SelectReturnStationFragment getSelectReturnStationFragment() {
        return this.selectReturnStationFragment;
    }


    @Override
    public TopNormalFragment getUseCarNormalFragment() {
        return this.topNormalFragment;
    }


    /**
     * Handles messages the presenter posts through the handler. Two codes start polling or refresh
     * cycles. The other two carry an Order or a StationDetail in msg.obj.
     */
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 61446:
                usingCarPresenter.startRefreshCycle();
                break;
            case 61456:
                if (getUseCarNormalFragment() != null) {
                    // msg.obj must be an Order for this code; a different type would throw
                    // ClassCastException here.
                    Order order = (Order) msg.obj;
                    getUseCarNormalFragment().updateOrder(order);
                }
                break;
            case 61457:
                // The station update only applies once the booking fragment exists; the presenter
                // then passes the detail on.
                if (getBookReturnStationFragment() != null) {
                    Station.StationDetail station = (Station.StationDetail) msg.obj;
                    usingCarPresenter.updateBookStationDetail(station);
                }
                break;
            case 61459:
                usingCarPresenter.startCarLocationPolling();

                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        findViews();
        // The 100 ms delay and the nested post let layout finish, so slideHeader.getHeight()
        // returns a measured height rather than 0.
        scrollLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slideHeader == null) {
                    return;
                }
                slideHeader.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollLayout == null) {
                            return;
                        }
                        scrollLayout.setMinOffset(0);
                        // The closed panel shows the header plus 47 dp; for example, on a 2x
                        // density screen with a 100 px header, the offset is 94 + 100 = 194 px.
                        scrollLayout.setMaxOffsetF(DensityUtils.dp2px(context, 47.0) + slideHeader.getHeight());
                        scrollLayout.setIsSupportExit(false);
                        scrollLayout.setAllowHorizontalScroll(false);
                        // The panel starts closed. The listener is attached afterwards, so this
                        // initial close does not reach the presenter through the listener. The
                        // arrow animation is started by hand instead.
                        scrollLayout.scrollToClose();
                        scrollLayout.setTouchView(slideHeader);
                        scrollLayout.setOnScrollChangedListener(onScrollChangedListener);
                        startSlideDownAnim();
                    }
                });
            }
        }, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter. The Bluetooth presenter sees it only after its
        // parameters have loaded, since it only then has an enable request to match.
        usingCarPresenter.onReturnResult(requestCode, resultCode, data);
        //如果预约车蓝牙返回结果
        if(bluetoothCarControlPresenter.isParamsLoaded()){
            // Lets the Bluetooth presenter handle the result of a Bluetooth-enable request.
            bluetoothCarControlPresenter.onBluetoothEnableResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors setup: unregister from EventBus, destroy the map view, drop the
        // connectivity listener, and release Bluetooth control if it was set up.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        ConnectionManager.getInstance().removeListener(connectionChangeListener);


        //蓝牙控车销毁释放
        if (bluetoothCarControlPresenter.isParamsLoaded())
            bluetoothCarControlPresenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the system back behaviour never runs; exitWithConfirm
        // decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (usingCarPresenter != null) {
            // Periodic refresh runs only while the screen is in the foreground: it is stopped here
            // and scheduled again in onResume.
            usingCarPresenter.stopRefresh();
        }
    }

    /**
     * Any FinishUseCar event posted on the default EventBus closes this screen; registration
     * happens in initData.
     */
    @Subscribe
    public void onRefresh(FinishUseCar finishUseCar) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (usingCarPresenter != null) {
            usingCarPresenter.scheduleRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // The map view keeps its own state in the same bundle that later reaches
            // mapView.onCreate in initData.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void initListener() {
        // Pairs with removeListener in onDestroy so the singleton ConnectionManager keeps no
        // reference to a destroyed activity.
        ConnectionManager.getInstance().addListener(connectionChangeListener);
    }

    /**
     * Stores the flag the instructions dialog reads and switches the shared label between booking
     * a return station and only viewing stations, then asks the top fragment to redraw it.
     */
    @Override
    public void setCanBookStation(boolean isCanBookStation) {
        this.canBookStation = isCanBookStation;
        if (isCanBookStation) {
            bookStationText = "预约还车网点";
        } else {
            bookStationText = "查看还车网点";
        }

        if (this.topNormalFragment != null) {
            this.topNormalFragment.updateBookStationText();
        }
    }

    @Override
    public void showBluethControlOrRetryDilog(final ApiKeyConstant.CarCommand openDoor, final ApiKeyConstant.CarCommand closeDoor) {
        // Without loaded Bluetooth parameters there is no fallback, so only a failure toast is
        // shown, chosen by whether the failed command was an unlock or a lock.
        if (!bluetoothCarControlPresenter.isParamsLoaded()) {
            if (openDoor == ApiKeyConstant.CarCommand.OPEN_DOOR) {
                showToast("开锁失败！");
            } else if (openDoor == ApiKeyConstant.CarCommand.CLOSE_DOOR) {
                showToast("锁门失败");
            }
            return;
        }

        // The dialog cannot be dismissed by back or an outside touch, so the user must pick either
        // Bluetooth control or a retry over the network path.
        new CommonDialog(context).builder().setTitle("用车提醒").setMsg("车辆操作失败，请尝试蓝牙控车或重试")

                .setPositiveButton("蓝牙控车", new View.OnClickListener() {   //蓝牙控车
                    @Override
                    public void onClick(View v) {
                        // The Bluetooth path sends the same command for the current order's id; it
                        // expects the presenter's order to be loaded.
                        switch (openDoor) {
                            case OPEN_DOOR:
                                bluetoothCarControlPresenter.openDoor(usingCarPresenter.getOrder().getId());
                                break;
                            case CLOSE_DOOR:
                                bluetoothCarControlPresenter.closeDoor(usingCarPresenter.getOrder().getId());
                                break;
                        }

                    }
                }, true).setNegativeButton("重试", new View.OnClickListener() {   //重试
            @Override
            public void onClick(View v) {
                // Retry runs the normal door methods again, so an unlock repeats the photo check.
                switch (openDoor) {
                    case OPEN_DOOR:
                        ReturnCarActivity.this.openDoor();
                        break;
                    case CLOSE_DOOR:
                        ReturnCarActivity.this.closeDoor();
                        break;
                }
            }
        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    //切换到 预约还车fragment
    @Override
    public void showBookStationFragment() {
        // The fragment is added hidden, and the transaction commits asynchronously; switchFragment
        // is then left to show it and hide the others.
        if (this.bookReturnStationFragment == null) {
            this.bookReturnStationFragment = BookReturnStationFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.top_fragment_father_view, this.bookReturnStationFragment, BookReturnStationFragment.class.getSimpleName())
                    .hide(this.bookReturnStationFragment)
                    .commit();
        }
        usingCarPresenter.switchFragment(this.bookReturnStationFragment);
    }


    //切换到 选择还车网点fragment
    @Override
    public void showSelectorStationFragment() {
        if (this.selectReturnStationFragment == null) {
            this.selectReturnStationFragment = SelectReturnStationFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.top_fragment_father_view, this.selectReturnStationFragment, SelectReturnStationFragment.class.getSimpleName())
                    .hide(this.selectReturnStationFragment)
                    .commit();
        }
        usingCarPresenter.switchFragment(this.selectReturnStationFragment);
    }

    //切换到 普通用车fragment
    @Override
    public void showTopNormalFragment() {
        if (this.topNormalFragment == null) {
            this.topNormalFragment = TopNormalFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.top_fragment_father_view, this.topNormalFragment, TopNormalFragment.class.getSimpleName())
                    .hide(this.topNormalFragment)
                    .commit();
        }
        usingCarPresenter.switchFragment(this.topNormalFragment);
    }


    //显示警告弹框
    @Override
    public void showWarnDialog(String msg) {
        new CommonDialog(context)

                .builder().setTitle("用车提醒")
                .setMsg(msg)
                .setPositiveButton("好的", null, true)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void updateView(Order order) {
        // Returns early for a null order or a screen that is no longer alive, so late network
        // callbacks do not touch released views.
        if(order == null){
            return;
        }
        if (!isAlive()) {
            return;
        }
        // Rental minutes are formatted by CommonUtils; distance and price are shown as plain
        // string conversions.
        useCarTime.setText(CommonUtils.formatMinuteSecond(order.getRentMinute()));
        this.useCarKilometers.setText(order.getKilom() + "");
        this.useCarMoney.setText(order.getOrderPrice() + "");

        if (order.getOpeCarInfo() != null) {
            if (order.getOpeCarInfo().getCarType() != null) {
                final String url = order.getOpeCarInfo().getCarType().getCarTypeImg();
                // car_hint is shown as the placeholder while the car type image loads.
                ImageLoader.getInstance().displayImage(url, R.drawable.car_hint, this.carView);
                this.kiloLast.setText(order.getOpeCarInfo().getMileage());
                // The plate and car type line is filled only when the type name is present;
                // otherwise it is set to an empty string.
                this.plateAndType.setText(order.getOpeCarInfo().getCarType().getCarTypeName() != null
                        ? order.getOpeCarInfo().getPlate() + " | " + order.getOpeCarInfo().getCarType().getCarTypeName()
                        : "");
            }
        }
        getCarTime.setText(order.getBeginTime());

        //设置蓝牙参数
        bluetoothCarControlPresenter.loadBluetoothParams(order.getId(),-1);


    }

    /**
     * Chooses the direction from the last fling state: a CLOSED panel opens, and any other state
     * closes.
     */
    public void toggleScrollLayout() {
        if (scrollLayout == null) {
            return;
        }
        if (scrollLayout.getLastFlingStatus() == ScrollLayout.ScrollState.CLOSED) {
            scrollLayout.scrollToOpen();
        } else {
            scrollLayout.scrollToClose();
        }
    }

    public void syncCarState() {
        usingCarPresenter.startCarLocationPolling();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Setup order matters: the content view comes before findViews, mapView.onCreate before
        // getMap, and both presenters before the map is set up through them.
        setContentView(R.layout.activity_return_car);
        findViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initStatusBar(false, false);
        mapView.onCreate(savedInstanceState);
        usingCarPresenter = new UsingCarPresenter(this);
        bluetoothCarControlPresenter = new BluetoothCarControlPresenter(this);
        // aMap is taken from the map view once; the presenter reaches it through getAmap when
        // initMap and bindMapListeners run next.
        if (this.aMap == null) {
            this.aMap = mapView.getMap();
        }
        usingCarPresenter.initMap();
        usingCarPresenter.bindMapListeners();
        // The normal top fragment is shown before any order loads, so the handler has a fragment
        // to update when the first order message arrives.
        showTopNormalFragment();
        loadOrderFromIntent();
        // The intent order fills the screen at once, and loadOrder then fetches the current order
        // from the presenter's source.
        usingCarPresenter.loadOrder();
        UpGradeUtils upGradeUtils = new UpGradeUtils();
        upGradeUtils.checkUpgrade(this);

    }

    @Override
    protected void configureWindow(ViewConfig curViewConfig) {
        // The base activity's title bar is turned off for this screen.
        curViewConfig.showTitle = false;
    }

    /**
     * The chosen time value is passed straight to the presenter's bookCar.
     */
    public void updateTime(long pxTimeLong) {
        usingCarPresenter.bookCar(pxTimeLong);
    }

    /**
     * Hands a searched place to the presenter, which shows it on the map.
     */
    public void navigateToPoi(PoiItem poiItem) {
        usingCarPresenter.showPoi(poiItem);
    }
}
