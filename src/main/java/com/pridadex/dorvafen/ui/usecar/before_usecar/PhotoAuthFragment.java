/*
 * Collects vehicle photos one at a time. The take-photo button opens the picture selector, each
 * picked image is uploaded at once, and the returned server path is stored in photos under the
 * next number. Submit and skip both send photos with the order given in the arguments, and on
 * success UseCarAuthActivity runs the pre-use check again.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 用车前强制拍照：拍摄的车辆照片逐张上传，提交后重新检查
 */
public class PhotoAuthFragment extends BaseFragment {
    TextView photoCount;
    View submitButton;
    View skipButton;
    /** 已上传的照片：序号 -> 路径 */
    private final JSONObject photos = new JSONObject();

    public static PhotoAuthFragment newInstance(@Nullable Bundle bundle) {
        PhotoAuthFragment fragment = new PhotoAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_photo_auth, container, false);
        photoCount = contentView.findViewById(R.id.photo_count);
        submitButton = contentView.findViewById(R.id.submit_photo);
        skipButton = contentView.findViewById(R.id.skip_photo);
        contentView.findViewById(R.id.take_photo).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_photo) {
            if (new PermissionChecker(getActivity()).hasCameraPermission()) {
                // Without camera permission the click does nothing.
                PictureSelector.create(getActivity()).openGallery(PictureSelectorConfig.ofImage()).compress(true).minimumCompressSize(300).forResult(188);
            }
        } else {
            // Any click other than take_photo, that is submit or skip, goes here.
            submitPhotos();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
        // Only the first picked image is used; an empty pick, or one without a path, is reported
        // as an upload failure.
        if (media.isEmpty() || TextUtils.isEmpty(media.get(0).getPath())) {
            ToastUtils.show(getActivity(), "图片上传失败");
            return;
        }
        new ImageUploader().uploadPath(getActivity(), ImageUploader.TYPE_VEHICLE, media.get(0).getPath(), new JsonCallback<AuthBean>(AuthBean.class) {
            @Override
            public void onSuccess(AuthBean bean) {
                try {
                    // Keys run from 1 in upload order: after two uploads, photos is {"1": path1,
                    // "2": path2}.
                    photos.put(String.valueOf(photos.length() + 1), bean.getFilePath());
                } catch (JSONException e) {
                    // If the put fails, the count and the submit button stay as they were.
                    return;
                }
                photoCount.setText("已上传" + photos.length() + "张照片");
                // Submit becomes usable once at least one photo has been stored.
                submitButton.setEnabled(true);
            }

            @Override
            public void onFailure(HttpError error) {
                ToastUtils.show(getActivity(), "图片上传失败");
            }
        });
    }

    /** 提交已上传的照片(跳过时为空)，再由用车验证页重新检查 */
    private void submitPhotos() {
        final UseCarAuthActivity activity = (UseCarAuthActivity) getActivity();
        // The arguments must hold orderId as a long and orderType as a string of digits, because
        // orderType is parsed to an int here.
        new HttpApi().submitImage(activity, getArguments().getLong("orderId"), photos, Integer.parseInt(getArguments().getString("orderType")),
                new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onSuccess(CommonBean data) {
                        // Only a successful submit leads to the new check.
                        activity.requestPreCheck();
                    }
                });
    }
}
