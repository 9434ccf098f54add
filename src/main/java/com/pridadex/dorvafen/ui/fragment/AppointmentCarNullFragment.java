/*
 * Shows the empty state for booking a car and hands its three buttons to the hosting MainActivity:
 * the locate button reloads nearby cars, refresh asks for a throttled refresh, and the service
 * button opens help, each only when isActivityValid() returns true.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * 类描述：预约用车-车辆为空
 */

public class AppointmentCarNullFragment extends BaseFragment {
    private MainActivity activity;

    public static AppointmentCarNullFragment newInstance(@Nullable Bundle bundle) {
        AppointmentCarNullFragment fragment = new AppointmentCarNullFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The host is cast to MainActivity, so attaching this fragment to any other activity
        // throws ClassCastException here.
        activity = (MainActivity) getActivity();
        // Passing null as the parent means the container's layout params are not applied to the
        // inflated root.
        View view = inflater.inflate(R.layout.layout_fragment_short_rent_null, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The activity reference is dropped with the view, which is why every click branch checks
        // isActivityValid() before calling into the activity.
        activity = null;
    }

    @OnClick({R.id.refresh_iv, R.id.to_location, R.id.custom_service})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_location:
                if (isActivityValid()) {
                    activity.reloadNearbyCars();
                }
                break;
            case R.id.refresh_iv:
                if(isActivityValid()) {
                    activity.requestRefreshWithThrottle();
                }
                break;
            case R.id.custom_service:
                if(isActivityValid()) {
                    activity.openHelp();
                }
                break;
        }
    }
}
