/*
 * Top search bar for UsingCarActivity, which must host it because createContentView casts
 * getActivity() to that type. Tapping the text or the search icon launches SearchStationActivity
 * from the activity, so the activity, not this fragment, receives the result for request code 303.
 * Back switches the activity to its normal top fragment, clears the text and calls onLockCarStart
 * on the activity.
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
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;

public class UsingCarTopSearchFragment extends BaseFragment {


    private UsingCarActivity usingCarActivity;


    public static UsingCarTopSearchFragment newInstance(@Nullable Bundle args) {
        UsingCarTopSearchFragment fragment = new UsingCarTopSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView searchText;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Set on every view creation and cleared in onDestroyView, so it is only usable while the
        // view exists.
        usingCarActivity = (UsingCarActivity) getActivity();
        View v = inflater.inflate(R.layout.layout_fragment_using_car_top_search, null);
        initViews(v);

        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View v) {
        searchText = v.findViewById(R.id.tv);
        searchText.setOnClickListener(this);
        v.findViewById(R.id.iv_back).setOnClickListener(this);
        v.findViewById(R.id.search).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {

            usingCarActivity.showTopNormalFragment();
            searchText.setText("");
            // Runs after the fragment switch and the text clear.
            usingCarActivity.onLockCarStart();
        } else if (id == R.id.tv || id == R.id.search) {
            Intent it = new Intent(getActivity(), SearchStationActivity.class);
            // Uses the activity's startActivityForResult, so this fragment's onActivityResult is
            // not called for this request.
            getActivity().startActivityForResult(it, 303);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view; createContentView sets it again when the view is rebuilt.
        usingCarActivity = null;
    }

    public void setSearchText(String stationName) {
        try {
            // Exceptions, such as searchText not being bound yet, are swallowed and the text is
            // left unchanged.
            searchText.setText(stationName);
        } catch (Exception e) {
        }
    }
}
