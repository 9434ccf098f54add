/*
 * Panel for the station currently selected on the map: it lets the user set that station as pickup
 * or return point and open its details. State lives in statics rather than in the fragment: the
 * mode flag here, read by TopSearchFragment too, and MainMapPresenter's selectedStation,
 * pickupStation and returnStation. updateSetButton compares station ids to choose the button label
 * and enabled state, then fills in name, address and image. Clicks are passed on to MainActivity,
 * whose reference is held only between createContentView and onDestroyView.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;

public class CheckMarkerFragment2 extends BaseFragment {

    public static final int MODE_PICK_UP = 1;
    public static final int MODE_RETURN = 2;
    /**
     * Static, so one mode is shared by all instances and by other classes; volatile makes a write
     * from one thread visible to reads on another.
     */
    public static volatile int mode = MODE_PICK_UP;

    private MainActivity mainActivity;

    TextView setButton;
    TextView stationNameView;
    TextView stationAddressView;
    ImageView stationImageView;

    public static CheckMarkerFragment2 newInstance(@Nullable Bundle args) {
        CheckMarkerFragment2 fragmentProposal = new CheckMarkerFragment2();
        fragmentProposal.setArguments(args);
        return fragmentProposal;
    }

    public void updateSetButton() {
        // Any exception is caught and ignored, such as a NullPointerException when this runs
        // before createContentView has bound the views; the panel then keeps its earlier state.
        try {
            if(mode == MODE_PICK_UP){
                if(MainMapPresenter.selectedStation == null){
                    // The fallback is written back into the shared static, so later calls and
                    // other readers see the pickup station as selected.
                    MainMapPresenter.selectedStation = MainMapPresenter.pickupStation;
                }
                // Example: in pick-up mode, with selected and pickup both id 5, the button reads
                // "已设为取车点" and is disabled; any other id leaves it enabled for setting.
                if(MainMapPresenter.selectedStation != null && MainMapPresenter.pickupStation != null && MainMapPresenter.selectedStation.getStationId() == MainMapPresenter.pickupStation.getStationId()){
                    setButton.setText("已设为取车点");
                    setButton.setEnabled(false);
                }else{
                    setButton.setText("设为取车点");
                    setButton.setEnabled(true);
                }
            }else if(mode == MODE_RETURN){
                if(MainMapPresenter.selectedStation == null){
                    MainMapPresenter.selectedStation = MainMapPresenter.returnStation;
                }
                if(MainMapPresenter.selectedStation != null && MainMapPresenter.returnStation != null && MainMapPresenter.selectedStation.getStationId() == MainMapPresenter.returnStation.getStationId()){
                    setButton.setText("已设为还车点");
                    setButton.setEnabled(false);
                }else{
                    setButton.setText("设为还车点");
                    setButton.setEnabled(true);
                }
            }
            // When the selected station matches both pickup and return, only the label is
            // replaced. The button stays disabled because the id also matched in whichever mode
            // branch ran.
            if(MainMapPresenter.selectedStation != null && MainMapPresenter.pickupStation != null && MainMapPresenter.returnStation != null &&
                    MainMapPresenter.returnStation.getStationId() == MainMapPresenter.selectedStation.getStationId() && MainMapPresenter.selectedStation.getStationId() == MainMapPresenter.pickupStation.getStationId()){
                setButton.setText("已设为取车点、还车点");
            }
            // Without a selected station, the name, address and image keep their previous
            // contents.
            if(MainMapPresenter.selectedStation != null){
                stationNameView.setText(MainMapPresenter.selectedStation.getName());
                stationAddressView.setText(MainMapPresenter.selectedStation.getRailAddress());
                ImageLoader.getInstance().displayImage(MainMapPresenter.selectedStation.getImg(),R.drawable.station_hint,8,stationImageView);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        this.mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_check_marker, null);

        this.setButton = view.findViewById(R.id.btn_set);
        this.stationNameView = view.findViewById(R.id.station_name);
        this.stationAddressView = view.findViewById(R.id.station_address);
        this.stationImageView = view.findViewById(R.id.img);

        // Each control uses this fragment as its listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.refresh_iv).setOnClickListener(this);
        view.findViewById(R.id.to_location).setOnClickListener(this);
        view.findViewById(R.id.custom_service).setOnClickListener(this);
        view.findViewById(R.id.btn_set).setOnClickListener(this);
        view.findViewById(R.id.img_layout).setOnClickListener(this);

        // Called now so the panel shows the current station as soon as its view exists.
        updateSetButton();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_layout:
                if (MainMapPresenter.selectedStation != null) {
                    // Details open only when a station is selected; the detail screen receives
                    // what CopyNewObj2 returns, not the static field itself.
                    ParkDetailActivity.start(mainActivity, MainMapPresenter.selectedStation.CopyNewObj2());
                }
                break;
            case R.id.btn_set:
                // The label is refreshed first, then the presenter is paused and the top bar
                // switched back to its normal fragment.
                updateSetButton();
                this.mainActivity.onPresenterPause();
                this.mainActivity.showTopNormalFragment();
                break;
            case R.id.refresh_iv:
                // These three actions are gated by canClick from the base class.
                if(canClick()){
                    mainActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
                if(canClick()){
                    mainActivity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if(canClick()){
                    mainActivity.openHelp();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity reference is dropped along with the view; createContentView sets it again
        // when a new view is built.
        mainActivity = null;
    }

}
