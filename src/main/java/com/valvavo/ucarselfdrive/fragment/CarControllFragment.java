/*
 * Shows the current order's car (plate, battery level, remaining range, picture) and sends four
 * remote actions: flash lights, lock, unlock, and a return-car area check. Each action builds a
 * form request from the user, order and last location, sets a pending flag, swaps its button icon
 * for a progress view, and posts the request through NetworkManager. For flash, lock and unlock, a
 * timeout hands the command to a ResponseChecker that polls a result-check endpoint for the same
 * device. Both paths finish in one shared handler per action, which clears the flag and restores
 * the button. The four pending flags are shared state read by canSendCommand, so only one action
 * can be in flight at a time.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.manager.ManagerInitializer;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.applibrary.http.ImageShape;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.ChargingDecriptionDialog;
import com.valvavo.ucarselfdrive.actitvity.ReturnCarResultDialog;
import com.valvavo.ucarselfdrive.actitvity.ReturnCarSureActivity;
import com.valvavo.ucarselfdrive.actitvity.ReturnCarTypeDialog;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserCarInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CarInAreaRequest;
import com.valvavo.ucarselfdrive.bean.request.CloseDoorRequest;
import com.valvavo.ucarselfdrive.bean.request.FindCarRequest;
import com.valvavo.ucarselfdrive.bean.request.OpenCarDoorRequest;
import com.valvavo.ucarselfdrive.bean.response.CloseDoorResponse;
import com.valvavo.ucarselfdrive.bean.response.FindCarResponse;
import com.valvavo.ucarselfdrive.bean.response.JustmentReturnCarResponse;
import com.valvavo.ucarselfdrive.bean.response.OpenCarDoorResponse;
import com.valvavo.ucarselfdrive.manager.ChargeManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.ResponseChecker;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;
import com.zbar.lib.CaptureActivity;

/**
 * 车辆控制
 */
public class CarControllFragment extends BaseFragment {

    //车牌号
    private TextView carNumberText;

    //车辆电量
    private TextView batteryPercentageText;
    //剩余续航
    private TextView distanceLeftText;

    /**
     * 车辆电量等级
     */
    private ImageView batteryLevelIcon;
    /**
     * Shows the car picture from the order's image URL, with the bundled EV drawable used as both
     * placeholder and error image.
     */
    private ImageView evCarIcon;
    //车辆开门按钮
    private LinearLayout openDoorLayout;
    /**
     * Shown in place of unlockIcon while an unlock request is in flight; every code path that
     * shows one hides the other.
     */
    private ProgressBar openDoorProgress;
    private ImageView unlockIcon;

    //车辆闪灯按钮
    private LinearLayout carLightLayout;
    /**
     * Switched between two drawables by lightBlinkTask while a flash request is pending, then set
     * back to light_car_selector when the request ends.
     */
    private ImageView carLightImage;

    //车辆关门按钮
    private LinearLayout lockLayout;
    private ImageView lockIcon;
    /**
     * Swapped with lockIcon the same way the unlock pair is, for the duration of a lock request.
     */
    private ProgressBar lockDoorProgress;

    //车辆还车按钮
    private LinearLayout returnCarLayout;
    /**
     * Hidden while the area check runs, with returnCarProgress shown instead; the response and
     * error callbacks swap them back.
     */
    private ImageView returnCarPanelIcon;
    private ProgressBar returnCarProgress;


    /**
     * Only used to schedule lightBlinkTask. The no-argument constructor binds it to the looper of
     * the thread that constructs the fragment, so the blink runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each flag is set just before its request is sent and cleared by every outcome: a response, a
     * checker error, or a non-timeout error. canSendCommand refuses a new action while any flag is
     * true.
     */
    private boolean findCarPending = false;
    private boolean lockPending = false;
    private boolean unlockPending = false;
    private boolean returnCarPending = false;

    @Override
    public View createContentView() {
        return View.inflate(getActivity(), R.layout.activity_car_controll, null);
    }

    @Override
    public void initView(View view) {
        // Every view field is bound here before showOrderInfo and the click listeners in initData
        // use it, so these lookups must stay ahead of both.
        carNumberText = (TextView) view.findViewById(R.id.tv_car_number);
        batteryPercentageText = (TextView) view.findViewById(R.id.tv_battery_percentage);
        distanceLeftText = (TextView) view.findViewById(R.id.tv_distance_left_value);
        batteryLevelIcon = (ImageView) view.findViewById(R.id.iv_battery_lever_icon);

        openDoorProgress = (ProgressBar) view.findViewById(R.id.pb_open_door);
        lockDoorProgress = (ProgressBar) view.findViewById(R.id.pb_lock_door);
        returnCarProgress = (ProgressBar) view.findViewById(R.id.pb_return_car);
        carLightImage = (ImageView) view.findViewById(R.id.iv_car_light);
        unlockIcon = (ImageView) view.findViewById(R.id.iv_car_unlock);
        lockIcon = (ImageView) view.findViewById(R.id.iv_car_lock);
        returnCarPanelIcon = (ImageView) view.findViewById(R.id.iv_carcontroll_panle_return_car);
        evCarIcon = (ImageView) view.findViewById(R.id.iv_icon_ev_car);

        carLightLayout = (LinearLayout) view.findViewById(R.id.lin_car_light);
        openDoorLayout = (LinearLayout) view.findViewById(R.id.lin_open_door);
        lockLayout = (LinearLayout) view.findViewById(R.id.lin_car_lock);
        returnCarLayout = (LinearLayout) view.findViewById(R.id.lin_carcontroll_panle_return_car);

        resetDisplay();
        // Fills the panel from the cached order when the view is created; updateCarInfo later
        // overwrites battery and range with live values.
        showOrderInfo();
    }

    private void resetDisplay() {
    }

    private void showOrderInfo() {
        // With no current order nothing is filled in, and the layout's default texts and images
        // stay.
        Order currentOrder = OrderManager.getInstance().getCurrentOrder();
        if (null != currentOrder) {
            carNumberText.setText(currentOrder.getPlateNum());
            showBatteryLevel(currentOrder.getBatteryPercentage());
            // An empty or null percentage shows the placeholder string instead of a blank field;
            // range is handled the same way on the next line.
            batteryPercentageText.setText(TextUtils.isEmpty(currentOrder.getBatteryPercentage()) ? getActivity().getResources().getString(R.string.text_view_place_hole_2) : currentOrder.getBatteryPercentage());
            distanceLeftText.setText(TextUtils.isEmpty(currentOrder.getLeftKm()) ? getActivity().getResources().getString(R.string.text_view_place_hole_2) : currentOrder.getLeftKm());
            // The image request is made only for a non-empty URL, so evCarIcon keeps its layout
            // drawable otherwise.
            if (!StringUtils.isEmpty(currentOrder.getCarImgUrl())) {
                NetworkManager.getInstance().loadImage(currentOrder.getCarImgUrl(), R.drawable.icon_ev_car, R.drawable.icon_ev_car, evCarIcon, ImageShape.ORIGINAL);
            }
        }
    }

    /**
     * Maps a percentage string to one of five icons in 20-point bands, for example "45" falls in
     * 40 to 59 and shows bettery_lever_icon_3. A value between bands, such as 19.5, or one outside
     * 0 to 100 matches no branch and leaves the icon unchanged. Empty or null input does nothing.
     */
    private void showBatteryLevel(String percentnageStr) {
        if (!StringUtils.isEmpty(percentnageStr)) {
            // Float.valueOf throws NumberFormatException on text that is not a number, such as a
            // value with a percent sign, and nothing here catches it.
            float percentage = Float.valueOf(percentnageStr);
            if (percentage <= 19 && percentage >= 0) {
                batteryLevelIcon.setImageResource(R.drawable.bettery_lever_icon_1);
            }
            if (percentage <= 39 && percentage >= 20) {
                batteryLevelIcon.setImageResource(R.drawable.bettery_lever_icon_2);
            }
            if (percentage <= 59 && percentage >= 40) {
                batteryLevelIcon.setImageResource(R.drawable.bettery_lever_icon_3);
            }
            if (percentage <= 79 && percentage >= 60) {
                batteryLevelIcon.setImageResource(R.drawable.bettery_lever_icon_4);
            }
            if (percentage <= 100 && percentage >= 80) {
                batteryLevelIcon.setImageResource(R.drawable.bettery_lever_icon_5);
            }
        }
    }

    @Override
    public void initData() {
        // Each button starts its action; the action returns without doing anything while another
        // one is pending.
        returnCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCar();
            }
        });
        carLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findCar();
            }
        });
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockCar();
            }
        });
        openDoorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockCar();
            }
        });
    }

    /**
     * Applies live battery and range values from the car-info data. The isAdded check keeps
     * getActivity() from returning null when the fragment is detached.
     */
    public void updateCarInfo(UserCarInfo userCarInfo) {
        if (isAdded()) {
            batteryPercentageText.setText(TextUtils.isEmpty(userCarInfo.getPowerPercent()) ? getActivity().getResources().getString(R.string.text_view_place_hole_2) : userCarInfo.getPowerPercent());
            distanceLeftText.setText(TextUtils.isEmpty(userCarInfo.getMileage()) ? getActivity().getResources().getString(R.string.text_view_place_hole_2) : userCarInfo.getMileage());
            // The extra emptiness check means an empty percentage leaves the old icon in place
            // while the text changes to the placeholder.
            if (!StringUtils.isEmpty(userCarInfo.getPowerPercent())) {
                showBatteryLevel(userCarInfo.getPowerPercent());
            }
        }
    }

    /**
     * Animates the light button every 500 ms while a flash request is pending. findCar starts it,
     * and handleFindCarResponse or the error paths stop it with removeCallbacks.
     */
    Runnable lightBlinkTask = new Runnable() {
        // Never reset, so the blink phase carries over from one flash command to the next. Odd
        // counts show light_car_selector, even counts show the lit drawable; the first tick gives
        // count 1, the selector.
        int blinkCount = 0;

        @Override
        public void run() {
            // When the fragment is not visible the task stops rescheduling itself, so the loop
            // does not keep running in the background.
            if (isVisible()) {
                blinkCount++;
                if ((blinkCount % 2) == 0) {
                    carLightImage.setImageResource(R.drawable.main_page_double_light_lighting);
                } else {
                    carLightImage.setImageResource(R.drawable.light_car_selector);
                }
                // Reposting this same instance is what keeps the loop going, and it is why
                // removeCallbacks(lightBlinkTask) is enough to stop it.
                handler.postDelayed(this, 500);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Sends the flash-lights command for the order's device, blinks the button until a result
     * arrives, and falls back to result polling on timeout.
     */
    private void findCar() {
        if (canSendCommand()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            FindCarRequest findCarRequest = new FindCarRequest();
            findCarRequest.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN);
            Order currentOrder = OrderManager.getInstance().getCurrentOrder();
            findCarRequest.setPhone(userInfo.getPhone());
            findCarRequest.setUserId(userInfo.getUserId());
            findCarRequest.setDevID(currentOrder.getDevID());
            findCarRequest.setRfID(userInfo.getRfID());
            // The first request gets the short FIRST_REQUEST_TIMEOUT_MS, and error handling on the
            // request is turned off so that onError below chooses between polling and the default
            // error path.
            findCarRequest.getRequestSettings().setTimeOutMs(RequestSettings.FIRST_REQUEST_TIMEOUT_MS);
            findCarRequest.getRequestSettings().setHandleError(false);
            // Blinking starts before the request is sent. Every exit path removes the task and
            // resets the image so the button does not keep flashing.
            handler.post(lightBlinkTask);
            findCarPending = true;
            NetworkManager.getInstance().requestForm(findCarRequest, ApiUrls.FIND_CAR, FindCarResponse.class, new ResultCallBack<FindCarResponse>() {
                @Override
                public void onDataReturn(FindCarResponse findCarResponse) {
                    handleFindCarResponse(findCarResponse);
                }

                @Override
                public void onError(VolleyError volleyError, String originalResponse) {
                    // A timeout does not mean the command failed, so the result is polled from
                    // COMMAND_RESULT_CHECK for this device instead of being reported as an error.
                    if (volleyError instanceof TimeoutError) {
                        // Polls up to REQUEST_COUNTS times. The DOUBLE_LIGHT scene and the device
                        // id tell the check endpoint which command result to look for.
                        ResponseChecker<FindCarResponse> checker = new ResponseChecker<>(
                                ApiUrls.COMMAND_RESULT_CHECK,
                                RequestSettings.REQUEST_COUNTS,
                                ResponseChecker.CheckScene.DOUBLE_LIGHT,
                                currentOrder.getDevID()
                        );
                        // Each poll uses its own timeout and has error handling turned off, like
                        // the first request.
                        checker.setRequestSettings(new RequestSettings(false, RequestSettings.CHERKER_REQUEST_TIMEOUT_MS));
                        checker.setOnCheckerResponsedListener(new ResponseChecker.OnCheckerResponsedListener() {
                            @Override
                            public void onDataReturn(BaseResponse baseResponse) {
                                // The checker's response is cast to FindCarResponse, which matches
                                // the class passed to startCheck below.
                                handleCheckedResponse((FindCarResponse) baseResponse);
                            }

                            public void handleCheckedResponse(FindCarResponse findCarResponse) {
                                handleFindCarResponse(findCarResponse);
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                // Polling gave up or failed, so the same cleanup as a normal
                                // response runs, but no success toast is shown.
                                findCarPending = false;
                                handler.removeCallbacks(lightBlinkTask);
                                carLightImage.setImageResource(R.drawable.light_car_selector);
                            }
                        });
                        checker.startCheck(FindCarResponse.class);
                    } else {
                        // Any other network error gets the callback's default handling first, then
                        // the pending flag and blinking are cleared.
                        super.onError(volleyError, originalResponse);
                        findCarPending = false;
                        handler.removeCallbacks(lightBlinkTask);
                        carLightImage.setImageResource(R.drawable.light_car_selector);
                    }
                }
            });
        }
    }

    /**
     * Shared end point for a direct response and a polled one. State and image are reset whatever
     * the result, so a failed command still frees the buttons.
     */
    private void handleFindCarResponse(FindCarResponse findCarResponse) {
        findCarPending = false;
        handler.removeCallbacks(lightBlinkTask);
        carLightImage.setImageResource(R.drawable.light_car_selector);
        // A success toast is shown only when the response counts as a success and the fragment is
        // visible, since the result can arrive after the user has left.
        if (NetworkManager.getInstance().isSuccess(findCarResponse)) {
            if (isVisible()) {
                ToastUtils.show(getActivity(), getString(R.string.car_light_sucess));
            }
        }
    }

    /**
     * 关门
     */
    private void lockCar() {
        // Sends the lock command with the same timeout-then-poll flow as findCar. The progress
        // spinner replaces the lock icon instead of blinking.
        if (canSendCommand()) {
            CloseDoorRequest closeDoorRequest = new CloseDoorRequest();
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            Order currentOrder = OrderManager.getInstance().getCurrentOrder();
            closeDoorRequest.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN);
            closeDoorRequest.setPhone(userInfo.getPhone());
            closeDoorRequest.setUserId(userInfo.getUserId());
            closeDoorRequest.setDevID(currentOrder.getDevID());
            closeDoorRequest.setRfID(userInfo.getRfID());
            closeDoorRequest.getRequestSettings().setTimeOutMs(RequestSettings.FIRST_REQUEST_TIMEOUT_MS);
            closeDoorRequest.getRequestSettings().setHandleError(false);
            // The flag and spinner are set before the request so a second tap is refused while the
            // request is in flight.
            lockPending = true;
            lockDoorProgress.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.GONE);
            NetworkManager.getInstance().requestForm(closeDoorRequest, ApiUrls.CLOSE_DOOR, CloseDoorResponse.class, new ResultCallBack<CloseDoorResponse>() {
                @Override
                public void onDataReturn(CloseDoorResponse closeDoorResponse) {
                    handleLockResponse(closeDoorResponse);
                }

                @Override
                public void onError(VolleyError volleyError, String originalResponse) {
                    if (volleyError instanceof TimeoutError) {
                        // Polls with the CLOSE_DOOR scene for the same device; a polled result
                        // goes to handleLockResponse like a direct one.
                        ResponseChecker<CloseDoorResponse> checker = new ResponseChecker<>(
                                ApiUrls.COMMAND_RESULT_CHECK,
                                RequestSettings.REQUEST_COUNTS,
                                ResponseChecker.CheckScene.CLOSE_DOOR,
                                currentOrder.getDevID()
                        );
                        checker.setRequestSettings(new RequestSettings(false, RequestSettings.CHERKER_REQUEST_TIMEOUT_MS));
                        checker.setOnCheckerResponsedListener(new ResponseChecker.OnCheckerResponsedListener() {
                            @Override
                            public void onDataReturn(BaseResponse baseResponse) {
                                handleCheckedResponse((CloseDoorResponse) baseResponse);
                            }

                            public void handleCheckedResponse(CloseDoorResponse closeDoorResponse) {
                                handleLockResponse(closeDoorResponse);
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                // Polling gave up or failed: the button is restored, no toast is
                                // shown, and the order's door state is left unchanged.
                                lockPending = false;
                                lockDoorProgress.setVisibility(View.GONE);
                                lockIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        checker.startCheck(CloseDoorResponse.class);
                    } else {
                        super.onError(volleyError, originalResponse);
                        lockPending = false;
                        lockDoorProgress.setVisibility(View.GONE);
                        lockIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Shared end point for lock results, direct or polled. It restores the button, re-runs manager
     * setup, and on success records the door as closed.
     */
    private void handleLockResponse(CloseDoorResponse closeDoorResponse) {
        lockPending = false;
        lockDoorProgress.setVisibility(View.GONE);
        lockIcon.setVisibility(View.VISIBLE);
        // Runs for failed responses too, because it comes before the success check.
        ManagerInitializer.getInstance().initialize();
        if (NetworkManager.getInstance().isSuccess(closeDoorResponse)) {
            if (isVisible()) {
                ToastUtils.show(getActivity(), getString(R.string.car_lock_sucess));
            }
            // "0" marks the door closed on the current order; handleUnlockResponse writes "1".
            // This assumes a current order still exists when the response arrives.
            OrderManager.getInstance().getCurrentOrder().setHasOpenDoor("0");
            resetDisplay();
        }
    }

    /**
     * 开门
     */
    private void unlockCar() {
        // Sends the unlock command, which also carries the last known position. The timeout and
        // polling flow is the same as lockCar, with the OPEN_DOOR scene.
        if (canSendCommand()) {
            OpenCarDoorRequest openCarDoorRequest = new OpenCarDoorRequest();
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
            Order currentOrder = OrderManager.getInstance().getCurrentOrder();
            openCarDoorRequest.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN);
            openCarDoorRequest.setPhone(userInfo.getPhone());
            openCarDoorRequest.setUserId(userInfo.getUserId());
            openCarDoorRequest.setDevID(currentOrder.getDevID());
            openCarDoorRequest.setRfID(userInfo.getRfID());
            // Coordinates are sent as strings built with String.valueOf from the numeric values in
            // the last location.
            openCarDoorRequest.setLatitude(String.valueOf(lastLocation.getLastLat()));
            openCarDoorRequest.setLongitude(String.valueOf(lastLocation.getLastLon()));
            openCarDoorRequest.getRequestSettings().setTimeOutMs(RequestSettings.FIRST_REQUEST_TIMEOUT_MS);
            openCarDoorRequest.getRequestSettings().setHandleError(false);
            unlockPending = true;
            openDoorProgress.setVisibility(View.VISIBLE);
            unlockIcon.setVisibility(View.GONE);
            NetworkManager.getInstance().requestForm(openCarDoorRequest, ApiUrls.OPEN_DOOR, OpenCarDoorResponse.class, new ResultCallBack<OpenCarDoorResponse>() {
                @Override
                public void onDataReturn(OpenCarDoorResponse openCarDoorResponse) {
                    handleUnlockResponse(openCarDoorResponse);
                }

                @Override
                public void onError(VolleyError volleyError, String originalResponse) {
                    if (volleyError instanceof TimeoutError) {
                        ResponseChecker<OpenCarDoorResponse> checker = new ResponseChecker<>(
                                ApiUrls.COMMAND_RESULT_CHECK,
                                RequestSettings.REQUEST_COUNTS,
                                ResponseChecker.CheckScene.OPEN_DOOR,
                                currentOrder.getDevID()
                        );
                        checker.setRequestSettings(new RequestSettings(false, RequestSettings.CHERKER_REQUEST_TIMEOUT_MS));
                        checker.setOnCheckerResponsedListener(new ResponseChecker.OnCheckerResponsedListener() {
                            @Override
                            public void onDataReturn(BaseResponse baseResponse) {
                                handleCheckedResponse((OpenCarDoorResponse) baseResponse);
                            }

                            public void handleCheckedResponse(OpenCarDoorResponse openCarDoorResponse) {
                                handleUnlockResponse(openCarDoorResponse);
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                // Polling gave up or failed: the button is restored and the door
                                // state is left as it was.
                                unlockPending = false;
                                openDoorProgress.setVisibility(View.GONE);
                                unlockIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        checker.startCheck(OpenCarDoorResponse.class);
                    } else {
                        super.onError(volleyError, originalResponse);
                        unlockPending = false;
                        openDoorProgress.setVisibility(View.GONE);
                        unlockIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Mirrors handleLockResponse. It restores the unlock button, re-runs manager setup for any
     * result, and on success records the door as open.
     */
    private void handleUnlockResponse(OpenCarDoorResponse openCarDoorResponse) {
        unlockPending = false;
        openDoorProgress.setVisibility(View.GONE);
        unlockIcon.setVisibility(View.VISIBLE);
        ManagerInitializer.getInstance().initialize();
        if (NetworkManager.getInstance().isSuccess(openCarDoorResponse)) {
            if (isVisible()) {
                ToastUtils.show(getActivity(), getString(R.string.car_unlock_sucess));
            }
            // "1" marks the door open on the current order, the counterpart of the "0" written
            // after a lock.
            OrderManager.getInstance().getCurrentOrder().setHasOpenDoor("1");
            resetDisplay();
        }
    }

    /**
     * Chooses how the return continues. In direct-only mode it goes straight to
     * ReturnCarSureActivity. Otherwise the user picks direct return or return with charging, and
     * setBackCar records that choice before any screen opens.
     */
    private void showReturnCarDialog() {
        if (ChargeManager.getInstance().isDirectReturnOnly()) {
            ChargeManager.getInstance().setBackCar(false);
            startActivity(new Intent(getActivity(), ReturnCarSureActivity.class));
        } else {
            final ReturnCarTypeDialog typeDialog = new ReturnCarTypeDialog(getActivity());
            typeDialog.setListener(new ReturnCarTypeDialog.OnReturnCarTypeChooseListener() {
                @Override
                public void onReutrnCar() {
                    //直接还车
                    typeDialog.dismiss();
                    ChargeManager.getInstance().setBackCar(false);
                    Intent intent = new Intent(getActivity(), ReturnCarSureActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onReturnCarByCharging() {
                    //充电还车
                    typeDialog.dismiss();
                    ChargeManager.getInstance().setBackCar(true);
                    // Users returning with charging for the first time see the description dialog
                    // first, and the scanner opens only after they confirm it. Later returns go
                    // straight to the scanner.
                    if (ChargeManager.getInstance().isFirstTimeReturnCar()) {
                        //充电说明
                        final ChargingDecriptionDialog dialog = new ChargingDecriptionDialog(getActivity());
                        dialog.show();
                        // The listener is attached after show(), which works because it is only
                        // called when the user confirms.
                        dialog.setListener(new ChargingDecriptionDialog.OnChargeDecriptionListener() {
                            @Override
                            public void onChargeDecriptionSure() {
                                final Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                // The scanner opens only with camera permission. Without it, the
                                // activity starts inside onGranted, so a denial leaves the user on
                                // this screen.
                                if (!PermissionManager.getInstance().hasCameraPermission(getActivity())) {
                                    PermissionManager.getInstance().requestCameraPermission(getActivity(), new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            super.onGranted();
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                                        }
                                    }, true);
                                } else {
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                                }
                            }
                        });
                    } else {
                        // Same permission-gated scanner launch as in the description-dialog
                        // branch, without the description step.
                        final Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        if (!PermissionManager.getInstance().hasCameraPermission(getActivity())) {
                            PermissionManager.getInstance().requestCameraPermission(getActivity(), new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    super.onGranted();
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                                }
                            }, true);
                        } else {
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                        }
                    }
                }
            });
            typeDialog.show();
        }
    }

    /**
     * 还车
     */
    private void returnCar() {
        // Asks the server whether the car may be returned at the current position. This request
        // keeps its default timeout and error settings, so it has no polling fallback.
        if (canSendCommand()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
            CarInAreaRequest carInAreaRequest = new CarInAreaRequest();
            Order order = OrderManager.getInstance().getCurrentOrder();
            carInAreaRequest.setPhone(userInfo.getPhone());
            carInAreaRequest.setUserId(userInfo.getUserId());
            carInAreaRequest.setOrderID(order.getOrderID());
            carInAreaRequest.setDeviceNum(order.getDevID());
            carInAreaRequest.setLongitude(String.valueOf(lastLocation.getLastLon()));
            carInAreaRequest.setLatitude(String.valueOf(lastLocation.getLastLat()));
            returnCarProgress.setVisibility(View.VISIBLE);
            returnCarPanelIcon.setVisibility(View.GONE);
            returnCarPending = true;
            NetworkManager.getInstance().requestForm(carInAreaRequest, ApiUrls.CAR_IN_AREA, JustmentReturnCarResponse.class, new ResultCallBack<JustmentReturnCarResponse>() {
                @Override
                public void onDataReturn(JustmentReturnCarResponse justmentReturnCarResponse) {
                    returnCarPending = false;
                    returnCarProgress.setVisibility(View.GONE);
                    returnCarPanelIcon.setVisibility(View.VISIBLE);
                    // A failed response or missing data only restores the button; no dialog
                    // appears.
                    if (NetworkManager.getInstance().isSuccess(justmentReturnCarResponse) && (null != justmentReturnCarResponse.getData())) {
                        // A result of "1" opens ReturnCarResultDialog. Any other result goes on to
                        // showReturnCarDialog.
                        if (!(justmentReturnCarResponse.getData().getResult().equals("1"))) {
                            showReturnCarDialog();
                        } else {
                            ReturnCarResultDialog dialog = new ReturnCarResultDialog(getActivity());
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError, String originalResponse) {
                    // The default error handling runs first, then the return button is restored.
                    super.onError(volleyError, originalResponse);
                    returnCarPending = false;
                    returnCarProgress.setVisibility(View.GONE);
                    returnCarPanelIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Returns true only when all four pending flags are false, so at most one remote action is in
     * flight at a time.
     */
    private boolean canSendCommand() {
        return (!findCarPending && !unlockPending && !lockPending && !returnCarPending);
    }


}
