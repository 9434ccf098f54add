/*
 * Panel for an ordinary booking that shows remaining time as mm:ss, the station image, an info
 * line and a cancel control. The host sets the station through setDrawOrderInfo or
 * setStationDetail, each building a fresh StationDetail, and calls updateTime with a number of
 * seconds; the image loads only once per instance. The cancel control does not cancel anything
 * itself: it asks MainActivity to refresh its presenter data. cancelCountDown removes messages
 * with what 61447 from the activity's handler, the same value CountDownAllDayFragment uses.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;

public class CountDownFragment extends BaseFragment {

    private MainActivity mainActivity;

    TextView countDownView;
    TextView infoView;
    View cancelView;
    ImageView stationImageView;

    private StationDetail stationDetail;
    private boolean imageLoadPending = true;

    public static CountDownFragment newInstance(@Nullable Bundle args) {
        CountDownFragment fragmentProposal = new CountDownFragment();
        fragmentProposal.setArguments(args);
        return fragmentProposal;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_count_down, null);

        this.countDownView = view.findViewById(R.id.count_down_time);
        this.cancelView = view.findViewById(R.id.cancel);
        this.stationImageView = view.findViewById(R.id.station_img);
        this.infoView = view.findViewById(R.id.info);

        this.cancelView.setOnClickListener(this);
        this.stationImageView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Nothing happens when the activity is not active.
                if (mainActivity.isActive()) {
                    mainActivity.refreshPresenterData();
                }
                break;
            case R.id.station_img:
                // Opens whichever station detail was last set, or null if neither setter has run.
                ParkDetailActivity.start(mainActivity, stationDetail);
                break;
        }
    }

    public void cancelCountDown() {
        // Needs mainActivity, which is only set between createContentView and onDestroyView.
        mainActivity.getHandler().removeMessages(61447);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    public void setCancelEnabled(boolean enabled) {
        try {
            cancelView.setEnabled(enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Example: 59 gives "00:59" and 600 gives "10:00". Only the first comma-separated image URL is
     * loaded, and only on the first call with a non-empty URL.
     */
    public void updateTime(int ss, String imageUrl) {
        int min = ss / 60;
        ss = ss % 60;
        String m = min < 10 ? "0" + min : "" + min;
        String s = ss < 10 ? "0" + ss : "" + ss;
        try {
            countDownView.setText(m + ":" + s);
            if(imageLoadPending && !TextUtils.isEmpty(imageUrl)){
                String[] img = imageUrl.split(",");
                ImageLoader.getInstance().displayImage(img[0],R.drawable.station_hint,8,stationImageView);
                imageLoadPending = false;
            }
        } catch (Exception e) {
        }
    }

    public void showRemainingCount(int finalRemainingCount) {
        // Shows a bare number instead of mm:ss, and only while the activity is active.
        if (mainActivity.isActive()) {
            if (countDownView != null) {
                countDownView.setText("" + finalRemainingCount);
            }
        }
    }

    /**
     * Builds the station detail from the order's rail data, then picks the info text from
     * pickingCar.
     */
    public void setDrawOrderInfo(Order.RailDraw railDraw, String pickingCar) {
        this.stationDetail = new StationDetail();
        this.stationDetail.setRailGps(railDraw.getRailGps());
        this.stationDetail.setImg(railDraw.getImg());
        this.stationDetail.setType(railDraw.getType());
        this.stationDetail.setStationId(railDraw.getStationId());
        this.stationDetail.setName(railDraw.getName());
        this.stationDetail.setRailAddress(railDraw.getRailAddress());
        try {
            // "1" selects the automatic-cancel message; any other value, including null, selects
            // the automatic-billing one, because "1".equals handles null.
            if(!"1".equals(pickingCar)){
                infoView.setText("订单将开始自动计费");
            }else{
                infoView.setText("订单将自动取消");
            }
        } catch (Exception e){}
    }

    /**
     * Same six-field copy as above, from a Station.StationDetail; a null item throws.
     */
    public void setStationDetail(Station.StationDetail item) {
        this.stationDetail = new StationDetail();
        this.stationDetail.setRailGps(item.getRailGps());
        this.stationDetail.setImg(item.getImg());
        this.stationDetail.setType(item.getType());
        this.stationDetail.setStationId(item.getStationId());
        this.stationDetail.setName(item.getName());
        this.stationDetail.setRailAddress(item.getRailAddress());
    }
}
