/*
 * Adapts the use-car card to a day-rent order. Start and find-car taps are forwarded to the host's
 * presenterActionO and presenterActionT, so the host must be a MainNewActivity. setOrder shows the
 * order's plate.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.ui.MainNewActivity;

/**
 * The newer home's bottom card of a booked all-day car: the use-car card over the day-rent order.
 */
public class AllDayStartUseCarFragment extends StartUserCarFragment {

    /**
     * The bundle may be null and is set as the arguments unchanged.
     */
    public static AllDayStartUseCarFragment newInstance(@Nullable Bundle bundle) {
        AllDayStartUseCarFragment fragment = new AllDayStartUseCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void onStartClick() {
        ((MainNewActivity) getActivity()).presenterActionO();
    }

    @Override
    void onFindCarClick() {
        ((MainNewActivity) getActivity()).presenterActionT();
    }

    public void setOrder(ShortRentOrder order) {
        // An order without car info shows an empty plate instead of failing; the inherited
        // carPlate must already be bound when this is called.
        carPlate.setText(order.getOpeCarInfoVo() == null ? "" : order.getOpeCarInfoVo().getPlate());
    }
}
