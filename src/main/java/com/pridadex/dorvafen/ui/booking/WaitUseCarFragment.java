/*
 * Panel shown while the user has a car waiting. It wires a search button, a use-car button and the
 * shared refresh, locate and help buttons to MainActivity calls. The use-car button is disabled
 * for one second after each tap, using the activity's handler, to absorb repeated taps. The
 * activity reference lives from createContentView to onDestroyView.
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

public class WaitUseCarFragment extends BaseFragment {

    private MainActivity mainActivity;
    View useCarButton;

    private void initViews(View mainView) {

        useCarButton = mainView.findViewById(R.id.use_car);

        mainView.findViewById(R.id.search).setOnClickListener(this);
        mainView.findViewById(R.id.use_car).setOnClickListener(this);
        mainView.findViewById(R.id.refresh_iv).setOnClickListener(this);
        mainView.findViewById(R.id.to_location)
                .setOnClickListener(this);
        mainView.findViewById(R.id.custom_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // The search and use-car actions check for a null activity; the refresh, locate
                // and help cases below rely on isClickAllowed and a live view.
                if (mainActivity != null) {
                    mainActivity.stopOrderTimer();
                }
                break;
            case R.id.use_car:
                if (mainActivity != null) {
                    mainActivity.updateMapView();
                    // Disabled right after updateMapView and re-enabled 1000 ms later.
                    useCarButton.setEnabled(false);

                    mainActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was destroyed in that second, mainActivity is null and
                            // the button is left as it is.
                            if(mainActivity!=null && mainActivity.isAlive() ) {
                                useCarButton.setEnabled(true);
                            }
                        }
                    }, 1000);
                }
                break;
            case R.id.refresh_iv:
                if (isClickAllowed()) {
                    mainActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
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
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    public static WaitUseCarFragment newInstance(@Nullable Bundle bundle) {
        WaitUseCarFragment fragment = new WaitUseCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Unchecked cast, so this fragment requires MainActivity as its host.
        mainActivity = (MainActivity) getActivity();
        View mainView = inflater.inflate(R.layout.layout_fragment_wait_use_car,
                null);
        initViews(mainView);

        return mainView;
    }
}
