/*
 * Runs the map screen for a car rental order that is in progress. It follows the user's location,
 * loads stations or business areas for the visible part of the map, animates the rented car's
 * reported position, and sends order, booking, return and door actions to the server. Map
 * listeners registered in bindMapListeners pass camera, click and load events to refreshMapData
 * and the station selection methods. loadOrder keeps the shared order field current and starts the
 * handler-driven polling of the order and the car position. initMap must run before those
 * listeners fire, because it sets up the screen reference points and marker helpers they read. The
 * selected station marker and the booked return station marker are held apart from the bulk marker
 * list so that map reloads keep them.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.pridadex.dorvafen.base.log.Logger;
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
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CarStatusDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.NewCallPhoneWithServiceHelpDialog;
import com.pridadex.dorvafen.dialog.ReturnCarDialog;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.booking.BookCarFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarInfoFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopNormalFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopSearchFragment;
import com.pridadex.dorvafen.ui.dialog.DialogUtils;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.usecar.AbnormalReturnCarReasonActivity;
import com.pridadex.dorvafen.ui.usecar.BackCarActivity;
import com.pridadex.dorvafen.ui.usecar.FindeCarActivity;
import com.pridadex.dorvafen.ui.usecar.GbCarWithPicByCSNewActivity;
import com.pridadex.dorvafen.ui.usecar.PhotoEvidenceActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Presenter tied to a UsingCarView. All map, handler and fragment access goes through view, and
 * getActivity supplies the context for HTTP calls, dialogs and activity launches.
 */
public class UsingCarNewPresenter extends BasePresenter<UsingCarNewPresenter.UsingCarView> {
    /**
     * Used as the tag for the debug log written when the car marker is tapped.
     */
    private final String logTag = "HTTP";
    /**
     * Stays true until the first location fix with nonzero coordinates arrives. That fix triggers
     * a one-time camera move, city save and operator load. initMap sets it back to true.
     */
    private boolean firstLocate = true;
    /**
     * While false, finished camera moves do not reload map data. resetSelection sets it back to
     * true.
     */
    private boolean followCamera = true;
    /**
     * Outer screen corners in pixels, set in initMap: 20dp in from the left and right edges and
     * 50dp in from the top and bottom. Their projections on the map form the box sent with each
     * station or business-area query.
     */
    private Point bottomLeftPoint;
    private Point topRightPoint;
    /**
     * Map coordinates of the outer corners, captured by updateMapBounds at the moment of the last
     * reload.
     */
    private LatLng bottomLeftLatLng;
    private LatLng topRightLatLng;

    /**
     * Inner screen corners, inset 50dp from the sides and 80dp from the top and bottom. Their
     * projections form the trigger region: once the camera centre leaves it, the map reloads.
     */
    private Point innerBottomLeftPoint;
    private Point innerTopRightPoint;
    /**
     * Inner-corner projections captured by updateMapBounds and compared against the new centre in
     * cameraChangeListener.
     */
    private LatLng innerBottomLeftLatLng;
    private LatLng innerTopRightLatLng;
    /**
     * Screen centre pixel, projected on demand by getScreenCenter.
     */
    private Point centerPoint;
    /**
     * Builds the bulk station and business-area markers for refreshMapData's responses.
     */
    private CarMarkerBuilder areaMarkerHelper;
    /**
     * Station the user last tapped. clearStationMarkers leaves it on the map when stations are
     * redrawn.
     */
    private Marker selectedStationMarker;
    /**
     * Marker of the order's booked return station, created by setOrder, selectStation or
     * bookStation.
     */
    private Marker returnStationMarker;
    private Marker searchMarker;
    /**
     * returnAreaPolygon outlines the return area of the tapped station. railAreaPolygon outlines
     * the area of the order's booked rail.
     */
    private Polygon returnAreaPolygon;
    private Polygon railAreaPolygon;
    /**
     * Points at the selected marker while a guide marker is shown. clearRouteOverlays only drops
     * this reference and does not remove the marker from the map.
     */
    private Marker routeMarker = null;
    Marker guideMarker;// 导航marker
    /**
     * Latest non-null fix from the location client. Its coordinates may be zero when no position
     * was found.
     */
    private AMapLocation currentLocation = null;
    /**
     * Current order, filled by loadOrder or setOrder. Most actions return early or show a toast
     * while it is null.
     */
    private Order order;
    /**
     * Regenerated on each refreshMapData. A station or area response is drawn only if its tag
     * matches, so results from older viewports are dropped. For example, 123456789 % 10000 gives
     * "6789".
     */
    private volatile String requestTag = "";

    /**
     * Bulk markers drawn from the last response, removed as a group by clearStationMarkers.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    private List<Marker> businessAreaMarkers = new ArrayList<>();
    /**
     * Zoom level stored by updateMapBounds. Later camera zooms are compared with it to decide
     * whether to reload.
     */
    float currentZoom = 0;
    private final float defaultZoom = 16.0f;
    /**
     * Set to true in loadOrder the first time an order with status 1 or 2 arrives. Until then
     * startPolling, stopPolling and refreshOrder do nothing.
     */
    private boolean pollingActive = false;
    /**
     * Order refresh interval of 60,000 ms and car position interval of 10,000 ms.
     */
    private long orderPollIntervalMs = 60 * 1000;
    private long carPollIntervalMs = 10 * 1000;
    /**
     * Time refreshCarLocation last ran. At 0, the first startPolling fires a car update
     * immediately.
     */
    private long lastCarPollTime = 0;
    private ReturnCarDialog dialog;
    /**
     * lastLocateTime records when startPolling last ran. lastResumeTime records when refreshOrder
     * last ran. Their difference decides how long the next order refresh waits.
     */
    private long lastLocateTime = 0;
    private long lastResumeTime = 0;
    /**
     * Rail id and out-of-stop flag from the last successful getRailIdByOrder. The rail id is
     * passed on to the abnormal-return reason screen.
     */
    private long returnStationId = 0;
    private int isOutStop = 0;
    /**
     * Filled from the order's car info in loadOrder. Used by loadCarTrack and findCar.
     */
    String deviceNum; // 车辆绑定的硬件id
    /**
     * Becomes true after loadCanBookStatus succeeds, so loadOrder asks for the booking status only
     * once.
     */
    private boolean stationsLoaded = false;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    private BaseFragment pendingFragment;
    /**
     * Fragments currently shown in the bottom and side slots, tracked so that the show methods can
     * hide the previous one in the same transaction.
     */
    private BaseFragment bottomFragment;
    private BaseFragment sideFragment;
    /**
     * Set to true when the user reports the car as not normal during a return. startReturnCar sets
     * it back to false.
     */
    private boolean abnormalReturnPending = false;
    private String failReason;// 失败原因
    private String failImageUrl;// 失败照片

    /**
     * Contract the hosting screen fulfils: it provides the map, the handler that receives the
     * polling messages, and the fragments this presenter fills.
     */
    public interface UsingCarView extends IBaseView {
        AMap getAmap();

        UsingCarTopSearchFragment getSearchFragment();

        void updateView(Order order);

        WeakHandler getHandler();

        void hideCarlayout();

        UsingCarInfoFragment getUsingCarFragment();

        UsingCarTopNormalFragment getUsingCarTopFragment();

        BookCarFragment getStationInfoFragment();

        void startCarAnim();

        void setOpenCarAnim();

        void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand command, ApiKeyConstant.CarCommand carCommand);

        void setCanBookStation(boolean canOrder);

        void showTopSearchFragment();

        void showBottomNormalFragment();

        void showBookStationFragment();

        void showTopNormalFragment();
    }

    /**
     * Routes a tapped marker by the type of the object attached to it. Station details open either
     * navigation or selection, business areas zoom in, and the car marker only logs. It returns
     * true, which tells AMap the click is consumed, so AMap's default marker-click handling does
     * not run.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getObject() instanceof Station.StationDetail) {
                // A station detail tagged as a guide marker rebuilds the guide marker from the
                // current fix, then opens the navigation dialog for that station's coordinates and
                // address. This branch reads currentLocation, so it expects a fix to exist.
                if ("guide_tag".equals(((Station.StationDetail) marker.getObject()).getTag())) {
                    if (guideMarker != null) {
                        guideMarker.remove();
                        guideMarker = new CarMarkerBuilder(view.getAmap())
                                .addGuideMarker(getActivity(), (Station.StationDetail) marker.getObject(), new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                    }
                    ReturnMapDialog returnMapDialog = new ReturnMapDialog(getActivity(), 2, new LatLng(((Station.StationDetail) marker.getObject()).getLatitude(), ((Station.StationDetail) marker.getObject()).getLongitude()), ((Station.StationDetail) marker.getObject()).getRailAddress());
                    returnMapDialog.show();
                } else {
                    focusStationMarker(marker);
                }
            } else if (marker.getObject() instanceof BusinessArea.SysbusinessAreaDetail) {
                moveToBusinessArea(marker);
            } else if (marker == carMarker.getMarker()) {
                Logger.debug(logTag, "=====");
            }

            return true;
        }
    };
    /**
     * Animated marker for the rented car, moved between the last two reported positions by
     * loadCarTrack.
     */
    SmoothMoveMarker carMarker;
    /**
     * Only onCameraChangeFinish acts. Reacting once per finished gesture avoids a reload for every
     * intermediate frame.
     */
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (!followCamera) {
                return;
            }
            // If no reload has happened yet, the bounds are captured now so the comparison below
            // has values.
            if (innerBottomLeftLatLng == null || innerTopRightLatLng == null) {
                updateMapBounds();
            }
            // Reloads when the new screen centre falls outside the inner box recorded at the last
            // load, or when the zoom has moved more than 0.4 from the recorded zoom. Example: a
            // load at zoom 15.0 followed by a pinch to 15.5 gives a difference of 0.5 and reloads.
            // A small pan that keeps the centre inside the box, ending at zoom 15.3, does not
            // reload.
            if (innerBottomLeftLatLng.longitude > getScreenCenter().longitude
                    || innerBottomLeftLatLng.latitude > getScreenCenter().latitude
                    || innerTopRightLatLng.longitude < getScreenCenter().longitude
                    || innerTopRightLatLng.latitude < getScreenCenter().latitude
                    || Math.abs(cameraPosition.zoom - currentZoom) > 0.4f) {
                refreshMapData();
            }
        }
    };

    /**
     * Snapshots the zoom and the outer and inner corner projections. refreshMapData calls it
     * first, so the trigger region and the stored zoom match the data about to be loaded.
     */
    private void updateMapBounds() {
        currentZoom = view.getAmap().getCameraPosition().zoom;

        bottomLeftLatLng = getBottomLeftLatLng();
        topRightLatLng = getTopRightLatLng();

        innerBottomLeftLatLng = getInnerBottomLeftLatLng();
        innerTopRightLatLng = getInnerTopRightLatLng();
    }

    /**
     * Once the map has loaded, zooms to 14, starts location updates and loads data for the first
     * view. The first valid fix later moves the camera to defaultZoom.
     */
    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            view.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14));
            startLocating();
            refreshMapData();
        }
    };

    /**
     * 停止视图的轮询
     */
    public void stopPolling() {
        // Only pending handler messages are removed. pollingActive stays true, so a later
        // startPolling can resume.
        if (!pollingActive) {
            return;
        }
        // 停止轮询
        view.getHandler().removeMessages(61446);
        view.getHandler().removeMessages(61459);
    }

    /**
     * Reschedules both polls so each keeps counting from its last real run instead of restarting
     * its interval. Example: if refreshOrder ran at t=100,000 and this runs at t=130,000, 30,000
     * ms have passed out of 60,000, so the order message is sent with a 30,000 ms delay.
     */
    public void startPolling() {
        if (!pollingActive) {
            return;
        }
        // 61446: 刷新订单, 61459: 刷新车辆位置
        lastLocateTime = System.currentTimeMillis();
        // A lastResumeTime of 0 means refreshOrder has not run yet, so the order is refreshed at
        // once.
        if (lastResumeTime != 0) {
            if (lastLocateTime - lastResumeTime >= orderPollIntervalMs) {
                view.getHandler().sendEmptyMessage(61446);
            } else {
                long delay = orderPollIntervalMs - (lastLocateTime - lastResumeTime);
                view.getHandler().sendEmptyMessageDelayed(61446, delay);
            }
        } else {
            view.getHandler().sendEmptyMessage(61446);
        }

        // Any queued car-position message is removed before scheduling, so only one stays pending.
        // Example: lastCarPollTime at t=125,000 and now t=130,000 gives 5,000 of 10,000 ms
        // elapsed, so the delay is 5,000 ms.
        view.getHandler().removeMessages(61459);
        if (lastLocateTime - lastCarPollTime >= carPollIntervalMs) {
            view.getHandler().sendEmptyMessage(61459);
        } else {
            long delay = carPollIntervalMs - (lastLocateTime - lastCarPollTime);
            view.getHandler().sendEmptyMessageDelayed(61459, delay);
        }
    }

    /**
     * Receives fixes from the location client and shares valid coordinates with AppConfig and
     * BaseApplication for other screens.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Once the activity is no longer alive, the client is stopped and destroyed on its
            // next fix and that fix is ignored.
            if (!getActivity().isAlive()) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                return;
            }
            if (aMapLocation != null) {
                currentLocation = aMapLocation;
                // A fix at 0,0 is treated as no position. The user is asked to turn on GPS only
                // when GPS is found to be off.
                if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0) {
                    if (!GpsUtils.isGpsEnabled(getActivity())) {
                        showToast("请开启GPS开关");
                    }
                }
                // Only fixes with a nonzero longitude and latitude are saved as strings in
                // AppConfig and as doubles in the BaseApplication fields.
                if (aMapLocation != null && aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0) {
                    AppConfig.getInstance().setLongitude(aMapLocation.getLongitude() + "");
                    AppConfig.getInstance().setLatitude(aMapLocation.getLatitude() + "");
                    BaseApplication.longitude = aMapLocation.getLongitude();
                    BaseApplication.latitude = aMapLocation.getLatitude();
                    if (firstLocate) {
                        // 第一次定位, 仅当首次定位成功后，才执行定位相关UI变更
                        view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), defaultZoom));
                        AppConfig.getInstance().setCity(aMapLocation.getCity());
                        // loadUserOperator runs before firstLocate is cleared, so its firstLocate
                        // check still passes and logged-in users also get the common data load.
                        loadUserOperator();
                        firstLocate = false;
                    }
                }
            }
        }
    };

    /**
     * Loads the common data only for a logged-in user while firstLocate is still true, then always
     * asks for the operator. An operator id of 0 or a null body leaves the stored id unchanged,
     * and failures are ignored.
     */
    public void loadUserOperator() {
        if (UserManager.getInstance().isLogin() && firstLocate) {
            new HttpApi().loadCommonData(getActivity());
        }
        // 加载当前所属运营商信息
        new HttpApi().getOperator(getActivity(), new JsonCallback<Operator>(Operator.class) {
            @Override
            public void onSuccess(Operator operator) {
                if (operator != null && operator.getOperatorId() != 0) {
                    AppConfig.getInstance().setOperatorId(operator.getOperatorId() + "");
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
            }
        });
    }

    /**
     * Creates the location option and client up front. MapInitializer configures the option in
     * initMap, and startLocating hands it to the client.
     */
    public UsingCarNewPresenter(UsingCarView usingCarView) {
        super(usingCarView);
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getActivity());
    }

    /**
     * Chooses the data type by zoom: above 12 it loads stations for the order's car, otherwise
     * business areas. Example: zoom 12.5 loads stations, and exactly 12.0 loads business areas.
     */
    public void refreshMapData() {
        updateMapBounds();

        requestTag = "" + System.currentTimeMillis() % 10000;
        if (currentZoom > 12) {
            loadStations();
        } else {
            loadBusinessAreas();
        }
    }

    /**
     * Holds at most two points, the car's previous and latest position, once loadCarTrack has run.
     */
    List<LatLng> carTrack = new ArrayList<>();

    /**
     * Queries with the outer corners projected at the moment of the call, together with the
     * current requestTag.
     */
    private void loadBusinessAreas() {
        new HttpApi().searchBusinessAreas(getActivity(), getBottomLeftLatLng().longitude + "", getBottomLeftLatLng().latitude + "",
                getTopRightLatLng().longitude + "", getTopRightLatLng().latitude + "", requestTag, new JsonCallback<BusinessArea>(BusinessArea.class) {
                    @Override
                    public void onSuccess(BusinessArea businessArea) {
                        if (businessArea == null || getActivity() == null) {
                            return;
                        }
                        if (businessArea.getSysBusinessAreaList() == null) {
                            return;
                        }
                        // A response whose tag differs from the latest requestTag belongs to an
                        // earlier viewport and is discarded.
                        if (TextUtils.isEmpty(requestTag) || !requestTag.equals(businessArea.getTag())) {
                            return;
                        }
                        // The old station and area markers are cleared before drawing, so the map
                        // shows one set at a time.
                        clearStationMarkers();
                        List<Marker> markers = areaMarkerHelper.addBusinessAreaMarkers(getActivity(),
                                businessArea.getSysBusinessAreaList());
                        if (markers != null && markers.size() > 0) {
                            businessAreaMarkers.addAll(markers);
                            markers.clear();
                        }
                    }
                });
    }

    /**
     * 加载站点
     */
    private void loadStations() {
        // Station search is keyed by the order's car id, so nothing loads until an order is known.
        if (order == null) {
            return;
        }
        new HttpApi().searchStationsByCar(getActivity(), order.getOpeCarInfo().getId(), getBottomLeftLatLng().longitude + "", getBottomLeftLatLng().latitude + "",
                getTopRightLatLng().longitude + "", getTopRightLatLng().latitude + "", requestTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station stations) {
                        if (getActivity() == null || stations == null || stations.getSysRailDrawList() == null) {
                            return;
                        }
                        if (!requestTag.equals(stations.getTag())) {
                            return;
                        }
                        // Also drops the response when requestTag is empty.
                        if (TextUtils.isEmpty(requestTag) || !requestTag.equals(stations.getTag())) {
                            return;
                        }
                        clearStationMarkers();
                        List<Marker> markers = areaMarkerHelper.addStationMarkers(getActivity(),
                                stations.getSysRailDrawList(), selectedStationMarker, returnStationMarker);
                        if (markers != null && markers.size() > 0) {
                            stationMarkers.addAll(markers);
                            markers.clear();
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        super.onFailure(httpError);
                    }
                });
    }

    /**
     * 清除地图上的车位和区域marker，保留选中和还车车位
     */
    private void clearStationMarkers() {
        for (Marker m : stationMarkers) {
            // The casts throw if a marker carries a non-station object. The exception is
            // swallowed, and such a marker falls through to removal.
            try {
                // 如果marker选中就不移除
                if (selectedStationMarker != null
                        && ((Station.StationDetail) selectedStationMarker.getObject()).getStationId() == ((Station.StationDetail) m.getObject()).getStationId()) {
                    selectedStationMarker.setZIndex(1f);
                    continue;
                }
                if (returnStationMarker != null
                        && ((Station.StationDetail) returnStationMarker.getObject()).getStationId() == ((Station.StationDetail) m.getObject()).getStationId()) {
                    returnStationMarker.setZIndex(1f);
                    continue;
                }
            } catch (Exception ignored) {
            }

            if (m != null) {
                m.remove();
            }
        }
        stationMarkers.clear();

        for (Marker m : businessAreaMarkers) {
            m.remove();
        }
        businessAreaMarkers.clear();
    }

    private void focusStationMarker(Marker marker) {
        selectStationMarker(marker);
    }

    /**
     * Centres on the area at zoom 16. Coming from zoom 12 or below, the zoom change exceeds 0.4,
     * so the camera listener reloads, and at 16 that loads stations.
     */
    private void moveToBusinessArea(Marker marker) {
        BusinessArea.SysbusinessAreaDetail businessA = (BusinessArea.SysbusinessAreaDetail) marker.getObject();
        view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(businessA.getLatitude(), businessA.getLongitude()), defaultZoom));
    }

    /**
     * Hands the selected marker back to the bulk list so the next clearStationMarkers removes it
     * like any other. It also re-enables reloading on camera moves.
     */
    private void resetSelection() {
        view.showBottomNormalFragment();
        clearRouteOverlays();
        if (selectedStationMarker != null) {
            stationMarkers.add(selectedStationMarker);
        }
        selectedStationMarker = null;
        followCamera = true;
    }

    /**
     * Fetches the car's latest reported position by device number and animates the car marker from
     * its previous point to that position.
     */
    private void loadCarTrack() {
        new HttpApi().getCarLocation(getActivity(), deviceNum, new JsonCallback<CarLocation>(CarLocation.class) {
            @Override
            public void onSuccess(CarLocation carLocation) {
                // A callback that arrives after the activity has ended, before initMap, or with no
                // body is ignored.
                if (!getActivity().isAlive()) {
                    return;
                }
                if (carMarker == null || carTrack == null || carLocation == null) {
                    return;
                }

                // The first position is stored twice so that a two-point path exists. Example:
                // empty track → [P1, P1]; next poll → [P1, P2]; next → [P2, P3].
                if (carTrack.size() < 2) {
                    carTrack.clear();
                    carTrack.add(0, new LatLng(carLocation.getLat(), carLocation.getLng()));
                    carTrack.add(1, new LatLng(carLocation.getLat(), carLocation.getLng()));
                } else {
                    carTrack.set(0, carTrack.get(1));
                    carTrack.set(1, new LatLng(carLocation.getLat(), carLocation.getLng()));
                }

                // The index of the track point nearest to the first point becomes the start of the
                // sublist, and that slot is overwritten with the first point. The move therefore
                // begins at the previous position.
                Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(carTrack, carTrack.get(0));
                carTrack.set(pair.first, carTrack.get(0));
                List<LatLng> track = carTrack.subList(pair.first, carTrack.size());

                carMarker.setPoints(track);
                // A total duration of one second finishes the glide well before the next car poll,
                // which comes 10 seconds later.
                carMarker.setTotalDuration(1);
                carMarker.startSmoothMove();
            }
        });
    }

    /**
     * Must run before bindMapListeners' callbacks fire. Example on a 1080×1920 screen at density
     * 3: the outer corners are (60,1770) and (1020,150), the inner corners (150,1680) and
     * (930,240), and the centre (540,960).
     */
    public void initMap() {
        firstLocate = true;
        new MapInitializer().init(getActivity(), view.getAmap(), locationOption);
        // Zoom 10 is the lowest allowed, so the business-area view covers zooms 10 to 12.
        view.getAmap().setMinZoomLevel(10);
        bottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 20), DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 50));
        topRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 50));
        innerBottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 50), DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 80));
        innerTopRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50), DensityUtils.dp2px(getActivity(), 80));
        centerPoint = new Point(DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2);
        areaMarkerHelper = new CarMarkerBuilder(view.getAmap());
        carMarker = new SmoothMoveMarker(view.getAmap());
        carMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car_in_use));
    }

    /**
     * Registers the four listeners with the map. Their handlers use fields that initMap sets.
     */
    public void bindMapListeners() {
        view.getAmap().setOnMapLoadedListener(mapLoadedListener);
        view.getAmap().setOnMapClickListener(mapClickListener);
        view.getAmap().setOnMarkerClickListener(markerClickListener);
        view.getAmap().setOnCameraChangeListener(cameraChangeListener);
    }

    /**
     * Asks whether the order's operator allows booking a station. A CAN_ORDER of 0 passes true to
     * setCanBookStation. This method reads order, so it expects one to be loaded.
     */
    public void loadCanBookStatus() {
        new HttpApi().getStationCanBook(getActivity(), order.getOperatorId() + "", new JsonCallback<StationCanBook>(StationCanBook.class) {

            @Override
            public void onSuccess(final StationCanBook stationBook) {
                if (stationBook == null) {
                    return;
                }
                // The view is updated on the UI thread, and any exception there is swallowed.
                // stationsLoaded is set even if that update failed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setCanBookStation(stationBook.getCAN_ORDER() == 0);
                        } catch (Exception ignored) {
                        }
                    }
                });

                stationsLoaded = true;
            }
        });
    }

    /**
     * Below API 23 location permission is granted at install time. From API 23 on, locating starts
     * only if permission is already held; no request is made here.
     */
    private void startLocating() {
        if (Build.VERSION.SDK_INT < 23 || new PermissionChecker(getActivity()).hasLocationPermission()) {
            locationClient.setLocationListener(locationListener);
            //定位参数配置
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Hides the tracked side fragment with the slide animation and forgets it. Any exception from
     * the transaction is swallowed, and in that case the field is not cleared.
     */
    public void hideSideFragment() {
        if (sideFragment == null) {
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            fragmentTransaction.hide(sideFragment).commitAllowingStateLoss();

            sideFragment = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as hideSideFragment, for the bottom slot.
     */
    public void hideBottomFragment() {
        if (bottomFragment == null) {
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            fragmentTransaction.hide(bottomFragment).commitAllowingStateLoss();

            bottomFragment = null;
        } catch (Exception ignored) {
        }
    }

    public void findCar() {
        FindeCarActivity.start(getActivity(), deviceNum);
    }

    /**
     * Centres on the user. A camera already at exactly 16 goes to 15.5 instead, so a repeated tap
     * still moves the camera. From 16 the next tap returns to 16.
     */
    public void centerOnLocation() {
        if (currentLocation != null) {
            view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(),
                    currentLocation.getLongitude()), view.getAmap().getCameraPosition().zoom == defaultZoom ? defaultZoom - 0.5f : defaultZoom));
        }
    }

    /**
     * First checks the order on the server. On success it plays the open animation and sends the
     * open-door command. Error code 1460 instead shows a dialog that offers a photo-evidence step
     * before use.
     */
    public void openCar() {
        new HttpApi().getCommonByOrder(getActivity(), order.getId(), 0, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean commonBean) {
                view.setOpenCarAnim();
                sendCarCommand(ApiKeyConstant.CarCommand.OPEN_DOOR);
            }

            @Override
            public void onFailure(HttpError httpError) {
                if (httpError == null) {
                    return;
                }
                if (httpError.getCode() == 1460) {
                    final CommonDialog commonDialog = new CommonDialog(getActivity());
                    commonDialog.builder().setTitle("用车提醒").setMsg("系统检测您尚未进行拍照取证,为了避免纠纷请在用车前对车辆检查,并拍照取证").setPositiveButton("立即拍照", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the photo-evidence screen for a result, passing the order id.
                            getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(getActivity(), true, order.getId(), 0), 61731);
                        }
                    }).setNegativeButton("跳过拍照", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skipping the photos submits an empty JSON object for the order and
                            // ignores the reply.
                            JSONObject jo = new JSONObject();
                            new HttpApi().submitImage(getActivity(), order.getId(), jo, 0, new JsonCallback<CommonBean>(CommonBean.class) {
                                @Override
                                public void onSuccess(CommonBean commonBean) {

                                }
                            });
                        }
                    });

                    commonDialog.setCancelable(true).setCanceledOnTouchOutside(true).show();
                } else {
                    // Other errors fall back to the default JsonCallback failure handling.
                    super.onFailure(httpError);
                }
            }
        });
    }

    /**
     * Clears any earlier abnormal-return state, then makes the first return attempt with both
     * flags set to 1.
     */
    public void startReturnCar() {
        if (order == null) {
            showToast("未获取到订单对象!");
            return;
        }

        failReason = "";
        failImageUrl = "";
        abnormalReturnPending = false;
        returnCar(1, 1);
    }

    /**
     * Shows the station detail for the selected marker, or for the return marker when nothing is
     * selected.
     */
    public void showStationInfo() {
        if (view.getStationInfoFragment() == null) {
            // If the fragment does not exist yet, message 61457 carrying the station detail is
            // posted after one second, so the view's handler can fill the fragment once it is
            // ready.
            view.showBookStationFragment();
            Message message = Message.obtain();
            message.what = 61457;
            if (selectedStationMarker != null) {
                message.obj = selectedStationMarker.getObject();
            } else if (returnStationMarker != null) {
                message.obj = returnStationMarker.getObject();
            }

            view.getHandler().sendMessageDelayed(message, 1000);
        } else {
            view.showBookStationFragment();
            if (selectedStationMarker != null) {
                // The third argument is the booked rail id, or 0 when the order has no booked
                // rail.
                view.getStationInfoFragment().showStation(order.getOrderRailDrawTimeStr(), (Station.StationDetail) selectedStationMarker.getObject(), order != null && order.getRailDraw() != null ? order.getRailDraw().getId() : 0);
            } else if (returnStationMarker != null) {
                view.getStationInfoFragment().showStation(order.getOrderRailDrawTimeStr(), (Station.StationDetail) returnStationMarker.getObject(), order != null && order.getRailDraw() != null ? order.getRailDraw().getId() : 0);
            }
        }
    }

    /**
     * Cancels the booked return station on the server, then resets all booking visuals on the map.
     */
    public void endOrder() {
        if (order == null) {
            showToast("订单异常!");
            return;
        }

        new HttpApi().submitId(getActivity(), order.getId(), new JsonCallback<CommonBean>(CommonBean.class) {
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
            public void onSuccess(CommonBean httpResult) {
                if (selectedStationMarker != null) {
                    CarMarkerBuilder stationMarkerBuilder = new CarMarkerBuilder(view.getAmap());
                    // The selected marker is redrawn as an ordinary station marker, replacing the
                    // old one.
                    Marker chosenMarker = stationMarkerBuilder.addStationMarker(getActivity(), (Station.StationDetail) selectedStationMarker.getObject());

                    selectedStationMarker.remove();
                    selectedStationMarker = null;
                    selectedStationMarker = chosenMarker;
                }
                if (returnStationMarker != null) {
                    returnStationMarker.remove();
                    returnStationMarker = null;

                    // Reloading the map redraws the former return station as an ordinary station.
                    refreshMapData();
                }
                if (railAreaPolygon != null) {
                    railAreaPolygon.remove();
                    railAreaPolygon = null;
                }
                clearRouteOverlays();
                if (order != null) {
                    order.setRailDraw(null);
                }
                view.showBottomNormalFragment();
                view.showTopNormalFragment();
                view.getUsingCarTopFragment().updateStationInfo("", "", "");
                // Reloads the order so the views show that it no longer has a rail.
                loadOrder();
            }
        });
    }

    /**
     * Runs on each order-refresh message. It records the time for startPolling, reloads the order
     * and queues the next refresh 60 seconds later.
     */
    public void refreshOrder() {
        if (!pollingActive) {
            return;
        }
        lastResumeTime = System.currentTimeMillis();
        loadOrder();
        view.getHandler().sendEmptyMessageDelayed(61446, orderPollIntervalMs);
    }

    /**
     * No order opens the help page. A use status of 1 opens the help page, and 2 or 3 opens the
     * customer-service call dialog. Otherwise isShowHelpReturnCar decides: 0 opens help, 1 or 2
     * offers assisted return with request 304, and any other value does nothing.
     */
    public void showHelp() {
        if (order != null) {
            if (order.getUseStatus() == 1) {
                getActivity().openActivity(HelpActivity.class);
                return;
            }
            if (order.getUseStatus() == 2 || order.getUseStatus() == 3) {
                new NewCallPhoneWithServiceHelpDialog(getActivity()).setHideOperation(true)
                        .setTitle("拨打客服电话")
                        .setContent("照片提交成功，请尽快联系客服审核照片。客服热线：400 000 0000")
                        .show();
                return;
            }
            int isShowHelpReturnCar = order.getIsShowHelpReturnCar();
            if (isShowHelpReturnCar == 0) {
                getActivity().openActivity(HelpActivity.class);
            } else if (isShowHelpReturnCar == 1 || isShowHelpReturnCar == 2) {
                new NewCallPhoneWithServiceHelpDialog(getActivity())
                        .setOnOperationClickListener(new NewCallPhoneWithServiceHelpDialog.OnOperationClickListener() {
                            @Override
                            public void click() {
                                getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(getActivity(), order.getId(), 0), 304);
                            }
                        }).setContent("").setTitle("使用客服帮助还车").setOperationText("查看帮助").show();
            }
        } else {
            getActivity().openActivity(HelpActivity.class);
        }
    }

    /**
     * Fetches the user's current order and steers the screen by its status. A null body does
     * nothing, status 5 opens payment and closes this screen, and a missing order opens the main
     * screen.
     */
    public void loadOrder() {
        new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
                    @Override
                    public void onSuccess(AllOrder httpResult) {
                        if (!getActivity().isAlive()) {
                            return;
                        }
                        if (httpResult == null) {
                            return;
                        } else if (httpResult.getOpeOrdersVo() != null) {
                            order = httpResult.getOpeOrdersVo();
                            // For status 1 or 2, polling starts only once. This block queues the
                            // first order refresh, reads the device number and fires an immediate
                            // car-position update.
                            if (order.getStatus() == 1 || order.getStatus() == 2) {
                                if (!pollingActive) {
                                    pollingActive = true;
                                    // 间歇请求订单
                                    view.getHandler().removeMessages(61446);
                                    view.getHandler().sendEmptyMessageDelayed(61446, orderPollIntervalMs);

                                    if (order.getOpeCarInfo() != null) {
                                        deviceNum = order.getOpeCarInfo().getDeviceNum();
                                    }

                                    view.getHandler().removeMessages(61459);
                                    view.getHandler().sendEmptyMessage(61459);
                                    if (order.getRailDraw() != null) {
                                        if (view.getUsingCarTopFragment() == null) {
                                            view.showTopNormalFragment();
                                        }
                                    }
                                }
                            } else if (order.getStatus() == 5) {
                                NewPayInOrderActivity.start(getActivity(), order.getId() + "");
                                getActivity().finish();
                                return;
                            }

                            if (order.getStatus() == 5) {
                                return;
                            }
                            // The booking status is requested only while the status is 2, and only
                            // until it has loaded once.
                            if (order.getStatus() == 2 && !stationsLoaded) {
                                loadCanBookStatus();
                            }
                            if (view.getUsingCarFragment() != null) {
                                view.getUsingCarFragment().setStatus(order.getUseStatus(), order.getLockDesc());
                            }
                            view.updateView(order);
                            // The top fragment shows the booked rail's name, or an empty name when
                            // there is none. This call expects the top fragment to exist.
                            view.getUsingCarTopFragment().updateStationInfo(order.getRailDraw() != null ? order.getRailDraw().getName() : "", order.getTopRemingDesc(), order.getOrderRailDrawTimeStr());
                            // For status 2, the bottom fragment shows the order. If there is no
                            // top fragment, the bottom normal fragment is shown first.
                            if (2 == order.getStatus()) {
                                if (view.getUsingCarTopFragment() != null) {
                                    view.getUsingCarFragment().showOrder(order);
                                } else {
                                    view.showBottomNormalFragment();
                                    view.getUsingCarFragment().showOrder(order);
                                }
                                // When the server no longer has a booked rail but a return marker
                                // is still drawn, the return marker, the selected marker and the
                                // rail area are removed, and the map reloads.
                                if (returnStationMarker != null && order.getRailDraw() == null) {
                                    returnStationMarker.remove();
                                    returnStationMarker = null;
                                    if (selectedStationMarker != null) {
                                        selectedStationMarker.remove();
                                        selectedStationMarker = null;
                                    }
                                    refreshMapData();
                                    if (railAreaPolygon != null) {
                                        railAreaPolygon.remove();
                                        railAreaPolygon = null;
                                    }
                                }
                            }
                            return;
                        }
                        //无订单
                        getActivity().openActivity(MainActivity.class);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        super.onFailure(httpError);
                    }
                }
        );
    }

    /**
     * Each corner getter projects its fixed screen point through the map's current camera, so
     * repeated calls can return different coordinates as the map moves.
     */
    public LatLng getInnerBottomLeftLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(innerBottomLeftPoint);
    }

    public LatLng getInnerTopRightLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(innerTopRightPoint);
    }

    public LatLng getScreenCenter() {
        return view.getAmap().getProjection().fromScreenLocation(centerPoint);
    }

    public LatLng getBottomLeftLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(bottomLeftPoint);
    }

    public LatLng getTopRightLatLng() {
        return view.getAmap().getProjection().fromScreenLocation(topRightPoint);
    }

    /**
     * With a return station, the bounds cover its rail point and its return-area points. Otherwise
     * they cover the user's fix and the car's latest point. railGps is read as "lng,lat": for
     * example "120.5,30.2" becomes LatLng(30.2, 120.5). Parse errors are swallowed, and only the
     * points already included remain.
     */
    public LatLngBounds getFocusBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        Marker refMarker = returnStationMarker;
        try {
            if (refMarker != null) {
                String[] arr = ((Station.StationDetail) refMarker.getObject()).getRailGps().split(",");
                builder.include(new LatLng(Double.parseDouble(arr[1]), Double.parseDouble(arr[0])));
                ArrayList<LatLng> points = AreaPolygonDrawer.parsePoints(
                        ((Station.StationDetail) returnStationMarker.getObject()).getReturnCarArea()
                );
                if (points != null) {
                    for (LatLng latLng : points) {
                        if (latLng != null) {
                            builder.include(latLng);
                        }
                    }
                }
            } else {
                if (currentLocation != null) {
                    builder.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                }
                if (carTrack != null && carTrack.size() >= 2) {
                    builder.include(carTrack.get(1));
                }
            }
        } catch (Exception ignored) {

        }
        return builder.build();
    }

    /**
     * Tapping empty map space restores the top info to the order's booked rail, then clears the
     * selection and the route overlays.
     */
    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (order != null) {
                view.getUsingCarTopFragment().updateStationInfo(order.getRailDraw() == null ? "" : order.getRailDraw().getName(), order.getTopRemingDesc(), order.getOrderRailDrawTimeStr());
            }
            resetSelection();
        }
    };

    /**
     * Selection from a marker tap, which also updates the top fragment text.
     */
    public void selectStationMarker(Marker marker) {
        selectStation(marker, true);
    }

    /**
     * Makes the tapped station the selection and draws its guide marker and return area. sw
     * controls whether the top fragment text is rewritten.
     */
    public void selectStation(Marker marker2, boolean sw) {
        if (marker2 == null || marker2.getObject() == null) {
            return;
        }
        Marker marker = marker2;
        Station.StationDetail em = (Station.StationDetail) marker.getObject();
        // Tapping the station that is already selected does nothing.
        if (selectedStationMarker != null
                && ((Station.StationDetail) selectedStationMarker.getObject()).getStationId() == em.getStationId()) {
            return;
        }

        // When the tapped station is the return station, the return marker is redrawn and that new
        // marker becomes the selection.
        if (returnStationMarker != null
                && ((Station.StationDetail) returnStationMarker.getObject()).getStationId() == em.getStationId()) {
            CarMarkerBuilder returnStationMarkerBuilder = new CarMarkerBuilder(view.getAmap());
            marker = returnStationMarkerBuilder.addReturnStationMarker(getActivity(), em, em);
            returnStationMarker.remove();
            returnStationMarker = marker;
        } else if (returnStationMarker != null && selectedStationMarker != null
                && ((Station.StationDetail) returnStationMarker.getObject()).getStationId()
                == ((Station.StationDetail) selectedStationMarker.getObject()).getStationId()) {
            //修改原有还车车位信息
            CarMarkerBuilder returnStationMarkerBuilder = new CarMarkerBuilder(view.getAmap());
            // When the return station is currently selected and another station is tapped, the
            // return marker is redrawn with the tapped station as its second argument.
            Marker updatedMarker = returnStationMarkerBuilder.addReturnStationMarker(getActivity(),
                    (Station.StationDetail) returnStationMarker.getObject(), em);

            returnStationMarker.remove();
            returnStationMarker = updatedMarker;
        }

        if (em == null) {
            return;
        }

        if (searchMarker != null) {
            searchMarker.remove();
        }

        // The previous selection is handed back to the bulk list so the next clear removes it.
        stationMarkers.add(selectedStationMarker);
        selectedStationMarker = marker;
        showStationInfo();
        // The guide marker needs a fix. It is rebuilt only when no guide exists or it points to a
        // different station id.
        if (currentLocation != null) {
            routeMarker = marker;
            if (guideMarker == null) {
                guideMarker = new CarMarkerBuilder(view.getAmap())
                        .addGuideMarker(getActivity(), em, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), true);
            } else {
                Station.StationDetail detail = (Station.StationDetail) guideMarker.getObject();
                if (detail == null || detail.getStationId() != em.getStationId()) {
                    guideMarker.remove();
                    guideMarker = new CarMarkerBuilder(view.getAmap())
                            .addGuideMarker(getActivity(), em, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), true);
                }
            }
        }
        if (returnAreaPolygon != null) {
            returnAreaPolygon.remove();
        }
        // Selecting the return station stops here, after the top text update, without drawing an
        // area or moving the camera. railAreaPolygon already outlines that area.
        if (returnStationMarker != null) {
            if (((Station.StationDetail) returnStationMarker.getObject()).getStationId() == em.getStationId()) {
                if (sw) {
                    view.getUsingCarTopFragment().updateStationInfo(order.getRailDraw() != null ? order.getRailDraw().getName() : "", order.getTopRemingDesc(), order.getOrderRailDrawTimeStr());
                }
                return;
            } else {
                if (sw) {
                    // For a station other than the return one, the top fragment keeps the reminder
                    // text but clears the name and time.
                    view.getUsingCarTopFragment().updateStationInfo("", order.getTopRemingDesc(), "");
                }
            }
            returnAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), view.getAmap(),
                    em.getReturnCarArea());
        } else {
            returnAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), view.getAmap(),
                    em.getReturnCarArea());
        }
        // Zooms to at least 16 and never zooms out. Example: a camera at 17 stays at 17, and one
        // at 14 goes to 16.
        view.getAmap()
                .animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(em.getLatitude(), em.getLongitude()), Math.max(view.getAmap().getCameraPosition().zoom, defaultZoom)));
    }

    /**
     * Stores the order and, when it has a booked rail, builds a station detail from the rail's
     * fields. It then draws the return marker and the rail area, and removes any area and guide
     * marker left from a selection.
     */
    public void setOrder(Order order) {
        this.order = order;
        if (order != null && order.getRailDraw() != null) {
            Station.StationDetail em = new Station.StationDetail();
            em.setStationId(order.getRailDraw().getId());
            em.setRailGps(order.getRailDraw().getRailGps());
            em.setRailAddress(order.getRailDraw().getRailAddress());
            try {
                // A failure to read the order's rail time is ignored, and the detail is left
                // without a time.
                em.setTime(order.getOrderRailDrawTime());
            } catch (Exception ignored) {
            }
            em.setName(order.getRailDraw().getName());

            CarMarkerBuilder returnStationMarkerBuilder = new CarMarkerBuilder(view.getAmap());
            returnStationMarker = returnStationMarkerBuilder
                    .addReturnStationMarker(getActivity(), em, selectedStationMarker != null ? (Station.StationDetail) selectedStationMarker.getObject() : null);

            if (returnAreaPolygon != null) {
                returnAreaPolygon.remove();
            }

            if (guideMarker != null) {
                guideMarker.remove();
                guideMarker = null;
            }

            if (railAreaPolygon != null) {
                railAreaPolygon.remove();
            }

            railAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), view.getAmap(), order.getRailDraw().getReturnCarArea());
        }
    }

    /**
     * Does nothing if f is null, is already shown, or the activity has ended. Otherwise it hides
     * the previous fragment and shows the new one in one animated transaction.
     * commitAllowingStateLoss lets the commit go through even after the activity state is saved.
     */
    public void showBottomFragment(BaseFragment f) {
        if (f != null && f != bottomFragment && getActivity().isAlive()) {
            try {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                if (bottomFragment != null) {
                    fragmentTransaction.hide(bottomFragment);
                }
                fragmentTransaction.show(f).commitAllowingStateLoss();

                bottomFragment = f;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same swap as showBottomFragment, for the side slot.
     */
    public void showSideFragment(BaseFragment f) {
        if (f != null && f != sideFragment && getActivity().isAlive()) {
            try {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                if (sideFragment != null) {
                    fragmentTransaction.hide(sideFragment);
                }
                fragmentTransaction.show(f).commitAllowingStateLoss();

                sideFragment = f;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Replaces the search marker with one for the chosen place and centres on it at zoom 16. The
     * point's text form is split on the comma, and the first field is taken as the latitude.
     */
    public void showPoi(PoiItem item) {
        if (searchMarker != null) {
            searchMarker.remove();
        }
        CarMarkerBuilder searchMarkerBuilder = new CarMarkerBuilder(view.getAmap());
        try {
            searchMarker = searchMarkerBuilder.addPoiMarker(getActivity(), item);
            String[] arr = item.getLatLonPoint().toString().split(",");

            view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1])), defaultZoom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the search fragment, then fills in the text after 400 ms so the fragment can be
     * created first. If the fragment is still missing, the text is dropped.
     */
    public void showSearch(final String text) {
        view.showTopSearchFragment();
        view.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getSearchFragment() != null) {
                    view.getSearchFragment().setSearchText(text);
                }
            }
        }, 400);
    }

    public void removeSearchMarker() {
        if (searchMarker != null) {
            searchMarker.remove();
            searchMarker = null;
        }
    }

    /**
     * routeMarker is the selected marker itself, so only the reference is dropped. The area
     * polygon and the guide marker are removed from the map.
     */
    public void clearRouteOverlays() {
        if (routeMarker != null) {
            routeMarker = null;
        }

        if (returnAreaPolygon != null) {
            returnAreaPolygon.remove();
            returnAreaPolygon = null;
        }

        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker = null;
        }
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Runs on each car-position message. It records the time for startPolling, fetches the
     * position and queues the next update 10 seconds later.
     */
    public void refreshCarLocation() {
        lastCarPollTime = System.currentTimeMillis();
        loadCarTrack();
        view.getHandler().sendEmptyMessageDelayed(61459, carPollIntervalMs);
    }

    public Order getOrder() {
        return order;
    }

    /**
     * endGps is read as "lng,lat". The camera zooms to at least 16, and malformed text is ignored.
     */
    public void moveToEndPoint() {
        if (order != null && !TextUtils.isEmpty(order.getEndGps())) {
            String[] temp = order.getEndGps().split(",");
            try {
                double lo = Double.parseDouble(temp[0]), la = Double.parseDouble(temp[1]);
                view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(la, lo), Math.max(defaultZoom, view.getAmap().getCameraPosition().zoom)));
            } catch (Exception ignored) {
            }
        }
    }

    public void moveToCurrentLocation() {
        if (currentLocation != null) {
            view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    Math.max(defaultZoom, view.getAmap().getCameraPosition().zoom)));
        }
    }

    /**
     * Reselects the return station. Because it is already selected after the first call, a second
     * call returns early in selectStation.
     */
    public void selectReturnStation() {
        if (returnStationMarker != null) {
            selectStationMarker(returnStationMarker);
        }
    }

    /**
     * Opens navigation to the order's booked rail, whose railGps is read as "lng,lat". It shows a
     * toast when the rail is missing or its text cannot be parsed.
     */
    public void navigateToRail() {
        if (order != null && order.getRailDraw() != null && !TextUtils.isEmpty(order.getRailDraw().getRailGps())) {
            String[] temp = order.getRailDraw().getRailGps().split(",");
            try {
                double la = Double.parseDouble(temp[1]), lo = Double.parseDouble(temp[0]);
                ReturnMapDialog returnMapDialog = new ReturnMapDialog(getActivity(), 2, new LatLng(la, lo), order.getRailDraw().getRailAddress());
                returnMapDialog.show();

            } catch (Exception e) {
                showToast("地址解析失败");
            }
        } else {
            showToast("位置信息获取失败");
        }
    }

    public void navigateToReturnStation() {
        if (returnStationMarker == null) {
            return;
        }

        ReturnMapDialog returnMapDialog = new ReturnMapDialog(getActivity(), 2, new LatLng(((Station.StationDetail) returnStationMarker.getObject()).getLatitude(), ((Station.StationDetail) returnStationMarker.getObject()).getLongitude()), ((Station.StationDetail) returnStationMarker.getObject()).getRailAddress());
        returnMapDialog.show();
    }

    /**
     * Selects the return station without touching the top fragment text. A null marker is handled
     * by selectStation's null check.
     */
    public void focusReturnStation() {
        selectStation(returnStationMarker, false);
    }

    public void closeDoor() {
        sendCarCommand(ApiKeyConstant.CarCommand.CLOSE_DOOR);
    }

    public void sendFindCarCommand() {
        sendCarCommand(ApiKeyConstant.CarCommand.FIND_CAR);
    }

    /**
     * Asks the server for the rail to return the car to. The two flags are forwarded as given:
     * startReturnCar passes (1,1), agreeing to pay passes (0,0), and a reported abnormal reason
     * passes (0,1).
     */
    public void returnCar(int firstReturnCarStation, int carCondition) {
        if (order == null) {
            return;
        }

        new HttpApi().getRailIdByOrder(getActivity(), order.getId(), firstReturnCarStation, carCondition, new JsonCallback<RailId>(RailId.class) {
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
            public void onSuccess(RailId railId) {
                if (railId != null) {
                    // Saves the rail id and out-of-stop flag, then opens the return screen with
                    // the order and the photo flag.
                    returnStationId = railId.getRailId();
                    isOutStop = railId.getIsoutStop();
                    BackCarActivity.start(getActivity(), order, returnStationId, isOutStop, railId.getIsPhoto());
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                if (!getActivity().isAlive()) {
                    return;
                }

                // A null error or code -1 ends without a dialog.
                if (httpError == null || httpError.getCode() == -1) {
                    return;
                }

                // Each server error code maps to its own dialog or screen. Codes not listed show
                // the server message in a plain notice dialog.
                switch (httpError.getCode()) {
                    case 1431:
                        DialogUtils.INSTANCE.showBackCarDialog(getActivity(), httpError.getMsg());
                        break;
                    case 1433:
                        new CommonDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(httpError.getMsg()).setPositiveButton(getActivity().getString(R.string.car_is_normal), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true).setNegativeButton(getActivity().getString(R.string.car_isnot_normal), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reporting the car as not normal marks an abnormal return and
                                // opens the reason screen with request 300. Its result comes back
                                // to onActivityResult, which retries the return.
                                abnormalReturnPending = true;
                                Intent intent = new Intent(getActivity(), AbnormalReturnCarReasonActivity.class);
                                intent.putExtra("countNum", order.getUpperLimit());
                                intent.putExtra("currentNum", order.getInum());
                                intent.putExtra("intent_plate", order.getOpeCarInfo().getPlate());
                                intent.putExtra("orderId", order.getId());
                                intent.putExtra("station_id", returnStationId);
                                getActivity().startActivityForResult(intent, 300);
                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    case 1434:
                        new CommonDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(httpError.getMsg()).setPositiveButton("愿意支付费用", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Agreeing to pay retries the return with both flags set to 0.
                                returnCar(0, 0);
                            }
                        }, true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    case 1442:
                        new CommonDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(httpError.getMsg()).setNegativeButton(getActivity().getString(R.string.commit_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    case 1464:
                    case 1465:
                        // Codes 1464 and 1465 go straight to the customer-service return screen
                        // with request 304.
                        getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(getActivity(), order.getId(), 0), 304);
                        break;
                    case 1467:
                    case 1468:
                        new CommonDialog(getActivity()).builder().setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(httpError.getMsg()).setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("客服还车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(getActivity(), order.getId(), 0), 304);
                            }
                        }, true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    default:
                        new CommonDialog(getActivity()).builder().setTitle("通知").setMsg(httpError.getMsg()).setNegativeButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                }
            }
        });
    }

    /**
     * Only results with code -1, which is Activity.RESULT_OK, are handled. Request 300 reloads the
     * order and retries the return when a reason or photo came back. Request 303 is passed to the
     * top fragment. Request 304 with the flag set checks the order again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 300) {
            loadOrder();
            failReason = data.getStringExtra("FailReason");
            failImageUrl = data.getStringExtra("FailImg");
            // With neither a reason nor a photo, the return is treated as cancelled and only a
            // toast is shown.
            if (TextUtils.isEmpty(failImageUrl) && TextUtils.isEmpty(failReason)) {
                showToast("取消还车");
            } else {
                returnCar(0, 1);
            }
        } else if (requestCode == 303) {
            view.getUsingCarTopFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 304 && data != null && data.getBooleanExtra("flag", false)) {
            new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
                @Override
                public void onSuccess(AllOrder allOrder) {
                    // After an assisted return, status 5 or 6 opens payment and closes this
                    // screen. Any other result shows the car status dialog.
                    if (allOrder != null && allOrder.getOpeOrdersVo() != null
                            && (allOrder.getOpeOrdersVo().getStatus() == 5 || allOrder.getOpeOrdersVo().getStatus() == 6)) {
                        NewPayInOrderActivity.start(getActivity(), "" + order.getId());
                        getActivity().finish();
                    } else {
                        new CarStatusDialog(getActivity()).show();
                    }
                }
            });
        }
    }

    /**
     * Books the given rail as the order's return station. On success the marker roles are swapped
     * locally and the order is reloaded.
     */
    public void bookStation(long railId) {
        if (order == null) {
            showToast("订单异常!");
            return;
        }

        new HttpApi().bookCar(getActivity(), order.getId(), railId, new JsonCallback<BookCarBean>(BookCarBean.class) {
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
            public void onSuccess(BookCarBean bookCarBean) {
                if (!getActivity().isAlive()) {
                    return;
                }
                // The old return station is redrawn as an ordinary marker in the bulk list, and
                // its rail area is removed.
                if (returnStationMarker != null) {
                    Station.StationDetail detail = (Station.StationDetail) returnStationMarker.getObject();
                    Marker marker = new CarMarkerBuilder(view.getAmap()).addStationMarker(getActivity(), detail);
                    stationMarkers.add(marker);
                    returnStationMarker.remove();
                }
                if (railAreaPolygon != null) {
                    railAreaPolygon.remove();
                }
                // The selected station is redrawn return-style and becomes both the selected and
                // the return marker, with its return area drawn as the new rail area.
                if (selectedStationMarker != null) {
                    Station.StationDetail detail = (Station.StationDetail) selectedStationMarker.getObject();
                    Marker marker = new CarMarkerBuilder(view.getAmap()).addReturnStationMarker(getActivity(), detail, (Station.StationDetail) null);
                    stationMarkers.add(marker);
                    selectedStationMarker.remove();
                    selectedStationMarker = marker;
                    returnStationMarker = marker;
                    railAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), view.getAmap(),
                            ((Station.StationDetail) returnStationMarker.getObject()).getReturnCarArea());
                }
                // An empty reply still gets a booking time, taken as the current milliseconds.
                if (bookCarBean == null) {
                    bookCarBean = new BookCarBean();
                    bookCarBean.setTime("" + System.currentTimeMillis());
                }
                ((Station.StationDetail) returnStationMarker.getObject()).setTime(bookCarBean.getTime());
                showToast("预订成功");
                resetSelection();
                view.showTopNormalFragment();
                loadOrder();
            }

            @Override
            public void onFailure(HttpError httpError) {
                if (httpError == null) {
                    return;
                }
                int code = httpError.getCode();
                // Codes -1 and 1003 go to the default failure handling. Any other code shows the
                // server message in a booking dialog.
                if (code != -1 && code != 1003) {
                    new CommonDialog(getActivity()).builder().setTitle("预订车位").setMsg(httpError.getMsg())
                            .setNegativeButton(getActivity().getString(R.string.haode), null).setCancelable(true).setCanceledOnTouchOutside(true).show();
                } else {
                    super.onFailure(httpError);
                }
            }
        });
    }

    /**
     * Sends a door or find-car command for the order's car. The car controls are disabled for the
     * request's duration, and each callback checks first that the activity is still alive.
     */
    private void sendCarCommand(final ApiKeyConstant.CarCommand command) {
        if (order == null || order.getOpeCarInfo() == null) {
            showToast("订单异常!");
            return;
        }
        new HttpApi().controlCar(getActivity(), order.getOpeCarInfo().getId(), command, new JsonCallback<CarOperation>(CarOperation.class) {
            @Override
            public void onStart() {
                super.onStart();
                if (!getActivity().isAlive()) {
                    return;
                }
                if (view.getUsingCarFragment() != null) {
                    view.getUsingCarFragment().disableControls();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!getActivity().isAlive()) {
                    return;
                }
                if (view.getUsingCarFragment() != null) {
                    view.getUsingCarFragment().enableControls();
                }
            }

            @Override
            public void onSuccess(CarOperation carOperation) {
                // A value of 0 means no toast is shown. The open and close commands also start the
                // car animation.
                int str = 0;
                switch (command) {
                    case FIND_CAR:
                        str = R.string.find_car;
                        break;
                    case OPEN_DOOR:
                        str = R.string.open_car;
                        view.startCarAnim();
                        break;
                    case CLOSE_DOOR:
                        str = R.string.close_car;
                        view.startCarAnim();
                        break;
                    default:
                        str = 0;
                        break;
                }

                if (str != 0) {
                    showToastRes(str);
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                super.onFailure(httpError);
                // On failure the car layout is hidden. For open or close, the view then offers
                // Bluetooth control or a retry.
                view.hideCarlayout();
                if (command == ApiKeyConstant.CarCommand.OPEN_DOOR || command == ApiKeyConstant.CarCommand.CLOSE_DOOR) {
                    view.showBluethControlOrRetryDilog(command, null);
                }
            }
        });
    }
}
