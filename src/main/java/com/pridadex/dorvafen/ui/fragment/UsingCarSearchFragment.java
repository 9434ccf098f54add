/*
 * Fragment for the top search bar of the using-car screen, which inflates its layout, binds views
 * with ButterKnife and hands clicks to the host activity. Back returns the host's top area to its
 * normal fragment, clears the text and restarts lock-car handling; the text or search icon opens
 * station search.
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
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

public class UsingCarSearchFragment extends BaseFragment {
    private UsingCarActivity activity;
    @Bind(R.id.tv)
    TextView mTv;

    public static UsingCarSearchFragment newInstance(@Nullable Bundle args) {
        UsingCarSearchFragment f = new UsingCarSearchFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast throws if the host is not a UsingCarActivity; the reference is cleared in
        // onDestroyView.
        activity = (UsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_using_car_top_search, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        activity = null;
    }

    public void setSearchText(String searchText) {
        // If the view is not bound yet or already unbound, mTv is null; the exception is caught
        // and the text is dropped.
        try {
            mTv.setText(searchText);
        } catch (Exception e) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.iv_back, R.id.tv, R.id.search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:      // 返回，顶部切换回普通Fragment，清空搜索内容
                activity.showTopNormalFragment();
                mTv.setText("");
                activity.onLockCarStart();
                break;
            case R.id.tv:
            case R.id.search:       // 搜索按钮被点击，进入搜索界面
                // The host activity launches the search, so its onActivityResult gets request code
                // 303, not this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 303);
                break;
        }
    }
}
