/*
 * Runs the in-use-car screen for the active order. It loads the order from the server and routes
 * the user away once the status is neither 1 nor 2. While the order is active it polls the order
 * and the car position by posting messages to the view's handler. It draws return stations or
 * business areas on the AMap map, depending on zoom, and reacts to marker, map, camera and panel
 * events. It books a return station, sends car commands, and drives return-car from a rail id
 * request through the slide-lock dialog to the upload submission. initMap must run before the
 * other map calls, because it creates the screen points and the marker builder that they use.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.BookCarBean;
import com.pridadex.dorvafen.bean.BusinessArea;
import com.pridadex.dorvafen.bean.CarLocation;
import com.pridadex.dorvafen.bean.CarOperation;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.Operator;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.RailId;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationCanBook;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.InfoWindowFactory;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.ReturnCarDialog;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.dialog.DialogUtils;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.usecar.AbnormalReturnCarReasonActivity;
import com.pridadex.dorvafen.ui.usecar.GbCarWithPicActivity;
import com.pridadex.dorvafen.ui.usecar.PhotoEvidenceActivity;
import com.pridadex.dorvafen.ui.usecar.useing_car_fragment.BookReturnStationFragment;
import com.pridadex.dorvafen.ui.usecar.fragment.SelectReturnStationFragment;
import com.pridadex.dorvafen.ui.usecar.fragment.TopNormalFragment;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.GpsUtils;
import com.pridadex.dorvafen.view.ScrollLayout;
import com.pridadex.dorvafen.view.SlideLockView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The view type is the UsingCarView interface declared at the end of the class; every map,
 * handler, fragment and dialog host access goes through the inherited view field.
 */
public class UsingCarPresenter extends BasePresenter<UsingCarPresenter.UsingCarView> {
    private final String protocol = "HTTP";
    /**
     * Set by refreshStations to the current millisecond time modulo 10000, as a string, and sent
     * with each station or area request. A reply is only drawn when it echoes this exact tag, so a
     * slow reply for an older viewport cannot overwrite a newer one. For example, at a time ending
     * in 35678 the tag is "5678".
     */
    private volatile String requestTag = "";
    /**
     * Station markers drawn from the last station reply. clearStationMarkers empties this list; a
     * deselected station marker is put back here so that the next clear can remove it.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    /**
     * Business-area markers drawn when zoomed out; every one of them is removed on each clear.
     */
    private List<Marker> areaMarkers = new ArrayList<>();

    /**
     * Created in initMap; refreshStations dereferences it in the reply callbacks, so station
     * requests need initMap to have run first.
     */
    private CarMarkerBuilder stationMarkerFactory;

    /**
     * Used as the minimum zoom when animating to a station or the end point (through Math.max),
     * and as the fixed zoom for area and search-result jumps.
     */
    private final float defaultZoom = 16;//地图缩放等级

    /**
     * Map coordinates snapshotted by saveMapState at the last refresh. The inner pair is compared
     * against the live screen center to decide when the camera has moved far enough to reload
     * stations.
     */
    private LatLng bottomLeftLatLng;
    private LatLng topRightLatLng;
    private LatLng innerBottomLeftLatLng;
    private LatLng innerTopRightLatLng;
    /**
     * Screen pixel positions set in initMap. The outer box is inset 20dp from the sides and 50dp
     * from top and bottom; the inner box is inset 50dp and 80dp.
     */
    private Point bottomLeftPoint;
    private Point topRightPoint;
    private Point innerBottomLeftPoint;
    private Point innerTopRightPoint;
    private Point centerPoint;

    //=============地图动画===========//
    SmoothMoveMarker carMarker;
    /**
     * Holds at most two points once polling starts: index 0 is the previous car position and index
     * 1 the latest. buildReturnBounds reads index 1.
     */
    List<LatLng> carPath = new ArrayList<>();

    /**
     * Zoom recorded at the last refresh. Above 12 stations are requested, otherwise areas, and a
     * later camera move that differs from it by more than 0.4 triggers a reload.
     */
    float zoomLevel = 0;

    /**
     * Marker whose info window is open, kept so that hideInfoWindow can close it and clear the
     * reference.
     */
    private Marker infoWindowMarker;
    /**
     * The single search-result marker; showPoi replaces it and onStationSelected removes it.
     */
    private Marker poiMarker;
    /**
     * Station the user tapped last. clearStationMarkers leaves its marker on the map, and a map
     * click or a new selection hands it back to stationMarkers.
     */
    private Marker selectedStationMarker;
    /**
     * Starts at TOP. It switches to BOTTOM when the panel slides past 0.7 or opens, and back to
     * TOP below 0.3 or when the panel closes.
     */
    private PanelState panelState = PanelState.TOP;
    /**
     * Only while true does a finished camera move reload stations. A map click or reaching BOTTOM
     * sets it; sliding back to TOP clears it.
     */
    private boolean cameraTracking = false;//标记摄像头跟踪状态

    /**
     * loadOrder calls checkCanBookStation only while this is false and the status is 2. The
     * success callback sets it, so the query runs once per presenter unless it fails.
     */
    private boolean canBookStation = false;//是否已查询过网点可预订状态

    /**
     * Latest order from loadOrder or onPlaceholderOrder. Most actions return early or show a toast
     * while it is null.
     */
    private Order order;
    /**
     * initMap sets it to true. The first nonzero location fix then saves the city, loads the
     * operator once and clears it.
     */
    private boolean autoLocate = true;

    /**
     * Becomes true the first time loadOrder sees status 1 or 2. scheduleRefresh, startRefreshCycle
     * and stopRefresh do nothing until then.
     */
    private boolean orderActive = false;// 订单是否处理激活状态

    /**
     * Times in epoch milliseconds. The order refresh message is spaced 60000 ms apart and the car
     * location message 10000 ms apart; the last-time fields let scheduleRefresh post only the
     * remaining wait.
     */
    private long lastRefreshTime = 0;
    private long lastPollTime = 0;
    private long pollInterval = 60 * 1000;
    private long locationPollInterval = 10 * 1000;
    private long lastLocationPollTime = 0;

    /**
     * Filled from the rail id reply and passed unchanged into submitPhotoUpload and into the photo
     * return screen for error 1461.
     */
    private long railId = 0;
    private int isOutStop = 0;

    /**
     * Extras returned from the abnormal-return reason screen (request 300). When both are empty,
     * the return is treated as cancelled.
     */
    private String failReason = "";
    private String failImg = "";

    /**
     * Set when the user picks the not-normal button in the 1433 dialog. It makes a successful
     * submission go to the deposit result screen instead of reloading the order; startReturnCar
     * resets it.
     */
    private boolean abnormalReturn = false;//异常还车
    /**
     * Set after a normal return submits and cleared in the next loadOrder onFinish.
     */
    private boolean returnCompleted = false;


    /**
     * Only hands the view to BasePresenter; map and location setup happen later in initMap and the
     * map-loaded callback.
     */
    public UsingCarPresenter(UsingCarView view) {
        super(view);

    }

    /**
     * 函数名：requestReturnAreas
     * 功能：获取区域
     */
    private void requestReturnAreas() {
        // Sends the live outer screen box as longitude/latitude strings, bottom-left then
        // top-right, together with the current tag.
        new HttpApi().searchBusinessAreas(getActivity(),
                getBottomLeftLatLng().longitude + "",
                getBottomLeftLatLng().latitude + "",
                getTopRightLatLng().longitude + "",
                getTopRightLatLng().latitude + "",
                requestTag, new JsonCallback<BusinessArea>(BusinessArea.class) {

                    @Override
                    public void onSuccess(BusinessArea resObj) {
                        // A reply is dropped if the activity is gone, the list is null, no tag is
                        // set, or the tag differs from the latest one.
                        if (resObj == null || getActivity() == null) return;
                        if (resObj.getSysBusinessAreaList() == null) return;
                        if (TextUtils.isEmpty(requestTag)) return;
                        if (!requestTag.equals(resObj.getTag())) return;

                        // Clears station and area markers before drawing, so the two zoom levels
                        // never leave both kinds on the map.
                        clearStationMarkers();

                        List<Marker> markers = stationMarkerFactory.addBusinessAreaMarkers(getActivity(), resObj.getSysBusinessAreaList());

                        // The returned list is emptied after its markers are copied, so
                        // areaMarkers alone owns them for the next clear.
                        if (markers != null && markers.size() > 0) {
                            areaMarkers.addAll(markers);
                            markers.clear();
                        }
                    }
                });
    }

    /**
     * 函数名：requestStations
     * 功能：获取网点
     */
    private void requestStations() {

        // The car id comes from the order, so nothing is requested before the first order has
        // loaded.
        if (order == null) return;

        // Same viewport box as the area request, plus the car id.
        new HttpApi().searchStationsByCar(getActivity(),
                order.getOpeCarInfo().getId(),
                getBottomLeftLatLng().longitude + "",
                getBottomLeftLatLng().latitude + "",
                getTopRightLatLng().longitude + "",
                getTopRightLatLng().latitude + "",
                requestTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station resObj) {
                        if (getActivity() == null) return;
                        if (resObj == null) return;
                        if (resObj.getSysRailDrawList() == null) return;
                        // Stale replies, whose tag no longer matches the latest refresh, are
                        // discarded before any marker is touched.
                        if (!requestTag.equals(resObj.getTag())) return;

                        if (TextUtils.isEmpty(requestTag)) return;
                        if (!requestTag.equals(resObj.getTag())) return;

                        clearStationMarkers();
                        // The builder also receives the selected and booked station markers along
                        // with the new station list.
                        List<Marker> markers = stationMarkerFactory.addStationMarkers(getActivity(), resObj.getSysRailDrawList(), selectedStationMarker, returnStationMarker);
                        if (markers != null && markers.size() > 0) {
                            stationMarkers.addAll(markers);
                            markers.clear();
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * 函数名：clearStationMarkers
     * 功能：清空网点信息标签
     */
    private void clearStationMarkers() {
        // A marker whose station id matches the selected or booked station stays on the map and is
        // raised to z-index 1. Because the list is cleared afterwards, such a marker is then held
        // only by its field.
        for (Marker m : stationMarkers) {
            //选中或已预订的网点保留, 其余移除
            try {
                if (selectedStationMarker != null) {
                    Station.StationDetail metaData = (Station.StationDetail) selectedStationMarker.getObject();
                    Station.StationDetail nowData = (Station.StationDetail) m.getObject();
                    if (metaData.getStationId() == nowData.getStationId()) {
                        selectedStationMarker.setZIndex(1);
                        continue;
                    }
                }

                if (returnStationMarker != null) {
                    Station.StationDetail metaData = (Station.StationDetail) returnStationMarker.getObject();
                    Station.StationDetail nowData = (Station.StationDetail) m.getObject();
                    if (metaData.getStationId() == nowData.getStationId()) {
                        returnStationMarker.setZIndex(1);
                        continue;
                    }
                }
            } catch (Exception e) {

            }
            // Reached when no id matched, or when the cast or a null detail threw inside the try,
            // in which case the marker is removed.
            if (m != null)
                m.remove();
        }

        stationMarkers.clear();

        // Area markers carry no selection, so every one of them is removed.
        for (Marker m : areaMarkers) {
            m.remove();
        }
        areaMarkers.clear();
    }

    /**
     * 函数名：pollCarLocation
     * 功能：拉取车辆位置
     */
    private void pollCarLocation() {
        // Queries by deviceNum, which loadOrder takes from the order's car info when the order
        // first becomes active.
        new HttpApi().getCarLocation(getActivity(), deviceNum, new JsonCallback<CarLocation>(CarLocation.class) {
            @Override
            public void onSuccess(CarLocation carLocation) {

                // The activity may have gone while the request was in flight. carMarker exists
                // only after initMap.
                if (!getActivity().isAlive()) return;

                if (carMarker == null) return;

                if (carPath == null) return;

                if (carLocation == null) return;

                // The first fix fills both slots with the same point. Later fixes shift the path:
                // with [A, B] and a new fix C the path becomes [B, C].
                if (carPath.size() < 2) {
                    carPath.clear();
                    carPath.add(0, new LatLng(carLocation.getLat(), carLocation.getLng()));
                    carPath.add(1, new LatLng(carLocation.getLat(), carLocation.getLng()));
                } else {
                    carPath.set(0, carPath.get(1));
                    carPath.set(1, new LatLng(carLocation.getLat(), carLocation.getLng()));
                }

                // Asks AMap for the path point nearest the previous position and overwrites that
                // slot with the previous position. The marker then animates over the sub-list from
                // that index to the end.
                Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(carPath, carPath.get(0));

                carPath.set(pair.first, carPath.get(0));

                carMarker.setPoints(carPath.subList(pair.first, carPath.size()));
                // Each poll restarts a smooth move with a total duration of 8, covering the
                // stretch between the last two fixes.
                carMarker.setTotalDuration(8);
                carMarker.startSmoothMove();
            }
        });
    }

    //定位
    private AMapLocation lastLocation = null;
    /**
     * Filled by MapInitializer.init in initMap and applied to the client in startLocation.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * One client is created with the presenter and reused. The location listener stops and
     * destroys it once the activity is no longer alive.
     */
    private AMapLocationClient locationClient = new AMapLocationClient(getActivity());

    /**
     * 函数名：startLocation
     * 功能：开启定位
     * 6.0权限配置
     */
    private void startLocation() {
        // On Android 6.0 and above, location starts only when PermissionChecker.checkPermission
        // returns true; otherwise the method returns without starting it. Older versions start
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionChecker permissionChecker = new PermissionChecker(getActivity());
            if (permissionChecker.checkPermission()) {
                locationClient.setLocationListener(locationListener);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
            return;
        }
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 函数名：saveMapState
     * 功能：保存视图信息
     */
    private void saveMapState() {
        // refreshStations calls this first, so the zoom threshold and the camera-move comparison
        // both use the viewport of the latest request. The getters recompute live projections;
        // these fields keep the snapshot.
        zoomLevel = view.getAmap().getCameraPosition().zoom;
        bottomLeftLatLng = getBottomLeftLatLng();
        topRightLatLng = getTopRightLatLng();
        innerBottomLeftLatLng = getInnerBottomLeftLatLng();
        innerTopRightLatLng = getInnerTopRightLatLng();
    }

    /**
     * 设备号
     */
    String deviceNum;

    /**
     * returnAreaPolygon outlines the station tapped last; bookedAreaPolygon outlines the booked
     * station. They are kept apart so that tapping another station does not erase the booked
     * outline.
     */
    private Polygon returnAreaPolygon;
    private Polygon bookedAreaPolygon;

    /**
     * Position of the sliding panel: TOP shows the normal order fragment and BOTTOM the station
     * selection or booking fragment.
     */
    public enum PanelState {
        TOP,
        BOTTOM
    }

    /**
     * Runs when the slide lock completes. The parking location comes from the dialog, or is empty
     * if there is none, and is sent with the railId and isOutStop from the last rail id reply.
     */
    private void confirmReturnCar() {
        String parkingLocation = slideLockDialog == null ? "" : slideLockDialog.getParkingLocation();
        new HttpApi().submitPhotoUpload(getActivity(),
                order.getId(),
                railId,
                isOutStop,
                parkingLocation,
                true,
                null,
                new JsonCallback<CommonBean>(CommonBean.class) {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(CommonBean resObj) {
                        if (getActivity() == null) return;

                        // An abnormal return goes straight to the deposit result screen with 16
                        // and closes. A normal return flags completion and reloads the order,
                        // whose status then decides the next screen (status 5 opens payment).
                        if (abnormalReturn) {
                            PayDepositSuccessActivity.start(getActivity(), 16);
                            getActivity().finish();
                        } else {
                            returnCompleted = true;
                            loadOrder();//重新加载订单
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // Every error resets the lock so the user can slide again after dealing
                        // with the problem.
                        if (slideLockDialog != null)
                            slideLockDialog.resetLock();

                        // -1 adds nothing more. 1461 opens the photo return screen with the same
                        // return parameters. 1436 to 1439 switch the dialog to its engine, light
                        // or door state. Anything else falls to the default error handling.
                        switch (error.getCode()) {
                            case -1:
                                break;
                            case 1461:
                                GbCarWithPicActivity.start(getActivity(), order.getId(), railId, isOutStop,
                                        parkingLocation);
                                break;
                            case 1436://原地未熄火
                                if (slideLockDialog != null)
                                    slideLockDialog.showFireException();
                                break;
                            case 1437://车灯未关
                                if (slideLockDialog != null)
                                    slideLockDialog.showLightException();
                                break;
                            case 1439:
                            case 1438:
                                if (slideLockDialog != null)
                                    slideLockDialog.showDoorException();
                                break;

                            default:
                                super.onError(error);
                                break;
                        }
                    }
                });
    }

    /**
     * 底部滑动上锁布局
     */
    private ReturnCarDialog slideLockDialog;
    /**
     * Completing the slide is the only path here into confirmReturnCar.
     */
    private SlideLockView.OnLockListener lockListener = new SlideLockView.OnLockListener() {
        @Override
        public void onOpenLockSuccess() {
            confirmReturnCar();
        }
    };

    /**
     * A dialog that is still showing is dismissed first and a new one is created each time, so
     * only the latest dialog takes lock events.
     */
    private void showSlideLock() {
        if (getActivity() != null) {
            if (slideLockDialog != null && slideLockDialog.isDialogShowing()) {
                slideLockDialog.dismiss();
            }
        }

        slideLockDialog = new ReturnCarDialog(getActivity(), lockListener);

        slideLockDialog.show();

    }

    /**
     * Posts the order refresh message 61446 only after the rest of the 60 s interval. For example,
     * with the last poll 45 s ago it is delayed by 15 s; if the time is past or no poll has
     * happened yet, it is sent at once.
     */
    public void scheduleRefresh() {
        if (!orderActive) return;
        lastRefreshTime = System.currentTimeMillis();
        if (lastPollTime != 0) {
            if (lastRefreshTime - lastPollTime >= pollInterval) {
                view.getHandler().sendEmptyMessage(61446);
            } else {
                view.getHandler().sendEmptyMessageDelayed(61446,
                        pollInterval - (lastRefreshTime - lastPollTime));
            }
        } else {
            view.getHandler().sendEmptyMessage(61446);
        }

        // The pending location message is removed before re-posting so that only one stays queued.
        // A never-polled location gives a large difference and fires immediately.
        view.getHandler().removeMessages(61459);

        if (lastRefreshTime - lastLocationPollTime >= locationPollInterval) {
            view.getHandler().sendEmptyMessage(61459);
        } else {
            view.getHandler().sendEmptyMessageDelayed(61459,
                    locationPollInterval - (lastRefreshTime - lastLocationPollTime));
        }
    }

    /**
     * Asks the server about the order first and sends OPEN_DOOR only on success. Error 1460
     * prompts for photo evidence instead.
     */
    public void openDoorWithPhotoCheck() {
        new HttpApi().getCommonByOrder(
                getActivity(), order.getId(), 0, new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onSuccess(CommonBean resObj) {
                        sendCarCommand(ApiKeyConstant.CarCommand.OPEN_DOOR);
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (error == null) return;

                        if (error.getCode() == 1460) {
                            new CommonDialog(getActivity()).builder().setTitle("用车提醒")
                                    .setMsg("系统检测您尚未进行拍照取证,为了避免纠纷请在用车前对车辆检查,并拍照取证")
                                    .setPositiveButton("立即拍照", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The photo screen starts for result with request code
                                            // 61731, carrying the order id.
                                            getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(
                                                    getActivity(),
                                                    true,
                                                    order.getId(),
                                                    0),
                                                    61731);
                                        }
                                    }).setNegativeButton("跳过拍照", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Skipping uploads an empty JSON object for the order; its
                                    // success callback does nothing further.
                                    new HttpApi().submitImage(getActivity(),
                                            order.getId(),
                                            new JSONObject(),//上传空的对象
                                            0,
                                            new JsonCallback<CommonBean>(CommonBean.class) {
                                                @Override
                                                public void onSuccess(CommonBean resObj) {

                                                }
                                            });
                                }
                            }).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        } else {
                            super.onError(error);
                        }
                    }
                });
    }

    /**
     * Clears any earlier abnormal-return data, then asks for a rail id with (1, 1). The rail id
     * reply opens the slide lock.
     */
    public void startReturnCar() {
        if (order == null) {
            showToast("未获取到订单对象!");
            return;
        }
        failImg = failReason = "";
        abnormalReturn = false;
        requestRailId(1, 1);
    }

    /**
     * When the booking fragment does not exist yet, it is shown and message 61457 is posted 1000
     * ms later with the station detail, the selected one first and otherwise the booked one, so
     * the handler can fill the fragment once it is created.
     */
    public void showBookStationFragment2() {
        if (view.getBookReturnStationFragment() == null) {
            view.showBookStationFragment();
            Message message = Message.obtain();
            message.what = 61457;
            if (selectedStationMarker != null)
                message.obj = selectedStationMarker.getObject();
            else if (returnStationMarker != null)
                message.obj = returnStationMarker.getObject();
            view.getHandler().sendMessageDelayed(message, 1000);
        } else {
            // The fragment already exists, so it is filled directly. The last argument is the
            // booked rail draw id, or 0 when the order has none.
            view.showBookStationFragment();
            if (selectedStationMarker != null) {
                view.getBookReturnStationFragment()
                        .showStation(order.getOrderRailDrawTimeStr(),
                                (Station.StationDetail) selectedStationMarker.getObject(),
                                order != null && order.getRailDraw() != null ?
                                        order.getRailDraw().getId() : 0);
            } else if (returnStationMarker != null) {
                view.getBookReturnStationFragment()
                        .showStation(order.getOrderRailDrawTimeStr(),
                                (Station.StationDetail) returnStationMarker.getObject(),
                                order != null && order.getRailDraw() != null ?
                                        order.getRailDraw().getId() : 0);
            }
        }
    }

    /**
     * Requires an order and an existing booking fragment; both are dereferenced without checks.
     */
    public void updateBookStationDetail(Station.StationDetail detail) {
        view.getBookReturnStationFragment()
                .showStation(order.getOrderRailDrawTimeStr(),
                        detail,
                        order != null && order.getRailDraw() != null ?
                                order.getRailDraw().getId() : 0);
    }

    /**
     * Asks the server to cancel the order's booking. On success the map and order drop every trace
     * of the booked station.
     */
    public void resetReturnStation() {
        if (order == null) {
            showToast("订单异常!");
            return;
        }

        new HttpApi().submitId(getActivity(), order.getId(), new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean resObj) {

                if (selectedStationMarker != null) {
                    // Shows the selected station again with booked id 0, since nothing is booked
                    // after the reset.
                    view.getBookReturnStationFragment()
                            .showStation(order.getOrderRailDrawTimeStr(),
                                    (Station.StationDetail) selectedStationMarker.getObject(),
                                    0);

                    // The selected marker is redrawn as a plain station marker and the new one
                    // takes the selected slot, so its booked look disappears.
                    CarMarkerBuilder factory = new CarMarkerBuilder(view.getAmap());

                    Marker newSelectedStationMarker = factory.addStationMarker(getActivity(), (Station.StationDetail) selectedStationMarker.getObject());

                    selectedStationMarker.remove();
                    selectedStationMarker = null;

                    selectedStationMarker = newSelectedStationMarker;
                }

                // Removing the booked marker triggers a station reload, so its station can
                // reappear as an ordinary marker.
                if (returnStationMarker != null) {
                    returnStationMarker.remove();
                    returnStationMarker = null;
                    refreshStations();
                }

                if (bookedAreaPolygon != null) {
                    bookedAreaPolygon.remove();
                    bookedAreaPolygon = null;
                }

                hideInfoWindow();

                // Clearing the rail draw keeps later loadOrder passes from treating the booking as
                // still present.
                if (order != null) {
                    order.setRailDraw(null);
                }
            }
        });
    }

    /**
     * Records the poll time, reloads the order and re-posts 61446 one interval later, which gives
     * scheduleRefresh the time it needs to compute the remaining delay.
     */
    public void startRefreshCycle() {
        if (!orderActive) return;
        lastPollTime = System.currentTimeMillis();
        loadOrder();
        view.getHandler().sendEmptyMessageDelayed(61446, pollInterval);
    }


    public void closeDoor() {
        sendCarCommand(ApiKeyConstant.CarCommand.CLOSE_DOOR);
    }

    public void findCar() {
        sendCarCommand(ApiKeyConstant.CarCommand.FIND_CAR);
    }

    /**
     * The location counterpart of startRefreshCycle, re-posting 61459 every 10 s.
     */
    public void startCarLocationPolling() {
        lastLocationPollTime = System.currentTimeMillis();
        pollCarLocation();
        view.getHandler().sendEmptyMessageDelayed(61459, locationPollInterval);
    }

    /**
     * Projects the screen center set in initMap through the current camera, so each call returns
     * the live center.
     */
    public LatLng getCenterLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(centerPoint);
    }

    public Order getOrder() {
        return order;
    }

    /**
     * With a booked station, the bounds cover its rail point and every point of its return area;
     * otherwise they cover the user's last fix and the latest car point.
     */
    public LatLngBounds buildReturnBounds() {

        LatLngBounds.Builder builder = LatLngBounds.builder();
        try {
            if (returnStationMarker != null) {
                String gps =
                        ((Station.StationDetail) returnStationMarker.getObject()).getRailGps();

                // The rail GPS string is "longitude,latitude", so index 1 becomes the latitude.
                String[] ll = gps.split(",");

                builder.include(new LatLng(Double.parseDouble(ll[1]), Double.parseDouble(ll[0])));
                ArrayList<LatLng> pts =
                        AreaPolygonDrawer.parsePoints(((Station.StationDetail) returnStationMarker.getObject()).getReturnCarArea());

                if (pts != null) {
                    for (LatLng latLng : pts) {
                        if (latLng != null)
                            builder.include(latLng);
                    }
                }
            } else {
                if (lastLocation != null) {
                    builder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                }

                if (carPath != null && carPath.size() >= 2) {
                    builder.include(carPath.get(1));
                }
            }

        } catch (Exception e) {
        }

        // Parse failures above are swallowed, so the bounds include only the points that were
        // added before the failure.
        return builder.build();
    }

    /**
     * A live projection, unlike the bottomLeftLatLng snapshot kept by saveMapState.
     */
    public LatLng getBottomLeftLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(bottomLeftPoint);
    }

    public LatLng getInnerBottomLeftLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(innerBottomLeftPoint);
    }

    /**
     * Common data loads only for a logged-in user. An operator id of 0 is ignored; any other id is
     * saved as a string.
     */
    public void loadOperator() {

        if (UserManager.getInstance().isLogin()) {
            new HttpApi().loadCommonData(getActivity());
        }

        new HttpApi().getOperator(getActivity(), new JsonCallback<Operator>(Operator.class) {
            @Override
            public void onSuccess(Operator resObj) {
                if (resObj == null || resObj.getOperatorId() == 0)
                    return;
                AppConfig.getInstance().saveOperatorId("" + resObj.getOperatorId());
            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    /**
     * Fetches the current order and routes on its status; both periodic refreshes and post-return
     * reloads come through here.
     */
    public void loadOrder() {
        new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the completion flag whatever the outcome of the request.
                if (returnCompleted) {
                    returnCompleted = false;
                }
                hideLoading();
            }

            @Override
            public void onSuccess(AllOrder resObj) {
                if (!getActivity().isAlive()) return;
                if (resObj == null) return;
                if (resObj.getOpeOrdersVo() != null) {

                    order = resObj.getOpeOrdersVo();
                    // Statuses 1 and 2 stay on this screen. The first time, they activate the
                    // order: the normal fragment updates, 61446 is armed for one interval,
                    // deviceNum is taken, and 61459 is sent at once for the first car position.
                    switch (order.getStatus()) {
                        case 1:
                        case 2:
                            if (!orderActive) {
                                orderActive = true;
                                if (currentFragment == view.getUseCarNormalFragment() && view.getUseCarNormalFragment() != null)
                                    view.getUseCarNormalFragment().updateOrder(order);

                                view.getHandler().removeMessages(61446);
                                view.getHandler().sendEmptyMessageDelayed(61446,
                                        pollInterval);

                                if (order.getOpeCarInfo() != null)
                                    deviceNum = order.getOpeCarInfo().getDeviceNum();

                                view.getHandler().removeMessages(61459);
                                view.getHandler().sendEmptyMessage(61459);

                            }
                            break;
                        // Status 5 opens payment for the order and closes this screen; any other
                        // status returns to the main screen.
                        case 5:
                            NewPayInOrderActivity.startFromReturnCar(getActivity(), order.getId() + "");
                            getActivity().finish();
                            break;
                        default:
                            getActivity().openActivity(MainActivity.class);
                            getActivity().finish();
                    }

                    // Status 5 has already closed the screen, so no view updates follow for it.
                    if (order.getStatus() == 5) return;

                    // The bookable check runs only in status 2 and only until it has succeeded
                    // once.
                    if (order.getStatus() == 2 && !canBookStation)
                        checkCanBookStation();

                    view.updateView(order);

                    // In status 2 whichever fragment is current is refreshed; the booking fragment
                    // updates only when a station is selected.
                    if (2 == order.getStatus()) {
                        if (currentFragment == view.getUseCarNormalFragment()) {
                            view.getUseCarNormalFragment().updateOrder(order);
                        } else if (currentFragment == view.getBookReturnStationFragment()) {
                            if (selectedStationMarker != null) {
                                view.getBookReturnStationFragment()
                                        .showStation(order.getOrderRailDrawTimeStr(),
                                                (Station.StationDetail) selectedStationMarker.getObject(),
                                                order != null && order.getRailDraw() != null ?
                                                        order.getRailDraw().getId() : 0);
                            }

                        }

                        //移除已失效的预约标记
                        if (returnStationMarker != null && order.getRailDraw() == null) {
                            // A booked marker while the order has no rail draw means the booking
                            // is gone on the server. The booked and selected markers and the
                            // booked outline are removed, and stations reload.
                            returnStationMarker.remove();
                            returnStationMarker = null;

                            if (selectedStationMarker != null) {
                                selectedStationMarker.remove();
                                selectedStationMarker = null;
                            }
                            refreshStations();

                            if (bookedAreaPolygon != null) {
                                bookedAreaPolygon.remove();
                                bookedAreaPolygon = null;
                            }
                        }
                    }
                } else {
                    // A reply without an order leaves this screen for the main activity.
                    getActivity().openActivity(MainActivity.class);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    public LatLng getTopRightLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(topRightPoint);
    }

    public LatLng getInnerTopRightLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(innerTopRightPoint);
    }

    /**
     * The end GPS string is "longitude,latitude". The zoom never drops below 16, and a bad string
     * leaves the camera where it is.
     */
    public void moveToEndPoint() {
        if (order == null) return;
        if (TextUtils.isEmpty(order.getEndGps())) return;
        String endLatLng = order.getEndGps();
        String[] ll = endLatLng.split(",");
        double lat = 0;
        double lon = 0;

        try {
            lon = Double.parseDouble(ll[0]);
            lat = Double.parseDouble(ll[1]);
            view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Math.max(defaultZoom, view.getAmap().getCameraPosition().zoom)));
        } catch (Exception e) {
        }
    }

    /**
     * Re-runs selection on the booked station, which recentres the map and shows its details.
     */
    public void moveToSelectedStation() {
        if (returnStationMarker != null)
            onStationSelected(returnStationMarker);
    }

    /**
     * Opens the map dialog with mode 2 for the booked rail point and its address; a bad coordinate
     * string only shows a toast.
     */
    public void navigateToRailDraw() {
        if (order == null || order.getRailDraw() == null) {
            showToast("位置信息获取失败");
            return;
        }
        if (TextUtils.isEmpty(order.getRailDraw().getRailGps())) {
            showToast("位置信息获取失败");
            return;
        }

        try {

            String[] ll = order.getRailDraw().getRailGps().split(",");

            double lat = Double.parseDouble(ll[1]);
            double lon = Double.parseDouble(ll[0]);

            ReturnMapDialog dialog;

            dialog = new ReturnMapDialog(getActivity(), 2, new LatLng(lat, lon), order.getRailDraw().getRailAddress());

            dialog.show();


        } catch (Exception e) {
            showToast("地址解析失败");
        }
    }

    /**
     * Only the station-search fragment has a text field, so the keyboard is hidden only while it
     * is current and some view has focus.
     */
    public void hideKeyboard() {
        if (currentFragment == null) return;
        if (!(currentFragment instanceof SelectReturnStationFragment)) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (imm == null || focus == null) return;
        imm.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Must run before refreshStations, the getters and pollCarLocation, because it creates the
     * screen points, the marker builder and the car marker they use.
     */
    public void initMap() {
        autoLocate = true;
        //设置地图
        MapInitializer mapInitializer = new MapInitializer();

        mapInitializer.init(getActivity(), view.getAmap(), locationOption);
        view.getAmap().setMinZoomLevel(10);


        // For example, on a 1080x1920 screen at density 3 the outer box runs from (60, 1770) to
        // (1020, 150), the inner box from (150, 1680) to (930, 240), and the center is (540, 960).
        bottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 20), DensityUtils.getScreenHeight(getActivity()) -
                DensityUtils.dp2px(getActivity(), 50));

        topRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 20),
                DensityUtils.dp2px(getActivity(), 50));

        innerBottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 50), DensityUtils.getScreenHeight(getActivity()) -
                DensityUtils.dp2px(getActivity(), 80));

        innerTopRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50),
                DensityUtils.dp2px(getActivity(), 80));

        centerPoint = new Point(DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2);

        stationMarkerFactory = new CarMarkerBuilder(view.getAmap());
        carMarker = new SmoothMoveMarker(view.getAmap());
        // The animated car marker uses the car_in_use drawable; pollCarLocation gives it its path.
        BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.car_in_use);
        carMarker.setDescriptor(b);

    }


    /**
     * Location starts only after the map has loaded, once the camera begins zooming to 14.
     */
    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            view.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14));
            startLocation();
        }
    };

    /**
     * Registers the four map listeners; the camera listener needs centerPoint, which initMap sets.
     */
    public void bindMapListeners() {
        view.getAmap().setOnMapLoadedListener(mapLoadedListener);
        view.getAmap().setOnMapClickListener(mapClickListener);
        view.getAmap().setOnMarkerClickListener(markerClickListener);
        view.getAmap().setOnCameraChangeListener(cameraChangeListener);
    }

    /**
     * The operator id goes as a string. A CAN_ORDER of 0 means booking is allowed, and the view
     * gets true in that case.
     */
    public void checkCanBookStation() {
        new HttpApi().getStationCanBook(getActivity(), order.getOperatorId() + "", new JsonCallback<StationCanBook>(StationCanBook.class) {
            @Override
            public void onSuccess(StationCanBook resObj) {

                if (resObj == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setCanBookStation(resObj.getCAN_ORDER() == 0 ?
                                    true : false);
                        } catch (Exception e) {

                        }
                    }
                });

                // Set only on a non-null reply; a failed request lets the next status 2 load ask
                // again.
                canBookStation = true;
            }
        });
    }

    /**
     * Removes both pending poll messages. Before the order is active, nothing has been armed.
     */
    public void stopRefresh() {
        if (!orderActive) return;
        view.getHandler().removeMessages(61446);
        view.getHandler().removeMessages(61459);
    }

    public void updateBottomPanel() {

        // In BOTTOM a booked station is selected, its info window tracked, and the old selection
        // handed back to stationMarkers before the camera fits the return bounds.
        if (panelState == PanelState.BOTTOM) {

            try {
                if (returnStationMarker != null) {
                    hideInfoWindow();

                    onStationSelected(returnStationMarker);
                    infoWindowMarker = returnStationMarker;
                    stationMarkers.add(selectedStationMarker);
                    selectedStationMarker = returnStationMarker;
                }

                // Fits the bounds into a box half the screen width and half the screen height with
                // no padding; failures leave the camera unchanged.
                view.getAmap().moveCamera(CameraUpdateFactory.newLatLngBounds(buildReturnBounds(),
                        DensityUtils.getScreenWidth(getActivity()) / 2,
                        (DensityUtils.getScreenHeight(getActivity()) / 2),
                        0));
            } catch (Exception e) {
            }

            // The booking fragment appears when a station is booked, otherwise the station
            // selector.
            if (returnStationMarker != null) {
                showBookStationFragment2();
            } else {
                view.showSelectorStationFragment();
            }
        } else if (panelState == PanelState.TOP) {
            // Like the booking fragment, a not-yet-created normal fragment gets the order through
            // message 61456 posted 1000 ms later.
            if (view.getUseCarNormalFragment() == null) {
                view.showTopNormalFragment();
                Message message = Message.obtain();
                message.obj = order;
                message.what = 61456;
                view.getHandler().sendMessageDelayed(message, 1000);
            } else {
                view.showTopNormalFragment();
                view.getUseCarNormalFragment().updateOrder(order);
            }
        }
    }

    /**
     * Clears the reference as well, so a second call does nothing.
     */
    public void hideInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
            infoWindowMarker = null;
        }
    }

    /**
     * Zooming to 16 on an area passes the 12 threshold, so the next refresh loads that area's
     * stations.
     */
    private void moveCameraToArea(Marker areaMarker) {
        BusinessArea.SysbusinessAreaDetail data = (BusinessArea.SysbusinessAreaDetail)
                areaMarker.getObject();
        view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getLatitude(),
                        data.getLongitude()),
                defaultZoom));
    }

    private void selectStationMarker(Marker marker) {
        onStationSelected(marker);
    }

    /**
     * Snapshots the viewport and issues a new tag before the request. For example, zoom 12.0 loads
     * areas and zoom 12.5 loads stations.
     */
    public void refreshStations() {
        saveMapState();
        requestTag = "" + (System.currentTimeMillis() % 10000);
        if (zoomLevel > 12) {
            requestStations();
        } else {
            requestReturnAreas();
        }
    }

    /**
     * Dispatches on the marker's attached object. Returning true tells the map the click is
     * handled, so only the behavior below runs.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getObject() instanceof Station.StationDetail)
                selectStationMarker(marker);
            else if (marker.getObject() instanceof BusinessArea.SysbusinessAreaDetail)
                moveCameraToArea(marker);
            return true;
        }
    };

    /**
     * Uses 0.7 to enter BOTTOM and 0.3 to leave it, so an offset of 0.5 keeps whichever state is
     * current. Entering BOTTOM before any snapshot triggers a first station load.
     */
    public void onSlideOffset(float slideOffset) {
        if (panelState == PanelState.TOP) {
            if (slideOffset > 0.7) {
                panelState = PanelState.BOTTOM;
                cameraTracking = true;
                if (innerBottomLeftLatLng == null || innerTopRightLatLng == null) {
                    refreshStations();
                }
            }
        } else if (panelState == PanelState.BOTTOM) {
            if (slideOffset < 0.3) {
                panelState = PanelState.TOP;
                cameraTracking = false;
                view.showTopNormalFragment();
            }
        }
    }

    /**
     * Opening re-arms car location polling for the remaining part of the 10 s interval; closing
     * stops it. The panel is updated for any state.
     */
    public void onScrollStateChanged(ScrollLayout.ScrollState scrollState) {
        if (scrollState == ScrollLayout.ScrollState.OPENED) {
            panelState = PanelState.BOTTOM;
            if (orderActive) {
                lastRefreshTime = System.currentTimeMillis();
                view.getHandler().removeMessages(61459);
                if (lastRefreshTime - lastLocationPollTime >= locationPollInterval) {
                    view.getHandler().sendEmptyMessage(61459);
                } else {
                    view.getHandler().sendEmptyMessageDelayed(61459,
                            locationPollInterval - (lastRefreshTime - lastLocationPollTime));
                }
            }

        } else if (scrollState == ScrollLayout.ScrollState.CLOSED) {
            panelState = PanelState.TOP;
            if (orderActive)
                view.getHandler().removeMessages(61459);
        }

        updateBottomPanel();
    }

    //定位回调
    private AMapLocationListener locationListener = new AMapLocationListener() {

        // A dead activity stops and destroys the client and ignores the fix.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (!getActivity().isAlive()) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                return;
            }
            if (amapLocation != null) {
                lastLocation = amapLocation;
                // A (0, 0) fix with GPS off prompts the user to turn GPS on.
                if (amapLocation.getLongitude() == 0
                        && amapLocation.getLatitude() == 0
                        && !GpsUtils.isGpsEnabled(getActivity())) {
                    showToast("请开启GPS开关");
                }

                // Only nonzero fixes are stored, in AppConfig as strings and in BaseApplication as
                // doubles.
                if (amapLocation != null
                        && amapLocation.getLongitude() != 0
                        && amapLocation.getLatitude() != 0) {
                    AppConfig.getInstance().saveLongitude(amapLocation.getLongitude() + "");
                    AppConfig.getInstance().saveLatitude(amapLocation.getLatitude() + "");

                    BaseApplication.longitude = amapLocation.getLongitude();
                    BaseApplication.latitude = amapLocation.getLatitude();

                    // The first stored fix also saves the city and loads the operator, then
                    // disables this branch.
                    if (autoLocate) {
                        AppConfig.getInstance().saveCity(amapLocation.getCity());

                        loadOperator();
                        autoLocate = false;
                    }
                }
            }
        }
    };

    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Nothing reloads unless tracking is on and a snapshot exists.
            if (!cameraTracking) return;

            // Reloads when the center leaves the inner box saved at the last refresh, or the zoom
            // moved by more than 0.4: from a saved 15.0, a zoom of 15.5 reloads and 15.3 does not.
            if (innerBottomLeftLatLng != null && innerTopRightLatLng != null)
                if (innerBottomLeftLatLng.longitude > getCenterLatLng().longitude
                        || innerBottomLeftLatLng.latitude > getCenterLatLng().latitude
                        || innerTopRightLatLng.longitude < getCenterLatLng().longitude
                        || innerTopRightLatLng.latitude < getCenterLatLng().latitude
                        || Math.abs(cameraPosition.zoom - zoomLevel) > 0.4f) {
                    refreshStations();
                }
        }
    };

    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {

            // A tap on empty map closes the keyboard and info window and returns to the station
            // selector.
            hideKeyboard();

            hideInfoWindow();

            view.showSelectorStationFragment();

            // The deselected marker goes back to stationMarkers, so the next clear removes it like
            // any other station.
            if (selectedStationMarker != null)
                stationMarkers.add(selectedStationMarker);
            selectedStationMarker = null;
            cameraTracking = true;
        }
    };

    /**
     * The marker must carry a StationDetail; the click listener checks this before calling, and a
     * null detail returns early.
     */
    public void onStationSelected(Marker marker) {
        Station.StationDetail data = (Station.StationDetail) marker.getObject();

        if (data == null) return;


        if (poiMarker != null)
            poiMarker.remove();

        // The previous selection goes back to stationMarkers before the new marker replaces it.
        stationMarkers.add(selectedStationMarker);

        selectedStationMarker = marker;

        showBookStationFragment2();

        // The navigation info window needs the user's position, so it is shown only after a first
        // fix.
        if (lastLocation != null) {

            view.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity())
                    .newStationNavWindow(
                            data,
                            2,
                            lastLocation));
            marker.showInfoWindow();
            infoWindowMarker = marker;
        }

        //绘制网点区域
        if (returnAreaPolygon != null) returnAreaPolygon.remove();

        // For the booked station the outline already exists as bookedAreaPolygon, so the method
        // stops here without drawing it again or moving the camera.
        if (returnStationMarker != null &&
                ((Station.StationDetail) returnStationMarker.getObject()).getStationId() == data.getStationId())

            return;

        // Draws the tapped station's return area as returnAreaPolygon, replacing the one removed
        // above.
        if (returnStationMarker != null)
            returnAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), view.getAmap(), data.getReturnCarArea());
        else
            returnAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), view.getAmap(), data.getReturnCarArea());

        // Centers on the station, keeping the current zoom when it is above 16.
        view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getLatitude(), data.getLongitude()),
                Math.max(view.getAmap().getCameraPosition().zoom, defaultZoom)));
    }

    /**
     * Needs an order with car info, since the car id comes from it.
     */
    private void sendCarCommand(ApiKeyConstant.CarCommand command) {

        if (order == null || order.getOpeCarInfo() == null) {
            showToast("订单异常!");
            return;
        }


        new HttpApi().controlCar(getActivity(), order.getOpeCarInfo().getId(), command, new JsonCallback<CarOperation>(CarOperation.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(CarOperation resObj) {
                // Only FIND_CAR, OPEN_DOOR and CLOSE_DOOR have a success toast; a 0 means none is
                // shown.
                int message = 0;
                switch (command) {
                    case FIND_CAR:
                        message = R.string.find_car;
                        break;
                    case OPEN_DOOR:
                        message = R.string.open_car;
                        break;
                    case CLOSE_DOOR:
                        message = R.string.close_car;
                        break;
                    default:
                        break;
                }

                if (message != 0)
                    showToastRes(message);
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                // After the default error handling, door commands also let the view offer the
                // Bluetooth or retry dialog, with no retry command.
                if (command == ApiKeyConstant.CarCommand.OPEN_DOOR ||
                        command == ApiKeyConstant.CarCommand.CLOSE_DOOR)
                    view.showBluethControlOrRetryDilog(command, null);
            }
        });
    }

    /**
     * Booked station marker. bookCar and onPlaceholderOrder set it; resetReturnStation and
     * loadOrder clear it when the booking ends.
     */
    private Marker returnStationMarker;
    /**
     * The last fragment shown through switchFragment; loadOrder compares it with the view's
     * fragments to decide which one to update.
     */
    private BaseFragment currentFragment;

    /**
     * Ignores null and the current fragment. Leaving the search fragment resets it; the old
     * fragment is hidden and the new one shown with a slide animation.
     */
    public void switchFragment(BaseFragment fragment) {
        if (fragment == null) return;
        if (currentFragment == fragment) return;

        if (currentFragment instanceof SelectReturnStationFragment) {
            if (view.getSelectReturnStationFragment() != null)
                view.getSelectReturnStationFragment().reset();
        }

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out);

        if (currentFragment != null)
            fragmentTransaction.hide(currentFragment);

        fragmentTransaction.show(fragment).commit();

        currentFragment = fragment;
    }

    /**
     * 绘制选中地点的标记并移动镜头
     */
    public void showPoi(PoiItem poiItem) {
        // The last point string is split with its first value as latitude and its second as
        // longitude, the reverse of the "longitude,latitude" rail strings parsed elsewhere.
        if (poiMarker != null)
            poiMarker.remove();

        CarMarkerBuilder builder = new CarMarkerBuilder(view.getAmap());

        try {
            poiMarker = builder.addPoiMarker(getActivity(), poiItem);
            String gps = poiItem.getLatLonPoint().toString();
            String[] ll = gps.split(",");
            view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(ll[0])
                    , Double.parseDouble(ll[1])), defaultZoom));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are handled, and for request 300 the data intent is read without a
     * null check.
     */
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 300:
                // The order reloads first. When both extras are empty the return is cancelled;
                // otherwise a rail id is requested with (0, 1).
                loadOrder();
                failReason = data.getStringExtra("FailReason");
                failImg = data.getStringExtra("FailImg");
                if (TextUtils.isEmpty(failImg) && TextUtils.isEmpty(failReason)) {
                    showToast("取消还车");
                    return;
                }
                requestRailId(0, 1);
                break;
        }
    }

    /**
     * Needs an order. A reply stores railId and isOutStop and opens the slide lock; errors lead to
     * dialogs.
     */
    public void requestRailId(int railOrder, int handleType) {
        if (order == null) return;
        new HttpApi().getRailIdByOrder(getActivity(), order.getId(), railOrder, handleType, new JsonCallback<RailId>(RailId.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(RailId resObj) {
                if (resObj != null) {
                    railId = resObj.getRailId();
                    isOutStop = resObj.getIsoutStop();
                    showSlideLock();
                }
            }

            @Override
            public void onError(HttpError error) {
                // Nothing is shown for a dead activity, a null error or code -1.
                if (!getActivity().isAlive()) return;
                if (error == null || error.getCode() == -1) {
                    return;
                }

                switch (error.getCode()) {
                    case 1431:
                        DialogUtils.INSTANCE.showBackCarDialog(getActivity(), error.getMessage());
                        break;
                    // Code 1442 shows the message in a dialog whose button only closes it.
                    case 1442:
                        new ConfirmDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car))
                                .setMsg(error.getMessage())
                                .setPositiveButton(getActivity().getString(R.string.commit_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    // Code 1433 offers a choice. The normal button only closes the dialog; the
                    // other flags an abnormal return and opens the reason screen for request 300,
                    // which returns through onReturnResult.
                    case 1433:
                        new ConfirmDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(error.getMessage())
                                .setPositiveButton(getActivity().getString(R.string.car_is_normal), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true).setNegativeButton(getActivity().getString(R.string.car_isnot_normal), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                abnormalReturn = true;

                                Intent intent = new Intent(getActivity(), AbnormalReturnCarReasonActivity.class);
                                intent.putExtra("countNum", order.getUpperLimit());
                                intent.putExtra("currentNum", order.getInum());
                                intent.putExtra("intent_plate", order.getOpeCarInfo().getPlate());
                                intent.putExtra("orderId", order.getId());
                                getActivity().startActivityForResult(intent, 300);
                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    // Code 1434: agreeing to pay asks again with (0, 0).
                    case 1434:
                        new ConfirmDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(error.getMessage()).setPositiveButton("愿意支付费用", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestRailId(0, 0);
                            }
                        }, true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    default:
                        new ConfirmDialog(getActivity()).builder().setTitle("通知")
                                .setMsg(error.getMessage()).setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                }
            }
        });
    }

    /**
     * Needs an order. On success the selected station becomes the booked station on the map and in
     * the fragment, then the order reloads.
     */
    public void bookCar(long stationId) {
        if (order == null) {
            showToast("订单异常!");
            return;
        }

        new HttpApi().bookCar(getActivity(),
                order.getId(),
                stationId,
                new JsonCallback<BookCarBean>(BookCarBean.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BookCarBean resObj) {
                        if (!getActivity().isAlive()) return;

                        // An earlier booked marker is redrawn as a plain station marker, added to
                        // stationMarkers, and its old marker removed.
                        if (returnStationMarker != null) {
                            Station.StationDetail td =
                                    (Station.StationDetail) returnStationMarker.getObject();
                            CarMarkerBuilder builder = new CarMarkerBuilder(view.getAmap());

                            Marker newMarker = builder.addStationMarker(getActivity(), td);
                            stationMarkers.add(newMarker);
                            returnStationMarker.remove();


                        }

                        if(bookedAreaPolygon != null) bookedAreaPolygon.remove();

                        // The selected station is redrawn as a return-station marker; that one
                        // marker becomes both the selection and the booking, and its area becomes
                        // the booked outline.
                        if (selectedStationMarker != null) {
                            Station.StationDetail td =
                                    (Station.StationDetail) selectedStationMarker.getObject();
                            CarMarkerBuilder builder = new CarMarkerBuilder(view.getAmap());

                            Marker newMarker = builder.addReturnStationMarker(getActivity(), td, td);

                            stationMarkers.add(newMarker);

                            selectedStationMarker.remove();

                            selectedStationMarker = newMarker;

                            returnStationMarker = selectedStationMarker;

                            //绘制新的多边形
                            bookedAreaPolygon = new AreaPolygonDrawer()
                                    .drawArea(getActivity(), view.getAmap(), ((Station.StationDetail)
                                            returnStationMarker.getObject())
                                            .getReturnCarArea());
                        }

                        // A missing reply body gets the current millisecond time as its booking
                        // time.
                        if(resObj == null) {
                            resObj = new BookCarBean();
                            resObj.setTime("" + System.currentTimeMillis());
                        }

                        Marker m = returnStationMarker;
                        if (m != null)
                            ((Station.StationDetail) m.getObject())
                                .setTime(resObj.getTime());

                        // The fragment receives the booked station's own id as the booked id.
                        if (selectedStationMarker != null)
                            view.getBookReturnStationFragment()
                                    .showStation(order.getOrderRailDrawTimeStr(),
                                            (Station.StationDetail) selectedStationMarker.getObject(),
                                            ((Station.StationDetail) selectedStationMarker.getObject())
                                                    .getStationId());
                        showToast("预订成功");
                        loadOrder();
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (error == null) return;
                        // -1 and 1003 use the default error handling; every other code shows the
                        // message in the booking dialog.
                        switch (error.getCode()) {
                            case -1:
                            case 1003:
                                super.onError(error);
                                break;
                            case 1901:
                                new ConfirmDialog(getActivity()).builder().setTitle("预订车位")
                                        .setMsg(error.getMessage()).setPositiveButton(getActivity().getString(R.string
                                                .haode), null)
                                        .setCancelable(true).setCanceledOnTouchOutside(true)
                                        .show();
                                break;
                            default:
                                new ConfirmDialog(getActivity()).builder().setTitle("预订车位")
                                        .setMsg(error.getMessage()).setPositiveButton(getActivity().getString(R.string
                                                .haode), null)
                                        .setCancelable(true).setCanceledOnTouchOutside(true)
                                        .show();
                                break;
                        }
                    }
                });
    }

    /**
     * Sets the order without a network call. If the order carries a rail draw, a detail is built
     * from it and drawn as the booked marker and outline.
     */
    public void onPlaceholderOrder(Order o) {
        this.order = o;

        if (order != null && order.getRailDraw() != null) {
            Station.StationDetail td = new Station.StationDetail();
            td.setStationId(order.getRailDraw().getId());
            td.setRailGps(order.getRailDraw().getRailGps());
            td.setRailAddress(order.getRailDraw().getRailAddress());

            // A failure reading the booking time is ignored, and the detail keeps no time.
            try {
                td.setTime(order.getOrderRailDrawTime());
            } catch (Exception e) {
            }
            td.setName(order.getRailDraw().getName());

            CarMarkerBuilder builder = new CarMarkerBuilder(view.getAmap());

            Marker newMarker = builder.addReturnStationMarker(getActivity(), td, td);
            returnStationMarker = newMarker;

            //绘制新的多边形
            if (returnAreaPolygon != null) returnAreaPolygon.remove();
            // Both outlines are cleared first, so only the booked area remains.
            if (bookedAreaPolygon != null) bookedAreaPolygon.remove();
            bookedAreaPolygon = new AreaPolygonDrawer()
                    .drawArea(getActivity(), view.getAmap(), order.getRailDraw().getReturnCarArea());
        }
    }

    /**
     * Implemented by the screen hosting this presenter. Its handler receives the message codes
     * 61446, 61459, 61456 and 61457 posted here.
     */
    public interface UsingCarView extends IBaseView {

        AMap getAmap();

        void showSelectorStationFragment();

        void showBookStationFragment();

        void showTopNormalFragment();

        WeakHandler getHandler();

        void updateView(Order order);

        TopNormalFragment getUseCarNormalFragment();

        SelectReturnStationFragment getSelectReturnStationFragment();

        BookReturnStationFragment getBookReturnStationFragment();

        /**
         * This presenter always passes null as retryCommand.
         */
        void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand command,
                                           ApiKeyConstant.CarCommand retryCommand);

        /**
         * Receives true when the bookable check returned a CAN_ORDER of 0.
         */
        void setCanBookStation(boolean canBookStation);

    }
}
