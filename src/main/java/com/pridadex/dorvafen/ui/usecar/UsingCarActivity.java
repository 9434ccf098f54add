/*
 * Runs the in-use car screen: a map with swappable top and bottom fragment slots, a side drawer of
 * the user's profile and trip totals, and an overlay that animates car opening and closing. Map,
 * order and car-command work goes to UsingCarNewPresenter, and Bluetooth door control goes to
 * BluetoothCarControlPresenter; the activity puts views, fragments and dialogs in place for both.
 * setupContentView builds the views, map and presenters before anything that calls into them.
 * Lifecycle callbacks forward to the MapView and start or stop the presenter's polling. EventBus
 * events and network changes can close the drawer, finish the page or reload the order.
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
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.SPUtils;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.MessageNumber;
import com.pridadex.dorvafen.bean.Order;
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
import com.pridadex.dorvafen.ui.booking.BookCarFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarInfoFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopNormalFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopSearchFragment;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.more.InviteActivity;
import com.pridadex.dorvafen.ui.more.MoreActivity;
import com.pridadex.dorvafen.ui.personal_center.PersonalCenterActivity;
import com.pridadex.dorvafen.ui.presenter.BluetoothCarControlPresenter;
import com.pridadex.dorvafen.ui.presenter.UsingCarNewPresenter;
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
 * 用车页，地图主页
 */
public class UsingCarActivity extends BaseViewActivity implements UsingCarNewPresenter.UsingCarView,
    IHandlerMessage, BluetoothCarControlPresenter.BluetoothCarControlView {

  /**
   * Needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy forwarded from this
   * activity, which the lifecycle overrides below do.
   */
  MapView mapView;
  ImageView headImage;
  TextView userNameText;
  TextView authStatusText;
  /**
   * The next group of views is filled only by updateUserInfo; hourCountText and dayCountText carry
   * the hour count and its unit label, and are shown only for totals between one hour and one day.
   */
  TextView dayCountText;
  TextView kilometreCountText;
  TextView kilogramCountText;
  TextView timeCountText;
  TextView hourCountText;
  TextView kilogramUnitText;
  TextView kilometreUnitText;
  TextView timeUnitText;
  DrawerLayout drawerLayout;
  /**
   * Full-screen overlay for the door animation: shown by setOpenCarAnim or showCloseCarAnim, and
   * hidden by the fade in startCarAnim or by hideCarlayout.
   */
  View carLayout;
  ImageView carImage;
  /**
   * Created in setupContentView; most methods below use it without a null check, so they are only
   * valid after setup.
   */
  UsingCarNewPresenter usingCarPresenter;
  private AMap amap;
  private ReadUseCarInstructionsWarnDialog instructionsDialog;
  /**
   * The four fragments are created on first request and added hidden; the top slot holds
   * searchFragment or topFragment and the bottom slot holds bottomFragment or stationInfoFragment,
   * while the presenter picks which one is visible.
   */
  UsingCarTopSearchFragment searchFragment;
  UsingCarTopNormalFragment topFragment;
  UsingCarInfoFragment bottomFragment;
  BookCarFragment stationInfoFragment;
  /**
   * Static, so it is shared by every instance; setCanBookStation rewrites it, and its starting
   * value matches the default of canBookStation.
   */
  public static String returnStationLabel = "预约还车网点";
  private BluetoothCarControlPresenter bluetoothPresenter;

  /**
   * Null until setOpenCarAnim or showCloseCarAnim sets it; startCarAnim only starts it when it is
   * set and not already running.
   */
  private AnimationDrawable carAnimation;

  @Override public WeakHandler getHandler() {
    return messageHandler;
  }

  @Override public UsingCarInfoFragment getUsingCarFragment() {
    return bottomFragment;
  }

  public void onPoiSelected(PoiItem poiItem) {
    usingCarPresenter.showPoi(poiItem);
  }

  /**
   * The presenter gets this handler through getHandler; messages posted to it come back to
   * handlerCallback.
   */
  private WeakHandler messageHandler = new WeakHandler<>(this);

  /**
   * Starts the frame animation, then after 420 ms fades the overlay out over 500 ms, so the
   * animation plays briefly at full opacity before the fade.
   */
  @Override public void startCarAnim() {
    if (carAnimation != null && !carAnimation.isRunning()) {
      carAnimation.start();
    }
    messageHandler.postDelayed(new Runnable() {
      @Override public void run() {
        // The delayed runnable can fire after the activity is gone, so it checks that the activity
        // is alive first.
        if (isActivityAlive() && carLayout != null) {
          // 淡出开关车动画层
          ValueAnimator animator = ValueAnimator.ofInt(255, 0);
          animator.setDuration(500);
          animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
              Integer alpha = (Integer) animation.getAnimatedValue();
              // mutate() gives this view its own drawable state, so the alpha change does not
              // reach other views that share the same resource.
              carLayout.getBackground().mutate().setAlpha(alpha);
              carImage.getBackground().mutate().setAlpha(alpha);
              // The animator ends at 0, so this branch runs on the last frame; it hides the
              // overlay and restores full alpha so the next showing starts opaque.
              if (alpha.intValue() < 1) {
                carLayout.setVisibility(View.GONE);
                carLayout.getBackground().mutate().setAlpha(255);
                carImage.getBackground().mutate().setAlpha(255);
              }
            }
          });
          animator.start();
        }
      }
    }, 420);
  }

  @Override public void setOpenCarAnim() {
    // Must run before startCarAnim for the open animation to play; it replaces whatever animation
    // was loaded before.
    carAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.shape_open_car);
    carLayout.setVisibility(View.VISIBLE);
    carImage.setBackground(carAnimation);
  }

  /**
   * Keeps the flag and the static label in step: true gives the booking label, false gives the
   * view-only label.
   */
  @Override public void setCanBookStation(boolean canBook) {
    canBookStation = canBook;
    if (canBook) {
      returnStationLabel = "预约还车网点";
    } else {
      returnStationLabel = "查看还车网点";
    }
  }

  /**
   * Adds the fragment hidden on first use only; commitAllowingStateLoss lets the add go through
   * even after state has been saved, at the cost of the add being dropped if state is restored.
   */
  @Override public void showBookStationFragment() {
    if (stationInfoFragment == null) {
      stationInfoFragment = BookCarFragment.newInstance(new Bundle());
      FragmentTransaction ft =
          getSupportFragmentManager().beginTransaction();
      ft.add(R.id.bottom_fragment_layout, stationInfoFragment,
          UsingCarInfoFragment.class.getSimpleName()).hide(stationInfoFragment);
      ft.commitAllowingStateLoss();
    }

    usingCarPresenter.showBottomFragment(stationInfoFragment);
  }

  /**
   * Same lazy add as the station fragment, in the same bottom container; the presenter hides
   * whichever bottom fragment is not shown.
   */
  @Override public void showBottomNormalFragment() {
    if (bottomFragment == null) {
      bottomFragment = UsingCarInfoFragment.newInstance(new Bundle());
      FragmentTransaction ft =
          getSupportFragmentManager().beginTransaction();
      ft.add(R.id.bottom_fragment_layout, bottomFragment,
          UsingCarInfoFragment.class.getSimpleName()).hide(bottomFragment);
      ft.commitAllowingStateLoss();
    }
    usingCarPresenter.showBottomFragment(bottomFragment);
  }

  @Override public UsingCarTopNormalFragment getUsingCarTopFragment() {
    return topFragment;
  }

  /**
   * Top slot counterpart: created once, added hidden, then passed to the presenter's
   * showSideFragment to be made visible.
   */
  @Override public void showTopNormalFragment() {
    if (topFragment == null) {
      topFragment = UsingCarTopNormalFragment.newInstance(new Bundle());
      FragmentTransaction ft =
          getSupportFragmentManager().beginTransaction();
      ft.add(R.id.top_fragment_layout, topFragment,
          UsingCarTopNormalFragment.class.getSimpleName()).hide(topFragment);
      ft.commitAllowingStateLoss();
    }
    usingCarPresenter.showSideFragment(topFragment);
  }

  /**
   * Shares the top container with topFragment; calling it again reuses the existing instance.
   */
  @Override public void showTopSearchFragment() {
    if (searchFragment == null) {
      searchFragment = UsingCarTopSearchFragment.newInstance(new Bundle());
      FragmentTransaction ft =
          getSupportFragmentManager().beginTransaction();
      ft.add(R.id.top_fragment_layout, searchFragment,
          UsingCarTopSearchFragment.class.getSimpleName()).hide(searchFragment);
      ft.commitAllowingStateLoss();
    }
    usingCarPresenter.showSideFragment(searchFragment);
  }

  @Override public BookCarFragment getStationInfoFragment() {
    return stationInfoFragment;
  }

  @Override public UsingCarTopSearchFragment getSearchFragment() {
    return searchFragment;
  }

  @Override public AMap getAmap() {
    return amap;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void configureBaseView(BaseViewActivity.ViewConfig viewConfig) {
    viewConfig.showActionBar = false;
  }

  /**
   * Order matters: the views must be bound before mapView.onCreate, the map must exist before
   * getMap, and both presenters must exist before checkSafeTripTip and the fragment calls, which
   * use them.
   */
  @Override public void setupContentView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_using_car);
    initViews();
    initStatusBar(false, false);

    mapView.onCreate(savedInstanceState);
    usingCarPresenter = new UsingCarNewPresenter(this);
    bluetoothPresenter = new BluetoothCarControlPresenter(this);
    // Assigned before initMap and bindMapListeners run below.
    if (amap == null) {
      amap = mapView.getMap();
    }
    drawerLayout.setVerticalScrollBarEnabled(false);

    usingCarPresenter.initMap();
    usingCarPresenter.bindMapListeners();

    new UpGradeUtils().checkUpgrade(this);
    checkSafeTripTip();

    // The normal top and bottom fragments are the starting layout; the search and station
    // fragments are added only when requested.
    showTopNormalFragment();
    showBottomNormalFragment();

    // true also loads the head image; the presenter then loads the current order.
    updateUserInfo(true);
    usingCarPresenter.loadOrder();
    AppConfig.getInstance().setUsingCarPageShown(true);
  }

  /**
   * Every drawer entry shares clickListener, which dispatches on view id.
   */
  private void initViews() {
    mapView = (MapView) findViewById(R.id.map_view);
    headImage = (ImageView) findViewById(R.id.head_img);
    dayCountText = (TextView) findViewById(R.id.count_time_day);
    timeCountText = (TextView) findViewById(R.id.count_time);
    kilometreCountText = (TextView) findViewById(R.id.count_kilometre);
    kilogramCountText = (TextView) findViewById(R.id.count_kilogram);
    userNameText = (TextView) findViewById(R.id.user_name);
    authStatusText = (TextView) findViewById(R.id.auth_status);
    hourCountText = (TextView) findViewById(R.id.count_time_1);
    kilogramUnitText = (TextView) findViewById(R.id.count_kilogram_unit);
    kilometreUnitText = (TextView) findViewById(R.id.count_kilometre_unit);
    timeUnitText = (TextView) findViewById(R.id.count_time_unit);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    carLayout = findViewById(R.id.car_layout);
    carImage = (ImageView) findViewById(R.id.car);
    findViewById(R.id.tv_long_rent).setOnClickListener(clickListener);
    findViewById(R.id.other_app).setOnClickListener(clickListener);
    headImage.setOnClickListener(clickListener);
    userNameText.setOnClickListener(clickListener);
    findViewById(R.id.layout_wallet).setOnClickListener(clickListener);
    findViewById(R.id.tv_trip).setOnClickListener(clickListener);
    findViewById(R.id.tv_peccancy).setOnClickListener(clickListener);
    findViewById(R.id.tv_inv_reward).setOnClickListener(clickListener);
    findViewById(R.id.tv_help).setOnClickListener(clickListener);
    findViewById(R.id.tv_more).setOnClickListener(clickListener);
  }


  /**
   * Starts true to match the initial value of returnStationLabel.
   */
  boolean canBookStation = true;

  /**
   * Passes the order from the launch intent to the presenter, even when it is null, and shows the
   * safe-trip dialog once per order id. The flag in the "useCarSafety" store is written right
   * after show, so the dialog counts as seen even if it is closed without tapping. For example,
   * the first open for order A shows it and stores A=true, and later opens skip it.
   */
  private void checkSafeTripTip() {
    if (usingCarPresenter == null) return;
    Order order = (Order) getIntent().getSerializableExtra("order");
    usingCarPresenter.setOrder(order);
    if (order != null && !SPUtils.getInstance("useCarSafety").getBoolean(order.getOrderId())) {
      new CommonDialog(context).builder()
          .setTitle(getResources().getString(R.string.safe_trip_title))
          .setMsg(getResources().getString(R.string.safe_trip_content))
          .setPositiveButton("好的", new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
          }, true)
          .show();
      SPUtils.getInstance("useCarSafety").put(order.getOrderId(), true);
      dismissLoading();
    }
  }

  /**
   * Builds the instructions dialog only when an order with car info exists; a missing car type
   * gives an empty URL, and the callback saves the read flag in AppConfig.
   */
  private void showInstructionsDialog() {
    if (usingCarPresenter != null && usingCarPresenter.getOrder() != null
        && usingCarPresenter.getOrder().getOpeCarInfo() != null) {
      instructionsDialog = new ReadUseCarInstructionsWarnDialog(context,
          canBookStation(),
          usingCarPresenter.getOrder().getOpeCarInfo().getCarType() == null ? ""
              : usingCarPresenter.getOrder().getOpeCarInfo().getCarType().getCarTypeUrl(),
          new ReadUseCarInstructionsWarnDialog.CallBack() {
            @Override public void callback(boolean isReded) {
              AppConfig.getInstance().setInstructionsRead(isReded);
            }
          });
    }
  }

  /**
   * Hides the overlay at once, with no fade, unlike startCarAnim.
   */
  @Override public void hideCarlayout() {
    if (carLayout != null) carLayout.setVisibility(View.GONE);
  }

  public void onLockCarDone() {
    usingCarPresenter.clearRouteOverlays();
  }

  public void onLockCarStart() {
    usingCarPresenter.removeSearchMarker();
  }

  public void onCarStateChanged() {

  }

  /**
   * Head image and user name both open the personal center. Trips get the presenter's current
   * order, which may be null.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.head_img:
        case R.id.user_name:
          openActivity(PersonalCenterActivity.class);
          break;
        case R.id.layout_wallet:
          openActivity(MyWalletActivity.class);
          break;
        case R.id.tv_trip:
          TripListActivity.startWithOrder(context, 0,
              usingCarPresenter.getOrder());
          break;
        case R.id.tv_peccancy:
          openActivity(ViolationAndPayoutActivity.class);
          break;
        case R.id.tv_inv_reward:
          openActivity(InviteActivity.class);
          break;
        case R.id.tv_help:
          openActivity(HelpActivity.class);
          break;
        case R.id.tv_more:
          openActivity(MoreActivity.class);
          break;
        case R.id.other_app:
          AppUtils.openOtherApp(context);
          break;
        // The city code is passed only when a location is known; an empty adCode becomes 0, so
        // adCode "310115" is sent as the Integer 310115.
        case R.id.tv_long_rent:
          Intent intent = new Intent(context, LongRentActivity.class);
          AMapLocation lastLocation = usingCarPresenter.getCurrentLocation();
          if (lastLocation != null) {
            intent.putExtra("currentCityCode", Integer.valueOf(TextUtils.isEmpty(lastLocation.getAdCode()
            ) ? "0" : lastLocation.getAdCode()));
          }
          startActivity(intent);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Forwards three message codes from messageHandler to presenter refreshes; any other code is
   * ignored.
   */
  @Override public void handlerCallback(Message msg) {
    switch (msg.what) {
      case 61459:
        usingCarPresenter.refreshCarLocation();
        break;

      case 61457:
        usingCarPresenter.showStationInfo();
        break;
      case 61446:
        usingCarPresenter.refreshOrder();
        break;
    }
  }

  /**
   * Only the start-side drawer is checked, so a drawer on another edge stays as it is.
   */
  public void closeDrawer() {
    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
    }
  }

  /**
   * EventBus delivers this once onStart has registered the activity.
   */
  @Subscribe
  public void close(CloseSlideView view) {
    closeDrawer();
  }

  /**
   * The presenter always sees the result; the Bluetooth presenter gets it only once its parameters
   * are loaded, since before that it has no session to act on.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    usingCarPresenter.onActivityResult(requestCode, resultCode, data);
    if (bluetoothPresenter.isParamsLoaded()) {
      bluetoothPresenter.onBluetoothEnableResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Ignores a null order or a dead activity; otherwise it starts loading Bluetooth parameters for
   * the order id, which later gates Bluetooth control in the retry dialog.
   */
  @Override public void updateView(Order order) {
    if (order == null) return;
    if (!isActivityAlive()) return;
    bluetoothPresenter.loadBluetoothParams(order.getId(), -1);
  }

  public void refreshCarStatus() {
    if (isActivityAlive()) {
      usingCarPresenter.showHelp();
    }
  }

  public void onRefreshOrder() {
    usingCarPresenter.focusReturnStation();
  }

  /**
   * Static flag for the double-press exit window; the Timer thread sets it back to false.
   */
  private static Boolean exitConfirmPending = false;

  /**
   * Back always counts as handled: it closes an open drawer first, and otherwise goes to the
   * double-press exit.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    //此处按了返回加判断
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
        closeDrawer();
        return true;
      }
      handleBackPress();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * The first press shows a toast and arms a 1.5 s window, and a second press inside it finishes
   * the activity. For example, presses at 0 s and 1.0 s exit, while a press at 2 s shows the toast
   * again. In the test environment one press exits.
   */
  private void handleBackPress() {
    if (!exitConfirmPending && !ApiUrls.isTestEnv) {
      exitConfirmPending = true;
      Timer timer = new Timer();
      Toast.makeText(this, getResources().getString(R.string.push_exit_app), Toast.LENGTH_SHORT)
          .show();
      timer.schedule(new TimerTask() {
        @Override public void run() {
          exitConfirmPending = false;
        }
      }, 1500);
    } else {
      finish();
    }
  }

  /**
   * Polling stops here and restarts in onResume, so it runs only while the page is in the
   * foreground.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (mapView != null) mapView.onPause();
    if (usingCarPresenter != null) {
      usingCarPresenter.stopPolling();
    }
  }

  /**
   * Any FinishUseCar event closes the page, whatever order it carries.
   */
  @Subscribe
  public void onRefresh(FinishUseCar order) {
    finish();
  }

  /**
   * Puts the order under the key "order", which checkSafeTripTip reads back with
   * getSerializableExtra.
   */
  public static void startActivity(Context context, Order order) {
    Intent intent = new Intent(context, UsingCarActivity.class);
    intent.putExtra("order", order);
    context.startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mapView != null) mapView.onResume();
    if (usingCarPresenter != null) {
      usingCarPresenter.startPolling();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mapView != null) mapView.onSaveInstanceState(outState);
  }

  /**
   * The isRegistered guard stops a second registration on each restart; unregistering happens only
   * in onDestroy, so events still arrive while the activity is stopped.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Fills the drawer header from the cached user and returns early if there is none. The audit
   * switch resets the badge to green first, turns it red for codes "3" and "5", and leaves the
   * text unchanged for unknown codes; a null status throws inside the switch and is caught.
   */
  private void updateUserInfo(boolean isLoadHeadImg) {
    if (!isActivityAlive()) return;
    User user = UserManager.getInstance().getUser();
    if (user == null) return;
    if (isLoadHeadImg) {
      ImageLoader.getInstance()
          .displayImage(user.getHeadUrlDesc(), R.drawable.icon_head_hint, headImage);
    }
    if (userNameText != null) {
      userNameText.setText(CommonUtils.maskMiddle(user.getPhone()));
    }

    try {
      authStatusText.setBackgroundResource(R.drawable.green_button_corner_20_normal);
      switch (user.getAuditStatus()) {
        case "0":
          authStatusText.setText("未认证");
          break;
        case "1":
          authStatusText.setText("认证中");
          break;
        case "3":
        case "5":
          authStatusText.setText("审核失败");
          authStatusText.setBackgroundResource(R.drawable.red_button_corner_20_normal);
          break;
        case "2":
        case "4":
          authStatusText.setText("已认证");
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Only logged-in users fetch the unread count, which is broadcast as MsgNumSucc to whoever
    // subscribes.
    if (UserManager.getInstance().isLogin()) {
      HttpApi api = new HttpApi();
      api.getMessageNumber(context, new JsonCallback<MessageNumber>(MessageNumber.class) {
        @Override public void onSuccess(MessageNumber messageNumber) {
          EventBus.getDefault().post(new MsgNumSucc(messageNumber.getMessageNumber()));
        }
      });
    }

    // The total time is in minutes: 59 shows "59 分", 135 shows "2 时 15 分", and 3000 shows
    // 3000/1440 = "2 天" with the remainder dropped. A value that fails to parse leaves the views
    // as they were.
    try {
      int timeCount = Integer.parseInt(user.getTotalTimes());
      if (timeCount < 60) {
        hourCountText.setVisibility(View.GONE);
        dayCountText.setVisibility(View.GONE);
        timeUnitText.setText("分");
        timeCountText.setText("" + timeCount);
      } else if (timeCount < 24 * 60) {
        hourCountText.setVisibility(View.VISIBLE);
        dayCountText.setVisibility(View.VISIBLE);
        hourCountText.setText("" + timeCount / 60);
        dayCountText.setText("时");
        timeUnitText.setText("分");
        timeCountText.setText("" + timeCount % 60);
      } else {
        hourCountText.setVisibility(View.GONE);
        dayCountText.setVisibility(View.GONE);
        timeUnitText.setText("天");
        timeCountText.setText("" + timeCount / (24 * 60));
      }
    } catch (Exception e) {

    }

    // Below 1000 the km count is shown as it is; from 1000 it is shown in thousands with one
    // decimal, so 1234 becomes "1.2 千公里".
    try {
      int mileageCount = Integer.parseInt(user.getTotalKiloms());
      if (mileageCount < 1000) {
        kilometreCountText.setText("" + mileageCount);
        kilometreUnitText.setText("公里");
      } else {
        DecimalFormat df = new DecimalFormat("##0.0");
        String temp = df.format(mileageCount / 1000.0f);
        kilometreCountText.setText("" + temp);
        kilometreUnitText.setText("千公里");
      }
    } catch (Exception e) {

    }

    // Below 1000 the value is cut to an int, so 12.7 becomes "12 千克"; from 1000 it switches to
    // tonnes, so 2500 becomes "2.5 吨".
    try {
      float reduceCount = Float.parseFloat(user.getTotalReduce());
      if (reduceCount < 1000) {
        kilogramCountText.setText("" + (int) reduceCount);
        kilogramUnitText.setText("千克");
      } else {
        DecimalFormat df = new DecimalFormat("##0.0");
        String temp = df.format(reduceCount / 1000.0f);
        kilogramCountText.setText(temp);
        kilogramUnitText.setText("吨");
      }
    } catch (Exception ex) {

    }
  }

  /**
   * On each network change it reloads the order and operator and checks for an upgrade; it is
   * added in registerConnectionListener and removed in onDestroy.
   */
  ConnectionManager.ConnectionChangeListener connectionListener =
      new ConnectionManager.ConnectionChangeListener() {
        @Override public void ConnectionChanged() {
          Logger.log("HTTP", "网络变化回调");
          if (usingCarPresenter != null) {
            usingCarPresenter.loadOrder();
            usingCarPresenter.loadUserOperator();
            new UpGradeUtils().checkUpgrade(UsingCarActivity.this);
          }
        }
      };

  @Override public void registerConnectionListener() {
    ConnectionManager.getInstance().addListener(connectionListener);
  }

  /**
   * Cannot be dismissed by back or an outside touch, only by its button.
   */
  @Override public void showWarnDialog(String msg) {
    new CommonDialog(context).builder()
        .setTitle("用车提醒")
        .setMsg(msg)
        .setPositiveButton("好的", null, true)
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .show();
  }

  public void onCarCloseSuccess() {
    usingCarPresenter.navigateToReturnStation();
  }

  public void onCarUnlocked() {
    usingCarPresenter.endOrder();
  }

  public void retryOpenDoor() {
    usingCarPresenter.openCar();
  }

  /**
   * Sets up the close animation before sending the command again, so the overlay is visible during
   * the retry; retryOpenDoor sends its command without setting an animation.
   */
  public void retryCloseDoor() {
    showCloseCarAnim();
    usingCarPresenter.closeDoor();
  }

  public void showCloseCarAnim() {
    carAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.shape_close_car);
    carLayout.setVisibility(View.VISIBLE);
    carImage.setBackground(carAnimation);
  }

  public void onCarOpenSuccess() {
    usingCarPresenter.moveToCurrentLocation();
  }

  public void onCarOpenFailed() {
   usingCarPresenter.navigateToReturnStation();
  }

  public void onCarCloseFailed(){
    usingCarPresenter.navigateToRail();
  }

  public void onCarLocked() {
    usingCarPresenter.startReturnCar();
  }

  public boolean canBookStation() {
    return canBookStation;
  }

  public void onUnlockCarStart() {
    usingCarPresenter.sendFindCarCommand();
  }

  /**
   * Needs a current order with car info; a missing car type opens an empty URL.
   */
  public void openCarTypeWebPage() {
    CommonWebActivity.start(this, usingCarPresenter.getOrder().getOpeCarInfo().getCarType() == null ? "" : usingCarPresenter.getOrder().getOpeCarInfo().getCarType().getCarTypeUrl());
  }

  public void openOrderWebPage() {
    // For a car id of 42 this opens orderWebUrl + "?carId=42&orderType=0".
    CommonWebActivity.start(this, ApiUrls.orderWebUrl + "?carId="+usingCarPresenter.getOrder().getOpeCarInfo().getId()+"&orderType=0");
  }

  /**
   * Without loaded Bluetooth parameters it only shows a toast, and only for open or close door;
   * other commands fail silently. Otherwise a dialog that cannot be dismissed offers Bluetooth
   * control for the current order id or a network retry of the same command.
   */
  @Override public void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand command,
      ApiKeyConstant.CarCommand retryCommand) {
    if (!bluetoothPresenter.isParamsLoaded()) {
      if (command == ApiKeyConstant.CarCommand.OPEN_DOOR) {
        showToast("开锁失败！");
      } else if (command == ApiKeyConstant.CarCommand.CLOSE_DOOR) {
        showToast("锁门失败");
      }
      return;
    }

    new CommonDialog(context).builder()
        .setTitle("用车提醒")
        .setMsg("车辆操作失败，请尝试蓝牙控车或重试")
        .setPositiveButton("蓝牙控车", new View.OnClickListener() {
          @Override public void onClick(View v) {
            switch (command) {
              case OPEN_DOOR:
                bluetoothPresenter.openDoor(usingCarPresenter.getOrder()
                    .getId());
                break;
              case CLOSE_DOOR:
                bluetoothPresenter.closeDoor(usingCarPresenter.getOrder()
                    .getId());
                break;
              default:
                break;
            }
          }
        }, true)
        .setNegativeButton("重试", new View.OnClickListener() {
          @Override public void onClick(View v) {
            switch (command) {
              case OPEN_DOOR:
                retryOpenDoor();
                break;
              case CLOSE_DOOR:
                retryCloseDoor();
                break;
              default:
                break;
            }
          }
        })
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .show();
  }

  public void onBluetoothConnected() {
    usingCarPresenter.findCar();
  }

  public void onBluetoothDisconnected() {
    usingCarPresenter.centerOnLocation();
  }

  /**
   * Releases the Bluetooth presenter under the same isParamsLoaded guard used elsewhere, and
   * removes the network listener and the EventBus registration added earlier.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (mapView != null) mapView.onDestroy();
    ConnectionManager.getInstance().removeListener(connectionListener);
    if (bluetoothPresenter.isParamsLoaded()) {
      bluetoothPresenter.release();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Hands the order's elapsed use time to the presenter's station booking.
   */
  public void onOrderTimeUpdate(long useTime) {
    usingCarPresenter.bookStation(useTime);
  }

  /**
   * Logged-out users go to login instead of seeing the drawer.
   */
  public void openDrawerOrLogin() {
    if (UserManager.getInstance().isLogin()) {
      drawerLayout.openDrawer(Gravity.START);
    } else {
      openActivity(LoginActivity.class);
    }
  }

  /**
   * Passes the search text to the presenter, which runs the station search.
   */
  public void searchStation(String text) {
    usingCarPresenter.showSearch(text);
  }
}
