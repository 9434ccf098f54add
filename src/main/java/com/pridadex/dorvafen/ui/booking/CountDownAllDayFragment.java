/*
 * Shows a countdown for an all-day booking as MM:SS, loads a station image once, and offers a
 * cancel button. The host MainActivity drives it: it stores the order and station through
 * setOrderAndStation, then calls updateTime repeatedly, and stops pending ticks through
 * cancelCountDown on its handler. The cancel button fetches a tip from the server, shows it in a
 * dialog, and on confirmation opens the cancellation screen with the stored order's data. The
 * stored station detail is what a tap on the station image passes to the park detail screen.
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
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.CancleBookCarAllDayActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;

public class CountDownAllDayFragment extends BaseFragment {

    private MainActivity mainActivity;

    TextView countDownView;
    View cancelView;
    ShortRentOrder shortRentOrder;
    ImageView stationImageView;

    private StationDetail stationDetail;
    /**
     * Cleared after the first image load so later countdown ticks do not reload the image.
     */
    private boolean imageLoadPending = true;

    public static CountDownAllDayFragment newInstance(@Nullable Bundle args) {
        CountDownAllDayFragment fragmentProposal = new CountDownAllDayFragment();
        fragmentProposal.setArguments(args);
        return fragmentProposal;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Kept until onDestroyView nulls it, which lets late network callbacks detect a destroyed
        // view.
        this.mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_count_down_all_day, null);

        this.countDownView = view.findViewById(R.id.count_down_time);
        this.cancelView = view.findViewById(R.id.cancel);
        this.stationImageView = view.findViewById(R.id.station_img);

        this.cancelView.setOnClickListener(this);
        this.stationImageView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                showCancelDialog();
                break;
            case R.id.station_img:
                // stationDetail is null here unless setOrderAndStation ran first.
                ParkDetailActivity.start(mainActivity, stationDetail);
                break;
        }
    }

    public void cancelCountDown() {
        // Removes only queued messages with this code from the activity's handler; a message
        // already being handled is not affected.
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

    private void showCancelDialog() {

        new HttpApi().getTipByType(mainActivity, TipType.QXSRDD, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                // The response can arrive after onDestroyView has cleared mainActivity, so no
                // dialog is built then.
                if (tip == null || mainActivity == null) {
                    return;
                }
                new CommonDialog(mainActivity).builder().setTitle(tip.getTitle()).setMsg(tip.getContent()).setPositiveButton("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a stored order, the confirm button does nothing.
                        if (shortRentOrder != null) {
                            startActivity(CancleBookCarAllDayActivity.newIntent(mainActivity, shortRentOrder.getId() , shortRentOrder.getUpperLimit(),shortRentOrder.getHasCancelNum()));
                        }
                    }
                }).setNegativeButton("继续用车", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true).show();
            }
        });
    }

    public void setCancelEnabled(boolean enabled) {
        try {
            // Any exception is swallowed, including the one raised when this runs before
            // createContentView has set cancelView.
            cancelView.setEnabled(enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Takes a count of seconds. For example, 125 gives min 2 and ss 5 and shows "02:05"; minutes
     * of 100 or more print with three digits.
     */
    public void updateTime(int ss, String imageUrl) {
        int min = ss / 60;
        ss = ss % 60;
        String m = min < 10 ? "0" + min : "" + min;
        String s = ss < 10 ? "0" + ss : "" + ss;
        try {
            countDownView.setText(m + ":" + s);
            if(imageLoadPending && !TextUtils.isEmpty(imageUrl)){
                // imageUrl may hold several comma-separated addresses, and only the first is
                // shown, with R.drawable.station_hint as the placeholder.
                String[] img = imageUrl.split(",");
                ImageLoader.getInstance().displayImage(img[0],R.drawable.station_hint,8,stationImageView);
                imageLoadPending = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the bare number instead of MM:SS, and only while the activity reports itself active
     * and the view exists.
     */
    public void showRemainingCount(int finalRemainingCount) {
        if (mainActivity.isActive()) {
            if (countDownView != null) {
                countDownView.setText("" + finalRemainingCount);
            }
        }
    }

    /**
     * Copies six fields from the Station.StationDetail type into the StationDetail bean that
     * ParkDetailActivity.start receives on an image tap.
     */
    public void setOrderAndStation(ShortRentOrder shortRentOrder, Station.StationDetail stationDetail) {
        this.shortRentOrder = shortRentOrder;
        this.stationDetail = new StationDetail();
        this.stationDetail.setRailGps(stationDetail.getRailGps());
        this.stationDetail.setImg(stationDetail.getImg());
        this.stationDetail.setType(stationDetail.getType());
        this.stationDetail.setStationId(stationDetail.getStationId());
        this.stationDetail.setName(stationDetail.getName());
        this.stationDetail.setRailAddress(stationDetail.getRailAddress());
    }

}
