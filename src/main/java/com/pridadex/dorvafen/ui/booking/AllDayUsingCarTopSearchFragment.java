/*
 * Top search bar for an all-day rental; the host must be AllDayUsingCarActivity, because
 * createContentView casts getActivity() to that type. Tapping the text or the search icon opens
 * SearchStationActivity through the activity, so the chosen station comes back to the activity's
 * onActivityResult, not to this fragment's. Back switches the activity to its normal top fragment,
 * clears the text and calls startLocating.
 */
package com.pridadex.dorvafen.ui.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;

public class AllDayUsingCarTopSearchFragment extends BaseFragment {


    private AllDayUsingCarActivity usingCarActivity;


    public static AllDayUsingCarTopSearchFragment newInstance(@Nullable Bundle args) {
        AllDayUsingCarTopSearchFragment fragment = new AllDayUsingCarTopSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView searchText;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {

            // Needs usingCarActivity, which onDestroyView sets to null.
            usingCarActivity.showTopNormalFragment();
            searchText.setText("");
            usingCarActivity.startLocating();
        } else if (id == R.id.tv || id == R.id.search) {
            Intent it = new Intent(getActivity(), SearchStationActivity.class);
            // Started on the activity with request code 303, so the activity receives the result.
            getActivity().startActivityForResult(it, 303);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view; createContentView sets it again when the view is rebuilt.
        usingCarActivity = null;
    }

    public void setSearchText(String stationName) {
        // Swallows the exception thrown when searchText is not bound yet; the text then stays
        // unchanged.
        try {
            searchText.setText(stationName);
        } catch (Exception e) {
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        usingCarActivity = (AllDayUsingCarActivity) getActivity();
        View v = inflater.inflate(R.layout.layout_fragment_using_car_top_search, null);
        searchText = v.findViewById(R.id.tv);
        searchText.setOnClickListener(this);
        v.findViewById(R.id.iv_back).setOnClickListener(this);
        v.findViewById(R.id.search).setOnClickListener(this);


        return v;
    }

}
