/*
 * Shows the part sets passed in the launching intent as markers on a map and lets the user inspect
 * one in a sliding panel. Once the map has loaded, a marker is added for each node that has a
 * location, and the camera is fitted around the nodes plus the last known location. Tapping a
 * marker highlights its icon, swaps a fresh ChoosedPartSetInfoFragment into the function
 * container, and slides or shakes that container into view. Tapping the map, or pressing a key
 * while the fragment is attached, slides the panel out and removes it. Location updates registered
 * in initData feed the marker controller until onDestroy unregisters them.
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
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.utils.ScreenUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.fragment.ChoosedPartSetInfoFragment;
import com.valvavo.ucarselfdrive.utils.MarkerIconHelper;

import java.util.ArrayList;

public class ChoosePartsetActivty extends BaseMapActivity {


    private ImageButton backButton;
    private TextView titleView;

    private LinearLayout functionContainer;
    private ChoosedPartSetInfoFragment partSetInfoFragment;

    /**
     * Receives each location update from locationListener through updateLocation; it is created in
     * onCreate and destroyed in onDestroy.
     */
    private com.android.applibrary.manager.LocationMarkerController locationMapManager;

    private LocationAndMapManager.LocationChangeListener locationListener;
    /**
     * The marker whose node is shown in the panel. Its icon stays in the selected state until
     * another marker is tapped or the panel is closed, and the reference is not cleared on close.
     */
    private Marker selectedMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mapView.getMap(), so mapView must already be assigned before this line runs;
        // initViews is what assigns it.
        locationMapManager = new com.android.applibrary.manager.LocationMarkerController(this,mapView.getMap());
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
        // Zoom buttons and rotate gestures are turned off before the shared manager configures the
        // map.
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        LocationAndMapManager.getInstance().setupMap(mapView.getMap(),this);
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        functionContainer = (LinearLayout)findViewById(R.id.rl_function_view_contain);
        titleView.setText("取车网点选择");
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Part sets are loaded only once the map reports that it has loaded, not in initData.
        loadPartSets();
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoosePartsetActivty.this.finish();
            }
        });
        locationListener = new LocationAndMapManager.LocationChangeListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                locationMapManager.updateLocation(location);
            }
        };

        // Registered here and removed in onDestroy, so the shared manager holds this listener for
        // the activity's whole life.
        LocationAndMapManager.getInstance().addLocationChangeListener(locationListener);
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers without a NodeBean object are ignored, yet the click is still consumed
                // because the method returns true.
                if(marker.getObject() != null && marker.getObject() instanceof  NodeBean) {
                    // Checked before the replace below. If a panel was already attached, the
                    // container is already on screen, so it is shaken instead of slid up again.
                    boolean slideUpFragment = false;
                    if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().contains(partSetInfoFragment)) {
                        slideUpFragment = true;
                    }
                    //释放上一个标记点
                    if (selectedMarker != null && selectedMarker != marker) {
                        selectedMarker.setIcon(MarkerIconHelper.getNodeIcon(ChoosePartsetActivty.this, (NodeBean) selectedMarker.getObject(), false));
                        selectedMarker.getOptions().icon(MarkerIconHelper.getNodeIcon(ChoosePartsetActivty.this, (NodeBean) selectedMarker.getObject(), false));
                    }

                    Bundle args = new Bundle();
                    selectedMarker = marker;
                    // A new fragment is built for each tap, and replace() drops the previous one,
                    // so partSetInfoFragment always refers to the latest panel.
                    partSetInfoFragment = new ChoosedPartSetInfoFragment();
                    NodeBean node = (NodeBean) marker.getObject();
                    // The icon is set on both the marker and its options so the two agree on the
                    // selected state; the same pairing is used wherever icons change.
                    marker.setIcon(MarkerIconHelper.getNodeIcon(ChoosePartsetActivty.this, node, true));
                    marker.getOptions().icon(MarkerIconHelper.getNodeIcon(ChoosePartsetActivty.this, node, true));
                    args.putSerializable("part_info", node);
                    partSetInfoFragment.setArguments(args);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.rl_function_view_contain, partSetInfoFragment);
                    // commitAllowingStateLoss lets the swap go ahead even after state has been
                    // saved, at the cost of the swap not being restored with that state.
                    transaction.commitAllowingStateLoss();
                    if(!slideUpFragment)
                        slideUpView(functionContainer, R.layout.fragment_face_to_face_layout);
                    else
                        shakeView(functionContainer,R.layout.fragment_face_to_face_layout);
                    // The camera centres on the tapped node at zoom 16 when the node has a
                    // location.
                    if (node.getLatLng() != null) {
                        LocationAndMapManager.getInstance().animateCameraTo(mapView.getMap(), node.getLatLng(), 16.0f, null);
                    }
                }
                return true;
            }

        });

        mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the panel only while it is attached; otherwise the tap
                // does nothing.
                if(partSetInfoFragment != null && getSupportFragmentManager().getFragments().contains(partSetInfoFragment))
                    initProgressDialog();
            }
        });
    }

    /**
     * Resets the selected marker's icon to the normal state and slides the container down by the
     * fragment view's height. The fragment is removed only after the animation ends, so it stays
     * visible while it slides.
     */
    private void initProgressDialog() {
        if (selectedMarker != null) {
            selectedMarker.setIcon(MarkerIconHelper.getNodeIcon(this, (NodeBean) selectedMarker.getObject(), false));
            selectedMarker.getOptions().icon(MarkerIconHelper.getNodeIcon(this, (NodeBean) selectedMarker.getObject(), false));
        }
        slideOutView(functionContainer,partSetInfoFragment, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(partSetInfoFragment);
                transaction.commitAllowingStateLoss();
                // Runs the removal at once, so getFragments() no longer contains the fragment and
                // later contains() checks treat the panel as closed.
                getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    private void loadPartSets() {
        // Expects an ArrayList<NodeBean> under the key part_sets; the same list drives both the
        // markers and the camera.
        ArrayList<NodeBean> partSets = (ArrayList<NodeBean>) getIntent().getSerializableExtra("part_sets");
        addPartSetMarkers(partSets);
        zoomToFitPartSets(partSets);

    }

    private void addPartSetMarkers(ArrayList<NodeBean> partSets){
        for(NodeBean node:partSets){
            LatLng latLng = node.getLatLng();
            // Nodes without coordinates get no marker.
            if(latLng != null) {
                BitmapDescriptor nodeIcon = MarkerIconHelper.getNodeIcon(this,node,false);
                MarkerOptions options = new MarkerOptions();
                options.icon(nodeIcon);
                // Anchors the icon's bottom centre on the position, so the pin's tip marks the
                // node.
                options.anchor(0.5f,1.0f);
                options.position(latLng);
                Marker marker = aMap.addMarker(options);
                com.android.applibrary.utils.MapUtils.setupMarker(marker);
                marker.setFlat(true);
                marker.setVisible(true);
                marker.setBelowMaskLayer(false);
                // Storing the node lets the click listener recover it and lets the icon helper
                // redraw it.
                marker.setObject(node);
                marker.setZIndex(5);
            }
        }
    }

    private void moveToLastLocation() {
        LastLocation lastCityInfo = LocationAndMapManager.getInstance().getLastLocation();
        if (lastCityInfo != null && lastCityInfo.getLastLatLng() != null) {
            LocationAndMapManager.getInstance().animateCameraTo(mapView.getMap(), lastCityInfo.getLastLatLng(), 16f, null);
        }

    }

    private void zoomToFitPartSets(ArrayList<NodeBean> partSets) {
        // The fit area is three quarters of the screen in each direction; for example, a 1080 by
        // 1920 screen gives 810 by 1440.
        int width = ScreenUtils.getScreenWidth(getApplicationContext()) * 3 / 4;
        int height = ScreenUtils.getScreenHeight(getApplicationContext()) * 3 / 4;
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        for(NodeBean node:partSets){
            boundBuilder.include(node.getLatLng());
        }
        // The last known user location is added so that both the user and the part sets fit in
        // view.
        LastLocation location = LocationAndMapManager.getInstance().getLastLocation();
        if (location != null && location.getLastLatLng() != null) {
            boundBuilder.include(location.getLastLatLng());
        }
        if (boundBuilder != null) {
            LatLngBounds bounds = boundBuilder.build();
            // With exactly one part set, the camera centres on it at zoom 15, and the bounds,
            // including any last location, are not used.
            if(partSets.size() == 1) {
                LatLng latlng = partSets.get(0).getLatLng();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng,15f));
            }else
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 20));
        }
    }

    /**
     * Animates translationY from the height of the given layout down to 0 over 300 ms, bringing
     * the container up from below its resting place.
     */
    private void slideUpView(View slideView, int layoutId) {
        ObjectAnimator.ofPropertyValuesHolder(
                slideView,
                PropertyValuesHolder.ofFloat("translationY", ScreenUtils.getLayoutHeight(this, layoutId), 0))
                .setDuration(300).start();
    }

    /**
     * Bounces the container 10 px down and back twice over 300 ms to show that the panel content
     * changed.
     */
    private void shakeView(View slideView, int layoutId) {
        ObjectAnimator.ofPropertyValuesHolder(
                slideView,
                PropertyValuesHolder.ofFloat("translationY", 10, 0,10,0))
                .setDuration(300).start();
    }

    /**
     * Slides the view down by the height of the fragment's view over 300 ms and forwards the end
     * callback to listener when one is given, so the fragment must already have a view.
     */
    private void slideOutView(View slideView, Fragment fragemnt,final SimpleAnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                slideView,
                PropertyValuesHolder.ofFloat("translationY", 0, ScreenUtils.getViewHeight(this, fragemnt.getView())))
                .setDuration(300);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
        animator.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is attached, any key press closes it and is consumed; otherwise the key
        // goes to the default handling.
        if (partSetInfoFragment != null && getSupportFragmentManager().getFragments().contains(partSetInfoFragment)) {
            initProgressDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData before destroying the controller it feeds.
        LocationAndMapManager.getInstance().removeLocationChangeListener(locationListener);
        locationMapManager.destroy();
    }
}
