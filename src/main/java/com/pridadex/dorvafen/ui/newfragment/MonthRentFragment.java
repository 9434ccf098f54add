/*
 * Lists the city's month-rent car types and opens LongRentActivity on any tap, whichever row it
 * is. setMonthCars copies the given cars into the list the adapter reads, then redraws it.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.MonthCarBean;
import com.pridadex.dorvafen.ui.usecar.long_rent.LongRentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer home's month-rent card: the city's month-rent car types (MonthRentAdapter); choosing one opens the
 * long-rent screen.
 */
public class MonthRentFragment extends BaseFragment {
    private ListView listView;
    /**
     * The adapter keeps a reference to this list, so its contents change but the instance stays
     * the same.
     */
    private final List<MonthCarBean> cars = new ArrayList<>();

    public static MonthRentFragment newInstance(@Nullable Bundle bundle) {
        MonthRentFragment fragment = new MonthRentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_list, container, false);
        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new MonthRentAdapter(getActivity(), cars, position -> openActivity(LongRentActivity.class)));
        return view;
    }

    /**
     * Must run after the view is created, since it reaches the adapter through listView.
     */
    public void setMonthCars(List<MonthCarBean> monthCars) {
        // When this same list is passed back, the copy is skipped: clearing first would empty the
        // source and add nothing back, leaving the card blank.
        if (monthCars != cars) {
            cars.clear();
            cars.addAll(monthCars);
        }
        ((MonthRentAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
