package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.ui.usecar.CancleBookShortRentCarActivity;

/**
 * The newer home's top card of a booked all-day car: the count-down card over the day-rent order and its pick-up
 * station; cancelling goes to the day-rent cancel screen.
 */
public class AllDayCountDownFragment extends CountDownFragment {
    private ShortRentOrder order;

    public static AllDayCountDownFragment newInstance(@Nullable Bundle bundle) {
        AllDayCountDownFragment fragment = new AllDayCountDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void onCancelClick() {
        if (order != null) {
            startActivity(CancleBookShortRentCarActivity.newIntent(getContext(), order.getOrderStatus(), order.getId(),
                    order.getUpperLimit(), order.getHasCancelNum(), order.getOrderStatus()));
        }
    }

    public void setOrder(ShortRentOrder order, Station.StationDetail station) {
        this.order = order;
        stationName.setText(station == null ? "" : station.getName());
    }
}
