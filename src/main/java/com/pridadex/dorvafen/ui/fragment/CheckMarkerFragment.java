/*
 * Shows the station that is currently selected on the main map and lets the user mark it as the
 * pickup or return point. State is read and written through static fields on MainMapPresenter and
 * the static currentMode, so the button label reflects choices made elsewhere. refreshButtonState
 * touches bound views, so it is useful only between createView and onDestroyView. Clicks either
 * forward to MainActivity or open ParkDetailActivity for the selected station.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class CheckMarkerFragment extends BaseFragment {
    public static final int MODE_PICK_UP = 1;
    public static final int MODE_RETURN = 2;
    @Bind(R.id.btn_set)
    TextView mBtn;
    @Bind(R.id.station_name)
    TextView mStationNameTv;
    @Bind(R.id.station_address)
    TextView mStationAddTv;
    @Bind(R.id.img)
    ImageView img;
    private MainActivity mActivity;
    /**
     * Shared by every instance, this field decides which comparison refreshButtonState makes. With
     * any value other than MODE_PICK_UP or MODE_RETURN, the button text and enabled state are left
     * as they were.
     */
    public volatile static int currentMode = MODE_PICK_UP;

    public static CheckMarkerFragment newInstance(@Nullable Bundle bundle) {
        CheckMarkerFragment fragment = new CheckMarkerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the host to be MainActivity; any other host throws a
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
        View inflate = inflater.inflate(R.layout.layout_fragment_check_marker, null);
        ButterKnife.bind(this, inflate);
        // The call runs after bind so that mBtn and the station views are non-null when the label
        // is first set.
        refreshButtonState();
        return inflate;
    }

    /**
     * When no station is selected, the mode's own station becomes the selection, writing back to
     * the shared static. The button is then disabled with the already-set text when the ids match.
     * For example, in pickup mode with selected id 5 and pickup id 5, the button is disabled; with
     * selected id 7 it stays enabled with the set-as text.
     */
    public void refreshButtonState() {
        // Any exception, such as one from views that are null after unbind, ends the update
        // silently and leaves the views partly updated.
        try {
            if (currentMode == MODE_PICK_UP) {
                if (MainMapPresenter.selectedStation == null) {
                    MainMapPresenter.selectedStation = MainMapPresenter.pickupStation;
                }
                if (MainMapPresenter.selectedStation != null && MainMapPresenter.pickupStation != null
                        && MainMapPresenter.selectedStation.getStationId() == MainMapPresenter.pickupStation.getStationId()) {
                    mBtn.setText("已设为取车点");
                    mBtn.setEnabled(false);
                } else {
                    mBtn.setText("设为取车点");
                    mBtn.setEnabled(true);
                }
            } else if (currentMode == MODE_RETURN) {
                if (MainMapPresenter.selectedStation == null) {
                    MainMapPresenter.selectedStation = MainMapPresenter.returnStation;
                }
                if (MainMapPresenter.selectedStation != null && MainMapPresenter.returnStation != null
                        && MainMapPresenter.selectedStation.getStationId() == MainMapPresenter.returnStation.getStationId()) {
                    mBtn.setText("已设为还车点");
                    mBtn.setEnabled(false);
                } else {
                    mBtn.setText("设为还车点");
                    mBtn.setEnabled(true);
                }
            }
            // When the selection equals both the pickup and the return station, the combined label
            // replaces the mode's label. The button stays disabled because the mode branch already
            // matched.
            if (MainMapPresenter.selectedStation != null && MainMapPresenter.pickupStation != null
                    && MainMapPresenter.returnStation != null
                    && MainMapPresenter.returnStation.getStationId() == MainMapPresenter.selectedStation.getStationId() &&
                    MainMapPresenter.selectedStation.getStationId() == MainMapPresenter.pickupStation.getStationId()) {
                mBtn.setText("已设为取车点、还车点");
            }
            // With no selection, the name, address and image keep their previous contents.
            if (MainMapPresenter.selectedStation != null) {
                mStationNameTv.setText(MainMapPresenter.selectedStation.getName());
                mStationAddTv.setText(MainMapPresenter.selectedStation.getRailAddress());
                ImageLoader.getInstance().displayImage(MainMapPresenter.selectedStation.getImg(), R.drawable.station_hint, 8, img);
            }
        } catch (Exception e) {

        }
    }

    @OnClick({R.id.btn_set, R.id.to_location, R.id.custom_service, R.id.refresh_iv, R.id.img_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                refreshButtonState();
                // Before the top fragment is swapped, the label is refreshed and the presenter is
                // paused through the activity.
                mActivity.onPresenterPause();
                mActivity.showTopNormalFragment();
                break;
            case R.id.to_location:
                if (isActivityAlive())
                    mActivity.reloadNearbyCars();
                break;
            case R.id.refresh_iv:
                if (isActivityAlive())
                    mActivity.requestRefreshWithThrottle();
                break;
            case R.id.custom_service:
                if (isActivityAlive())
                    mActivity.openHelp();
                break;
            case R.id.img_layout:
                if (MainMapPresenter.selectedStation != null) {
                    // Opens the detail screen with the result of CopyNewObj2 on the selection;
                    // taps do nothing while no station is selected.
                    ParkDetailActivity.start(mActivity, MainMapPresenter.selectedStation.CopyNewObj2());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound fields and mActivity are null until createView runs again.
        ButterKnife.unbind(this);
        mActivity = null;
    }
}
