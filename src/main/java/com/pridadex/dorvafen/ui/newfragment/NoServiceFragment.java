/*
 * Shows a fixed no-service message on the shared hint layout and offers nothing to act on.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * The newer home's bottom card in a city without service.
 */
public class NoServiceFragment extends BaseFragment {

    public static NoServiceFragment newInstance(@Nullable Bundle bundle) {
        NoServiceFragment fragment = new NoServiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_new_hint, container, false);
        ((TextView) view.findViewById(R.id.hint_text)).setText(R.string.main_new_no_service);
        // The hint layout also carries the locate and search buttons that NormalBottomFragment
        // wires up. Here both are hidden, so the card has no action.
        view.findViewById(R.id.hint_locate).setVisibility(View.GONE);
        view.findViewById(R.id.hint_search).setVisibility(View.GONE);
        return view;
    }
}
