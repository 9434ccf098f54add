/*
 * Shows face-to-face review points as markers on an AMap map and opens an info panel for the point
 * whose marker is tapped. Once the map has loaded, the points are requested and added as markers,
 * and the camera is fitted to them or moved to the last known location. A marker tap highlights
 * that marker, puts a fresh info fragment into the bottom container and slides it in or bounces
 * it. A map tap or any key press while the fragment is attached restores the icon, slides the
 * panel out and removes the fragment. Location updates feed a marker controller that is created in
 * onCreate and destroyed in onDestroy.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.applibrary.base.BaseMapActivity;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.manager.LocationMarkerController;
import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.utils.DisplayUtil;
import com.android.applibrary.utils.MapUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;
import com.valvavo.ucarselfdrive.bean.response.PartSetMeetResponse;
import com.valvavo.ucarselfdrive.fragment.FaceToFacePartSetInfoFragment;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.utils.MarkerIconHelper;

import java.util.ArrayList;

public class PartsetMeetPointActivty extends BaseMapActivity {

    private ImageButton backButton;
    private TextView titleView;

    private LocationAndMapManager.LocationChangeListener locationChangeListener;

    private FaceToFacePartSetInfoFragment partSetInfoFragment;
    private LinearLayout functionViewContainer;

    /**
     * Marker whose icon is in the highlighted state; it is reset to the normal icon when another
     * marker is tapped or the panel closes.
     */
    private Marker selectedMarker;
    /**
     * Built right after super.onCreate, so mapView must already be set by then.
     */
    private LocationMarkerController mapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapHelper = new LocationMarkerController(this, mapView.getMap());
    }

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_partset_meet_layout;
    }

    @Override
    public void initViews() {
        mapView = (TextureMapView) findViewById(R.id.map_view);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        // Disabling zoom buttons and rotate gestures happens before the shared manager initialises
        // this map.
        LocationAndMapManager.getInstance().initMap(mapView.getMap(), this);

        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);

        functionViewContainer = (LinearLayout) findViewById(R.id.rl_function_view_contain);
        titleView.setText("面对面审核网点");
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        requestPartSetMeets();
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is kept in a field so that onDestroy can unregister the same instance.
        locationChangeListener = new LocationAndMapManager.LocationChangeListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                mapHelper.updateLocation(aMapLocation);
            }
        };
        LocationAndMapManager.getInstance().addLocationChangeListener(locationChangeListener);

        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getObject() != null&&marker.getObject() instanceof PartSetMeet) {
                    // Computed before the fragment is replaced, so it records whether the panel
                    // was already showing before this tap, which decides between slide-in and
                    // bounce below.
                    boolean isExist = false;
                    if (getSupportFragmentManager().getFragments() != null
                            && getSupportFragmentManager().getFragments().contains(partSetInfoFragment)) {
                        isExist = true;
                    }
                    // Tapping the already selected marker skips the reset, so it keeps its
                    // highlighted icon.
                    if (selectedMarker != null&&selectedMarker!=marker) {
                        // Both the live icon and the stored options are updated so that the
                        // marker's options keep describing the icon it shows.
                        selectedMarker.setIcon(MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, (PartSetMeet)
                                selectedMarker.getObject(), false));
                        selectedMarker.getOptions().icon(MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, (PartSetMeet)
                                selectedMarker.getObject(), false));
                    }
                    Bundle bundle = new Bundle();
                    selectedMarker = marker;
                    // A new fragment is created on every tap; replace swaps it into the container,
                    // so only the latest point's panel stays attached.
                    partSetInfoFragment = new FaceToFacePartSetInfoFragment();
                    PartSetMeet partSetMeet = (PartSetMeet) marker.getObject();
                    marker.setIcon(MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, partSetMeet, true));
                    marker.getOptions().icon(MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, partSetMeet, true));
                    bundle.putSerializable("part_info", partSetMeet);
                    partSetInfoFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.rl_function_view_contain, partSetInfoFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    // First tap: the panel slides up from its layout height to 0. Tap on another
                    // marker while open: the panel only bounces 10 to 0 twice.
                    if (!isExist) {
                        slideInView(functionViewContainer, R.layout.fragment_face_to_face_layout);
                    } else {
                        bounceView(functionViewContainer, R.layout.fragment_face_to_face_layout);
                    }
                    if (partSetMeet.getLatlng() != null) {
                        LocationAndMapManager.getInstance().moveCameraTo(mapView.getMap(), partSetMeet.getLatlng(), 16.0f, null);
                    }
                }
                // Returns true for every marker, including ones without a PartSetMeet object, so
                // the map treats each marker tap as handled.
                return true;
            }
        });

        mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps on empty map only act while the info fragment is still attached; otherwise
                // they do nothing.
                if (partSetInfoFragment != null&&getSupportFragmentManager().getFragments().contains(partSetInfoFragment)) {
                   initProgressDialog();
                }
            }
        });
    }

    // Deselects the current marker and slides the info panel out, then removes its fragment
    private void initProgressDialog() {
        if (selectedMarker != null) {
            selectedMarker.setIcon(MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, (PartSetMeet)
                    selectedMarker.getObject(), false));
            selectedMarker.getOptions().icon(MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, (PartSetMeet)
                    selectedMarker.getObject(), false));

        }
        slideOutView(functionViewContainer, partSetInfoFragment,
                new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(partSetInfoFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                        // Running the removal at once means later getFragments().contains checks
                        // in the map-click and key handlers see the fragment as gone, even though
                        // partSetInfoFragment itself stays non-null.
                        getSupportFragmentManager().executePendingTransactions();
                    }
                });
    }

    /**
     * The progress indicator is dismissed on both the success and failure paths.
     */
    private void requestPartSetMeets() {
        showProgress("");
        DataAndMarkerManager.getInstance().requestPartSetMeet(new DataAndMarkerManager.OnPartsetMeetDataGetListener() {
            @Override
            public void loadSucess(PartSetMeetResponse response) {
                dismissProgress();
                // A failed status, null data or an empty list all fall back to centring on the
                // last known location instead of adding markers.
                if (NetworkManager.getInstance().isSuccess(response)&&response.getData()!=null&&response.getData().size
                        () > 0) {
                    addMarkers(response.getData());
                    zoomToMarkers(response);
                } else {
                    moveToLastLocation();
                }

            }

            @Override
            public void loadFaild(String error) {
                dismissProgress();
                moveToLastLocation();
            }
        });

    }

    /**
     * Each point's latitude and longitude strings go through Double.parseDouble, so a non-numeric
     * string throws NumberFormatException and stops adding the markers that follow.
     */
    private void addMarkers(ArrayList<PartSetMeet> partSetMeets) {
        LatLng latLng = null;
        BitmapDescriptor bitmapDescriptor = null;
        for (PartSetMeet arrayMap : partSetMeets) {
            latLng = new LatLng(Double.parseDouble(arrayMap.getLatitude()), Double.parseDouble(arrayMap.getLongitude
                    ()));
            bitmapDescriptor = MarkerIconHelper.getMarkerIcon(PartsetMeetPointActivty.this, arrayMap, false);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(bitmapDescriptor);
            // Anchor (0.5, 1) puts the bottom centre of the icon on the coordinate, so a pin's tip
            // marks the point.
            markerOptions.anchor(0.5f, 1);
            markerOptions.position(latLng);
            Marker marker = aMap.addMarker(markerOptions);
            MapUtils.setupMarker(marker);
            marker.setFlat(true);
            marker.setVisible(true);
            marker.setBelowMaskLayer(false);
            // Attaching the PartSetMeet lets the marker click handler recognise these markers and
            // cast the object back.
            marker.setObject(arrayMap);
            marker.setZIndex(5);
        }

    }


    /**
     * Leaves the camera where it is when no last location is known.
     */
    private void moveToLastLocation() {
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        if (lastLocation != null && lastLocation.getLastLatLng() != null) {
            LocationAndMapManager.getInstance().moveCameraTo(mapView.getMap(), lastLocation.getLastLatLng(), 16.0f, null);
        }
    }

    private void zoomToMarkers(PartSetMeetResponse partSetMeetResponse) {

        // Three quarters of the screen size, e.g. 810 by 1440 on a 1080 by 1920 screen, passed
        // with padding 20 as the area that newLatLngBounds fits the bounds into.
        int leftMargin = DisplayUtil.getScreenWidth(getApplicationContext()) * 3 / 4;
        int bottomMargin = DisplayUtil.getScreenHeight(getApplicationContext()) * 3 / 4;
        LatLngBounds.Builder bounds = LatLngBounds.builder();


        ArrayList<PartSetMeet> partSetMeets = partSetMeetResponse.getData();
        for (PartSetMeet partSetMeet : partSetMeets) {
            bounds.include(partSetMeet.getLatlng());
        }

        // The user's last location is added to the bounds so the fitted view shows the user along
        // with the points.
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        if (lastLocation != null && lastLocation.getLastLatLng() != null) {
            LatLng currentLatLng = lastLocation.getLastLatLng();
            bounds.include(currentLatLng);
        }

        if (bounds != null) {
            LatLngBounds b = bounds.build();
            // With exactly one point the bounds are not used and the camera centres on that point
            // at zoom 15, even if a user location was included.
            if (partSetMeets.size() == 1) {
                LatLng center = partSetMeets.get(0).getLatlng();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15.0f));
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b, leftMargin, bottomMargin, 20));
            }
        }
    }

    /**
     * navigationHeight is a layout resource id; its measured height is the starting offset, so the
     * view rises from below its resting position to 0 over 300 ms.
     */
    private void slideInView(View viewToAnimate, int navigationHeight) {
        int h = DisplayUtil.getLayoutHeight(this, navigationHeight);
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofFloat("translationY", h, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewToAnimate, valuesHolder);
        objectAnimator.setDuration(300).start();
    }

    private void bounceView(View viewToAnimate, int navigationHeight) {
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofFloat("translationY", 10, 0f, 10, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewToAnimate, valuesHolder);
        objectAnimator.setDuration(300).start();
    }

    /**
     * The caller's listener is wrapped so that it is only notified of animation end, after the
     * slide to the fragment view's height finishes.
     */
    private void slideOutView(View viewToAnimate, Fragment fragment, final
    SimpleAnimatorListener
            listener) {
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofFloat("translationY", 0f, DisplayUtil.getViewHeight(this, fragment
                .getView()));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewToAnimate, valuesHolder);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);

                }
            }
        });
        objectAnimator.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the info fragment is attached, any key closes the panel and is consumed; otherwise
        // the default handling applies, such as back finishing the activity.
        if (partSetInfoFragment != null && getSupportFragmentManager().getFragments().contains(partSetInfoFragment)) {
            initProgressDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData and releases the marker controller created in
        // onCreate.
        LocationAndMapManager.getInstance().removeLocationChangeListener(locationChangeListener);
        mapHelper.destroy();

    }

}
