/*
 * Top bar of the map screen with a search field, a search icon, a back button and a hint view.
 * Tapping the field or the icon starts SearchStationActivity from the host activity with request
 * code 303. onActivityResult expects the chosen PoiItem under the extra "station_id", writes its
 * title into the field and moves the map to its point. refreshHintVisibility shows the hint only
 * while CheckMarkerFragment2.mode is MODE_RETURN.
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
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;

public class TopSearchFragment extends BaseFragment {

    private MainActivity mainActivity;

    TextView searchInput;
    TextView hintView;

    public static TopSearchFragment newInstance(@Nullable Bundle args) {
        TopSearchFragment fragmentProposal = new TopSearchFragment();
        fragmentProposal.setArguments(args);
        return fragmentProposal;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_using_car_top_search_short, null);

        this.searchInput = view.findViewById(R.id.tv);
        this.hintView = view.findViewById(R.id.info_fuck);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.search).setOnClickListener(this);
        this.searchInput.setOnClickListener(this);

        return view;
    }

    public void refreshHintVisibility() {
        try {
            if(CheckMarkerFragment2.mode == CheckMarkerFragment2.MODE_RETURN){
                hintView.setVisibility(View.VISIBLE);
                // Posted, so focusable and clickable are set on a later pass of the view's message
                // queue, after the visibility change.
                hintView.post(new Runnable() {
                    @Override
                    public void run() {
                        hintView.setFocusable(true);
                        hintView.setClickable(true);
                    }
                });
            }else{
                hintView.setVisibility(View.GONE);
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result or a missing PoiItem, for example when the search screen is closed
        // without a choice, leaves the bar unchanged.
        if (data == null) {
            return;
        }
        PoiItem item = data.getParcelableExtra("station_id");
        if (item == null) {
            return;
        }
        if (this.searchInput != null) {
            this.searchInput.setText(item.getTitle());
        }
        // The map still moves even when the field is not bound.
        mainActivity.moveToPoint(item.getLatLonPoint());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back switches the top bar to its normal fragment, calls onPresenterCheck, clears
                // the field, then calls handleOrderEnd, in that order.
                mainActivity.showTopNormalFragment();
                mainActivity.onPresenterCheck();
                searchInput.setText("");
                mainActivity.handleOrderEnd();
                break;
            case R.id.search:
            case R.id.tv:
                // Started from the activity, not from the fragment, so the result reaches the
                // activity first.
                getActivity().startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 303);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    public void setSearchText(String selectStation) {
        // Exceptions are swallowed, so calling this before the view exists does nothing.
        try {
            searchInput.setText(selectStation);
        } catch (Exception e) {
        }
    }
}
