/*
 * Waiting-to-use-car panel inside MainActivity, whose four buttons forward to host methods for
 * refresh, nearby cars, help and the map. The use-car button calls updateMapView, then disables
 * itself. It also posts a runnable on the host's handler that re-enables the button one second
 * later, as long as the host is still around.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * 等待用车
 */
public class WaitUseCarFragment extends BaseFragment {

    /**
     * Set in createView and nulled in onDestroyView; the delayed runnable relies on that null.
     */
    private MainActivity activity;

    public static WaitUseCarFragment newInstance(@Nullable Bundle bundle){
        WaitUseCarFragment fragment=new WaitUseCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity= (MainActivity) getActivity();
        View rootView=inflater.inflate(R.layout.layout_fragment_wait_use_car,null);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Bind(R.id.use_car)
    View mUseCarView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling activity here makes a runnable that fires after the view is gone skip
        // mUseCarView, which unbind sets to null.
        activity=null;
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.refresh_iv,R.id.custom_service, R.id.to_location, R.id.use_car})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.refresh_iv:
                if (isActivityAlive()){
                   activity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
                if (isActivityAlive()){
                activity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()){
                activity.openHelp();
                }
                break;
            case R.id.use_car:
                // Example: a tap at 0 ms disables the button. At 1000 ms it is re-enabled only if
                // activity is non-null and isAlive() returns true; otherwise it stays disabled.
                if (activity!=null){
                    activity.updateMapView();
                    mUseCarView.setEnabled(false);
                    activity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延迟1秒
                            if (activity!=null && activity.isAlive()){
                                mUseCarView.setEnabled(true);
                            }
                        }
                    },1000);
                }
                break;
        }
    }
}
