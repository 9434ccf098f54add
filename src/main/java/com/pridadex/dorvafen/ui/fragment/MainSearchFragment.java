/*
 * Top search bar over the main map. Tapping the text or the search icon opens
 * SearchStationActivity for a result. A returned PoiItem fills the text and moves the map to that
 * point, while the back icon restores the normal top fragment and clears the search.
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
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

public class MainSearchFragment extends BaseFragment {
    @Bind(R.id.tv)
    TextView mTv;
    private MainActivity mActivity;

    public static MainSearchFragment newInstance(@Nullable Bundle bundle) {
        MainSearchFragment fragment = new MainSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        mActivity = (MainActivity) getActivity();
        View inflate = inflater.inflate(R.layout.layout_fragment_using_car_top_search_short, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mActivity = null;
    }

    public void setSearchText(String s) {
        try {
            mTv.setText(s);
        } catch (Exception e) {

        }
    }

    @OnClick({R.id.tv, R.id.iv_back, R.id.search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv:
            case R.id.search:
                // The search is started through the activity with request code 303, so the result
                // reaches the activity's onActivityResult first. This fragment sees it only if the
                // activity passes it on.
                getActivity().startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 303);
                break;
            case R.id.iv_back:
                // Back swaps the top fragment, has the presenter check again, clears the text,
                // then lets the activity end order handling, in that order.
                mActivity.showTopNormalFragment();
                mActivity.onPresenterCheck();
                mTv.setText("");
                mActivity.handleOrderEnd();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not checked; any intent carrying a PoiItem under
        // "station_id" updates the text and the map.
        if (data == null)
            return;
        PoiItem item = (PoiItem) data.getParcelableExtra("station_id");
        if (item == null)
            return;
        if (mTv != null)
            mTv.setText(item.getTitle());
        mActivity.moveToPoint(item.getLatLonPoint());
    }
}
