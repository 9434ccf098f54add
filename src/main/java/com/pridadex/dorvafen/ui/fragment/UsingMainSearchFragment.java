/*
 * Top search bar for ShortRentUsingCarActivity. Tapping the text or the search icon opens
 * SearchStationActivity for a result, and a returned PoiItem is shown as text and handed to the
 * host's updateLocation. The back button switches the host to its other top fragments and clears
 * the text.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * 跳转到 搜索界面的
 */
public class UsingMainSearchFragment extends BaseFragment {

    private ShortRentUsingCarActivity activity;

    @Bind(R.id.tv)
    TextView mTv;



    public static UsingMainSearchFragment newInstance(@Nullable Bundle bundle){
        UsingMainSearchFragment f=new UsingMainSearchFragment();
        f.setArguments(bundle);
        return f;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity= (ShortRentUsingCarActivity) getActivity();
        View rootView=inflater.inflate(R.layout.layout_fragment_using_car_top_search,null);
        ButterKnife.bind(this,rootView);
        return rootView;
    }


    @OnClick({  R.id.search,R.id.iv_back,R.id.tv})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                activity.showTopNormalFragment();
                activity.showShortRentRenewalFragment();
                mTv.setText("");
                break;
            case R.id.tv:
            case R.id.search:
                // The search is started from the activity, so the result goes to the activity's
                // onActivityResult. This fragment's onActivityResult sees it only if the host
                // forwards it, and 303 is the request code it would carry.
                getActivity().startActivityForResult(new Intent(getActivity(),SearchStationActivity.class),303);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        activity=null;
    }

    public void setSearchText(String title){
        // Before binding or after onDestroyView mTv is null; the resulting exception is caught, so
        // the call does nothing.
        try {
            mTv.setText(title);
        }catch (Exception e){
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked, so any intent carrying a PoiItem under
        // station_id updates the text and location. A missing intent or a missing extra returns
        // early.
        if (data==null){return;}
        PoiItem bean=data.getParcelableExtra("station_id");
        if (bean==null){return;}
        if (mTv!=null){
            mTv.setText(bean.getTitle());
        }
        activity.updateLocation(bean.getLatLonPoint());
    }
}
