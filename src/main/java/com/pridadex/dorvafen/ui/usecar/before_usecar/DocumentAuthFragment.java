/*
 * Runs the same photo step as PhotoAuthFragment but shows its skip button, which submits whatever
 * photos were uploaded, including none.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * 用车前拍照取证(不强制)：同拍照验车，可跳过
 */
public class DocumentAuthFragment extends PhotoAuthFragment {

    public static DocumentAuthFragment newInstance(@Nullable Bundle bundle) {
        DocumentAuthFragment fragment = new DocumentAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View contentView = super.onCreateView(inflater, container);
        // skipButton is only found in the parent's onCreateView, so it must be shown after that
        // call.
        skipButton.setVisibility(View.VISIBLE);
        return contentView;
    }
}
