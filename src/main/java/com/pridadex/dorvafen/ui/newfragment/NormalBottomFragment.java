/*
 * Reuses the hint layout and turns its two buttons into calls on the hosting MainNewActivity:
 * locate reloads the presenter data, and search runs presenterActionX.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.ui.MainNewActivity;

/**
 * The newer home's bottom card while no station is chosen: back to the nearest station, and the station search.
 */
public class NormalBottomFragment extends BaseFragment {

    public static NormalBottomFragment newInstance(@Nullable Bundle bundle) {
        NormalBottomFragment fragment = new NormalBottomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_hint, container, false);
        // Both listeners cast the activity at click time, so this card only works while hosted by
        // MainNewActivity.
        view.findViewById(R.id.hint_locate).setOnClickListener(v -> ((MainNewActivity) getActivity()).reloadPresenterData());
        view.findViewById(R.id.hint_search).setOnClickListener(v -> ((MainNewActivity) getActivity()).presenterActionX());
        return view;
    }
}
