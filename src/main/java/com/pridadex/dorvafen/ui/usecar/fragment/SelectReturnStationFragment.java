/*
 * Both the search text and the search icon open SearchStationActivity from this fragment, so its
 * result comes back to onActivityResult here. The chosen place's title then fills the search
 * field, and ReturnCarActivity moves the map to it. The back arrow hands the top card back to
 * ReturnCarActivity's normal card, and returnActivity is held only between view creation and view
 * destruction.
 */
package com.pridadex.dorvafen.ui.usecar.fragment;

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
import com.pridadex.dorvafen.ui.usecar.ReturnCarActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;

/**
 * Top card of ReturnCarActivity while a return station is chosen on the map: the search for a place (the map
 * moves there), and back to the order's card.
 */
public class SelectReturnStationFragment extends BaseFragment {

    private ReturnCarActivity returnActivity;
    private TextView searchText;

    public static SelectReturnStationFragment newInstance(@Nullable Bundle args) {
        SelectReturnStationFragment fragment = new SelectReturnStationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        returnActivity = (ReturnCarActivity) getActivity();
        View v = inflater.inflate(R.layout.layout_fragment_using_car_top_search, null);
        searchText = v.findViewById(R.id.tv);
        searchText.setOnClickListener(this);
        v.findViewById(R.id.search).setOnClickListener(this);
        v.findViewById(R.id.iv_back).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            returnActivity.showTopNormalFragment();
        } else if (id == R.id.tv || id == R.id.search) {
            startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 303);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The key matches SearchStationActivity.EXTRA_RESULT; a search left with Back returns no
        // data and is ignored.
        PoiItem poiItem = data == null ? null : (PoiItem) data.getParcelableExtra("station_id");
        // returnActivity is null once the view is destroyed, so a result that arrives after that
        // changes nothing.
        if (poiItem == null || returnActivity == null) {
            return;
        }
        searchText.setText(poiItem.getTitle());
        returnActivity.navigateToPoi(poiItem);
    }

    /** clears the searched place when the card is left */
    public void reset() {
        // searchText is null until createContentView has run, and in that case there is nothing to
        // clear.
        if (searchText != null) {
            searchText.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no activity after its view is gone; onActivityResult
        // checks it before use.
        returnActivity = null;
    }
}
