/*
 * Top bar used while searching for a station on ShortRentUsingCarActivity. Tapping the text or
 * search icon opens SearchStationActivity for a result. A returned PoiItem fills the text and
 * moves the activity's location. The back button restores the activity's normal top and renewal
 * fragments and clears the text.
 */
package com.pridadex.dorvafen.ui.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;

public class UsingCarTopSearchFragment2 extends BaseFragment {

    private ShortRentUsingCarActivity activity;

    public static UsingCarTopSearchFragment2 newInstance(@Nullable Bundle bundle) {
        UsingCarTopSearchFragment2 fragment = new UsingCarTopSearchFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        activity = (ShortRentUsingCarActivity)getActivity();
        View mainView = inflater.inflate(R.layout.layout_fragment_using_car_top_search,
                null);

        initViews(mainView);

        return mainView;
    }

    TextView searchText;

    private void initViews(View mainView) {
        searchText = (TextView) mainView.findViewById(R.id.tv);
        searchText.setOnClickListener(this);

        mainView.findViewById(R.id.iv_back).setOnClickListener(
                this);
        mainView.findViewById(R.id.search).setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        PoiItem stationLocation = data.getParcelableExtra("station_id");
        if(stationLocation==null)return;
        if (searchText != null) {
            searchText.setText(stationLocation.getTitle());
        }
        activity.updateLocation(stationLocation.getLatLonPoint());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Swaps the activity back to its normal fragments before clearing the search text.
        if (id == R.id.iv_back) {
            activity.showTopNormalFragment();
            activity.showShortRentRenewalFragment();
            searchText.setText("");
        } else if (id == R.id.tv || id == R.id.search) {
            // 跳转去网点搜索界面
            getActivity().startActivityForResult(
                    new Intent(getActivity(),
                            SearchStationActivity.class), 303);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }
}
