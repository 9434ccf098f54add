/*
 * A fragment that shows a summary of one station: its name, a capped count of parking spaces, and
 * labels that depend on the station type. onCreateContentView inflates the layout and looks up its
 * views, so bindStation must be called only after that has run. bindStation keeps its own copy of
 * the station it is given. Tapping the park area opens ParkDetailNewActivity with that copy, using
 * the activity captured when the view was created.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailNewActivity;

public class TopStationFragment extends BaseFragment {

    TextView stationNameText;
    TextView parkingNumText;
    private MainActivity activity;
    private StationDetail stationDetail;
    View rootView;
    TextView vipStationText;
    TextView singleBackStationText;
    LinearLayout parkingDescribeLayout;

    /**
     * The bundle is passed unchanged as the fragment's arguments, and may be null.
     */
    public static TopStationFragment newInstance(@Nullable Bundle bundle) {
        TopStationFragment topStationFragment = new TopStationFragment();
        topStationFragment.setArguments(bundle);
        return topStationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The host activity is assumed to be MainActivity; any other host makes this cast throw.
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_top_station_msg, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.root_view);
        stationNameText = view.findViewById(R.id.station_name);
        parkingNumText = view.findViewById(R.id.parking_num);
        vipStationText = view.findViewById(R.id.vip_station);
        singleBackStationText = view.findViewById(R.id.singleback_station);
        parkingDescribeLayout = view.findViewById(R.id.ll_parkingSpaceDescribe);
        // The fragment itself handles the click and routes it through onClick by view id.
        view.findViewById(R.id.station_park).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.station_park) {
            // Passes the copy stored by the most recent bindStation call, which is null if nothing
            // has been bound yet or the last call got null.
            ParkDetailNewActivity.start(activity, stationDetail);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference once the view is gone; it is captured again when the
        // content view is re-created.
        activity = null;
    }

    public void bindStation(StationDetail stationDetail) {
        // Clearing the stored station first means a null call leaves no earlier station behind for
        // the park click.
        this.stationDetail = null;
        if (stationDetail == null || stationDetail.getType() == 1) {
            parkingDescribeLayout.setVisibility(View.GONE);
            // On null only the description layout is hidden; the name, count and labels keep
            // whatever they showed before.
            if (stationDetail == null) {
                return;
            }
        } else {
            parkingDescribeLayout.setVisibility(View.VISIBLE);
        }
        // Every field is copied by setters into a new object, so later setter calls on the
        // caller's object do not change what is stored here.
        this.stationDetail = new StationDetail();
        this.stationDetail.setParkingSpaceInUseNum(stationDetail.getParkingSpaceInUseNum());
        this.stationDetail.setIsRedPackage(stationDetail.getIsRedPackage());
        this.stationDetail.setRailGps(stationDetail.getRailGps());
        this.stationDetail.setImg(stationDetail.getImg());
        this.stationDetail.setType(stationDetail.getType());
        this.stationDetail.setStationId(stationDetail.getStationId());
        this.stationDetail.setName(stationDetail.getName());
        this.stationDetail.setParkingSpaceNum(stationDetail.getParkingSpaceNum());
        this.stationDetail.setChargeNum(stationDetail.getChargeNum());
        this.stationDetail.setStatus(stationDetail.getStatus());
        this.stationDetail.setRailAddress(stationDetail.getRailAddress());
        this.stationDetail.setMemo(stationDetail.getMemo());
        this.stationDetail.setExplainType(stationDetail.getExplainType());
        this.stationDetail.setCarNum(stationDetail.getCarNum());
        this.stationDetail.setMaxOverStopNum(stationDetail.getMaxOverStopNum());
        this.stationDetail.setOrderParkingNum(stationDetail.getOrderParkingNum());
        this.stationDetail.setOutPrice(stationDetail.getOutPrice());
        stationNameText.setSelected(true);
        stationNameText.setText(stationDetail.getName());
        // Negative counts show as 0, and the count is capped for display: for example, -3 gives
        // "0", 42 gives "42" and 150 gives "99+".
        int parkNum = Math.max(stationDetail.getParkingSpaceNum(), 0);
        parkingNumText.setText(parkNum > 99 ? "99+" : parkNum + "");
        vipStationText.setVisibility(stationDetail.getType() == 4 ? View.VISIBLE : View.GONE);
        singleBackStationText.setVisibility(stationDetail.getType() == 2 ? View.VISIBLE : View.GONE);
    }
}
