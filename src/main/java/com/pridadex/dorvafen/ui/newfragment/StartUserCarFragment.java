/*
 * Shows the booked car's plate with a start button and a find-car button, both forwarding to
 * MainNewActivity's presenter actions. The start button disables itself on tap and stays disabled
 * until resetUnlockState is called, so the host has to call it once the unlock ends.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.MainNewActivity;

/**
 * The newer home's bottom card of a booked time-share car: the car, starting the trip (the home's unlock) and the
 * horn to find it.
 */
public class StartUserCarFragment extends BaseFragment {
    TextView carPlate;
    TextView startButton;

    public static StartUserCarFragment newInstance(@Nullable Bundle bundle) {
        StartUserCarFragment fragment = new StartUserCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_use_car, container, false);
        carPlate = view.findViewById(R.id.use_car_plate);
        startButton = view.findViewById(R.id.start_use);
        startButton.setOnClickListener(v -> {
            // Disabled before the call so a second tap cannot start another unlock while the first
            // is still running.
            startButton.setEnabled(false);
            onStartClick();
        });
        view.findViewById(R.id.find_car).setOnClickListener(v -> onFindCarClick());
        return view;
    }

    void onStartClick() {
        ((MainNewActivity) getActivity()).presenterActionN();
    }

    void onFindCarClick() {
        ((MainNewActivity) getActivity()).presenterActionQ();
    }

    /** the trip can be started again (the unlock has ended) */
    public void resetUnlockState() {
        // Needs the view to exist, since startButton is only found in onCreateContentView.
        startButton.setEnabled(true);
    }

    /**
     * Expects the view to exist. An order without car info blanks the plate instead of leaving an
     * older plate on screen.
     */
    public void setOrder(Order order) {
        carPlate.setText(order.getOpeCarInfo() == null ? "" : order.getOpeCarInfo().getPlate());
    }
}
