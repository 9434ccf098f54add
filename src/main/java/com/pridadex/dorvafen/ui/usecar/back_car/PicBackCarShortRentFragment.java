/*
 * Gathers three car photos for a short-rent return, one per slot, by taking each with the camera
 * and uploading it to OSS, then passes control to BackCarShortRentActivity once every slot has an
 * upload key. createView pads picList to three slots and gives them to the grid adapter. The
 * adapter callback opens the camera for an empty slot, recording it in pendingIndex, or previews
 * an existing photo. onActivityResult uploads the compressed file and stores its path and object
 * key in that slot. The canSelect flag, shared by the callback, the upload callbacks and
 * handlerCallback, stops overlapping captures, and getImagesJson reads the same slots.
 */
package com.pridadex.dorvafen.ui.usecar.back_car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.GBCarPic;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.common.OssManager;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.ui.usecar.BackCarShortRentActivity;
import com.pridadex.dorvafen.ui.usecar.GbCarWithPicAdapter;
import com.pridadex.dorvafen.view.NoScrollGridView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.dorvafen.frame.oss.OssUploadCallback;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicBackCarShortRentFragment extends BaseFragment implements IHandlerMessage {

    @Bind(R.id.m_grid_view)
    NoScrollGridView mGridView;
    @Bind(R.id.submit)
    TextView mSubmitTv;

    // 所有拍摄的照片
    List<GBCarPic> picList = new ArrayList<>();
    /**
     * Works on picList directly, so slot changes appear after notifyDataSetChanged.
     */
    GbCarWithPicAdapter adapter;
    private BackCarShortRentActivity activity;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Slot awaiting the camera result; it stays -1 until the first capture, and an out-of-range
     * value makes onActivityResult return early.
     */
    private int pendingIndex = -1;
    /**
     * False while the camera is open or an upload runs; it is restored by handlerCallback or by an
     * upload callback.
     */
    private boolean canSelect = true;

    public static PicBackCarShortRentFragment newInstance(@Nullable Bundle bundle) {
        PicBackCarShortRentFragment fragment = new PicBackCarShortRentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_gb_car_with_pic, null);
        // Must be hosted by BackCarShortRentActivity, since submit calls its
        // submitReturnWithPhoto.
        activity = (BackCarShortRentActivity) getActivity();
        ButterKnife.bind(this, view);
        initImages();
        adapter = new GbCarWithPicAdapter(activity, picList, adapterCallBack);
        mGridView.setAdapter(adapter);
        updateSubmitState();
        return view;
    }

    private void initImages() {
        // Fills only the missing slots: an empty list gains three, a list already at three gains
        // nothing.
        for (int i = picList.size(); i < 3; i++) {
            picList.add(new GBCarPic());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later createView assigns the host again.
        activity = null;
    }

    /**
     * Starts enabled and turns off at the first slot whose object key is empty, so all three keys
     * are needed; one empty slot, such as slot 2, is enough to disable it.
     */
    private void updateSubmitState() {
        // Skipped while the view is not bound.
        if (mSubmitTv != null) {
            mSubmitTv.setEnabled(true);
            for (GBCarPic c : picList) {
                if (TextUtils.isEmpty(c.getOssUri())) {
                    mSubmitTv.setEnabled(false);
                    break;
                }
            }
        }
    }

    GbCarWithPicAdapter.CallBack adapterCallBack = new GbCarWithPicAdapter.CallBack() {
        @Override
        public void chooseImg(int index) {
            // Taps on indexes beyond the slot list are ignored.
            if (null == picList || picList.size() <= index || null == picList.get(index)) {
                return;
            }
            if (TextUtils.isEmpty(picList.get(index).getLocalUri())) {
                // 本地没有照片
                if (canSelect) {
                    PermissionChecker checker = new PermissionChecker(activity);

                    // 检查所需权限
                    if (checker.checkPermissions()) {
                        canSelect = false;
                        pendingIndex = index;
                        // This message re-enables selection through handlerCallback after 1500 ms
                        // in case the camera never returns a result.
                        handler.sendEmptyMessageDelayed(0, 1500);
                        // The request code 188 is matched in onActivityResult.
                        PictureSelector.create(activity)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(picList.get(index).getLocalUri())) { // 本地有照片
                    // Shows the stored photo as a one-element preview list opened at position 0.
                    PictureSelector.create(activity).externalPicturePreview(0, new ImageListBuilder().build(new String[]{picList.get(index).getLocalUri()}), false);
                }
            }

        }

        @Override
        public void deleteImg(int index) {
            if (null == picList || picList.size() <= index || null == picList.get(index)) {
                return;
            }
            // With both paths cleared, the slot counts as empty for the camera branch and for
            // updateSubmitState.
            picList.get(index).setOssUri("");
            picList.get(index).setLocalUri("");
            updateSubmitState();
            if (null != adapter) adapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 188:
                // Returns early if no slot is waiting for this result.
                if (pendingIndex < 0 || picList.size() <= pendingIndex) return;
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);

                // Uses the first returned image and needs its compressed path, which is the file
                // that gets uploaded.
                if (images == null || images.size() < 1 || TextUtils.isEmpty(images.get(0)
                        .getCompressPath())) {
                    ToastUtils.show(this.activity, "请重新选择图片");
                    return;
                }
                final String cropAndCompressPath = images.get(0).getCompressPath();
                canSelect = false;
                showProgressDialog();
                new OssManager().uploadFile(activity, 8, cropAndCompressPath, new OssUploadCallback(activity) {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {
                        if (null == result) {
                            showToast("上传图片失败,请重新上传");
                        }
                        // Writes into whatever slot pendingIndex names at callback time, and the
                        // object key stored here is what later enables submit.
                        picList.get(pendingIndex).setLocalUri(cropAndCompressPath);
                        picList.get(pendingIndex).setOssUri(putObjectRequest.getObjectKey());
                        updateSubmitState();
                        Logger.d("HTTP", "request.getObjectKey():::" + putObjectRequest.getObjectKey());
                        adapter.notifyDataSetChanged();
                        canSelect = true;
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException e) {
                        canSelect = true;
                        dismissProgressDialog();
                        showToast("上传图片失败,请重新上传");
                    }
                });
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.submit)
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            submit();
        }
    }

    private void submit() {
        // Checks the driver side, passenger side and rear slots in that order and stops at the
        // first missing photo.
        if (TextUtils.isEmpty(picList.get(0).getOssUri())) {
            showToast("请上传主驾侧身车辆照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(1).getOssUri())) {
            showToast("请上传副驾侧身车辆照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(2).getOssUri())) {
            showToast("请上传车辆尾部照片");
            return;
        }
        // Disabled against repeat taps until resetSubmitButton re-enables it.
        mSubmitTv.setEnabled(false);
        activity.submitReturnWithPhoto();
    }

    @Override
    public void handlerCallback(Message msg) {
        canSelect = true;
    }


    /**
     * Maps slot i to the key "i+1", so the three slots become "1", "2" and "3", and empty keys are
     * included as they are.
     */
    public JSONObject getImagesJson() {
        JSONObject imageObj = new JSONObject();
        for (int i = 0; i < picList.size(); i++) {
            try {
                imageObj.put("" + (i + 1), picList.get(i).getOssUri());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageObj;
    }

    public void resetSubmitButton() {
        try {
            mSubmitTv.setEnabled(true);
        } catch (Exception e) {
        }
    }
}
