/*
 * Runs the main map screen: an AMap MapView, a left drawer with the user's profile, audit status
 * and usage totals, and top and bottom fragment containers whose panels are created lazily and
 * then handed to MainMapPresenter to show. The activity implements the presenter's view interface,
 * so the presenter reaches panels through the getters and show methods and posts coded messages to
 * the shared WeakHandler, which handlerCallback dispatches. EventBus events from other screens
 * drive user-info refreshes, order reloads, drawer changes and APK installs; the bus is registered
 * in onStart and unregistered in onDestroy. initContent must bind views and create the presenter
 * before the many methods that call it without a null check, and each map lifecycle call is
 * forwarded from the matching activity callback.
 */
package com.pridadex.dorvafen.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpCallback;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.AccidentIsReadBean;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.MessageNumber;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.LoginSucc;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage1;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.bean.eventbus.RefreshStation;
import com.pridadex.dorvafen.bean.eventbus.RefreshUserInfoEvent;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.bean.eventbus.UnPay;
import com.pridadex.dorvafen.bean.eventbus.UpGradeEvent;
import com.pridadex.dorvafen.bean.eventbus.UpdateInvoiceEvent;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.NoticeDialog;
import com.pridadex.dorvafen.dialog.SafeDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.push.PushManager;
import com.pridadex.dorvafen.receiver.ConnectionManager;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.booking.AppointmentCarFragment2;
import com.pridadex.dorvafen.ui.booking.BookCarFragment2;
import com.pridadex.dorvafen.ui.booking.BookedRentFragment;
import com.pridadex.dorvafen.ui.booking.CheckMarkerFragment2;
import com.pridadex.dorvafen.ui.booking.CountDownAllDayFragment;
import com.pridadex.dorvafen.ui.booking.CountDownFragment;
import com.pridadex.dorvafen.ui.booking.DepositAuthFragment;
import com.pridadex.dorvafen.ui.booking.NoCarNotifyFragment;
import com.pridadex.dorvafen.ui.booking.ShortRentNullFragment;
import com.pridadex.dorvafen.ui.booking.TopNormalFragment;
import com.pridadex.dorvafen.ui.booking.TopSearchFragment;
import com.pridadex.dorvafen.ui.booking.TopStationFragment;
import com.pridadex.dorvafen.ui.booking.UseCarAllDayFragment;
import com.pridadex.dorvafen.ui.booking.UseCarFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarFragment;
import com.pridadex.dorvafen.ui.booking.WaitUseCarFragment;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.more.InviteActivity;
import com.pridadex.dorvafen.ui.more.MoreActivity;
import com.pridadex.dorvafen.ui.personal_center.PersonalCenterActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.LongRentActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.MyWalletActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.upgrade.UpGradeUtils;
import com.pridadex.dorvafen.utils.AppUtils;
import com.pridadex.dorvafen.utils.NoticeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainActivity extends BaseViewActivity implements IHandlerMessage, MainMapPresenter.MainMapView {

  /**
   * Request code for the unknown-app-sources settings screen opened in onUpGrade; onActivityResult
   * matches it together with RESULT_OK to start the package installer for apkFile.
   */
  private static final int REQUEST_INSTALL_CODE = 0x3FC;
  MapView mapView;
  DrawerLayout drawerLayout;
  View navView;
  TextView servicePhoneText;
  ImageView headImage;
  TextView authStatusText;
  TextView userNameText;
  TextView countTimeText;
  TextView countKilometreText;
  TextView countKilogramText;
  TextView countKilogramUnitText;
  TextView countTimeUnitText;
  TextView countTime1Text;
  TextView countTimeDayText;
  TextView countKilometreUnitText;
  ImageView violationIcon;
  View xcIcon;
  /**
   * Static, so shared by every instance of this activity. It is true only during the 1500 ms
   * window after a first back press, and the Timer thread in exitApp sets it back to false.
   */
  private static Boolean exitPending = false;
  private BookCarFragment2 bookCarFragment;
  private AMap amap;
  private MainMapPresenter mainMapPresenter;
  private WaitUseCarFragment waitUseCarFragment;
  private TopNormalFragment topNormalFragment;
  private DepositAuthFragment authFragment;
  private NoCarNotifyFragment notifyFragment;
  private UseCarFragment startUserCarFragment;
  private CountDownFragment countDownFragment;
  private UseCarAllDayFragment startUserCarAllDayFragment;
  private CountDownAllDayFragment countDownAllDayFragment;
  private TopStationFragment topStationMsgFragment;
  private AppointmentCarFragment2 appointmentCarFragment;
  private ShortRentNullFragment appointmentCarNullFragment;
  private BookedRentFragment shortRentBookedFragment;
  private CheckMarkerFragment2 checkMarkerFragment;
  private UsingCarFragment shortRentStartUseFragment;
  /**
   * Passed to fetchUserInfo by registerUserInfoCallback. It hops to the UI thread before touching
   * views, and the isAlive check skips the update once the activity is gone. It passes true, so
   * the avatar is reloaded as well as the text fields.
   */
  UserManager.updateInfoCallBack updateInfoCallback = new UserManager.updateInfoCallBack() {
    @Override
    public void CallBack() {
      if (!isAlive()) {
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          refreshUserInfoView(true);
        }
      });
    }
  };

  private void checkUserLogin() {
    if (UserManager.getInstance().getUser() == null) {
    }
  }

  /**
   * Shows the drawer's violation badge when any of the three counters from the server is non-zero.
   * For example 0, 0, 2 makes it visible and 0, 0, 0 hides it. A null bean or a failed request
   * leaves the badge as it was.
   */
  private void loadAccidentStatus() {
    HttpClient.with(this)
            .url(ApiUrls.ACCIDENT_IS_READ_URL)
            .build()
            .execute(new HttpCallback<AccidentIsReadBean>(AccidentIsReadBean.class) {
              @Override
              public void onSuccess(AccidentIsReadBean bean) {
                if (bean == null) {
                  return;
                }
                if (bean.getOpeStatisIllegal() == 0 && bean.getOpeCarAccident() == 0 && bean.getOpeCarPay() == 0) {
                  violationIcon.setVisibility(View.GONE);
                } else {
                  violationIcon.setVisibility(View.VISIBLE);
                }
              }

              @Override
              public void onFailure(HttpError error) {

              }
            });
  }

  /**
   * Registered by registerConnectionListener and removed in onDestroy. On each connectivity change
   * it reloads orders (only when logged in), reloads map data and runs a new upgrade check.
   */
  ConnectionManager.ConnectionChangeListener connectionChangeListener = new ConnectionManager.ConnectionChangeListener() {
    @Override
    public void ConnectionChanged() {
      refreshMainData();
      mainMapPresenter.loadMapData();
      UpGradeUtils upGradeUtils = new UpGradeUtils();
      upGradeUtils.checkUpgrade(MainActivity.this);
    }
  };
  /**
   * Constructed with this activity as its IHandlerMessage; the messages it delivers arrive in
   * handlerCallback. The presenter gets the same instance through getHandler.
   */
  private WeakHandler handler = new WeakHandler<>(this);
  /**
   * Throttle flag for requestRefreshWithThrottle. It is cleared on use and set back only by
   * message 61445, which is posted five seconds later.
   */
  private boolean operationEnabled = true;
  /**
   * Ceiling shared by both countdown chains in handlerCallback. Each tick is clamped to it and
   * then stored as the new ceiling, so a stray message with a larger arg1 cannot raise the shown
   * time. For example, after a tick of 30 a message carrying 45 displays 30. initCurrentTime
   * restores 100000.
   */
  private int maxCountDownTime = 100000;
  /**
   * Id of the order shown by the unpaid indicator; 0 means none. showmUnPayDaviceView sets it,
   * resetMain, hidemUnPayDaviceView and relogin clear it, and checkOrderView acts only while it is
   * non-zero.
   */
  private long unPayOrderId = 0;


  /**
   * 退出应用程序
   */
  private void exitApp() {
    // Two-press exit: the first press shows a toast and opens a 1500 ms window, and a second press
    // inside that window finishes the activity. When ApiUrls.exitDirectly is true, a single press
    // finishes at once.
    if (!exitPending && !ApiUrls.exitDirectly) {
      exitPending = true;
      Timer timer = new Timer();
      Toast.makeText(this, getResources().getString(R.string.push_exit_app), Toast.LENGTH_SHORT)
              .show();

      // Runs on the Timer's own thread and only resets the flag, so a press after 1.5 s starts the
      // window again.
      timer.schedule(new TimerTask() {
        @Override public void run() {
          exitPending = false;
        }
      }, 1500);
    } else {
      finish();
    }
  }

  @SuppressLint("MissingPermission")
  private void locateCurrentPosition() {
    // Among the enabled providers GPS is preferred over network. If neither is enabled, or there
    // is no last known fix, the coordinates already stored in AppConfig stay unchanged.
    LocationManager lm = (LocationManager) getSystemService(Service.LOCATION_SERVICE);
    List<String> providers = lm.getProviders(true);
    String currentProvider = null;
    if (providers.contains(LocationManager.GPS_PROVIDER)) { //如果是GPS定位
      currentProvider = LocationManager.GPS_PROVIDER;
    } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) { //如果是网络定位
      currentProvider = LocationManager.NETWORK_PROVIDER;
    }
    // TextUtils.isEmpty also covers the null left when neither provider matched.
    if (!TextUtils.isEmpty(currentProvider)) {
      Location location = lm.getLastKnownLocation(currentProvider);
      if (location != null) {
        // Latitude and longitude are stored as decimal strings built by string concatenation.
        AppConfig.getInstance().setLatitude(location.getLatitude() + "");
        AppConfig.getInstance().setLongitude(location.getLongitude() + "");
      }
    }
    // The nearby-car reload runs two seconds later whether or not a fix was stored above.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        reloadNearbyCars();
      }
    }, 2000);
  }

  /**
   * Asks the server for the unread message count only when logged in and broadcasts it as
   * MsgNumSucc for whatever views subscribe.
   */
  private void loadMessageNumber() {
    if (!UserManager.getInstance().isLogin()) {
      return;
    }
    HttpApi httpApi = new HttpApi();
    httpApi.getMessageNumber(this, new JsonCallback<MessageNumber>(MessageNumber.class) {
      @Override
      public void onSuccess(MessageNumber object) {
        EventBus.getDefault().post(new MsgNumSucc(object.getMessageNumber()));
      }
    });
  }

  /**
   * Orders are loaded only for a logged-in user; logged-out users see map data only.
   */
  private void refreshMainData() {
    if (UserManager.getInstance().isLogin()) {
      mainMapPresenter.loadOrders();
    }
  }

  /**
   * Must run right after setContentView and before any code reads these view fields. The activity
   * is the click listener for every drawer entry, so onClick dispatches them by view id.
   */
  private void bindViews() {
    mapView = (MapView) findViewById(R.id.map_view);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    navView = findViewById(R.id.nav_view);
    servicePhoneText = (TextView) findViewById(R.id.tv_service_phone);
    headImage = (ImageView) findViewById(R.id.head_img);
    authStatusText = (TextView) findViewById(R.id.auth_status);
    userNameText = (TextView) findViewById(R.id.user_name);
    countTimeText = (TextView) findViewById(R.id.count_time);
    countKilometreText = (TextView) findViewById(R.id.count_kilometre);
    countKilogramText = (TextView) findViewById(R.id.count_kilogram);
    countKilogramUnitText = (TextView) findViewById(R.id.count_kilogram_unit);
    countTimeUnitText = (TextView) findViewById(R.id.count_time_unit);
    countTime1Text = (TextView) findViewById(R.id.count_time_1);
    countTimeDayText = (TextView) findViewById(R.id.count_time_day);
    countKilometreUnitText = (TextView) findViewById(R.id.count_kilometre_unit);
    violationIcon = (ImageView) findViewById(R.id.wz_icon);
    authStatusText.setOnClickListener(this);
    findViewById(R.id.phone_service).setOnClickListener(this);
    headImage.setOnClickListener(this);
    userNameText.setOnClickListener(this);
    findViewById(R.id.layout_wallet).setOnClickListener(this);
    findViewById(R.id.tv_trip).setOnClickListener(this);
    findViewById(R.id.tv_peccancy).setOnClickListener(this);
    findViewById(R.id.tv_inv_reward).setOnClickListener(this);
    findViewById(R.id.tv_help).setOnClickListener(this);
    findViewById(R.id.tv_more).setOnClickListener(this);
    findViewById(R.id.tv_long_rent).setOnClickListener(this);
    findViewById(R.id.other_app).setOnClickListener(this);
  }


  /**
   * Shows the safety agreement dialog with documents fetched from the server. The one-shot skip
   * flag is consumed here, so only the next call is skipped and later calls check again.
   */
  private void checkShortRentOrder() {
    if (!UserManager.getInstance().isLogin() && AppConfig.getInstance().isSafeAgreed()) {
      return;
    }
    if(AppConfig.getInstance().isSkipSafeCheck()){
      AppConfig.getInstance().setSkipSafeCheck(false);
      return;
    }
    HttpApi httpApi = new HttpApi();
    httpApi.listShortRentOrderList(mContext, new JsonCallback<ShortRentOrder>(new TypeToken<ShortRentOrder>() {
    }.getType()) {
      @Override
      public void onSuccess(ShortRentOrder object) {
        // The dialog opens each time the document list request succeeds; on failure nothing is
        // shown.
        new SafeDialog(mContext, object.getDocumentList(),
                new SafeDialog.CallBack() {
                  @Override
                  public void Accept() {
                    // setSafeAgreed has to run before LoadNotice, because LoadNotice returns early
                    // while the agreement is not stored. The getShortRentOrder request that
                    // follows ignores its result here.
                    AppConfig.getInstance().setSafeAgreed();
                    LoadNotice();
                    HttpApi httpApi = new HttpApi();
                    httpApi.getShortRentOrder(mContext, new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
                      @Override
                      public void onSuccess(ShortRentOrder object) {

                      }
                    });
                  }

                  @Override
                  public void refuse() {
                    // Refusing ends the whole process, not just this activity, so the app cannot
                    // be used without accepting.
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                  }
                }).showDialog();

      }
    });
  }

  /**
   * From here down, most public methods forward one call to mainMapPresenter without a null check,
   * so they must not run before initContent creates the presenter.
   */
  public void handleOrderStart() {
    mainMapPresenter.setCarRemind();
  }

  public void handleOrderEnd() {
    mainMapPresenter.showSelectedStations();
  }

  /**
   * Null-checked, unlike its neighbours, so it is harmless before initContent has run.
   */
  public void stopPresenterUpdates() {
    if (mainMapPresenter != null) {
      mainMapPresenter.switchToTimeShare();
    }
  }

  public void startPresenterUpdates() {
    if (mainMapPresenter != null) {
      mainMapPresenter.onShortRentSelected();
    }
  }

  public void onBookingChanged() {
    mainMapPresenter.findCar();
  }

  /**
   * The drawer only opens for a logged-in user; everyone else is sent to login.
   */
  public void openDrawerOrLogin() {
    if (UserManager.getInstance().isLogin()) {
      drawerLayout.openDrawer(Gravity.START);
    } else {
      openActivity(LoginActivity.class);
    }
  }

  /**
   * Appends the stored operator id as a query parameter. Any exception while starting the page is
   * swallowed, so a failure just leaves the user on the map.
   */
  public void openOperatorWeb() {
    try {
      CommonWebActivity.start(this,
              ApiUrls.OPERATOR_PAGE_URL + "?operatorId=" + AppConfig.getInstance().getOperatorId());
    } catch (Exception e) {
    }
  }

  /**
   * Reads the car type code and station id from the presenter's current short-rent order. If the
   * order or its pickup station is missing, the resulting exception is swallowed and no page
   * opens.
   */
  public void openTakeCarStationWeb() {
    try {
      CommonWebActivity.start(this,
              ApiUrls.CAR_TYPE_PAGE_URL + "?carTypeId=" + mainMapPresenter.getShortRentOrder().getTakeCarStation().getCarTypeCode() + "&stationId=" + mainMapPresenter.getShortRentOrder().getTakeCarStation().getStationId());
    } catch (Exception e) {
    }
  }

  /**
   * Opens the URL carried by the order's car type, with the same silent handling when any link in
   * that chain is null.
   */
  public void openCarTypeWeb() {
    try {
      CommonWebActivity.start(this,
              mainMapPresenter.getShortRentOrder().getOpeCarType().getCarTypeUrl());
    } catch (Exception e) {
    }
  }

  public void reloadNearbyCars() {
    mainMapPresenter.moveToCurrentLocation();
  }

  public boolean hasPendingOrder() {
    return mainMapPresenter.hasShortRentOrder();
  }

  public void onMapLoaded2() {
    if (mainMapPresenter != null) {
      mainMapPresenter.hideCurrentFragment();
    }
  }

  /**
   * Uses the shared updateInfoCallback, which also reloads the avatar, and reloads orders right
   * away without waiting for the user fetch.
   */
  public void registerUserInfoCallback() {
    UserManager.getInstance().fetchUserInfo(updateInfoCallback);
    refreshMainData();
  }

  /**
   * Fetches notices at most once per app-wide needLoadNotice flag, and only after the safety
   * agreement is stored and an operator id exists.
   */
  @Override
  public void LoadNotice() {
    if (!AppConfig.getInstance().isSafeAgreed()) {
      return;
    }
    if (!MyApplication.needLoadNotice) {
      return;
    }
    if (TextUtils.isEmpty(AppConfig.getInstance().getOperatorId())) {
      return;
    }
    // The flag is cleared before the request is sent, so a failed request is not retried by later
    // calls until other code sets the flag again.
    MyApplication.needLoadNotice = false;
    HttpApi httpApi = new HttpApi();
    httpApi.listNotices(mContext, 20, 0, new JsonCallback<List<NoticeBean>>(new TypeToken<List<NoticeBean>>() {
    }.getType()) {
      @Override
      public void onSuccess(List<NoticeBean> list) {
        // The top panel receives the full list, while the popup gets only the entries
        // NoticeUtils.filterNotices keeps. If the filter keeps none, or the activity has died, no
        // dialog appears.
        if (topNormalFragment != null) {
          topNormalFragment.updateNotices(list);
        }
        List<NoticeBean> showList = new ArrayList<>();
        showList.addAll(NoticeUtils.filterNotices(mContext, list));
        if (MainActivity.this.isAlive() && showList.size() > 0) {
          Dialog dialog = new NoticeDialog(mContext, showList);
          if (!dialog.isShowing()) {
            // Errors from showing the dialog are swallowed.
            try {
              dialog.show();
            } catch (Exception e) {
            }
          }
        }
      }
    });
  }

  /**
   * Same as registerUserInfoCallback except it passes false, so the avatar image is not reloaded,
   * only the text and totals.
   */
  public void refreshUserInfo() {
    UserManager.getInstance().fetchUserInfo(new UserManager.updateInfoCallBack() {
      @Override
      public void CallBack() {
        if (!isAlive()) {
          return;
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshUserInfoView(false);
          }
        });
      }
    });
    refreshMainData();
  }

  public void updateMapView() {
    mainMapPresenter.locate();
  }

  public void refreshLocationMarkers() {
    if (mainMapPresenter != null) {
      mainMapPresenter.resetSelection();
    }
  }

  /**
   * Allows one refresh per five seconds. For example, a tap at 0 s refreshes order state and user
   * info and schedules 61445 for 5 s; a tap at 3 s only shows the too-frequent toast; a tap at 6 s
   * refreshes again. fetchUserInfo gets a null callback, so the drawer is not redrawn from here.
   */
  public void requestRefreshWithThrottle() {
    if (operationEnabled) {
      operationEnabled = false;
      handler.sendEmptyMessageDelayed(61445, 5 * 1000);
      mainMapPresenter.refreshOrderState();
      UserManager.getInstance().fetchUserInfo(null);
    } else {
      showToast("您的操作过于频繁,请稍后再试");
    }
  }

  /**
   * Clears needRefreshOnResume first so that onResume runs this only once per ResultStatus 10 or
   * 12, then shows the wait-for-car bottom panel and the normal top panel.
   */
  public void preOrder() {
    needRefreshOnResume = false;
    showWaitUseCarFragment();
    showTopNormalFragment();
  }

  /**
   * Each of these five methods adds nothing of its own; it calls exactly the presenter method in
   * its body, with no null check.
   */
  public void stopOrderTimer() {
    mainMapPresenter.openStationSearch();
  }

  public void onPresenterPause() {
    mainMapPresenter.confirmSelectedStation();
  }

  public void onPresenterCheck() {
    mainMapPresenter.handleBack();
  }

  public void onPresenterRefresh() {
    mainMapPresenter.chooseReturnStation();
  }

  public void onPresenterSync() {
    mainMapPresenter.choosePickupStation();
  }

  public void onPresenterReset() {
    mainMapPresenter.checkShortRentUnlock();
  }

  /**
   * Does nothing while no unpaid order is recorded. With one recorded, the indicator is shown 200
   * ms later when the top panel being shown is the normal one, and hidden at once for any other
   * panel.
   */
  @Override
  public void checkOrderView(BaseFragment toShowFragment) {
    if (unPayOrderId != 0) {
      if (toShowFragment == topNormalFragment) {

        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            setUnPayViewVisible(true);
          }
        }, 200);
      } else {
        setUnPayViewVisible(false);
      }
    }
  }

  /**
   * These getters return the cached panel instances, each of which stays null until its show
   * method first creates it, so callers must handle null.
   */
  @Override
  public AMap getAmap() {
    return amap;
  }

  @Override
  public AppointmentCarFragment2 getAppointmentCarFragment() {
    return appointmentCarFragment;
  }

  @Override
  public ShortRentNullFragment getAppointmentCarNullFragment() {
    return appointmentCarNullFragment;
  }

  @Override
  public DepositAuthFragment getAuthFragment() {
    return authFragment;
  }

  @Override
  public BookCarFragment2 getCarListFragment() {
    return bookCarFragment;
  }

  @Override
  public CheckMarkerFragment2 getCheckMarkerFragment() {
    return checkMarkerFragment;
  }

  @Override
  public CountDownAllDayFragment getCountDownAllDayFragment() {
    return countDownAllDayFragment;
  }

  @Override
  public CountDownFragment getCountDownFragment() {
    return countDownFragment;
  }

  /**
   * Lets the presenter post coded messages that come back into handlerCallback on this activity.
   */
  @Override
  public Handler getHandler() {
    return handler;
  }

  /**
   * Cached top search panel, created by showTopSearchFragment.
   */
  private TopSearchFragment mainSearchFragment;

  @Override
  public TopSearchFragment getMainSearchFragment() {
    return mainSearchFragment;
  }

  @Override
  public NoCarNotifyFragment getNotifyFragment() {
    return notifyFragment;
  }

  @Override
  public BookedRentFragment getShortRentBookedFragment() {
    return shortRentBookedFragment;
  }

  @Override
  public UsingCarFragment getShortRentStartUseFragment() {
    return shortRentStartUseFragment;
  }

  @Override
  public UseCarFragment getStartUserCarFragment() {
    return startUserCarFragment;
  }

  @Override
  public TopStationFragment getTopStationMsgFragment() {
    return topStationMsgFragment;
  }

  @Override
  public UseCarAllDayFragment getmStartUserCarAllDayFragment() {
    return startUserCarAllDayFragment;
  }

  @Override
  public TopNormalFragment getmTopNormalFragment() {
    return topNormalFragment;
  }

  @Override
  public void handlerCallback(Message msg) {
    // Dispatches on message codes posted to the shared handler, some from the presenter and some
    // from this class. Codes not listed are ignored.
    switch (msg.what) {
      case 61442:
        // The whole Message is passed through, so the presenter reads its own fields from it.
        mainMapPresenter.refreshOrder(msg);
        break;
      case 61443:
        mainMapPresenter.hideInfoWindow();
        break;
      case 61445:
        // 解除操作频率限制
        operationEnabled = true;
        break;
      // arg1 carries the status handed to the auth panel. The message is dropped after the
      // activity dies, and any exception in refreshStatus is swallowed.
      case 61448:
        if (!isAlive()) {
          return;
        }
        if (authFragment != null) {
          try {
            authFragment.refreshStatus(msg.arg1);
          } catch (Exception e) {
          }
        }
        break;
      // obj must be an Order; a wrong type fails the cast inside the try and the message is
      // silently dropped.
      case 61449:
        if (!isAlive()) {
          return;
        }
        if (startUserCarFragment != null) {
          try {
            startUserCarFragment.bindOrder((Order) msg.obj);
          } catch (Exception e) {
          }
        }
        break;
      case 61447:
        // 每秒刷新一次倒计时
        if (countDownFragment != null) {
          // Example with arg1 = 3: it shows 3 and posts 2 a second later, then 1, then 0. At 0 it
          // calls stopCountDown(1), shows 0 and still posts -1. The -1 tick fails the time >= 0
          // test, so the chain stops. The refresh interval is set to 10000 on both the 0 and the
          // -1 ticks.
          int time = msg.arg1;
          if (time > maxCountDownTime) {
            time = maxCountDownTime;
          }
          if (time >= 0) {
            if (time == 0 && mainMapPresenter != null) {
              stopCountDown(1);
            }
            maxCountDownTime = time;
            countDownFragment.updateTime(time, (String) msg.obj);
            Message message = Message.obtain();
            message.what = 61447;
            message.arg1 = time - 1;
            // Removing pending ticks before posting keeps a single chain alive even if several
            // starts were posted.
            handler.removeMessages(61447);
            handler.sendMessageDelayed(message, 1000);
          }
          if (time <= 0 && mainMapPresenter != null) {
            mainMapPresenter.setRefreshInterval(10000);
          }
        }
        break;
      case 61465:
        // 全天用车倒计时
        if (countDownAllDayFragment != null) {
          // Works like the 61447 chain but drives the all-day panel, and at zero it calls
          // startCountDown(1), which unlocks the all-day car. It shares maxCountDownTime with the
          // other chain, so each clamps the other's next value.
          int time = msg.arg1;
          if (time > maxCountDownTime) {
            time = maxCountDownTime;
          }
          if (time >= 0) {
            Logger.log("倒计时", "time=" + time);
            if (time == 0 && mainMapPresenter != null) {
              startCountDown(1);
            }
            maxCountDownTime = time;
            countDownAllDayFragment.updateTime(time, (String) msg.obj);
            Message message = Message.obtain();
            message.what = 61465;
            message.arg1 = time - 1;
            handler.removeMessages(61465);
            handler.sendMessageDelayed(message, 1000);
          }
          if (time <= 0 && mainMapPresenter != null) {
            mainMapPresenter.setRefreshInterval(10000);
          }
        }
        break;
      case 61458:
        // Skipped while the presenter does not yet exist.
        if (mainMapPresenter != null) {
          mainMapPresenter.clearMarkerSelected();
        }
        break;
    }
  }

  /**
   * Hides the indicator and forgets the order, so checkOrderView stops toggling it.
   */
  @Override
  public void hidemUnPayDaviceView() {
    setUnPayViewVisible(false);
    unPayOrderId = 0;
  }

  @Override
  public void initCurrentTime() {
    Logger.log("HTTPSS", "initCurrentTime");
    maxCountDownTime = 100000;
    handler.removeMessages(61447);
    handler.removeMessages(61465);
  }

  /**
   * Enables or disables cancelling on the countdown panel. Ignored when the activity is dead or
   * the panel has not been created.
   */
  @Override
  public void locaCancelOrder(boolean state) {
    if (!isAlive()) {
      return;
    }
    if (countDownFragment != null) {
      countDownFragment.setCancelEnabled(state);
    }
  }

  /**
   * APK path delivered by UpGradeEvent and read back after the settings screen returns.
   */
  File apkFile;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a RESULT_OK return from the unknown-sources screen starts the install; every other
    // result goes to the presenter. The superclass is called in both cases.
    if (resultCode == RESULT_OK && requestCode == REQUEST_INSTALL_CODE) { // 授权成功
      Intent install = new Intent(Intent.ACTION_VIEW);
      install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI, and the authority
      // string has to match the FileProvider declared for the app.
      install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      //添加这一句表示对目标应用临时授权该Uri所代表的文件
      Uri local = FileProvider.getUriForFile(mContext, "com.pridadex.dorvafen.fileProvider", apkFile);
      install.setDataAndType(local, "application/vnd.android.package-archive");
      mContext.startActivity(install);
    } else {
      mainMapPresenter.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open drawer. Back key presses are normally consumed earlier by
    // onKeyDown.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void initContent(Bundle savedInstanceState) {
    // The order matters: the layout must exist before bindViews, and mapView.onCreate needs the
    // saved state before the map is used.
    setContentView(R.layout.activity_main);
    bindViews();
    setupWindow(false, false);
    // 此方法必须重写
    mapView.onCreate(savedInstanceState);
    // The launch intent goes through the same extras handling as later intents. Its delayed auth
    // step runs after the presenter below has been created.
    onNewIntent(getIntent());
    mainMapPresenter = new MainMapPresenter(this);
    checkShortRentOrder();

    if (amap == null) {
      // The AMap instance is taken once and later returned by getAmap.
      amap = mapView.getMap();
    }
    // The unpaid indicator is bound here rather than in bindViews, so setUnPayViewVisible cannot
    // update it before this line.
    xcIcon = findViewById(R.id.xc_icon);
    mainMapPresenter.init();
    mainMapPresenter.setMapListeners();
    mainMapPresenter.resetServiceMode();

    navView.setVerticalFadingEdgeEnabled(false);
    drawerLayout.setVerticalScrollBarEnabled(false);
    refreshLocationMarkers();
    // 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED; onRefresh(LoginSucc) unlocks it with 0 after
    // login.
    if (!UserManager.getInstance().isLogin()) {
      //未登录状态下,滑动手势与点击侧滑栏都无效
      drawerLayout.setDrawerLockMode(1);
    } else {
      // The push alias is bound only while AppConfig says it is not yet bound.
      if (!AppConfig.getInstance().isPushBound()) {
        PushManager.getInstance().bindAlias(mContext, AppConfig.getInstance().getPushAlias());
      }
      registerUserInfoCallback();
      loadAccidentStatus();
    }
    locateCurrentPosition();
    // The message count needs an operator id in addition to the login check inside
    // loadMessageNumber.
    if (!TextUtils.isEmpty(AppConfig.getInstance().getOperatorId())) {
      loadMessageNumber();
    }
    UpGradeUtils upGradeUtils = new UpGradeUtils();
    upGradeUtils.checkUpgrade(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is always consumed. An open drawer is closed first. Otherwise the exit flow
    // runs only when there is no presenter or when presenter.handleBack returns true; a false
    // return just swallows the key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (drawerLayout.isDrawerOpen(Gravity.START)) {
        drawerLayout.closeDrawer(Gravity.START);
        return true;
      }
      if (mainMapPresenter == null) {
        exitApp();
        return true;
      } else if (mainMapPresenter.handleBack()) {
        exitApp();
        return true;
      } else {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    // Teardown order: presenter, EventBus, map view, connection listener, then picture-selector
    // resources and the superclass call inside a try whose exceptions are ignored.
    if (mainMapPresenter != null) {
      mainMapPresenter.onPageDestroy();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (mapView != null) {
      mapView.onDestroy();
    }
    ConnectionManager.getInstance().removeListener(connectionChangeListener);
    try {
      com.pridadex.dorvafen.base.frame.pic_selector.tools.PicSelectorUtils.release(this);
      super.onDestroy();
    } catch (Exception e) {
    }

  }

  @Override
  protected void initTitleBar(ViewConfig viewConfig) {
    // This screen draws its own top area, so the base class's title bar is turned off.
    viewConfig.showTitleBar = false;
  }

  /**
   * The countdown handlers pass 1 when a count reaches zero; other callers choose their own value.
   */
  public void startCountDown(int isStarOrder) {
    mainMapPresenter.unlockAllDayCar(isStarOrder);
  }

  public void stopCountDown(int isStarOrder) {
    mainMapPresenter.unlockCar(isStarOrder);
  }

  @Override
  public void onClick(View v) {
    // The superclass gets the click first, then the drawer entries are dispatched by id.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_help:
        openActivity(HelpActivity.class);
        break;
      case R.id.other_app:
        //几款APP
        AppUtils.openOtherApp(mContext);
        break;
      case R.id.auth_status:
        // Maps the audit status string to a screen. "0" opens the authentication form; "1" opens
        // the result screen with 2; "2" and "4" open it with 1; "5" opens the failure message
        // screen with 3; "3" keeps the initial 0 and also opens the failure message screen. Any
        // other status maps to -1 and does nothing.
        int type = 0;
        User user = UserManager.getInstance().getUser();
        String mAuthenticationStatus = user.getAuditStatus();
        switch (mAuthenticationStatus) {
          case "0":
            type = 2;
            break;
          case "1":
            type = 3;
            break;
          case "2":
            type = 5;
            break;
          case "3":
            break;
          case "4":
            type = 4;
            break;
          case "5":
            type = 1;
            break;
          default:
            type = -1;
            break;
        }
        switch (type) {
          case 2:
            openActivity(AuthenticationActivity.class);
            break;
          case 1:
          case 0:
            PayDepositSuccessActivity.startWithMessage(mContext, 3,
                    user.getFalseMessage());
            break;
          case 3:
            PayDepositSuccessActivity.start(mContext, 2);
            break;
          case 4:
          case 5:
            PayDepositSuccessActivity.start(mContext, 1);
            break;
        }
        break;
      case R.id.phone_service:
        // The dialog is only shown while the activity is alive.
        if (isAlive()) {
          new CallServiceDialog(this).showDialog();
        }
        break;
      case R.id.head_img:
      case R.id.user_name:
        openActivity(PersonalCenterActivity.class);
        break;
      case R.id.tv_more:
        openActivity(MoreActivity.class);
        break;
      case R.id.tv_inv_reward:
        openActivity(InviteActivity.class);
        break;

      case R.id.layout_wallet:
        openActivity(MyWalletActivity.class);
        break;
      //违章罚款
      case R.id.tv_peccancy:
        openActivity(ViolationAndPayoutActivity.class);
        // The badge is hidden locally at once and returns only when loadAccidentStatus finds
        // non-zero counters again.
        violationIcon.setVisibility(View.GONE);
        break;
      case R.id.tv_trip:
        TripListActivity.start(this, 0);
        break;
      case R.id.tv_long_rent:
        Intent intent = new Intent(mContext, LongRentActivity.class);
        // The city code comes from the presenter's last location as an integer extra: an empty
        // code sends 0, and a missing location sends no extra at all.
        AMapLocation location = mainMapPresenter.getCurrentLocation();
        if (location != null) {
          intent.putExtra("currentCityCode",
                  Integer.valueOf(TextUtils.isEmpty(location.getAdCode()) ? "0"
                          : location.getAdCode()));
        }
        startActivity(intent);
        break;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A null intent is ignored; this also guards the call made from initContent.
    if (intent == null) {
      return;
    }

    // An intent carrying hide_side true closes the drawer if it is open.
    if (intent.getBooleanExtra("hide_side", false)) {
      intent.putExtra("hide_side", true);
      if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
      }
    }

    // A non-zero needAuth is reset to 0 on this intent object, so later reads of it do not repeat
    // the step.
    int needAuth = intent.getIntExtra("needAuth", 0);
    if (needAuth != 0) {
      intent.putExtra("needAuth", 0);
      // After 200 ms the auth panel is shown, and after another 200 ms its status is refreshed
      // with the requested value. The fragment transaction runs asynchronously, so the second
      // delay gives it time to execute first. Both steps check isAlive.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isAlive()) {
            showAuthFragment();

            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (isAlive()) {
                  authFragment.refreshStatus(needAuth);
                }
              }
            }, 200);
          }
        }
      }, 200);
    }

    // The app-wide relogin flag is consumed once: the unpaid indicator and order id are cleared
    // and login opens.
    if (MyApplication.needRelogin) {
      MyApplication.needRelogin = false;
      setUnPayViewVisible(false);
      unPayOrderId = 0;
      openActivity(LoginActivity.class);
    }
  }

  @Override
  protected void onPause() {
    // The map and the presenter's periodic refresh both stop while the screen is paused, and
    // onResume restarts them.
    super.onPause();
    if (mapView != null) {
      mapView.onPause();
    }
    if (mainMapPresenter != null) {
      mainMapPresenter.pauseRefresh();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A logged-out user never sees the unpaid indicator after returning here.
    if (!UserManager.getInstance().isLogin()) {
      try {
        setUnPayViewVisible(false);
      } catch (Exception e) {
      }
    }
    // Set by ResultStatus 10 or 12; preOrder clears the flag, so this runs once per event.
    if (needRefreshOnResume) {
      preOrder();
    }

    if (mapView != null) {
      mapView.onResume();
    }
    if (mainMapPresenter != null) {
      mainMapPresenter.resumeRefresh();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The map view needs its own state saved so mapView.onCreate can restore it.
    super.onSaveInstanceState(outState);
    if (mapView != null) {
      mapView.onSaveInstanceState(outState);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The guard is needed because EventBus throws when a subscriber registers twice, and onStart
    // can run several times before onDestroy unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Default thread mode, so this runs on the thread that posted the event. It keeps the APK file
   * and opens this package's unknown-sources settings; the install continues in onActivityResult.
   */
  @Subscribe
  public void onUpGrade(UpGradeEvent event) {
    apkFile = event.file;

    Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
    startActivityForResult(intent, REQUEST_INSTALL_CODE);

  }

  @Override
  public void registerConnectionListener() {
    // Pairs with removeListener in onDestroy.
    ConnectionManager.getInstance().addListener(connectionChangeListener);
  }

  @Override
  public void resetMain() {
    // Ignored after the activity dies; otherwise the indicator is hidden and the order id cleared.
    if (!isAlive()) {
      return;
    }
    setUnPayViewVisible(false);
    unPayOrderId = 0;
  }

  @Override
  public void showAuthFragment() {
    // Each panel is created once, added hidden to its container with its class's simple name as
    // the tag, and then cached. commitAllowingStateLoss avoids the exception a plain commit throws
    // after state is saved. The presenter then decides which panel in the container is visible.
    // The other show methods below follow the same pattern.
    if (authFragment == null) {
      authFragment = DepositAuthFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.bottom_fragment_layout, authFragment, DepositAuthFragment.class.getSimpleName())
              .hide(authFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(authFragment);
  }

  @Override
  public void showBookCarFragment() {
    if (bookCarFragment == null) {
      bookCarFragment = BookCarFragment2.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, bookCarFragment, BookCarFragment2.class.getSimpleName())
              .hide(bookCarFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(bookCarFragment);
  }

  @Override
  public void showCountDownAllDayFragment() {
    // Top panels go into top_fragment_layout; bottom panels go into bottom_fragment_layout.
    if (countDownAllDayFragment == null) {
      countDownAllDayFragment = CountDownAllDayFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.top_fragment_layout, countDownAllDayFragment, CountDownAllDayFragment.class.getSimpleName())
              .hide(countDownAllDayFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showTopFragment(countDownAllDayFragment);
  }

  @Override
  public void showCountDownFragment() {
    if (countDownFragment == null) {
      countDownFragment = CountDownFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.top_fragment_layout, countDownFragment, CountDownFragment.class.getSimpleName())
              .hide(countDownFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showTopFragment(countDownFragment);
  }

  @Override
  public void showNotifyFragment() {
    if (notifyFragment == null) {
      notifyFragment = NoCarNotifyFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.bottom_fragment_layout, notifyFragment, NoCarNotifyFragment.class.getSimpleName())
              .hide(notifyFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(notifyFragment);
  }

  @Override
  public void showShortRentAppointmentFragment() {
    if (appointmentCarFragment == null) {
      appointmentCarFragment = AppointmentCarFragment2.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, appointmentCarFragment, AppointmentCarFragment2.class.getSimpleName())
              .hide(appointmentCarFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(appointmentCarFragment);
  }

  @Override
  public void showShortRentAppointmentNullFragment() {
    if (appointmentCarNullFragment == null) {
      appointmentCarNullFragment = ShortRentNullFragment.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, appointmentCarNullFragment, ShortRentNullFragment.class.getSimpleName())
              .hide(appointmentCarNullFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(appointmentCarNullFragment);
  }

  @Override
  public void showShortRentBookedFragment() {
    // Unlike its siblings, any exception while creating or showing this panel is swallowed.
    try {
      if (shortRentBookedFragment == null) {
        shortRentBookedFragment = BookedRentFragment.newInstance(new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.bottom_fragment_layout, shortRentBookedFragment, BookedRentFragment.class.getSimpleName())
                .hide(shortRentBookedFragment);
        transaction.commitAllowingStateLoss();
      }
      mainMapPresenter.showBottomFragment(shortRentBookedFragment);
    } catch (Exception e) {
    }
  }

  @Override
  public void showShortRentMarkerFragment() {
    if (checkMarkerFragment == null) {
      checkMarkerFragment = CheckMarkerFragment2.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, checkMarkerFragment, CheckMarkerFragment2.class.getSimpleName())
              .hide(checkMarkerFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(checkMarkerFragment);
  }

  @Override
  public void showShortRentStartUseFragment() {
    if (shortRentStartUseFragment == null) {
      shortRentStartUseFragment = UsingCarFragment.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, shortRentStartUseFragment, UsingCarFragment.class.getSimpleName())
              .hide(shortRentStartUseFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(shortRentStartUseFragment);
  }

  @Override
  public void showStartUserCarAllDayFragment() {
    if (startUserCarAllDayFragment == null) {
      startUserCarAllDayFragment = UseCarAllDayFragment.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, startUserCarAllDayFragment, UseCarAllDayFragment.class.getSimpleName())
              .hide(startUserCarAllDayFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(startUserCarAllDayFragment);
  }

  @Override
  public void showTipDialog(Tip tip) {
    // Only type 1 tips are shown; other types are ignored. The button's listener does nothing.
    if (tip.getType() == 1) {
      new CommonDialog(this).builder().setTitle(tip.getTitle()).setMsg(tip.getContent())
              .setPositiveButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
              }, true).showDialog();
    }
  }

  @Override
  public void showTopNormalFragment() {
    // Also called by preOrder and the ReSetMainPage handlers, which rely on the panel existing
    // once this returns.
    if (topNormalFragment == null) {
      topNormalFragment = TopNormalFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.top_fragment_layout, topNormalFragment, TopNormalFragment.class.getSimpleName())
              .hide(topNormalFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showTopFragment(topNormalFragment);
  }

  @Override
  public void showTopSearchFragment() {
    if (mainSearchFragment == null) {
      mainSearchFragment = TopSearchFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.top_fragment_layout, mainSearchFragment, TopSearchFragment.class.getSimpleName())
              .hide(mainSearchFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showTopFragment(mainSearchFragment);
  }

  @Override
  public void showTopStationMsgFragment() {
    if (topStationMsgFragment == null) {
      topStationMsgFragment = TopStationFragment.newInstance(new Bundle());
      getSupportFragmentManager().beginTransaction()
              .add(R.id.top_fragment_layout, topStationMsgFragment, TopStationFragment.class.getSimpleName())
              .hide(topStationMsgFragment).commitAllowingStateLoss();
    }
    mainMapPresenter.showTopFragment(topStationMsgFragment);
  }

  @Override
  public void showUseCarFragment() {
    if (startUserCarFragment == null) {
      startUserCarFragment = UseCarFragment.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, startUserCarFragment, UseCarFragment.class.getSimpleName())
              .hide(startUserCarFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(startUserCarFragment);
  }

  @Override
  public void showWaitUseCarFragment() {
    if (waitUseCarFragment == null) {
      waitUseCarFragment = WaitUseCarFragment.newInstance(new Bundle());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.bottom_fragment_layout, waitUseCarFragment, WaitUseCarFragment.class.getSimpleName())
              .hide(waitUseCarFragment);
      transaction.commitAllowingStateLoss();
    }
    mainMapPresenter.showBottomFragment(waitUseCarFragment);
  }

  @Override
  public void showmUnPayDaviceView(final Order order) {
    // A null order is ignored. Otherwise, after 200 ms the indicator is shown and the order id
    // recorded, which lets checkOrderView toggle it later.
    if (order == null) {
      return;
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        setUnPayViewVisible(true);
        unPayOrderId = order.getId();
      }
    }, 200);
  }

  /**
   * Set by ResultStatus 10 or 12 and consumed by onResume through preOrder.
   */
  private boolean needRefreshOnResume = false;

  public void refreshPresenterData() {
    mainMapPresenter.cancelOrder();
  }

  /**
   * Toggles the trip icon and posts UnPay so subscribers elsewhere mirror the state. Any
   * exception, such as the icon not yet being bound, skips both steps.
   */
  private void setUnPayViewVisible(boolean visible) {
    try {
      if (visible) {
        xcIcon.setVisibility(View.VISIBLE);
      } else {
        xcIcon.setVisibility(View.GONE);
      }
      EventBus.getDefault().post(new UnPay(visible));
    } catch (Exception e) {

    }

  }

  private void refreshUserInfoView(boolean imageRefresh) {
    // Returns without changes when the activity is dead or no user is cached.
    if (!isAlive()) {
      return;
    }
    User userInfo = UserManager.getInstance().getUser();
    if (userInfo == null) {
      return;
    }
    if (imageRefresh) {
      ImageLoader.getInstance().displayImage(userInfo.getHeadUrlDesc(), R.drawable.icon_head_hint, headImage);
    }

    if (userNameText != null) {
      // The phone number is shown through CommonUtils.maskMiddle.
      userNameText.setText(CommonUtils.maskMiddle(userInfo.getPhone()));
    }

    try {
      // The background is reset to green first, so an unknown status keeps type -1, leaves the
      // text as it was and shows green.
      authStatusText.setBackgroundResource(R.drawable.green_button_corner_20_normal);
      int type = -1;
      User user = userInfo;
      String mAuthenticationStatus = user.getAuditStatus();
      // "0" shows not verified, "1" shows in progress, "3" and "5" show a failed review on red,
      // and "2" and "4" show verified. This mapping differs from the one onClick uses for the same
      // strings.
      switch (mAuthenticationStatus) {
        case "0":
          type = 0;
          break;
        case "1":
          type = 1;
          break;
        case "2":
          type = 5;
          break;
        case "3":
          type = 2;
          break;
        case "4":
          type = 4;
          break;
        case "5":
          type = 3;
          break;
      }
      switch (type) {
        case 0:
          authStatusText.setText("未认证");
          authStatusText.setBackgroundResource(R.drawable.green_button_corner_20_normal);
          break;
        case 1:
          authStatusText.setText("认证中");
          authStatusText.setBackgroundResource(R.drawable.green_button_corner_20_normal);
          break;
        case 2:
        case 3:
          authStatusText.setText("审核失败");
          authStatusText.setBackgroundResource(R.drawable.red_button_corner_20_normal);
          break;
        case 4:
        case 5:
          authStatusText.setText("已认证");
          authStatusText.setBackgroundResource(R.drawable.green_button_corner_20_normal);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Each redraw also refreshes the unread message count for subscribers.
    if (UserManager.getInstance().isLogin()) {
      HttpApi httpApi = new HttpApi();
      httpApi.getMessageNumber(mContext, new JsonCallback<MessageNumber>(MessageNumber.class) {
        @Override
        public void onSuccess(MessageNumber object) {
          EventBus.getDefault().post(new MsgNumSucc(object.getMessageNumber()));
        }
      });
    }
    try {
      // The total is treated as minutes. 45 shows "45 分"; 135 shows "2 时 15 分" by dividing by 60
      // and taking the remainder; 3000 shows "2 天" as 3000 / 1440. A value that does not parse
      // leaves the old text in place.
      int time = Integer.parseInt(userInfo.getTotalTimes());
      //用车时长
      if (time < 60) {
        countTime1Text.setVisibility(View.GONE);
        countTimeDayText.setVisibility(View.GONE);
        countTimeUnitText.setText("分");
        countTimeText.setText(time + "");
      } else if (time < 60 * 24) {
        countTime1Text.setVisibility(View.VISIBLE);
        countTimeDayText.setVisibility(View.VISIBLE);
        countTime1Text.setText(time / 60 + "");
        countTimeDayText.setText("时");
        countTimeUnitText.setText("分");
        countTimeText.setText(time % 60 + "");
      } else {
        countTime1Text.setVisibility(View.GONE);
        countTimeDayText.setVisibility(View.GONE);
        countTimeUnitText.setText("天");
        countTimeText.setText("" + time / (60 * 24));
      }

    } catch (Exception e) {
    }

    try {
      // 850 shows "850 公里". 2345 becomes 2.345 and is formatted with one decimal as "2.3 千公里". A
      // value that does not parse is skipped.
      int Kiloms = Integer.parseInt(userInfo.getTotalKiloms());
      if (Kiloms < 1000) {
        countKilometreText.setText(Kiloms + "");
        countKilometreUnitText.setText("公里");
      } else {
        DecimalFormat df = new DecimalFormat("##0.0");
        String str = df.format(Kiloms / 1000F);
        countKilometreText.setText(str + "");
        countKilometreUnitText.setText("千公里");
      }
    } catch (Exception e) {
    }

    try {
      // Below 1000 the value is truncated to an integer, so 512.7 shows "512 千克". 1500 shows "1.5
      // 吨". A value that does not parse is skipped.
      float Reduce = Float.parseFloat(userInfo.getTotalReduce());
      if (Reduce < 1000) {
        countKilogramText.setText((int) Reduce + "");
        countKilogramUnitText.setText("千克");
      } else {
        DecimalFormat df = new DecimalFormat("##0.0");
        String str = df.format(Reduce / 1000F);
        countKilogramText.setText(str + "");
        countKilogramUnitText.setText("吨");
      }
    } catch (Exception e) {

    }
  }

  /**
   * Delivered on the main thread and reloads the avatar too.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefresh(RefreshUserInfoEvent event) {
    refreshUserInfoView(true);
  }

  @Subscribe
  public void onRefresh(UpdateInvoiceEvent event) {
    // Opens this screen first and then the violation screen when the type is 1, or the trip list
    // for any other type.
    openActivity(MainActivity.class);
    if (event.getType() == 1) {
      openActivity(ViolationAndPayoutActivity.class);
    } else {
      openActivity(TripListActivity.class);
    }
  }

  public void startUseCar(long stationId, long carId, int isRedPackage, Car car, int type) {
    // Returns without booking when no user is cached. Only the station, car, red-package flag and
    // type reach the presenter.
    if (UserManager.getInstance().getUser() == null) {
      return;
    }
    mainMapPresenter.bookCar(stationId, carId, isRedPackage, type);
  }
  public void startBooking(long stationId, long carId, int isRedPackage, int days, int orderFixedPriceType) {
    // All five arguments pass straight to createShortRentOrder.
    mainMapPresenter.createShortRentOrder(stationId, carId, isRedPackage, days, orderFixedPriceType);
  }

  public void openHelp() {
    // Opens help only while the activity is alive.
    if (isAlive()) {
      openActivity(HelpActivity.class);
    }
  }
  @Override
  public void onDataLoaded(){

  }

  @Subscribe
  public void onRefresh(LoginSucc succ) {
    // 0 is DrawerLayout.LOCK_MODE_UNLOCKED, which undoes the lock set in initContent for
    // logged-out users. The handler then reloads orders, the drawer, the accident badge and the
    // safety check.
    drawerLayout.setDrawerLockMode(0);
    refreshMainData();
    refreshUserInfoView(true);
    checkUserLogin();
    loadAccidentStatus();
    checkShortRentOrder();
  }

  @Subscribe
  public void onRefreshStation(RefreshStation succ) {
    // Skipped while no presenter exists.
    if (mainMapPresenter != null) {
      mainMapPresenter.refreshStations();
    }
  }

  /**
   * Null-safe, unlike selectCity below.
   */
  public void moveToPoint(LatLonPoint point) {
    if (mainMapPresenter != null) {
      mainMapPresenter.moveToPoint(point);
    }
  }

  public void selectCity(CityBean cityBean) {
    mainMapPresenter.selectCity(cityBean);
  }

  @Subscribe
  public void onRefresh(RefreshEvent event) {
    // Only type 1 acts: it hides the unpaid indicator and reloads orders.
    if (event.getIntType() == 1) {
      setUnPayViewVisible(false);
      mainMapPresenter.loadOrders();
    }
  }

  @Subscribe
  public void onRefresh(ReSetMainPage event) {
    // After 500 ms it shows the normal top panel, hides its order type and reloads orders.
    // getmTopNormalFragment cannot be null there because showTopNormalFragment has just created it
    // if needed.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        showTopNormalFragment();
        getmTopNormalFragment().hideOrderType();
        mainMapPresenter.loadOrders();
      }
    }, 500);
  }

  @Subscribe
  public void onRefresh(ReSetMainPage1 event) {
    // Like ReSetMainPage, but it first resets both countdowns and their ceiling, shows the
    // wait-for-car panel, and shows the order type instead of hiding it.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        initCurrentTime();
        showTopNormalFragment();
        showWaitUseCarFragment();
        getmTopNormalFragment().showOrderType();
        mainMapPresenter.loadOrders();
      }
    }, 500);
  }

  @Subscribe
  public void onRefresh(final ResultStatus event) {
    // Types 10 and 12 refetch user info with no callback and flag onResume to run preOrder. Type 4
    // closes an open drawer. Other types are ignored.
    if (event.type == 10 || event.type == 12) {
      UserManager.getInstance().fetchUserInfo(null);
      needRefreshOnResume = true;
    }
    if (event.type == 4 && drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
    }
  }


}
