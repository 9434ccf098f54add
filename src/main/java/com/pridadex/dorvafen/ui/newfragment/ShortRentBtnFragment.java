package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.ui.MainNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer home's day-rent card: the car types of the area (ShortRentAdapter); at a chosen station its cars
 * (AllDayAdapter), choosing one orders it for a day; with a day-rent order its state and starting the trip.
 */
public class ShortRentBtnFragment extends BaseFragment {
    private TextView title;
    private ListView listView;
    private View orderLayout;
    private TextView orderText;
    private TextView startButton;
    private final ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes = new ArrayList<>();
    private final List<Car> cars = new ArrayList<>();
    private StationDetail station;
    private ShortRentOrder order;

    public static ShortRentBtnFragment newInstance(@Nullable Bundle bundle) {
        ShortRentBtnFragment fragment = new ShortRentBtnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_list, container, false);
        title = view.findViewById(R.id.list_title);
        listView = view.findViewById(R.id.list_view);
        orderLayout = view.findViewById(R.id.order_layout);
        orderText = view.findViewById(R.id.order_text);
        startButton = view.findViewById(R.id.order_start);
        startButton.setOnClickListener(v -> {
            startButton.setEnabled(false);
            ((MainNewActivity) getActivity()).presenterActionU();
        });
        refreshView();
        return view;
    }

    public void setCarTypes(ArrayList<LongLeaseChargeBean.CarTypeBean> types) {
        carTypes.clear();
        carTypes.addAll(types);
        refreshView();
    }

    public void setStationDetail(StationDetail detail) {
        station = detail;
        cars.clear();
        if (detail.getOpeCarInfoList() != null) {
            cars.addAll(detail.getOpeCarInfoList());
        }
        refreshView();
    }

    public void setOrder(ShortRentOrder order) {
        this.order = order;
        refreshView();
    }

    /** the station's cars when one is chosen, else the area's car types; the order's state when there is one */
    public void refreshView() {
        if (listView == null) {
            return;
        }
        if (station != null) {
            title.setText(station.getName());
            listView.setAdapter(new AllDayAdapter(getActivity(), cars, position ->
                    ((MainNewActivity) getActivity()).onOrderUpdate(station.getStationId(), cars.get(position).getId(), 0, 1, 0)));
        } else {
            listView.setAdapter(new ShortRentAdapter(getActivity(), carTypes, null));
        }
        orderLayout.setVisibility(order == null ? View.GONE : View.VISIBLE);
        if (order != null) {
            orderText.setText(order.getOrderNo());
        }
    }

    public void refresh() {
        refreshView();
    }

    /** the trip can be started again */
    public void resetState() {
        startButton.setEnabled(true);
    }

    /** the card that starts the trip (the car scan answers of requests 308, 309) */
    public Fragment getStartCarFragment() {
        return this;
    }
}
