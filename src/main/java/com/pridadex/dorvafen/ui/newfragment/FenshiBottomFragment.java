/*
 * Shows a station's cars in a list and books the tapped car through the hosting MainNewActivity.
 * The view is built first; setStationDetail then refills the shared cars list in place and asks
 * the adapter to redraw. The adapter and the click handler read that same list, so a row's
 * position matches its index in it. Clicks cast the activity to MainNewActivity, so the card only
 * works inside it.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.ui.MainNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer home's time-share card of the chosen station: its cars (FenShiAdapter); choosing one books it.
 */
public class FenshiBottomFragment extends BaseFragment {
    TextView title;
    ListView listView;
    /**
     * The adapter holds a reference to this list, so it is only cleared and refilled, never
     * replaced.
     */
    final List<Car> cars = new ArrayList<>();
    StationDetail station;

    public static FenshiBottomFragment newInstance(@Nullable Bundle bundle) {
        FenshiBottomFragment fragment = new FenshiBottomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_list, container, false);
        title = view.findViewById(R.id.list_title);
        listView = view.findViewById(R.id.list_view);
        // The tap reads station when it happens, so it uses whichever station was set last,
        // passing that station's id, the tapped car's id and 0 for the last two arguments.
        listView.setAdapter(new FenShiAdapter(getActivity(), cars, position ->
                ((MainNewActivity) getActivity()).onLocationUpdate(cars.get(position).getId(), station.getStationId(), 0, 0)));
        return view;
    }

    /**
     * Needs the view to exist, since it writes to title and listView. A station without a car list
     * leaves the list empty rather than keeping the previous station's cars.
     */
    public void setStationDetail(StationDetail detail) {
        station = detail;
        title.setText(detail.getName());
        cars.clear();
        if (detail.getOpeCarInfoList() != null) {
            cars.addAll(detail.getOpeCarInfoList());
        }
        ((FenShiAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
