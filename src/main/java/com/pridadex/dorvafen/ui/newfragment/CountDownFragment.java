package com.pridadex.dorvafen.ui.newfragment;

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
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.MainNewActivity;

/**
 * The newer home's top card of a booked time-share car: its station, the time left to take it (the home's
 * count-down), the authentication reminder and the cancelling of the order.
 */
public class CountDownFragment extends BaseFragment {
    TextView stationName;
    TextView countDownTime;
    ImageView stationImage;
    View authRemind;
    View cancelButton;

    public static CountDownFragment newInstance(@Nullable Bundle bundle) {
        CountDownFragment fragment = new CountDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_count_down, container, false);
        stationName = view.findViewById(R.id.count_down_station);
        countDownTime = view.findViewById(R.id.count_down_time);
        stationImage = view.findViewById(R.id.count_down_img);
        authRemind = view.findViewById(R.id.auth_remind);
        cancelButton = view.findViewById(R.id.cancel_order);
        cancelButton.setOnClickListener(v -> onCancelClick());
        return view;
    }

    void onCancelClick() {
        ((MainNewActivity) getActivity()).presenterActionK();
    }

    /** the seconds left to take the car; the station's picture */
    public void updateCountDown(int seconds, String imageUrl) {
        countDownTime.setText(DateUtils.formatSeconds(seconds));
        ImageLoader.getInstance().displayImage(imageUrl, R.drawable.car_hint, stationImage);
    }

    /** the order can be cancelled (not while the car is being unlocked) */
    public void cancelOrder(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    public void setRailDraw(Order.RailDraw railDraw, String countdownStrategy) {
        stationName.setText(railDraw == null ? "" : railDraw.getName());
    }

    public void setAuthRemindVisible(boolean visible) {
        authRemind.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
