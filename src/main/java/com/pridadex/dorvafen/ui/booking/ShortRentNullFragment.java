/*
 * Fragment shown when there is nothing to book. It only offers the refresh, relocate and help
 * buttons, which forward to MainActivity. Each tap passes through isClickAllowed first. The
 * activity reference is taken when the view is created and cleared when it is destroyed.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.ui.MainActivity;

public class ShortRentNullFragment extends BaseFragment {

    private MainActivity mainActivity;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    public static ShortRentNullFragment newInstance(@Nullable Bundle bundle) {
        ShortRentNullFragment fragment = new ShortRentNullFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_iv:
                if (isClickAllowed()) {
                    mainActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:// 重新定位
                if (isClickAllowed()) {
                    mainActivity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if (isClickAllowed()) {
                    mainActivity.openHelp();
                }
                break;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Cast is unchecked, so this fragment may only be hosted by MainActivity.
        mainActivity = (MainActivity) getActivity();

        View mainView = inflater.inflate(R.layout.layout_fragment_short_rent_null,
                null);

        mainView.findViewById(R.id.refresh_iv).setOnClickListener(this);
        mainView.findViewById(R.id.to_location).setOnClickListener(this);
        mainView.findViewById(R.id.custom_service).setOnClickListener(this);
        return mainView;
    }

}
