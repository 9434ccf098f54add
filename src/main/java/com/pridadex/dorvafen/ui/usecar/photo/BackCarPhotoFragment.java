/*
 * Shows a six-slot photo grid for returning a car; the user picks one gallery image per slot, and
 * the image is uploaded. The slot's GBCarPic then stores both the local path and the remote path
 * the server returns. Taps from the grid adapter go through the callback, which records the slot
 * in selectedIndex so that onActivityResult knows which entry to fill after the gallery returns.
 * pickEnabled blocks new picks while a pick or upload is pending. It is reset by the delayed
 * handler message or by the upload callbacks. Submitting needs all six remote paths and then hands
 * off to BackCarActivity, which can read them through buildPicJson.
 */
package com.pridadex.dorvafen.ui.usecar.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.GBCarPic;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.usecar.BackCarActivity;
import com.pridadex.dorvafen.ui.usecar.GbCarWithPicAdapter;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还车拍照
 */

public class BackCarPhotoFragment extends BaseFragment implements IHandlerMessage {
    NoScrollGridView gridView;
    TextView submitButton;
    GbCarWithPicAdapter adapter;
    /**
     * Holds six entries once createView has run, one per photo position, in the order submitPics
     * checks them; a slot counts as done only when its remote path is non-empty.
     */
    List<GBCarPic> picList = new ArrayList<>();
    /**
     * Delivers messages back to handlerCallback through this fragment; used here only for the
     * delayed re-enable of picking.
     */
    private WeakHandler handler = new WeakHandler<>(this);
    /**
     * Slot of the pending gallery pick; stays -1 until the first pick, and onActivityResult
     * ignores results while it is negative.
     */
    private int selectedIndex = -1;
    /**
     * Set in createView and cleared in onDestroyView.
     */
    private BackCarActivity activity;
    /**
     * False while a gallery pick or upload is pending, so taps on empty slots are ignored.
     */
    private boolean pickEnabled = true;
    
    GbCarWithPicAdapter.CallBack callback = new GbCarWithPicAdapter.CallBack() {
        @Override
        public void chooseImg(int i) {
            // Rejects positions beyond the list or null slots coming from the adapter.
            if ((null == picList) || (picList.size() <= i) || (picList.get(i) == null)) {
                return;
            }
            // An empty slot opens the gallery only when picking is enabled; otherwise the else
            // branch previews the slot's local image, and does nothing for an empty slot tapped
            // while picking is blocked.
            if (TextUtils.isEmpty(picList.get(i).getLocalUri()) && pickEnabled) { //无本地地址
    
                PermissionChecker mPermissionChecker = new PermissionChecker(activity);
                // Without permissions nothing opens and pickEnabled stays true, so the user can
                // simply tap again.
                boolean hasPermissions = mPermissionChecker.checkPermissions();
                if (hasPermissions) {
                    pickEnabled = false;
                    selectedIndex = i;
                    // Re-enables picking 1500 ms later via handlerCallback, so a double tap inside
                    // that window cannot open two galleries.
                    handler.sendEmptyMessageDelayed(0, 1500);
                    // Request code 188 must match the check in onActivityResult, or the picked
                    // image is dropped.
                    PictureSelector.create(activity)
                            .openGallery(PictureSelectorConfig.ofImage())
                            .compress(true)
                            .minimumCompressSize(300)
                            .forResult(188);
                }
            } else {
                if (!TextUtils.isEmpty(picList.get(i).getLocalUri())) {
                    PictureSelector.create(activity).externalPicturePreview(0, new ImageListBuilder().build(new String[]{picList.get(i).getLocalUri()}), false);
                }
            }
        }
    
        @Override
        public void deleteImg(int i) {
            if ((null == picList) || (picList.size() <= i) || (picList.get(i) == null)) {
                return;
            }
            // Clearing both paths makes the slot empty again, so the submit button is disabled and
            // the next tap reopens the gallery instead of the preview.
            picList.get(i).setOssUri("");
            picList.get(i).setLocalUri("");
            refreshSubmitEnabled();
            if (null == adapter) return;
            adapter.notifyDataSetChanged();
        }
    };
    
    public static BackCarPhotoFragment newInstance(@Nullable Bundle bundle) {
        BackCarPhotoFragment fragment = new BackCarPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_gb_car_with_pic, null);
        // The cast requires this fragment to be hosted by BackCarActivity, whose finishReturn is
        // called on submit.
        activity = (BackCarActivity) getActivity();
        submitButton = (TextView) view.findViewById(R.id.submit);
        gridView = (NoScrollGridView) view.findViewById(R.id.m_grid_view);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPics();
            }
        });
        // Seeds the six empty slots only on first creation; when the view is rebuilt for the same
        // instance, earlier picks are kept and shown again.
        if (picList.isEmpty()) initPicList();
        adapter = new GbCarWithPicAdapter(activity, picList, callback);
        gridView.setAdapter(adapter);
        refreshSubmitEnabled();
        return view;
    }

    
    private void submitPics() {  //还车 的图片需要全部上传
        // Checks slots in display order and stops at the first missing remote path; e.g. with
        // slots 0 and 1 filled and 2 empty, only the driver-side message is shown.
        if (TextUtils.isEmpty(picList.get(0).getOssUri())) {  //检查Url 是否为空
            showToast("请上传车辆正前方照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(1).getOssUri())) {
            showToast("请上传车辆正后方照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(2).getOssUri())) {
            showToast("请上传主驾侧身车辆照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(3).getOssUri())) {
            showToast("请上传副驾侧身车辆照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(4).getOssUri())) {
            showToast("请上传主驾后侧照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(5).getOssUri())) {
            showToast("请上传副驾后侧照片");
            return;
        }

        // Disabled before the hand-off so a second tap cannot start the return twice; enableSubmit
        // turns it back on.
        submitButton.setEnabled(false);
        activity.finishReturn();
    }


    /**
     * 刷新提交按钮 状态
     */
    private void refreshSubmitEnabled() {
        // May be reached from the adapter or upload callbacks before the view exists.
        if (null == submitButton) return;
        // Enabled only when every slot has a non-empty remote path; the first empty slot disables
        // it and ends the loop.
        submitButton.setEnabled(true);
        for (GBCarPic g : picList) {
            if (TextUtils.isEmpty(g.getOssUri())) {
                submitButton.setEnabled(false);
                break;
            }
        }
    }
    
    /**
     * 初始化 图片列表
     */
    private void initPicList() {
        for (int i = 0; i < 6; i++) {
            GBCarPic picBean = new GBCarPic();
            picList.add(picBean);
        }
    }
    
    /**
     * 防止多次点击：延时后恢复选图
     */
    @Override
    public void handlerCallback(Message msg) {
        // Any message re-enables picking; its content is not inspected.
        pickEnabled = true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    
        if (Activity.RESULT_OK != resultCode) return;
        // Ignores other request codes and results that arrive before any slot was chosen.
        if (188 == requestCode && selectedIndex >= 0 && picList.size() > selectedIndex) {
            List<LocalMedia> imgList = PictureSelector.obtainMultipleResult(data);
    
            // Only the first returned image is used; a missing or empty result shows a retry toast
            // and leaves the slot unchanged.
            if (null == imgList || imgList.size() < 1 || TextUtils.isEmpty(imgList.get(0).getPath())) {
                ToastUtils.show(activity, "请重新选择图片");
                return;
            }
            final String localPath = imgList.get(0).getPath();
            // Blocks further picks until the upload ends, whether it succeeds, fails or returns no
            // body.
            pickEnabled = false;
            showProgressDialog();
            ImageUploader mImageUploader = new ImageUploader();
            // On success, the server's file path becomes the slot's remote path. The local path is
            // stored only then, so a failed upload leaves the slot empty.
            mImageUploader.uploadPath(activity, 8, localPath, new JsonCallback<AuthBean>(AuthBean.class) {
                @Override
                public void onSuccess(AuthBean request) {
                    if (null == request) {
                        showToast("上传图片失败,请重新上传");
                        pickEnabled = true;
                        dismissProgressDialog();
                        return;
                    }
                    // Fills the slot recorded in selectedIndex when the pick was started.
                    picList.get(selectedIndex).setLocalUri(localPath);
                    picList.get(selectedIndex).setOssUri(request.getFilePath());
                    refreshSubmitEnabled();
                    Logger.log("HTTP", "request.getObjectKey():::" + request.getFilePath());
                    adapter.notifyDataSetChanged();
                    pickEnabled = true;
                    dismissProgressDialog();
                }
    
                @Override
                public void onFailure(HttpError error) {
                    pickEnabled = true;
                    dismissProgressDialog();
                    showToast("上传图片失败,请重新上传");
                }
            });
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }
    
    /**
     * @description 通过选择的图片 构建Json信息 用于提交
     */
    public JSONObject buildPicJson() {
        // Maps list positions 0..5 to submission keys 7, 3, 1, 2, 6, 5. For example, the front
        // photo at i=0 starts with key 1, which the switch rewrites to 7, giving the entry "7"
        // with its remote path.
        JSONObject object = new JSONObject();
        for (int i = 0; i < picList.size(); i++) {
            int key = i + 1;
            switch (key) {
                case 1:
                    key = 7;// 车辆正前方
                    break;
                case 2:
                    key = 3;//车辆正后方
                    break;
                case 3:
                    key = 1; //主驾侧身车辆
                    break;
                case 4:
                    key = 2;//副驾侧身车辆
                    break;
                case 5:
                    key = 6;// 主驾后侧
                    break;
                case 6:
                    key = 5;// 副驾后侧
                    break;
            }
            try {
                // The key is written as a string, such as "7".
                object.put(key + "", picList.get(i).getOssUri());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
    
    public void enableSubmit() {
        // Re-enables submit after submitPics disabled it; any exception, such as a null button
        // before the view exists, is swallowed.
        try {
            submitButton.setEnabled(true);
        } catch (Exception e) {
        }
    }
}
