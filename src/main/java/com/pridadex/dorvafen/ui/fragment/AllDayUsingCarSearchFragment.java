/*
 * Provides a top search bar for AllDayUsingCarActivity. Tapping the text or the search view opens
 * SearchStationActivity for a result under request code 303. The back view asks the host to show
 * its normal top fragment, clears the text and restarts locating. The host activity is cached when
 * the view is created and cleared in onDestroyView, so the back click needs a live view.
 * setSearchText lets callers fill in the text.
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

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

public class AllDayUsingCarSearchFragment extends BaseFragment
{
    @Bind(R.id.tv)
    TextView mTv;

    private AllDayUsingCarActivity activity;

    public static AllDayUsingCarSearchFragment newInstance(@Nullable Bundle arguments)
    {
        AllDayUsingCarSearchFragment clz = new AllDayUsingCarSearchFragment();
        clz.setArguments(arguments);
        return clz;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent)
    {
        // The cast throws if the fragment is hosted by any other activity type.
        activity = (AllDayUsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_using_car_top_search, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // After this point a back click would hit a null activity.
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        View view = super.onCreateView(inflater, group, bundle);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.tv, R.id.iv_back, R.id.search})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv:
            case R.id.search:
                // The search activity's result comes back tagged with request code 303.
                startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 303);
                break;
            case R.id.iv_back:
                activity.showTopNormalFragment();
                mTv.setText("");
                activity.startLocating();
                break;
        }
    }

    public void setSearchText(String text)
    {
        try
        {
            // Any exception, such as mTv being null after unbind, is swallowed, so the call then
            // does nothing.
            mTv.setText(text);
        }
        catch(Exception e)
        {
        }
    }
}
