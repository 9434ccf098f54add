/*
 * Shows the SMS instructions and, when the done button is tapped, asks UseCarAuthActivity to run
 * the pre-use check again; the host must be a UseCarAuthActivity for the cast in onClick.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * 用车人短信验证：按短信完成验证后重新检查
 */
public class SmsAuthFragment extends BaseFragment {

    public static SmsAuthFragment newInstance(@Nullable Bundle bundle) {
        SmsAuthFragment fragment = new SmsAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_sms_auth, container, false);
        // The done button is the only view with this fragment as its click listener, so onClick
        // does not check the id.
        contentView.findViewById(R.id.sms_done).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        ((UseCarAuthActivity) getActivity()).requestPreCheck();
    }
}
