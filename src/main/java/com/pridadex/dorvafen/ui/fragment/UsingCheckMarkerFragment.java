/*
 * Shows the station picked on the map as a popup card inside ShortRentUsingCarActivity, reading
 * the selected, take and return stations from static fields on ShortRentUsingCarNewPresenter.
 * createView binds the views and then calls updateStationViews, which picks the button label and
 * enabled state and fills in the name, address and image. The set button calls back into the host
 * and then redraws the card the same way. The other buttons forward to host methods, and the image
 * area opens ParkDetailActivity for the selected station.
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
import com.pridadex.dorvafen.ui.presenter.ShortRentUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

/**
 * 点击地图 弹出的marker 信息
 */
public class UsingCheckMarkerFragment extends BaseFragment {
    /**
     * Host activity, cast in createView and cleared in onDestroyView, so it is only usable while
     * the view exists.
     */
    private ShortRentUsingCarActivity activity;



    /**
     * A null bundle is stored as the arguments just as it is.
     */
    public static UsingCheckMarkerFragment newInstance(@Nullable Bundle bundle){
        UsingCheckMarkerFragment fragment=new UsingCheckMarkerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        activity= (ShortRentUsingCarActivity) getActivity();
        View rootView=inflater.inflate(R.layout.layout_fragment_check_marker_using,null);
        // Binding must come before updateStationViews, because that method writes to the bound
        // views.
        ButterKnife.bind(this,rootView);
        updateStationViews();
        return rootView;
    }

    @Bind(R.id.btn_set)
    TextView mBtn;

    @Bind(R.id.station_name)
    TextView mStationNameTv;

    @Bind(R.id.station_address)
    TextView mStationAddTv;

    @Bind(R.id.img)
    ImageView img;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        activity=null;
    }

    /**
     * 刷新在地图选取的站点信息
     */
    public void updateStationViews(){
        // Any exception, for example from views that are not bound, is swallowed and skips the
        // remaining updates.
        try {
            // With no station picked, the current return station is shown instead, and this
            // fallback is written back to the shared static field.
            if (ShortRentUsingCarNewPresenter.selectedStation==null){
                ShortRentUsingCarNewPresenter.selectedStation=ShortRentUsingCarNewPresenter.returnStation;
            }

            if (ShortRentUsingCarNewPresenter.selectedStation!=null){
                if (ShortRentUsingCarNewPresenter.returnStation!=null){
                    // A selected station with the same id as the return station disables the
                    // button and shows the already-set label. Every other case, including no
                    // return station or no selection, leaves the button enabled with the set
                    // label; for example, selected 5 and return 7 gives an enabled button.
                    if (ShortRentUsingCarNewPresenter.selectedStation.getStationId()==ShortRentUsingCarNewPresenter.returnStation.getStationId()){
                        mBtn.setText("已设为还车点");
                        mBtn.setEnabled(false);
                    }else {
                        mBtn.setText("设为还车点");
                        mBtn.setEnabled(true);
                    }
                }else {
                    mBtn.setText("设为还车点");
                    mBtn.setEnabled(true);
                }
            }else {
                mBtn.setText("设为还车点");
                mBtn.setEnabled(true);
            }

            if (ShortRentUsingCarNewPresenter.selectedStation!=null && ShortRentUsingCarNewPresenter.takeStation!=null){
                if (ShortRentUsingCarNewPresenter.returnStation!=null){
                    if (ShortRentUsingCarNewPresenter.returnStation.getStationId()==ShortRentUsingCarNewPresenter.selectedStation.getStationId()){
                        // This only changes the label: if the selected, return and take stations
                        // share one id (say all 5), the earlier branch has already disabled the
                        // button, and the text now names both the take and return point.
                        if (ShortRentUsingCarNewPresenter.selectedStation.getStationId() == ShortRentUsingCarNewPresenter.takeStation.getStationId()){
                            mBtn.setText("已设为取车点、还车点");
                        }
                    }
                }

            }

            if (ShortRentUsingCarNewPresenter.selectedStation!=null) {
                mStationNameTv.setText(ShortRentUsingCarNewPresenter.selectedStation.getName());
                mStationAddTv.setText(ShortRentUsingCarNewPresenter.selectedStation.getRailAddress());
                ImageLoader.getInstance().displayImage(ShortRentUsingCarNewPresenter.selectedStation.getImg(), R.drawable.station_hint, 8, img);
            }
        }catch (Exception e){
        }


    }
    @OnClick({R.id.refresh_iv,R.id.custom_service, R.id.to_location, R.id.btn_set, R.id.img_layout})
    public void onClick(View view) {
        switch (view.getId()){
            // Refresh and locate both call reloadTripInfo; these host calls run only when
            // isActivityAlive passes.
            case R.id.refresh_iv:
                if (isActivityAlive()){
                    activity.reloadTripInfo();
                }
                break;
            case R.id.to_location:
                if (isActivityAlive()){
                    activity.reloadTripInfo();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()){
                    activity.refreshIfVisible();
                }
                break;
            case R.id.btn_set:

                // The host is called first and the button is then rebuilt from the presenter's
                // static fields, so the label reflects those fields as they stand after the host
                // call.
                activity.stopCarControl();
                updateStationViews();
                break;
            case R.id.img_layout:
                // Nothing happens if no station is selected; otherwise the detail screen receives
                // selectedStation.CopyNewObj2().
                if (ShortRentUsingCarNewPresenter.selectedStation!=null) {
                    ParkDetailActivity.start(activity, ShortRentUsingCarNewPresenter.selectedStation.CopyNewObj2());
                }
                break;
        }
    }
}
