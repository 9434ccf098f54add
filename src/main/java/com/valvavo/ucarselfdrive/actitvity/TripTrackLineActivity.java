/*
 * Displays an order's recorded trip on an AMap map. initViews sets up the map, reads the order id
 * and lays a translucent white mask over almost the whole globe. Once the map has loaded,
 * onMapLoaded requests the track points for that order. The reply is drawn in showTrackLine as a
 * gradient polyline with begin and end markers above the mask, and the camera then moves to fit
 * the points. Clicking a marker installs TripInfoWindowAdapter and opens an info window filled
 * from the marker's attached object.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.applibrary.base.BaseMapActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.TripTrackPointDataAndTime;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderTrackPointRequest;
import com.valvavo.ucarselfdrive.bean.response.OrderTrackPointResponse;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;

/**
 * Description : 行程轨迹详情
 */
public class TripTrackLineActivity extends BaseMapActivity {

    private TextView titleView;
    /**
     * Comes from the "order_id" intent extra; when it is null or empty, onMapLoaded sends no
     * request and the map shows only the mask.
     */
    private String orderId;
    /**
     * Built once in initProgressDialog and added to the map straight away.
     */
    private PolygonOptions maskOptions;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trip_track_line_layout;
    }

    @Override
    public void initViews() {
        mapView = (TextureMapView) findViewById(R.id.map_view);
        // Zoom buttons and rotation gestures are turned off, but pinch zoom and panning are left
        // at the map's defaults.
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        LocationAndMapManager.getInstance().initMap(mapView.getMap(), this);

        orderId = getIntent().getStringExtra("order_id");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.car_stop_recoder_str);

        // Runs after mapView is assigned, because initProgressDialog adds its polygon through
        // mapView.getMap().
        initProgressDialog();
    }

    @Override
    public void onMapLoaded() {
        // The request waits until the map has loaded, so markers, polyline and camera moves are
        // all applied to a ready map.
        super.onMapLoaded();
        if (!StringUtils.isEmpty(orderId)) {
            requestTrackPoints(orderId);
        }
    }

    @Override
    public void initData() {
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showMarkerInfo(marker);
                // Returning true consumes the click, so the map's default marker-click handling is
                // skipped and only showMarkerInfo runs.
                return true;
            }
        });
    }

    /**
     * 初始化遮罩层
     */
    private void initProgressDialog() {
        // The corners at ±74 latitude and ±160 longitude give a rectangle that covers nearly the
        // whole visible map.
        LatLng top_left = new LatLng(74, -160);
        LatLng top_right = new LatLng(74, 160);
        LatLng bottom_left = new LatLng(-74, -160);
        LatLng bottom_right = new LatLng(-74, 160);

        ArrayList<LatLng> rectangle = new ArrayList<>();
        rectangle.add(top_left);
        rectangle.add(top_right);
        rectangle.add(bottom_right);
        rectangle.add(bottom_left);

        maskOptions = new PolygonOptions();
        maskOptions.addAll(rectangle);
        // Alpha 168 of 255 (about 66%) washes out the base map, so the track drawn above it stands
        // out.
        maskOptions.fillColor(Color.argb(168, 255, 255, 255));
        maskOptions.strokeColor(Color.argb(50, 1, 1, 1));
        maskOptions.strokeWidth(0.1f);
        // The mask's z-index is 100000, which keeps it below the polyline's 1000f * 100000 = 1e8.
        maskOptions.zIndex(1000*100);
        mapView.getMap().addPolygon(maskOptions);
    }

    /**
     * 请求行程轨迹的点
     */
    private void requestTrackPoints(final String orderId) {
        // Shown here and dismissed on the first line of onDataReturn, before the response is
        // checked, so the dialog closes on both branches.
        showProgress("");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        OrderTrackPointRequest orderTrackPointRequest = new OrderTrackPointRequest();
        orderTrackPointRequest.setUserId(userInfo.getUserId());
        orderTrackPointRequest.setPhone(userInfo.getPhone());
        orderTrackPointRequest.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);
        orderTrackPointRequest.setOrderId(orderId);
        NetworkManager.getInstance().requestForm(orderTrackPointRequest, ApiUrls.ORDER_TRACK_POINT_URL, OrderTrackPointResponse.class, new ResultCallBack<OrderTrackPointResponse>() {
            @Override
            public void onDataReturn(OrderTrackPointResponse response) {
                dismissProgress();
                // A failed status, null data and an empty list all lead to the same toast, and no
                // drawing happens.
                if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null && !response.getData().isEmpty()) {
                    showTrackLine(response);
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.no_stop_point_str));
                }
            }
        });
    }

    /**
     * 显示轨迹图标
     */
    private void showTrackLine(OrderTrackPointResponse response) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Only startColor is added, so the gradient polyline receives a single colour value.
        ArrayList<Integer> colorList = new ArrayList<>();
        int startColor = Color.argb(255, 2, 161, 234);
        int endColor = Color.argb(255, 255, 249, 54);
        int stopColor = Color.argb(255, 255, 91, 115);
        colorList.add(startColor);
        for (int i = 0; i < response.getData().size(); i++) {
            final LatLng latLng = response.getData().get(i).getLatLng();
            Bitmap markBitmap = null;
            // Only the first and last points get markers. With a single point, i == 0 is checked
            // first, so that point gets only the begin icon.
            if (i == 0 || i == response.getData().size() - 1) {
                if (i == 0) {
                    markBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.track_line_begin);
                } else if (i == response.getData().size() - 1) {
                    markBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.track_line_end);
                }

                BitmapDescriptor bitmapDescriptor =
                        BitmapDescriptorFactory
                                .fromBitmap(markBitmap);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(bitmapDescriptor);
                // Centring the anchor puts the middle of the icon, not its bottom edge, on the
                // track point.
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.title("");
                markerOptions.setInfoWindowOffset(0, DensityUtils.dpToPx(getApplicationContext(), 5));
                markerOptions.position(latLng);
                aMap.addMarker(markerOptions);
            }
            // Every point is added to the bounds, including the ones without markers.
            builder.include(latLng);
        }

        PolylineOptions options = new PolylineOptions();
        // This z-index puts the line above the mask polygon.
        options.zIndex(1000f * 100000);
        options.width(6f);
        options.useGradient(true);
        // The line's geometry comes from response.getLatLngs(), not from the per-item points
        // looped over above.
        options.setPoints(response.getLatLngs());
        options.colorValues(colorList);
        aMap.addPolyline(options);

        //移动视角
        moveCameraToBounds(builder, response, ScreenUtils.getScreenWidth(getApplicationContext()) * 3 / 4, ScreenUtils.getScreenHeight(getApplicationContext()) * 3 / 4);
    }

    /**
     * 将全局轨迹显示在地图screenRegion区域的显示地理范围
     */
    private void moveCameraToBounds(LatLngBounds.Builder builder, OrderTrackPointResponse response, int desiredWidth, int desiredHeight) {
        if (builder != null) {
            LatLngBounds bounds = builder.build();
            // A single point gives bounds with no extent, so the camera centres on it at zoom 15
            // instead.
            if (response.getData().size() == 1) {
                final LatLng latLng = response.getData().get(0).getLatLng();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            } else {
                // The call site passes three quarters of the screen, so a 1080×1920 screen gives a
                // 810×1440 area for the bounds, with 20 px padding.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, desiredWidth, desiredHeight, 20));
            }
        }
    }


    /**
     * 显示'Marker'时间信息
     */
    private void showMarkerInfo(Marker marker) {
        // A new adapter is set on each click, before the window opens, so getInfoContents builds
        // the view for the clicked marker.
        aMap.setInfoWindowAdapter(new TripInfoWindowAdapter());
        marker.showInfoWindow();
    }

    /**
     * 点击'Marker'时间覆盖物
     */
    public class TripInfoWindowAdapter implements AMap.InfoWindowAdapter {

        private LatLng selectedLatLng = null;

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here makes the map call getInfoContents and wrap its view in the
            // default info-window frame.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View infoView = View.inflate(getApplicationContext(), R.layout.order_trip_point_infowindow, null);
            TextView dateView = (TextView) infoView.findViewById(R.id.tv_data);
            TextView timeView = (TextView) infoView.findViewById(R.id.tv_time);
            TripTrackPointDataAndTime pointInfo = (TripTrackPointDataAndTime) marker.getObject();
            // When the marker has no TripTrackPointDataAndTime attached, the date and time views
            // keep their layout defaults.
            if (pointInfo != null) {
                dateView.setText(pointInfo.getData());
                timeView.setText(pointInfo.getTime());
            }
            return infoView;
        }
    }
}
