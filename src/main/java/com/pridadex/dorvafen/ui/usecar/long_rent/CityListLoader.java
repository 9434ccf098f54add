/*
 * A StateLayout that supplies the city screen's content view and request. It creates the
 * activity's RecyclerView on first use and fetches cities through HttpApi.listCities. A
 * CityListCallback parameterized by CityListTypeToken receives the response. When content is
 * shown, it hands control back to the activity's setupList.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;

class CityListLoader extends StateLayout {
    final CityListActivity activity;

    CityListLoader(CityListActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createContentView() {
        // The RecyclerView is created once and stored on the activity, so setupList and later
        // calls here all use the same view.
        if (activity.recyclerView == null) {
            activity.recyclerView = new RecyclerView(activity);
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.recyclerView.setLayoutParams(viewParams);

        }
        return activity.recyclerView;
    }

    @Override
    public void loadData() {
        HttpApi taskApi = new HttpApi();
        // The type token supplies the full List<CityBean> type, which the callback's JSON parsing
        // needs because the generic argument is otherwise erased.
        taskApi.listCities(getContext(), new CityListCallback(this, new CityListTypeToken(this).getType()));
    }

    @Override
    public void onContentShown() {
        activity.setupList();
    }
}
