/*
 * Starts the liveness check from its button. Once told the photo was uploaded, it shows a waiting
 * tip and asks UseCarAuthActivity to run the pre-use check again. The liveness screen is started
 * from the host activity, so its result arrives there and not in this fragment. The host must be a
 * UseCarAuthActivity, or onPhotoUploaded fails on the cast.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.sensetime.liveness.motion.MotionLivenessActivity;

import library.cdpdata.com.cdplibrary.util.Constant;
import library.cdpdata.com.cdplibrary.util.Settings;

/**
 * 用车前人脸识别：活体检测的照片由用车验证页上传比对
 */
public class FacialAuthFragment extends BaseFragment {
    TextView facialTip;

    public static FacialAuthFragment newInstance(@Nullable Bundle bundle) {
        FacialAuthFragment fragment = new FacialAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_facial_auth, container, false);
        facialTip = contentView.findViewById(R.id.facial_tip);
        contentView.findViewById(R.id.start_facial).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        retry();
    }

    /** 照片已提交比对，重新检查 */
    public void onPhotoUploaded() {
        // facialTip exists only after onCreateView, so this must not be called before the view is
        // built.
        facialTip.setText("人脸照片已上传，正在验证");
        ((UseCarAuthActivity) getActivity()).requestPreCheck();
    }

    /** 开始(重新)活体检测，结果回到用车验证页 */
    public void retry() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Intent intent = new Intent(getActivity(), MotionLivenessActivity.class);
        intent.putExtra(Constant.APIKEYKEY, Constant.APIKEY);
        intent.putExtra(Constant.APISECRETKEY, Constant.APISECRET);
        // Difficulty and the action sequence are read through Settings from the default shared
        // preferences.
        intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getActivity(), preferences));
        intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getActivity(), preferences));
        // The host activity receives the liveness result under request code 0.
        getActivity().startActivityForResult(intent, 0);
    }
}
