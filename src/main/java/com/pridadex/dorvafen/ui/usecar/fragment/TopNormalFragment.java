/*
 * Shows the order's return-station address and a button whose label is read from the static
 * ReturnCarActivity.bookStationText; tapping the button asks ReturnCarActivity to switch to
 * station selection. The activity pushes new data through updateOrder and updateBookStationText,
 * which do nothing until the view exists.
 */
package com.pridadex.dorvafen.ui.usecar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.usecar.ReturnCarActivity;

/**
 * Top card of ReturnCarActivity while the car is in use: the return station of the order and the button that
 * opens the choice of a return station ("预约还车网点", or "查看还车网点" where stations can't be booked).
 */
public class TopNormalFragment extends BaseFragment {

    private ReturnCarActivity returnActivity;
    private TextView stationText;
    private TextView bookStationText;

    public static TopNormalFragment newInstance(@Nullable Bundle args) {
        TopNormalFragment fragment = new TopNormalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        returnActivity = (ReturnCarActivity) getActivity();
        View v = inflater.inflate(R.layout.layout_fragment_return_car_top, null);
        stationText = v.findViewById(R.id.return_station);
        bookStationText = v.findViewById(R.id.book_station);
        bookStationText.setOnClickListener(this);
        // Set here for each new view, because the static label may have changed while no view
        // existed.
        updateBookStationText();
        return v;
    }

    @Override
    public void onClick(View v) {
        // returnActivity is null after onDestroyView, so a late click is ignored.
        if (v.getId() == R.id.book_station && returnActivity != null) {
            returnActivity.showSelectStation();
        }
    }

    public void updateOrder(Order order) {
        if (stationText == null || order == null) {
            return;
        }
        // An order without a return station shows an empty line instead of the previous address.
        stationText.setText(order.getRailDraw() != null ? order.getRailDraw().getRailAddress() : "");
    }

    public void updateBookStationText() {
        if (bookStationText != null) {
            // Reads the static text on each call, so the activity must change
            // ReturnCarActivity.bookStationText before calling this.
            bookStationText.setText(ReturnCarActivity.bookStationText);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        returnActivity = null;
    }
}
