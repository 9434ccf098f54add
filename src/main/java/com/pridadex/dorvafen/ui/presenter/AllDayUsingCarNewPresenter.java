/*
 * Drives the map screen for an all-day rental that is in use. It keeps the user's location, the
 * rented car's moving position and the station or business-area markers around the visible map up
 * to date, and it turns the order's state into fragment and dialog changes. The map callbacks for
 * load, camera stop, click and marker click all lead into refreshMapData, which takes a snapshot
 * of the visible region and tags each request so that only the newest response redraws markers.
 * loadOrder fills currentOrder and, once the order reaches an active status, starts pollOrder and
 * pollCarLocation, each of which reschedules its own what code (61446 or 61459) on the view's
 * handler. Selection state in selectedMarker, returnStationMarker, stationMarkers and the two
 * polygons is shared by the selection, booking and return code. initMap must run before
 * setMapListeners and before any callback, because it creates the screen points, the marker
 * builder and the car marker that they use.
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
import com.pridadex.dorvafen.bean.RailId;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationCanBook;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.CarStatusDialog;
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
import com.pridadex.dorvafen.ui.booking.AllDayUsingCarInfoFragment;
import com.pridadex.dorvafen.ui.booking.AllDayUsingCarTopSearchFragment;
import com.pridadex.dorvafen.ui.booking.StationDetailFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopFragment;
import com.pridadex.dorvafen.ui.dialog.DialogUtils;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.usecar.AllDayAbnormalReturnCarReasonActivity;
import com.pridadex.dorvafen.ui.usecar.BackCarShortRentActivity;
import com.pridadex.dorvafen.ui.usecar.FindeCarActivity;
import com.pridadex.dorvafen.ui.usecar.GbCarWithPicByCSNewActivity;
import com.pridadex.dorvafen.ui.usecar.PhotoEvidenceActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllDayUsingCarNewPresenter extends BasePresenter<AllDayUsingCarNewPresenter.UsingCarView> {
    /**
     * Guide marker between the last known location and the selected station. selectStationAndShow
     * creates or replaces it only after a location fix, the marker click listener redraws it, and
     * clearSelectedArea and setOrder remove it.
     */
    Marker guideMarker;
    /**
     * Stays true until the first fix with nonzero coordinates. That fix moves the camera, stores
     * the city and calls loadOperator, then clears the flag. initMap sets it back to true.
     */
    private boolean firstLocation = true;
    private final String logTag = "HTTP";
    /**
     * Gates the reload in onCameraChangeFinish. resetSelection sets it to true.
     */
    private boolean refreshOnCameraChange = true;
    private Marker focusedMarker = null;
    /**
     * Latest location the SDK delivered, including fixes whose coordinates are 0,0. Once set it
     * stays non-null, and it is the origin for guide markers, moveToLocation and the return
     * bounds.
     */
    private AMapLocation lastLocation = null;
    /**
     * Tag of the most recent region request, or empty before the first refresh. It is volatile
     * because the HTTP callbacks read it to decide whether a response still matches the current
     * map.
     */
    private volatile String requestTag = "";
    /**
     * Screen pixel corner of the outer load box, inset 20dp from the left and 50dp from the
     * bottom. initMap sets it, and the region requests send its map coordinates.
     */
    private Point leftBottomPoint;
    private Point rightTopPoint;
    /**
     * Pixel centre of the screen, projected by getCenterLatLng to test whether the camera left the
     * inner box.
     */
    private Point centerPoint;
    /**
     * Inner box corners, inset 50dp sideways and 80dp vertically. They are tighter than the outer
     * box, so the centre leaves the inner box before the outer box's loaded markers run out.
     */
    private Point innerLeftBottomPoint;
    private Point innerRightTopPoint;
    /**
     * Map coordinates of the four corner points, copied by saveVisibleRegion at the last refresh.
     * The camera listener compares the new centre against the inner pair.
     */
    private LatLng leftBottomLatLng;
    private LatLng rightTopLatLng;
    private LatLng innerLeftBottomLatLng;
    private LatLng innerRightTopLatLng;
    /**
     * Created once in initMap, so loadStations and loadBusinessAreas need initMap to have run
     * first.
     */
    private CarMarkerBuilder markerBuilder;
    /**
     * Markers from the last station load plus markers pushed back when a selection changes. It can
     * hold null, because selectStationAndShow adds selectedMarker even when that is null.
     */
    private List<Marker> stationMarkers = new ArrayList();
    /**
     * Business-area markers from the last area load. clearStationMarkers removes all of them on
     * every successful region response.
     */
    private List<Marker> areaMarkers = new ArrayList();
    private final float defaultZoom = 16.0F;
    /**
     * Set once, when loadOrder first sees status 1, 2, 11 or 12. Until then stopPolling,
     * resumePolling and pollOrder do nothing.
     */
    private boolean pollingStarted = false;
    /**
     * resumePolling uses this as its "now". The gap to lastOrderRefreshTime or lastCarRequestTime
     * decides how long is left in each poll interval.
     */
    private long lastOrderRequestTime = 0L;
    /**
     * Time of the last pollOrder run. Zero means the order poll has not run yet.
     */
    private long lastOrderRefreshTime = 0L;
    /**
     * Order poll period in ms (60 s). The car position poll below uses 10 s.
     */
    private long orderPollInterval = 60000L;
    private long carPollInterval = 10000L;
    private long lastCarRequestTime = 0L;
    /**
     * Sent as the station_id extra when the abnormal-return reason screen is opened.
     */
    private long returnStationId = 0L;
    private int abnormalReturn = 0;
    /**
     * Order being used. loadOrder and setOrder assign it. openDoor, checkStationCanBook and the
     * return and booking flows read it, and loadOrder finishes the screen when the server returns
     * none.
     */
    private ShortRentOrder currentOrder;
    /**
     * Fragments currently shown by showBottomFragment and showTopFragment. They let a later call
     * hide the previous one and skip showing the same fragment twice.
     */
    private BaseFragment bottomFragment;
    private BaseFragment topFragment;
    /**
     * Marker of the station the user last selected. When it is the booked return station it is the
     * same object as returnStationMarker.
     */
    private Marker selectedMarker;
    /**
     * Marker of the booked return station. clearStationMarkers keeps it on the map, and
     * getReturnBounds, showReturnStation and navigateToReturnStation read it.
     */
    private Marker returnStationMarker;
    /**
     * Return-area polygon of the selected station. It is removed whenever another station is
     * selected or the selection is cleared.
     */
    private Polygon selectedAreaPolygon;
    /**
     * Return-area polygon of the booked return station. bookStation and setOrder draw it, and it
     * is removed when the booking goes away.
     */
    private Polygon returnAreaPolygon;
    private ReturnCarDialog returnCarDialog;
    private Marker poiMarker;
    /**
     * Car icon animated between the last two polled positions. initMap creates it, and the marker
     * click listener compares against its marker.
     */
    SmoothMoveMarker carMoveMarker;
    /**
     * Device number of the order's car, copied when polling starts. The car location request and
     * the find-car page use it.
     */
    String deviceNum;
    /**
     * Two-slot window of car positions: slot 0 holds the previous fix and slot 1 the latest.
     * getReturnBounds uses slot 1 when no return station is booked.
     */
    List<LatLng> carTrackPoints = new ArrayList();
    /**
     * Zoom level at the last saveVisibleRegion. Above 12 stations are loaded, otherwise business
     * areas. A change of more than 0.4 from it forces a reload.
     */
    float lastZoom = 0.0F;
    /**
     * Set after the first non-null can-book response, so later status-2 polls do not repeat the
     * check. A failed request leaves it false, so the next poll tries again.
     */
    private boolean canBookChecked = false;
    /**
     * Dispatches a tap by the marker's attached object: guide station, normal station, business
     * area or the moving car. Returning true marks the click as handled for the map.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getObject() instanceof Station.StationDetail) {
                // A station detail tagged guide_tag belongs to the guide marker. Tapping it opens
                // a ReturnMapDialog for that station's coordinates and rail address instead of
                // selecting the station.
                if ("guide_tag".equals(((Station.StationDetail) marker.getObject()).getTag())) {
                    // The redraw uses lastLocation, which is non-null whenever a guide marker
                    // exists, because one is created only after a location fix.
                    if (AllDayUsingCarNewPresenter.this.guideMarker != null) {
                        AllDayUsingCarNewPresenter.this.guideMarker.remove();
                        AllDayUsingCarNewPresenter.this.guideMarker = new CarMarkerBuilder(AllDayUsingCarNewPresenter.this.view.getAmap()).addGuideMarker(getActivity(), (Station.StationDetail) marker.getObject(), new LatLng(AllDayUsingCarNewPresenter.this.lastLocation.getLatitude(), AllDayUsingCarNewPresenter.this.lastLocation.getLongitude()));
                    }

                    (new ReturnMapDialog(AllDayUsingCarNewPresenter.this.getActivity(), 2, new LatLng(((Station.StationDetail) marker.getObject()).getLatitude(), ((Station.StationDetail) marker.getObject()).getLongitude()), ((Station.StationDetail) marker.getObject()).getRailAddress())).show();
                } else {
                    onStationMarkerClick(marker);
                }
            } else if (marker.getObject() instanceof BusinessArea.SysbusinessAreaDetail) {
                // Zooms to 16, which is above the station threshold of 12, so the next camera stop
                // loads stations for that area.
                zoomToBusinessArea(marker);
            } else if (marker == AllDayUsingCarNewPresenter.this.carMoveMarker.getMarker()) {
                Logger.debug("HTTP", "=====");
            }

            return true;
        }
    };
    /**
     * Camera listener that reloads region data only when the view has moved far enough. Only the
     * finish callback does any work.
     */
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // For example, after a refresh at zoom 15.0, a pinch to 15.3 with the centre still
            // inside the inner box keeps the markers, while a pinch to 15.5 gives a change of 0.5
            // > 0.4 and reloads.
            if (AllDayUsingCarNewPresenter.this.refreshOnCameraChange) {
                // Takes the snapshot here if no refresh has run yet, so the inner corner
                // coordinates compared below are not null.
                if (AllDayUsingCarNewPresenter.this.innerLeftBottomLatLng == null || AllDayUsingCarNewPresenter.this.innerRightTopLatLng == null) {
                    AllDayUsingCarNewPresenter.this.saveVisibleRegion();
                }

                // Reload only when the map center leaves the last loaded region or the zoom changed noticeably
                if (AllDayUsingCarNewPresenter.this.innerLeftBottomLatLng.longitude <= AllDayUsingCarNewPresenter.this.getCenterLatLng().longitude && AllDayUsingCarNewPresenter.this.innerLeftBottomLatLng.latitude <= AllDayUsingCarNewPresenter.this.getCenterLatLng().latitude && AllDayUsingCarNewPresenter.this.innerRightTopLatLng.longitude >= AllDayUsingCarNewPresenter.this.getCenterLatLng().longitude && AllDayUsingCarNewPresenter.this.innerRightTopLatLng.latitude >= AllDayUsingCarNewPresenter.this.getCenterLatLng().latitude && Math.abs(cameraPosition.zoom - AllDayUsingCarNewPresenter.this.lastZoom) <= 0.4F) {
                    return;
                }

                // refreshMapData saves a new snapshot, so the next comparison is made against this
                // view.
                AllDayUsingCarNewPresenter.this.refreshMapData();
            }

        }
    };
    /**
     * Runs once the map has loaded: sets zoom 14, starts location updates and loads data for that
     * view. The first valid fix later moves the camera to the user at zoom 16.
     */
    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            view.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14.0F));
            AllDayUsingCarNewPresenter.this.startLocation();
            AllDayUsingCarNewPresenter.this.refreshMapData();
        }
    };
    /**
     * Receives location updates. When the activity is no longer alive it stops and destroys the
     * client instead of touching the UI.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (!AllDayUsingCarNewPresenter.this.getActivity().isAlive()) {
                AllDayUsingCarNewPresenter.this.locationClient.stopLocation();
                AllDayUsingCarNewPresenter.this.locationClient.onDestroy();
                return;
            }

            if (aMapLocation != null) {
                AllDayUsingCarNewPresenter.this.lastLocation = aMapLocation;
                // A 0,0 fix with GPS switched off prompts the user to enable GPS. The fix is still
                // kept in lastLocation.
                if (aMapLocation.getLongitude() == 0.0 && aMapLocation.getLatitude() == 0.0 && !GpsUtils.isGpsEnabled(AllDayUsingCarNewPresenter.this.getActivity())) {
                    AllDayUsingCarNewPresenter.this.showToast("请开启GPS开关");
                }

                // Only a fix with both coordinates nonzero is published to AppConfig, as strings,
                // and to BaseApplication, as doubles.
                if (aMapLocation != null && aMapLocation.getLongitude() != 0.0 && aMapLocation.getLatitude() != 0.0) {
                    AppConfig.getInstance().setLongitude(aMapLocation.getLongitude() + "");
                    AppConfig.getInstance().setLatitude(aMapLocation.getLatitude() + "");
                    BaseApplication.longitude = aMapLocation.getLongitude();
                    BaseApplication.latitude = aMapLocation.getLatitude();
                    // On the first valid fix: centre on the user at zoom 16, store the city and
                    // load operator data. loadOperator runs before firstLocation is cleared,
                    // because it checks that flag.
                    if (AllDayUsingCarNewPresenter.this.firstLocation) {
                        view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 16.0F));
                        AppConfig.getInstance().setCity(aMapLocation.getCity());
                        AllDayUsingCarNewPresenter.this.loadOperator();
                        AllDayUsingCarNewPresenter.this.firstLocation = false;
                    }
                }
            }

        }
    };
    /**
     * A tap on empty map puts the booked return station's name and texts back in the top fragment,
     * then drops the current selection.
     */
    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (currentOrder != null) {
                view.getUsingCarTopFragment().updateStationInfo(currentOrder.getReturnCarStation() == null ? "" : currentOrder.getReturnCarStation().getName(), currentOrder.getTopRemingDesc(), currentOrder.getOrderRailDrawTimeStr());
            }

            AllDayUsingCarNewPresenter.this.resetSelection();
        }
    };
    private boolean returnRequested = false;
    int exemption = 0;
    int userAgreeOutStop = 0;
    private String failReason;
    private String failImg;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private AMapLocationClient locationClient = new AMapLocationClient(this.getActivity());

    /**
     * The view must supply the map and handler that every method here uses.
     */
    public AllDayUsingCarNewPresenter(UsingCarView view) {
        super(view);
    }

    /**
     * Requests business areas inside the outer box, sending longitude then latitude for each
     * corner as strings, together with the current tag.
     */
    private void loadBusinessAreas() {
        (new HttpApi()).searchBusinessAreas(this.getActivity(), this.getLeftBottomLatLng().longitude + "", this.getLeftBottomLatLng().latitude + "", this.getRightTopLatLng().longitude + "", this.getRightTopLatLng().latitude + "", this.requestTag, new JsonCallback<BusinessArea>(BusinessArea.class) {
            @Override
            public void onSuccess(BusinessArea data) {
                if (data != null && AllDayUsingCarNewPresenter.this.getActivity() != null && data.getSysBusinessAreaList() != null) {
                    // Drops a response whose tag differs from the latest refresh, so a slow reply
                    // for an old view cannot replace newer markers.
                    if (!TextUtils.isEmpty(AllDayUsingCarNewPresenter.this.requestTag) && AllDayUsingCarNewPresenter.this.requestTag.equals(data.getTag())) {
                        // Clears station markers too, so a zoomed-out view shows areas without
                        // stale stations.
                        AllDayUsingCarNewPresenter.this.clearStationMarkers();
                        List<Marker> markerList = AllDayUsingCarNewPresenter.this.markerBuilder.addBusinessAreaMarkers(AllDayUsingCarNewPresenter.this.getActivity(), data.getSysBusinessAreaList());
                        if (markerList != null && markerList.size() > 0) {
                            // The markers are copied into areaMarkers before the builder's list is
                            // cleared. They stay on the map and are tracked only through
                            // areaMarkers.
                            AllDayUsingCarNewPresenter.this.areaMarkers.addAll(markerList);
                            markerList.clear();
                        }

                    }
                }
            }
        });
    }

    /**
     * Needs an order, because stations are searched for the order's car. The current selection and
     * return marker are passed to the builder with the results.
     */
    private void loadStations() {
        if (this.currentOrder != null) {
            (new HttpApi()).searchStationsByCar(this.getActivity(), this.currentOrder.getCarId(), this.getLeftBottomLatLng().longitude + "", this.getLeftBottomLatLng().latitude + "", this.getRightTopLatLng().longitude + "", this.getRightTopLatLng().latitude + "", this.requestTag, new JsonCallback<Station>(Station.class) {
                @Override
                public void onSuccess(Station data) {
                    // Only a response matching the current tag redraws, the same rule as for
                    // business areas.
                    if (AllDayUsingCarNewPresenter.this.getActivity() != null && data != null && data.getSysRailDrawList() != null && AllDayUsingCarNewPresenter.this.requestTag.equals(data.getTag())) {
                        if (!TextUtils.isEmpty(AllDayUsingCarNewPresenter.this.requestTag) && AllDayUsingCarNewPresenter.this.requestTag.equals(data.getTag())) {
                            AllDayUsingCarNewPresenter.this.clearStationMarkers();
                            List<Marker> markerList = AllDayUsingCarNewPresenter.this.markerBuilder.addStationMarkers(AllDayUsingCarNewPresenter.this.getActivity(), data.getSysRailDrawList(), AllDayUsingCarNewPresenter.this.selectedMarker, AllDayUsingCarNewPresenter.this.returnStationMarker);
                            if (markerList != null && markerList.size() > 0) {
                                AllDayUsingCarNewPresenter.this.stationMarkers.addAll(markerList);
                                markerList.clear();
                            }

                        }
                    }
                }

                @Override
                public void onError(HttpError error) {
                    // Leaves the error to the default JsonCallback handling.
                    super.onError(error);
                }
            });
        }
    }

    /**
     * Removes every station marker except the ones for the selected and booked return stations,
     * which are raised to z-index 1. All area markers are removed. Both lists end up empty, so the
     * kept markers stay reachable only through selectedMarker and returnStationMarker.
     */
    private void clearStationMarkers() {
        Iterator<Marker> iterator = this.stationMarkers.iterator();

        while (iterator.hasNext()) {
            Marker marker = (Marker) iterator.next();

            // A failed cast or a null entry throws inside the try. The exception is ignored and
            // the entry falls through to the removal step below.
            try {
                // The selected and the booked return station stay on the map
                if (this.selectedMarker != null && ((Station.StationDetail) this.selectedMarker.getObject()).getStationId() == ((Station.StationDetail) marker.getObject()).getStationId()) {
                    this.selectedMarker.setZIndex(1.0F);
                    continue;
                }

                if (this.returnStationMarker != null && ((Station.StationDetail) this.returnStationMarker.getObject()).getStationId() == ((Station.StationDetail) marker.getObject()).getStationId()) {
                    this.returnStationMarker.setZIndex(1.0F);
                    continue;
                }
            } catch (Exception ignored) {
            }

            // Null entries can be in the list, because selectStationAndShow adds selectedMarker
            // even before anything is selected.
            if (marker != null) {
                marker.remove();
            }
        }

        this.stationMarkers.clear();
        // Area markers are removed without any station check.
        iterator = this.areaMarkers.iterator();

        while (iterator.hasNext()) {
            Marker areaMarker = (Marker) iterator.next();
            areaMarker.remove();
        }

        this.areaMarkers.clear();
    }

    /**
     * Goes back to the default bottom panel, removes the selection overlays and lets camera moves
     * reload again. The old selected marker goes back into stationMarkers so the next clear can
     * remove it, unless it is the return station.
     */
    private void resetSelection() {
        this.view.showBottomNormalFragment();
        this.clearSelectedArea();
        this.refreshOnCameraChange = true;
        if (this.selectedMarker != null) {
            this.stationMarkers.add(this.selectedMarker);
        }

        this.selectedMarker = null;
    }

    /**
     * Fetches the car's latest position by device number and moves the car icon from the previous
     * fix to the new one.
     */
    private void loadCarLocation() {
        (new HttpApi()).getCarLocation(this.getActivity(), this.deviceNum, new JsonCallback<CarLocation>(CarLocation.class) {
            @Override
            public void onSuccess(final CarLocation data) {
                if (AllDayUsingCarNewPresenter.this.getActivity().isAlive()) {
                    if (AllDayUsingCarNewPresenter.this.carMoveMarker != null && AllDayUsingCarNewPresenter.this.carTrackPoints != null && data != null) {
                        // First response: both slots get the same point, so the icon starts with
                        // no visible move. Later responses shift the window: slot 0 takes the old
                        // latest and slot 1 the new one.
                        if (AllDayUsingCarNewPresenter.this.carTrackPoints.size() < 2) {
                            AllDayUsingCarNewPresenter.this.carTrackPoints.clear();
                            AllDayUsingCarNewPresenter.this.carTrackPoints.add(0, new LatLng(data.getLat(), data.getLng()));
                            AllDayUsingCarNewPresenter.this.carTrackPoints.add(1, new LatLng(data.getLat(), data.getLng()));
                        } else {
                            AllDayUsingCarNewPresenter.this.carTrackPoints.set(0, AllDayUsingCarNewPresenter.this.carTrackPoints.get(1));
                            AllDayUsingCarNewPresenter.this.carTrackPoints.set(1, new LatLng(data.getLat(), data.getLng()));
                        }

                        // The first element of the pair is used as an index into the two-point
                        // list. When it is 0, the set below writes slot 0 onto itself and the
                        // sublist keeps both points, so the icon moves from the previous fix to
                        // the new one.
                        Pair pairDresult = SpatialRelationUtil.calShortestDistancePoint(AllDayUsingCarNewPresenter.this.carTrackPoints, (LatLng) AllDayUsingCarNewPresenter.this.carTrackPoints.get(0));
                        AllDayUsingCarNewPresenter.this.carTrackPoints.set((Integer) pairDresult.first, AllDayUsingCarNewPresenter.this.carTrackPoints.get(0));
                        List<LatLng> drawPointList = AllDayUsingCarNewPresenter.this.carTrackPoints.subList((Integer) pairDresult.first, AllDayUsingCarNewPresenter.this.carTrackPoints.size());
                        AllDayUsingCarNewPresenter.this.carMoveMarker.setPoints(drawPointList);
                        // Short total duration, so each 10 s poll shows a quick hop to the new
                        // position.
                        AllDayUsingCarNewPresenter.this.carMoveMarker.setTotalDuration(1);
                        AllDayUsingCarNewPresenter.this.carMoveMarker.startSmoothMove();
                    }
                }
            }
        });
    }

    /**
     * Below API 23 no runtime check is needed. Otherwise updates start only if location permission
     * is already granted, and no permission request is made here.
     */
    private void startLocation() {
        if (Build.VERSION.SDK_INT < 23 || (new PermissionChecker(this.getActivity())).hasLocationPermission()) {
            this.locationClient.setLocationListener(this.locationListener);
            this.locationClient.setLocationOption(this.locationOption);
            this.locationClient.startLocation();
        }
    }

    /**
     * Records the zoom and projects all four corner points. It needs initMap's points and a
     * laid-out map.
     */
    private void saveVisibleRegion() {
        this.lastZoom = this.view.getAmap().getCameraPosition().zoom;
        this.leftBottomLatLng = this.getLeftBottomLatLng();
        this.rightTopLatLng = this.getRightTopLatLng();
        this.innerLeftBottomLatLng = this.getInnerLeftBottomLatLng();
        this.innerRightTopLatLng = this.getInnerRightTopLatLng();
    }

    /**
     * Configures the map and computes the fixed screen points. On a 1080×1920 screen at 3 px per
     * dp, the outer box is (60,1770) to (1020,150), the inner box is (150,1680) to (930,240) and
     * the centre is (540,960).
     */
    public void initMap() {
        this.firstLocation = true;
        (new MapInitializer()).init(this.getActivity(), this.view.getAmap(), this.locationOption);
        // Users cannot zoom out below level 10.
        this.view.getAmap().setMinZoomLevel(10.0F);
        this.leftBottomPoint = new Point(DensityUtils.dp2px(this.getActivity(), 20), DensityUtils.getScreenHeight(this.getActivity()) - DensityUtils.dp2px(this.getActivity(), 50));
        this.rightTopPoint = new Point(DensityUtils.getScreenWidth(this.getActivity()) - DensityUtils.dp2px(this.getActivity(), 20), DensityUtils.dp2px(this.getActivity(), 50));
        this.innerLeftBottomPoint = new Point(DensityUtils.dp2px(this.getActivity(), 50), DensityUtils.getScreenHeight(this.getActivity()) - DensityUtils.dp2px(this.getActivity(), 80));
        this.innerRightTopPoint = new Point(DensityUtils.getScreenWidth(this.getActivity()) - DensityUtils.dp2px(this.getActivity(), 50), DensityUtils.dp2px(this.getActivity(), 80));
        this.centerPoint = new Point(DensityUtils.getScreenWidth(this.getActivity()) / 2, DensityUtils.getScreenHeight(this.getActivity()) / 2);
        this.markerBuilder = new CarMarkerBuilder(this.view.getAmap());
        this.carMoveMarker = new SmoothMoveMarker(this.view.getAmap());
        this.carMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car_in_use));
    }

    /**
     * Attaches the four map listeners. Call it after initMap, because the listeners use the marker
     * builder, screen points and car marker that initMap creates.
     */
    public void setMapListeners() {
        this.view.getAmap().setOnMapLoadedListener(this.mapLoadedListener);
        this.view.getAmap().setOnMapClickListener(this.mapClickListener);
        this.view.getAmap().setOnMarkerClickListener(this.markerClickListener);
        this.view.getAmap().setOnCameraChangeListener(this.cameraChangeListener);
    }

    /**
     * Asks whether the order's operator allows booking a station. A CAN_ORDER of 0 enables booking
     * in the view. The UI call is posted to the main thread and any exception from it is ignored.
     */
    public void checkStationCanBook() {
        (new HttpApi()).getStationCanBook(this.getActivity(), this.currentOrder.getOperatorId() + "", new JsonCallback<StationCanBook>(StationCanBook.class) {
            @Override
            public void onSuccess(final StationCanBook data) {
                if (data != null) {
                    AllDayUsingCarNewPresenter.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                view.setCanBookStation(data.getCAN_ORDER() == 0);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    // Set as soon as the UI update is queued, which keeps loadOrder from repeating
                    // the request on later polls.
                    AllDayUsingCarNewPresenter.this.canBookChecked = true;
                }
            }
        });
    }

    public void openFindCarPage() {
        // Uses the device number copied when polling started.
        FindeCarActivity.start(this.getActivity(), this.deviceNum);
    }

    /**
     * Centres on the user and flips between zoom 16 and 15.5. At 16 it goes to 15.5; at 15.5, or
     * any other level, it goes to 16.
     */
    public void toggleLocationZoom() {
        if (this.lastLocation != null) {
            this.view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), this.view.getAmap().getCameraPosition().zoom == 16.0F ? 15.5F : 16.0F));
        }

    }

    /**
     * Starts a fresh return attempt. It clears the abnormal-return reason and image, the exemption
     * and the out-of-area consent so values from an earlier attempt are not sent again.
     */
    public void returnCar() {
        if (this.currentOrder == null) {
            this.showToast("未获取到订单对象!");
        } else {
            this.failReason = "";
            this.failImg = "";
            this.exemption = 0;
            this.userAgreeOutStop = 0;
            this.returnRequested = false;
            this.requestReturnCar();
        }

    }

    /**
     * Cancels any pending order and car poll messages. Nothing is cancelled before polling has
     * started.
     */
    public void stopPolling() {
        if (this.pollingStarted) {
            this.view.getHandler().removeMessages(61446);
            this.view.getHandler().removeMessages(61459);
        }
    }

    // Reschedules the order and car location polling, keeping the remaining time of each interval
    public void resumePolling() {
        // For example, with the order refreshed 20 s ago, the next order poll is queued in 60000 −
        // 20000 = 40000 ms. With the car polled 4 s ago, the car poll comes in 6000 ms; after 12 s
        // it runs at once.
        if (this.pollingStarted) {
            this.lastOrderRequestTime = System.currentTimeMillis();
            // A refresh time of zero means pollOrder has never run, so the order is polled right
            // away.
            if (this.lastOrderRefreshTime == 0L) {
                this.view.getHandler().sendEmptyMessage(61446);
            } else if (this.lastOrderRequestTime - this.lastOrderRefreshTime >= this.orderPollInterval) {
                this.view.getHandler().sendEmptyMessage(61446);
            } else {
                this.view.getHandler().sendEmptyMessageDelayed(61446, this.orderPollInterval - (this.lastOrderRequestTime - this.lastOrderRefreshTime));
            }

            // Pending car polls are removed first, so resuming twice does not leave two car poll
            // chains.
            this.view.getHandler().removeMessages(61459);
            if (this.lastOrderRequestTime - this.lastCarRequestTime >= this.carPollInterval) {
                this.view.getHandler().sendEmptyMessage(61459);
            } else {
                this.view.getHandler().sendEmptyMessageDelayed(61459, this.carPollInterval - (this.lastOrderRequestTime - this.lastCarRequestTime));
            }
        }

    }

    /**
     * Checks the order with the server before sending the open-door command. On success it starts
     * the opening animation and sends OPEN_DOOR through sendCarOperation.
     */
    public void openDoor() {
        (new HttpApi()).getCommonByOrder(this.getActivity(), this.currentOrder.getId(), 1, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean data) {
                view.setOpenCarAnim();
                AllDayUsingCarNewPresenter.this.sendCarOperation(ApiKeyConstant.CarCommand.OPEN_DOOR);
            }

            @Override
            public void onError(HttpError error) {
                if (error != null) {
                    // Code 1460 asks for photo evidence first. One button opens
                    // PhotoEvidenceActivity for result 61731. The other posts an empty image
                    // object with flag 0 and ignores the reply. Neither button opens the door
                    // here.
                    if (error.getCode() == 1460) {
                        (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle("用车提醒").setMsg("系统检测您尚未进行拍照取证,为了避免纠纷请在用车前对车辆检查,并拍照取证").setPositiveButton("立即拍照", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AllDayUsingCarNewPresenter.this.getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(AllDayUsingCarNewPresenter.this.getActivity(), true, AllDayUsingCarNewPresenter.this.currentOrder.getId(), 1), 61731);
                            }
                        }).setNegativeButton("跳过拍照", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                (new HttpApi()).submitImage(AllDayUsingCarNewPresenter.this.getActivity(), AllDayUsingCarNewPresenter.this.currentOrder.getId(), new JSONObject(), 0, new JsonCallback<CommonBean>(CommonBean.class) {
                                    @Override
                                    public void onSuccess(CommonBean data) {
                                    }
                                });
                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                    } else {
                        // Other errors use the default JsonCallback handling.
                        super.onError(error);
                    }

                }
            }
        });
    }

    /**
     * Posts the current return parameters as JSON. Success opens the return screen with the
     * server's photo flag and the consent value. Each error code leads to a dialog or screen that
     * may call this method again.
     */
    public void requestReturnCar() {
        if (this.currentOrder != null) {
            JSONObject object = new JSONObject();

            // put only throws for invalid values such as non-finite numbers. If it throws, the
            // body is sent with whatever fields were already added.
            try {
                object.put("failImg", this.failImg);
                object.put("failReason", this.failReason);
                object.put("isExemption", this.exemption);
                object.put("shortOrderId", this.currentOrder.getId());
                object.put("userAgreeOutStop", this.userAgreeOutStop);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            (new HttpApi()).getRailId(this.getActivity(), object.toString(), new JsonCallback<RailId>(RailId.class) {
                @Override
                public void onSuccess(RailId data) {
                    BackCarShortRentActivity.start(AllDayUsingCarNewPresenter.this.getActivity(), AllDayUsingCarNewPresenter.this.currentOrder, data.getIsPhoto(), AllDayUsingCarNewPresenter.this.userAgreeOutStop);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    AllDayUsingCarNewPresenter.this.showLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    AllDayUsingCarNewPresenter.this.hideLoading();
                }

                @Override
                public void onError(HttpError error) {
                    // Code −1 produces no dialog at all, so the return simply stops.
                    if (error != null && error.getCode() != -1) {
                        switch (error.getCode()) {
                            case 1431:
                                DialogUtils.INSTANCE.showBackCarDialog(AllDayUsingCarNewPresenter.this.getActivity(), error.getMessage());
                                break;
                            // The negative button opens the abnormal-return reason screen for
                            // result 300. Its reason and image come back through
                            // handleActivityResult, which calls this method again.
                            case 1433:
                                (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.advice_back_car)).setMsg(error.getMessage()).setPositiveButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.car_is_normal), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true).setNegativeButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.car_isnot_normal), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AllDayUsingCarNewPresenter.this.getActivity(), AllDayAbnormalReturnCarReasonActivity.class);
                                        intent.putExtra("countNum", AllDayUsingCarNewPresenter.this.currentOrder.getUpperLimit());
                                        intent.putExtra("currentNum", AllDayUsingCarNewPresenter.this.currentOrder.getHasCancelNum());
                                        intent.putExtra("intent_plate", AllDayUsingCarNewPresenter.this.currentOrder.getOpeCarInfoVo().getPlate());
                                        intent.putExtra("orderId", AllDayUsingCarNewPresenter.this.currentOrder.getId());
                                        intent.putExtra("station_id", AllDayUsingCarNewPresenter.this.returnStationId);
                                        AllDayUsingCarNewPresenter.this.getActivity().startActivityForResult(intent, 300);
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            // Confirming sets userAgreeOutStop to 1 and sends the request again.
                            // Code 1469 below does the same.
                            case 1434:
                                (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.advice_back_car)).setMsg(error.getMessage()).setPositiveButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.car_is_normal), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true).setNegativeButton("确认还车", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AllDayUsingCarNewPresenter.this.userAgreeOutStop = 1;
                                        AllDayUsingCarNewPresenter.this.requestReturnCar();
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            // Code 1465 goes straight to the customer-service return screen for
                            // result 304. Code 1467 offers that screen behind a dialog button.
                            case 1465:
                                AllDayUsingCarNewPresenter.this.getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(AllDayUsingCarNewPresenter.this.getActivity(), AllDayUsingCarNewPresenter.this.currentOrder.getId(), 1), 304);
                                break;
                            case 1467:
                                (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.advice_back_car)).setMsg(error.getMessage()).setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("客服还车", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AllDayUsingCarNewPresenter.this.getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(AllDayUsingCarNewPresenter.this.getActivity(), AllDayUsingCarNewPresenter.this.currentOrder.getId(), 1), 304);
                                    }
                                }, true).setNegativeButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 1469:
                                (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.advice_back_car)).setMsg(error.getMessage()).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AllDayUsingCarNewPresenter.this.userAgreeOutStop = 1;
                                        AllDayUsingCarNewPresenter.this.requestReturnCar();
                                    }
                                }, true).setNegativeButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            // Any other code shows the server's message in a plain notice dialog.
                            default:
                                (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle("通知").setMsg(error.getMessage()).setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        }

                    }
                }
            });
        }
    }

    /**
     * Shows the station panel for the selected station, or else the return station. If the
     * fragment does not exist yet, the detail goes out in message 61457 delivered 1000 ms later.
     * Otherwise it is bound at once, together with the booked return station's id or 0.
     */
    public void showStationInfo() {
        if (this.view.getStationInfoFragment() == null) {
            this.view.showBookStationFragment();
            Message message = Message.obtain();
            message.what = 61457;
            // If neither marker is set, the message carries a null object.
            if (this.selectedMarker != null) {
                message.obj = this.selectedMarker.getObject();
            } else if (this.returnStationMarker != null) {
                message.obj = this.returnStationMarker.getObject();
            }

            this.view.getHandler().sendMessageDelayed(message, 1000L);
        } else {
            this.view.showBookStationFragment();
            if (this.selectedMarker != null) {
                this.view.getStationInfoFragment().bindStation("currentOrder.getOrderRailDrawTimeStr()", (Station.StationDetail) this.selectedMarker.getObject(), this.currentOrder != null && this.currentOrder.getReturnCarStation() != null ? this.currentOrder.getReturnCarStation().getStationId() : 0L);
            } else if (this.returnStationMarker != null) {
                this.view.getStationInfoFragment().bindStation("currentOrder.getOrderRailDrawTimeStr()", (Station.StationDetail) this.returnStationMarker.getObject(), this.currentOrder != null && this.currentOrder.getReturnCarStation() != null ? this.currentOrder.getReturnCarStation().getStationId() : 0L);
            }
        }

    }

    /**
     * Each run records the refresh time, reloads the order and queues the next 61446 message 60 s
     * later. The chain continues until stopPolling removes the message.
     */
    public void pollOrder() {
        if (this.pollingStarted) {
            this.lastOrderRefreshTime = System.currentTimeMillis();
            this.loadOrder();
            this.view.getHandler().sendEmptyMessageDelayed(61446, this.orderPollInterval);
        }

    }

    /**
     * Replaces any previous POI marker and zooms to the place at 16. The point's string form is
     * split on the comma, with the first part read as latitude and the second as longitude.
     */
    public void showPoi(PoiItem poi) {
        if (this.poiMarker != null) {
            this.poiMarker.remove();
        }

        CarMarkerBuilder builder = new CarMarkerBuilder(this.view.getAmap());

        try {
            this.poiMarker = builder.addPoiMarker(this.getActivity(), poi);
            String[] latlng = poi.getLatLonPoint().toString().split(",");
            this.view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1])), 16.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Snapshots the view and sets a new tag of the current time in ms modulo 10000, for example
     * 123456789 % 10000 gives "6789". It then loads stations above zoom 12 and business areas at
     * 12 or below.
     */
    public void refreshMapData() {
        this.saveVisibleRegion();
        // Responses carrying an older tag are ignored
        this.requestTag = System.currentTimeMillis() % 10000L + "";
        if (this.lastZoom > 12.0F) {
            this.loadStations();
        } else {
            this.loadBusinessAreas();
        }

    }

    /**
     * Picks the help path from the order. With no order, or use status 1, it opens the help page.
     * Use status 2 or 3 shows a dialog with a call option. Otherwise isShowHelpReturnCar decides:
     * 0 opens the help page, and 1 and 2 both offer the customer-service return screen for result
     * 304.
     */
    public void showHelp() {
        if (this.currentOrder != null) {
            if (this.currentOrder.getUseStatus() == 1) {
                this.getActivity().openActivity(HelpActivity.class);
            } else if (this.currentOrder.getUseStatus() == 2 || this.currentOrder.getUseStatus() == 3) {
                (new NewCallPhoneWithServiceHelpDialog(this.getActivity())).setShowCallPhone(true).setOperationText("拨打客服电话").setContent("照片提交成功，请尽快联系客服审核照片。客服热线：400 000 0000").show();
            } else {
                switch (this.currentOrder.getIsShowHelpReturnCar()) {
                    case 0:
                        this.getActivity().openActivity(HelpActivity.class);
                        break;
                    case 1:
                        (new NewCallPhoneWithServiceHelpDialog(this.getActivity())).setOnOperationClickListener(new NewCallPhoneWithServiceHelpDialog.OnOperationClickListener() {
                            @Override
                            public void click() {
                                AllDayUsingCarNewPresenter.this.getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(AllDayUsingCarNewPresenter.this.getActivity(), AllDayUsingCarNewPresenter.this.currentOrder.getId(), 1), 304);
                            }
                        }).setContent("").setOperationText("使用客服帮助还车").setHelpText("查看帮助").show();
                        break;
                    case 2:
                        (new NewCallPhoneWithServiceHelpDialog(this.getActivity())).setOnOperationClickListener(new NewCallPhoneWithServiceHelpDialog.OnOperationClickListener() {
                            @Override
                            public void click() {
                                AllDayUsingCarNewPresenter.this.getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(AllDayUsingCarNewPresenter.this.getActivity(), AllDayUsingCarNewPresenter.this.currentOrder.getId(), 1), 304);
                            }
                        }).setContent("").setOperationText("使用客服帮助还车").setHelpText("查看帮助").show();
                }
            }
        } else {
            this.getActivity().openActivity(HelpActivity.class);
        }

    }

    /**
     * Selects the return station without changing the top fragment text. It expects
     * returnStationMarker to be set, because selectStationAndShow reads the marker's object
     * straight away.
     */
    public void showReturnStation() {
        this.selectStationAndShow(this.returnStationMarker, false);
    }

    public void removePoiMarker() {
        if (this.poiMarker != null) {
            this.poiMarker.remove();
            this.poiMarker = null;
        }

    }

    /**
     * Removes the selection overlays: focus, the selected area polygon and the guide marker. The
     * return station marker and its polygon are kept.
     */
    public void clearSelectedArea() {
        if (this.focusedMarker != null) {
            this.focusedMarker = null;
        }

        if (this.selectedAreaPolygon != null) {
            this.selectedAreaPolygon.remove();
            this.selectedAreaPolygon = null;
        }

        if (this.guideMarker != null) {
            this.guideMarker.remove();
            this.guideMarker = null;
        }

    }

    public void closeDoor() {
        // Result toast and animation are handled in sendCarOperation.
        this.sendCarOperation(ApiKeyConstant.CarCommand.CLOSE_DOOR);
    }

    public void sendFindCarCommand() {
        this.sendCarOperation(ApiKeyConstant.CarCommand.FIND_CAR);
    }

    public AMapLocation getLocation() {
        return this.lastLocation;
    }

    /**
     * Unlike pollOrder, it does not check pollingStarted. Each run queues the next 61459 message
     * 10 s later, and stopPolling removes it.
     */
    public void pollCarLocation() {
        this.lastCarRequestTime = System.currentTimeMillis();
        this.loadCarLocation();
        this.view.getHandler().sendEmptyMessageDelayed(61459, this.carPollInterval);
    }

    /**
     * Map coordinate under the screen centre for the current camera. It needs initMap's centre
     * point.
     */
    public LatLng getCenterLatLng() {
        return this.view.getAmap().getProjection().fromScreenLocation(this.centerPoint);
    }

    public ShortRentOrder getOrder() {
        return this.currentOrder;
    }

    /**
     * Frames the return trip. With a return station it takes the station's rail GPS, read as
     * "longitude,latitude", plus every point of its return area. Otherwise it takes the user's
     * location and the car's latest fix. Parse errors are ignored, so the bounds include whatever
     * points were added before the error.
     */
    public LatLngBounds getReturnBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        try {
            if (this.returnStationMarker != null) {
                String[] gpsParts = ((Station.StationDetail) this.returnStationMarker.getObject()).getRailGps().split(",");
                builder.include(new LatLng(Double.parseDouble(gpsParts[1]), Double.parseDouble(gpsParts[0])));
                ArrayList<LatLng> latLngs = AreaPolygonDrawer.parsePoints(((Station.StationDetail) this.returnStationMarker.getObject()).getReturnCarArea());
                if (latLngs != null) {
                    Iterator<LatLng> iterator = latLngs.iterator();

                    while (iterator.hasNext()) {
                        LatLng latLng = (LatLng) iterator.next();
                        if (latLng != null) {
                            builder.include(latLng);
                        }
                    }
                }
            } else {
                if (this.lastLocation != null) {
                    builder.include(new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()));
                }

                if (this.carTrackPoints != null && this.carTrackPoints.size() >= 2) {
                    builder.include(this.carTrackPoints.get(1));
                }
            }
        } catch (Exception ignored) {
        }

        return builder.build();
    }

    /**
     * Projects the outer bottom-left screen point with the current camera. The other corner
     * getters below do the same for their points.
     */
    public LatLng getLeftBottomLatLng() {
        return this.view.getAmap().getProjection().fromScreenLocation(this.leftBottomPoint);
    }

    public LatLng getInnerLeftBottomLatLng() {
        return this.view.getAmap().getProjection().fromScreenLocation(this.innerLeftBottomPoint);
    }

    /**
     * Loads common data only when the user is logged in and no valid fix has been handled yet. It
     * then requests the operator and stores its id in AppConfig when the id is nonzero. Operator
     * errors are ignored.
     */
    public void loadOperator() {
        if (UserManager.getInstance().isLogin() && this.firstLocation) {
            (new HttpApi()).loadCommonData(this.getActivity());
        }

        (new HttpApi()).getOperator(this.getActivity(), new JsonCallback<Operator>(Operator.class) {
            @Override
            public void onSuccess(Operator data) {
                if (data != null && data.getOperatorId() != 0L) {
                    AppConfig.getInstance().setOperatorId(data.getOperatorId() + "");
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    /**
     * Fetches the current order and routes the screen. No order sends the user back to
     * MainActivity. Status 5 opens the payment screen. Any other status updates the panels. Each
     * call re-reads the order, so pollOrder uses it as its refresh.
     */
    public void loadOrder() {
        (new HttpApi()).getAllOrders(this.getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder data) {
                if (!AllDayUsingCarNewPresenter.this.getActivity().isAlive()) {
                    return;
                }

                if (data == null) {
                    return;
                }

                // Without an order, the screen closes and MainActivity is opened with init_side
                // set.
                if (data.getOpeShortOrderVo() == null) {
                    Intent intent = new Intent(AllDayUsingCarNewPresenter.this.getActivity(), MainActivity.class);
                    intent.putExtra("init_side", true);
                    AllDayUsingCarNewPresenter.this.getActivity().startActivity(intent);
                    AllDayUsingCarNewPresenter.this.getActivity().finish();
                    return;
                }

                AllDayUsingCarNewPresenter.this.currentOrder = data.getOpeShortOrderVo();
                switch (AllDayUsingCarNewPresenter.this.currentOrder.getOrderStatus()) {
                    // For statuses 1, 2, 11 and 12 polling starts once: the order poll in 60 s and
                    // the car poll at once, after any pending messages of either kind are cleared.
                    case 1:
                    case 2:
                    case 11:
                    case 12:
                        if (!AllDayUsingCarNewPresenter.this.pollingStarted) {
                            AllDayUsingCarNewPresenter.this.pollingStarted = true;
                            view.getHandler().removeMessages(61446);
                            view.getHandler().sendEmptyMessageDelayed(61446, AllDayUsingCarNewPresenter.this.orderPollInterval);
                            // The device number must be copied before the car poll message is
                            // handled, because loadCarLocation sends it.
                            if (AllDayUsingCarNewPresenter.this.currentOrder.getOpeCarInfoVo() != null) {
                                AllDayUsingCarNewPresenter.this.deviceNum = AllDayUsingCarNewPresenter.this.currentOrder.getOpeCarInfoVo().getDeviceNum();
                            }

                            view.getHandler().removeMessages(61459);
                            view.getHandler().sendEmptyMessage(61459);
                            if (AllDayUsingCarNewPresenter.this.currentOrder.getReturnCarStation() != null) {
                                UsingCarTopFragment topFragment = view.getUsingCarTopFragment();
                                if (topFragment == null) {
                                    view.showTopNormalFragment();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Status 5 goes to the payment screen and finishes this one. Every other status
                // refreshes the bottom and top panels.
                if (AllDayUsingCarNewPresenter.this.currentOrder.getOrderStatus() != 5) {
                    if (AllDayUsingCarNewPresenter.this.currentOrder.getOrderStatus() == 2 && !AllDayUsingCarNewPresenter.this.canBookChecked) {
                        AllDayUsingCarNewPresenter.this.checkStationCanBook();
                    }

                    if (view.getUsingCarFragment() != null) {
                        view.getUsingCarFragment().setStatus(AllDayUsingCarNewPresenter.this.currentOrder.getUseStatus(), AllDayUsingCarNewPresenter.this.currentOrder.getLockDesc());
                    }

                    view.updateView(AllDayUsingCarNewPresenter.this.currentOrder);
                    view.getUsingCarTopFragment().updateStationInfo(AllDayUsingCarNewPresenter.this.currentOrder.getReturnCarStation() == null ? "" : AllDayUsingCarNewPresenter.this.currentOrder.getReturnCarStation().getName(), AllDayUsingCarNewPresenter.this.currentOrder.getTopRemingDesc(), AllDayUsingCarNewPresenter.this.currentOrder.getOrderRailDrawTimeStr());
                    // For status 2 the bottom panel shows the order. If the server no longer has a
                    // return station but one is still drawn, the return and selected markers and
                    // the return polygon are removed and the region is reloaded.
                    if (2 == AllDayUsingCarNewPresenter.this.currentOrder.getOrderStatus()) {
                        UsingCarTopFragment topFragment = view.getUsingCarTopFragment();
                        if (topFragment != null) {
                            view.getUsingCarFragment().showOrder(AllDayUsingCarNewPresenter.this.currentOrder);
                        } else {
                            view.showBottomNormalFragment();
                            view.getUsingCarFragment().showOrder(AllDayUsingCarNewPresenter.this.currentOrder);
                        }

                        if (AllDayUsingCarNewPresenter.this.returnStationMarker != null && AllDayUsingCarNewPresenter.this.currentOrder.getReturnCarStation() == null) {
                            AllDayUsingCarNewPresenter.this.returnStationMarker.remove();
                            AllDayUsingCarNewPresenter.this.returnStationMarker = null;
                            if (AllDayUsingCarNewPresenter.this.selectedMarker != null) {
                                AllDayUsingCarNewPresenter.this.selectedMarker.remove();
                                AllDayUsingCarNewPresenter.this.selectedMarker = null;
                            }

                            AllDayUsingCarNewPresenter.this.refreshMapData();
                            if (AllDayUsingCarNewPresenter.this.returnAreaPolygon != null) {
                                AllDayUsingCarNewPresenter.this.returnAreaPolygon.remove();
                                AllDayUsingCarNewPresenter.this.returnAreaPolygon = null;
                            }
                        }
                    }
                } else {
                    ShortRentOrderOtherPayActivity.start(AllDayUsingCarNewPresenter.this.getActivity());
                    AllDayUsingCarNewPresenter.this.getActivity().finish();
                }

            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    public LatLng getRightTopLatLng() {
        return this.view.getAmap().getProjection().fromScreenLocation(this.rightTopPoint);
    }

    public LatLng getInnerRightTopLatLng() {
        return this.view.getAmap().getProjection().fromScreenLocation(this.innerRightTopPoint);
    }

    /**
     * Centres on the user at the current zoom or 16, whichever is larger. From 14 it zooms in to
     * 16, while at 17.2 it stays at 17.2.
     */
    public void moveToLocation() {
        if (this.lastLocation != null) {
            this.view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), Math.max(16.0F, this.view.getAmap().getCameraPosition().zoom)));
        }

    }

    /**
     * Does nothing when no return station is booked.
     */
    public void selectReturnStation() {
        if (this.returnStationMarker != null) {
            this.selectStation(this.returnStationMarker);
        }

    }

    /**
     * Opens a ReturnMapDialog for the return station's coordinates and address. Does nothing when
     * no return station is booked.
     */
    public void navigateToReturnStation() {
        if (this.returnStationMarker != null) {
            (new ReturnMapDialog(this.getActivity(), 2, new LatLng(((Station.StationDetail) this.returnStationMarker.getObject()).getLatitude(), ((Station.StationDetail) this.returnStationMarker.getObject()).getLongitude()), ((Station.StationDetail) this.returnStationMarker.getObject()).getRailAddress())).show();
        }

    }

    /**
     * Hides the tracked top fragment with the slide animation and forgets it. If the transaction
     * throws, the exception is ignored and the reference is kept.
     */
    public void hideTopFragment() {
        if (this.topFragment != null) {
            try {
                FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                transaction.hide(this.topFragment).commitAllowingStateLoss();
                this.topFragment = null;
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Same as hideTopFragment, for the bottom fragment.
     */
    public void hideBottomFragment() {
        if (this.bottomFragment != null) {
            try {
                FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                transaction.hide(this.bottomFragment).commitAllowingStateLoss();
                this.bottomFragment = null;
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Zooms to the area's centre at 16. The change of at least 4 zoom levels from any area view
     * (zoom 12 or below) makes the camera listener load stations there.
     */
    private void zoomToBusinessArea(Marker marker) {
        BusinessArea.SysbusinessAreaDetail detail = (BusinessArea.SysbusinessAreaDetail) marker.getObject();
        this.view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(detail.getLatitude(), detail.getLongitude()), 16.0F));
    }

    private void onStationMarkerClick(Marker marker) {
        this.selectStation(marker);
    }

    /**
     * Reports the given station for the order. On success it redraws the selected station as a
     * plain marker, drops the return marker and polygon, clears the order's return station and the
     * top texts, then reloads the order.
     */
    public void submitReturnStation(final long stationId) {
        if (this.currentOrder == null) {
            this.showToast("订单异常!");
            return;
        }

        (new HttpApi()).notifyStationArrival(this.getActivity(), this.currentOrder.getId(), stationId, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean data) {
                if (AllDayUsingCarNewPresenter.this.selectedMarker != null) {
                    Marker marker = (new CarMarkerBuilder(AllDayUsingCarNewPresenter.this.view.getAmap())).addStationMarker(AllDayUsingCarNewPresenter.this.getActivity(), (Station.StationDetail) AllDayUsingCarNewPresenter.this.selectedMarker.getObject());
                    AllDayUsingCarNewPresenter.this.selectedMarker.remove();
                    AllDayUsingCarNewPresenter.this.selectedMarker = null;
                    AllDayUsingCarNewPresenter.this.selectedMarker = marker;
                }

                if (AllDayUsingCarNewPresenter.this.returnStationMarker != null) {
                    AllDayUsingCarNewPresenter.this.returnStationMarker.remove();
                    AllDayUsingCarNewPresenter.this.returnStationMarker = null;
                    // The region is reloaded only when a return marker existed, so the plain
                    // marker for that station comes back from the server.
                    AllDayUsingCarNewPresenter.this.refreshMapData();
                }

                if (AllDayUsingCarNewPresenter.this.returnAreaPolygon != null) {
                    AllDayUsingCarNewPresenter.this.returnAreaPolygon.remove();
                    AllDayUsingCarNewPresenter.this.returnAreaPolygon = null;
                }

                AllDayUsingCarNewPresenter.this.clearSelectedArea();
                if (AllDayUsingCarNewPresenter.this.currentOrder != null) {
                    AllDayUsingCarNewPresenter.this.currentOrder.setReturnCarStation(null);
                }

                AllDayUsingCarNewPresenter.this.view.showBottomNormalFragment();
                AllDayUsingCarNewPresenter.this.view.showTopNormalFragment();
                AllDayUsingCarNewPresenter.this.view.getUsingCarTopFragment().updateStationInfo("", "", "");
                AllDayUsingCarNewPresenter.this.loadOrder();
            }

            @Override
            public void onStart() {
                super.onStart();
                AllDayUsingCarNewPresenter.this.showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AllDayUsingCarNewPresenter.this.hideLoading();
            }
        });
    }

    /**
     * Shows the given fragment and hides the previous one in a single transaction. A null
     * fragment, the fragment already shown or a dead activity is ignored. commitAllowingStateLoss
     * lets this run after the activity has saved its state.
     */
    public void showBottomFragment(BaseFragment fragment) {
        if (fragment != null && fragment != this.bottomFragment && this.getActivity().isAlive()) {
            try {
                FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                if (this.bottomFragment != null) {
                    transaction.hide(this.bottomFragment);
                }

                transaction.show(fragment).commitAllowingStateLoss();
                this.bottomFragment = fragment;
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Same rules as showBottomFragment, for the top area.
     */
    public void showTopFragment(BaseFragment fragment) {
        if (fragment != null && fragment != this.topFragment && this.getActivity().isAlive()) {
            try {
                FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                if (this.topFragment != null) {
                    transaction.hide(this.topFragment);
                }

                transaction.show(fragment).commitAllowingStateLoss();
                this.topFragment = fragment;
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Selects a station and updates the top fragment's text.
     */
    public void selectStation(Marker marker) {
        this.selectStationAndShow(marker, true);
    }

    /**
     * Nothing changes when the tapped station is already selected. Otherwise the return marker is
     * redrawn to reflect the new selection, the old selection goes back into stationMarkers, the
     * panel and guide are updated, and the station's area is drawn and zoomed to. When the tapped
     * station is the booked return station, the method stops after the top text, leaving the
     * return polygon and the camera as they are.
     */
    public void selectStationAndShow(Marker marker, boolean updateUsingCarTopFragment) {
        Station.StationDetail detailInfo = (Station.StationDetail) marker.getObject();
        if (detailInfo != null) {
            if (this.selectedMarker == null || ((Station.StationDetail) this.selectedMarker.getObject()).getStationId() != detailInfo.getStationId()) {
                String returnStationCarName;
                // Tapping the return station itself redraws its marker with the station passed as
                // both return and selected detail. If the return station was selected before, it
                // is redrawn with the new selection instead.
                if (this.returnStationMarker != null && ((Station.StationDetail) this.returnStationMarker.getObject()).getStationId() == detailInfo.getStationId()) {
                    marker = (new CarMarkerBuilder(this.view.getAmap())).addReturnStationMarker(this.getActivity(), detailInfo, detailInfo);
                    this.returnStationMarker.remove();
                    this.returnStationMarker = marker;
                } else if (this.returnStationMarker != null && this.selectedMarker != null && ((Station.StationDetail) this.returnStationMarker.getObject()).getStationId() == ((Station.StationDetail) this.selectedMarker.getObject()).getStationId()) {
                    Marker markerTemp = (new CarMarkerBuilder(this.view.getAmap())).addReturnStationMarker(this.getActivity(), (Station.StationDetail) this.returnStationMarker.getObject(), detailInfo);
                    this.returnStationMarker.remove();
                    this.returnStationMarker = markerTemp;
                }

                if (this.poiMarker != null) {
                    this.poiMarker.remove();
                }

                // The previous selection, possibly null, is returned to stationMarkers so a later
                // clear can remove it.
                this.stationMarkers.add(this.selectedMarker);
                this.selectedMarker = marker;
                this.showStationInfo();
                if (this.lastLocation != null) {
                    this.focusedMarker = marker;
                    // The guide is rebuilt only when none exists or it points at a different
                    // station id. With no location fix, no guide is drawn.
                    if (this.guideMarker == null) {
                        this.guideMarker = (new CarMarkerBuilder(this.view.getAmap())).addGuideMarker(this.getActivity(), detailInfo, new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), true);
                    } else {
                        Station.StationDetail returnDetailInfo = (Station.StationDetail) this.guideMarker.getObject();
                        if (returnDetailInfo == null || returnDetailInfo.getStationId() != detailInfo.getStationId()) {
                            this.guideMarker.remove();
                            this.guideMarker = (new CarMarkerBuilder(this.view.getAmap())).addGuideMarker(this.getActivity(), detailInfo, new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), true);
                        }
                    }
                }

                if (this.selectedAreaPolygon != null) {
                    this.selectedAreaPolygon.remove();
                }

                if (this.returnStationMarker != null) {
                    // This branch needs currentOrder whenever the flag is set, because it reads
                    // the order's station name and texts.
                    if (((Station.StationDetail) this.returnStationMarker.getObject()).getStationId() == detailInfo.getStationId()) {
                        if (updateUsingCarTopFragment) {
                            returnStationCarName = this.currentOrder.getReturnCarStation() == null ? "" : this.currentOrder.getReturnCarStation().getName();
                            this.view.getUsingCarTopFragment().updateStationInfo(returnStationCarName, this.currentOrder.getTopRemingDesc(), this.currentOrder.getOrderRailDrawTimeStr());
                        }

                        return;
                    }

                    if (updateUsingCarTopFragment) {
                        this.view.getUsingCarTopFragment().updateStationInfo("", this.currentOrder.getTopRemingDesc(), "");
                    }

                    this.selectedAreaPolygon = (new AreaPolygonDrawer()).drawArea(this.getActivity(), this.view.getAmap(), detailInfo.getReturnCarArea());
                } else {
                    this.selectedAreaPolygon = (new AreaPolygonDrawer()).drawArea(this.getActivity(), this.view.getAmap(), detailInfo.getReturnCarArea());
                }

                // Zooms in to at least 16 and never zooms out. From 14 the camera goes to 16,
                // while at 17 it stays at 17.
                this.view.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(detailInfo.getLatitude(), detailInfo.getLongitude()), Math.max(this.view.getAmap().getCameraPosition().zoom, 16.0F)));
            }
        }
    }

    /**
     * Opens the search panel, then fills in the keyword 400 ms later, skipping it if the search
     * fragment is still missing.
     */
    public void showSearch(final String keyword) {
        this.view.showTopSearchFragment();
        this.view.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AllDayUsingCarNewPresenter.this.view.getSearchFragment() != null) {
                    AllDayUsingCarNewPresenter.this.view.getSearchFragment().setSearchText(keyword);
                }

            }
        }, 400L);
    }

    /**
     * Sends a find, open or close command for the order's car. Controls are disabled from start to
     * finish. Success shows a toast for the command and animates the car for door commands. An
     * order without car info only shows an order-error toast.
     */
    private void sendCarOperation(final ApiKeyConstant.CarCommand command) {
        if (this.currentOrder != null && this.currentOrder.getOpeCarInfoVo() != null) {
            (new HttpApi()).controlCar(this.getActivity(), this.currentOrder.getCarId(), command, new JsonCallback<CarOperation>(CarOperation.class) {
                @Override
                public void onSuccess(CarOperation data) {
                    int resId = 0;
                    switch (command) {
                        case FIND_CAR:
                            resId = R.string.find_car;
                            break;
                        case OPEN_DOOR:
                            resId = R.string.open_car;
                            view.startCarAnim();
                            break;
                        case CLOSE_DOOR:
                            resId = R.string.close_car;
                            view.startCarAnim();
                    }

                    if (resId != 0) {
                        AllDayUsingCarNewPresenter.this.showToastRes(resId);
                    }

                }

                // After the default error handling the car layout is hidden. Door commands also
                // offer the Bluetooth or retry dialog, with no retry command given.
                @Override
                public void onError(HttpError error) {
                    super.onError(error);
                    view.hideCarlayout();
                    if (command == ApiKeyConstant.CarCommand.OPEN_DOOR || command == ApiKeyConstant.CarCommand.CLOSE_DOOR) {
                        view.showBluethControlOrRetryDilog(command, null);
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (AllDayUsingCarNewPresenter.this.getActivity().isAlive()) {
                        if (view.getUsingCarFragment() != null) {
                            view.getUsingCarFragment().disableControls();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (AllDayUsingCarNewPresenter.this.getActivity().isAlive()) {
                        if (view.getUsingCarFragment() != null) {
                            view.getUsingCarFragment().enableControls();
                        }
                    }
                }
            });
        } else {
            this.showToast("订单异常!");
        }

    }

    /**
     * Only RESULT_OK (-1) results are handled. Request 300 carries the abnormal-return reason and
     * image. Request 303 is forwarded to the top fragment. Request 304 with flag true re-checks
     * the order after a customer-service return.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 300) {
                this.loadOrder();
                // When both reason and image are empty the return is treated as cancelled.
                // Otherwise the return request is sent again with them and exemption 0.
                this.failReason = data.getStringExtra("FailReason");
                this.failImg = data.getStringExtra("FailImg");
                if (TextUtils.isEmpty(this.failImg) && TextUtils.isEmpty(this.failReason)) {
                    this.showToast("取消还车");
                } else {
                    this.exemption = 0;
                    this.abnormalReturn = 1;
                    this.requestReturnCar();
                }
            } else if (requestCode == 303) {
                this.view.getUsingCarTopFragment().onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 304 && data != null && data.getBooleanExtra("flag", false)) {
                (new HttpApi()).getAllOrders(this.getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
                    @Override
                    public void onSuccess(AllOrder data) {
                        // After a customer-service return, status 5 goes to payment and status 2
                        // shows the car status dialog. Any other status does nothing.
                        if (data != null && data.getOpeShortOrderVo() != null && data.getOpeShortOrderVo().getOrderStatus() == 5) {
                            ShortRentOrderOtherPayActivity.start(AllDayUsingCarNewPresenter.this.getActivity());
                            AllDayUsingCarNewPresenter.this.getActivity().finish();
                        } else if (data != null && data.getOpeShortOrderVo() != null && data.getOpeShortOrderVo().getOrderStatus() == 2) {
                            (new CarStatusDialog(AllDayUsingCarNewPresenter.this.getActivity())).show();
                        }

                    }
                });
            }
        }

    }

    /**
     * Books the given station as the return station. On success the old return marker becomes a
     * plain station marker, and the selected station is redrawn as the return marker with its
     * area. Both selectedMarker and returnStationMarker then point to that new marker.
     */
    public void bookStation(long stationId) {
        if (this.currentOrder == null) {
            this.showToast("订单异常!");
            return;
        }

        (new HttpApi()).bookShortOrder(this.getActivity(), this.currentOrder.getId(), stationId, new JsonCallback<BookCarBean>(BookCarBean.class) {
            @Override
            public void onSuccess(BookCarBean data) {
                if (AllDayUsingCarNewPresenter.this.getActivity().isAlive()) {
                    if (AllDayUsingCarNewPresenter.this.returnStationMarker != null) {
                        Station.StationDetail object = (Station.StationDetail) AllDayUsingCarNewPresenter.this.returnStationMarker.getObject();
                        Marker marker = (new CarMarkerBuilder(view.getAmap())).addStationMarker(AllDayUsingCarNewPresenter.this.getActivity(), object);
                        AllDayUsingCarNewPresenter.this.stationMarkers.add(marker);
                        AllDayUsingCarNewPresenter.this.returnStationMarker.remove();
                    }

                    if (AllDayUsingCarNewPresenter.this.returnAreaPolygon != null) {
                        AllDayUsingCarNewPresenter.this.returnAreaPolygon.remove();
                    }

                    if (AllDayUsingCarNewPresenter.this.selectedMarker != null) {
                        Station.StationDetail object = (Station.StationDetail) AllDayUsingCarNewPresenter.this.selectedMarker.getObject();
                        Marker marker = (new CarMarkerBuilder(view.getAmap())).addReturnStationMarker(AllDayUsingCarNewPresenter.this.getActivity(), object, (Station.StationDetail) null);
                        // The new marker is added to stationMarkers, and resetSelection adds it
                        // again. clearStationMarkers still keeps it on the map, because its id
                        // matches the return station.
                        AllDayUsingCarNewPresenter.this.stationMarkers.add(marker);
                        AllDayUsingCarNewPresenter.this.selectedMarker.remove();
                        AllDayUsingCarNewPresenter.this.selectedMarker = marker;
                        AllDayUsingCarNewPresenter.this.returnStationMarker = marker;
                        AllDayUsingCarNewPresenter.this.returnAreaPolygon = (new AreaPolygonDrawer()).drawArea(AllDayUsingCarNewPresenter.this.getActivity(), view.getAmap(), ((Station.StationDetail) AllDayUsingCarNewPresenter.this.returnStationMarker.getObject()).getReturnCarArea());
                    }

                    // A null response gets the current time in ms as the booking time. The line
                    // after it needs returnStationMarker set, which holds whenever a station was
                    // selected.
                    if (data == null) {
                        data = new BookCarBean();
                        data.setTime(System.currentTimeMillis() + "");
                    }

                    ((Station.StationDetail) AllDayUsingCarNewPresenter.this.returnStationMarker.getObject()).setTime(data.getTime());
                    AllDayUsingCarNewPresenter.this.showToast("预订成功");
                    // The selection is reset and the order reloaded, so the panels show the new
                    // return station.
                    AllDayUsingCarNewPresenter.this.resetSelection();
                    view.showTopNormalFragment();
                    AllDayUsingCarNewPresenter.this.loadOrder();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                AllDayUsingCarNewPresenter.this.showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AllDayUsingCarNewPresenter.this.hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                if (error != null) {
                    // Codes −1 and 1003 use the default handling. Every other code shows the
                    // server's message in a booking dialog.
                    switch (error.getCode()) {
                        case -1:
                        case 1003:
                            super.onError(error);
                            break;
                        case 1901:
                            (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle("预订车位").setMsg(error.getMessage()).setNegativeButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.haode), null).setCancelable(true).setCanceledOnTouchOutside(true).show();
                            break;
                        default:
                            (new CommonDialog(AllDayUsingCarNewPresenter.this.getActivity())).builder().setTitle("预订车位").setMsg(error.getMessage()).setNegativeButton(AllDayUsingCarNewPresenter.this.getActivity().getString(R.string.haode), null).setCancelable(true).setCanceledOnTouchOutside(true).show();
                    }

                }
            }
        });
    }

    /**
     * Stores the order. If it has a return station, builds a station detail from the order's
     * fields and draws the return marker and area, passing the current selection. The selected
     * polygon and guide marker are removed first.
     */
    public void setOrder(ShortRentOrder pShortRentOrder) {
        this.currentOrder = pShortRentOrder;
        if (pShortRentOrder != null) {
            if (pShortRentOrder.getReturnCarStation() != null) {
                Station.StationDetail detailInfo = new Station.StationDetail();
                detailInfo.setStationId(pShortRentOrder.getReturnCarStation().getStationId());
                detailInfo.setRailGps(pShortRentOrder.getReturnCarStation().getRailGps());
                detailInfo.setRailAddress(pShortRentOrder.getReturnCarStation().getRailAddress());

                // A failure reading the booking time is ignored, so the marker is drawn without a
                // time.
                try {
                    detailInfo.setTime(pShortRentOrder.getOrderRailDrawTime());
                } catch (Exception ignored) {
                }

                detailInfo.setName(pShortRentOrder.getReturnCarStation().getName());
                this.returnStationMarker = (new CarMarkerBuilder(this.view.getAmap())).addReturnStationMarker(this.getActivity(), detailInfo, this.selectedMarker != null ? (Station.StationDetail) this.selectedMarker.getObject() : null);
                if (this.selectedAreaPolygon != null) {
                    this.selectedAreaPolygon.remove();
                }

                if (this.guideMarker != null) {
                    this.guideMarker.remove();
                    this.guideMarker = null;
                }

                if (this.returnAreaPolygon != null) {
                    this.returnAreaPolygon.remove();
                }

                this.returnAreaPolygon = (new AreaPolygonDrawer()).drawArea(this.getActivity(), this.view.getAmap(), pShortRentOrder.getReturnCarStation().getReturnCarArea());
            }

        }
    }

    /**
     * Screen contract the presenter drives. It supplies the map, the fragments and the handler
     * that carries the poll and station messages.
     */
    public interface UsingCarView extends IBaseView {
        /**
         * Every map operation in the presenter goes through this.
         */
        AMap getAmap();

        /**
         * Callers here check it for null before setStatus and before enabling or disabling
         * controls.
         */
        AllDayUsingCarInfoFragment getUsingCarFragment();

        StationDetailFragment getStationInfoFragment();

        UsingCarTopFragment getUsingCarTopFragment();

        AllDayUsingCarTopSearchFragment getSearchFragment();

        void updateView(ShortRentOrder baseOrder);

        void setOpenCarAnim();

        /**
         * Receives true when the server's CAN_ORDER value is 0.
         */
        void setCanBookStation(boolean bookEnable);

        void startCarAnim();

        void hideCarlayout();

        /**
         * Called here only after a failed door command, with null as the retry command.
         */
        void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand command, ApiKeyConstant.CarCommand retryCommand);

        void showBookStationFragment();

        /**
         * Carries the 61446 and 61459 poll messages, the delayed 61457 station message and the
         * search-text Runnable.
         */
        WeakHandler getHandler();

        void showTopNormalFragment();

        void showTopSearchFragment();

        void showBottomNormalFragment();
    }
}
