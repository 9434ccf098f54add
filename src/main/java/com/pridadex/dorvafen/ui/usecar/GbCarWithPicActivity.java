/*
 * Collects four vehicle photos, uploads each one, and submits them together with the order data
 * passed in the launching Intent. The activity and GbCarWithPicAdapter share one list of four
 * GBCarPic slots: the adapter draws them and reports taps through CallBack, and the activity fills
 * or clears slots, then calls notifyDataSetChanged. Tapping an empty slot opens the picker with
 * request code 188. The compressed result is uploaded, and the slot then stores both its local
 * path and the returned remote path. Submit is enabled only when every slot has a remote path;
 * success posts FinishUseCar, opens the payment screen and closes this one.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.GBCarPic;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GbCarWithPicActivity extends BaseViewActivity implements IHandlerMessage {


    TextView submitButton;
    NoScrollGridView gridView;
    private long orderId;
    private long pointId;
    private int isOutStop;
    private String position;

    List<GBCarPic> picList = new ArrayList<>();

    /**
     * Slot waiting for a picker result. It stays -1 until the first launch, and onActivityResult
     * ignores results while it is negative.
     */
    private int currentPicIndex = -1;
    /**
     * Cleared when the picker opens or an upload starts. It is set again by handlerCallback 1.5 s
     * later, or when the upload ends, so repeated taps do not open a second picker.
     */
    private boolean canSelectPic = true;//是否可以调起拍照

    private WeakHandler handler = new WeakHandler<>(this);

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void applyOptions(ViewConfig config) {
        config.enabled = false;
    }

    @Override
    public void handlerCallback(Message msg) {
        // The only message sent is the delayed one from chooseImg, so any message simply
        // re-enables picking.
        canSelectPic = true;
    }

    GbCarWithPicAdapter.CallBack callBack = new GbCarWithPicAdapter.CallBack() {
        @Override
        public void chooseImg(final int position) {
            // The bounds check guards against a position that no longer fits the list.
            if (picList != null && picList.size() > position && picList.get(position) != null) {
                if (TextUtils.isEmpty(picList.get(position).getLocalUri()) && canSelectPic) {//调起相机选择图片
                    PermissionChecker userHelper = new PermissionChecker(context);
                    boolean hasCameraPermission = userHelper.hasCameraPermission();
                    if (hasCameraPermission) {
                        canSelectPic = false;
                        currentPicIndex = position;
                        // After 1500 ms the flag is reset even if the picker is still open, so
                        // taps are ignored only inside that window.
                        handler.sendEmptyMessageDelayed(0, 1500);
                        // Request code 188 must match the check in onActivityResult, or the picked
                        // image is never uploaded.
                        PictureSelector.create(context)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }
                } else {//预览已选图片
                    // An empty slot tapped while canSelectPic is false falls through here and does
                    // nothing.
                    if (!TextUtils.isEmpty(picList.get(position).getLocalUri())) {
                        PictureSelector.create(context)
                                .externalPicturePreview(0, new ImageListBuilder()
                                                .build(new String[]{picList.get(position).getLocalUri()})
                                        , false);
                    }
                }
            }
        }

        @Override
        public void deleteImg(int position) {
            if (picList != null && picList.size() > position && picList.get(position) != null) {
                // Clearing both paths makes the slot count as empty for submit and makes the
                // adapter show the camera icon again.
                picList.get(position).setOssUri("");
                picList.get(position).setLocalUri("");
                updateSubmitState();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    GbCarWithPicAdapter adapter;

    @Override
    public void initView() {
        submitButton = findViewById(R.id.submit);
        gridView = findViewById(R.id.m_grid_view);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCarPics();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored, and currentPicIndex keeps its old value.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 188 && currentPicIndex >= 0 && picList.size() > currentPicIndex) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used, and it must have a compressed path.
            if (localMedias != null && localMedias.size() >= 1 && !TextUtils.isEmpty(localMedias.get(0).getCompressPath())) {
                final String path = localMedias.get(0).getCompressPath();
                // Picking is blocked again for the length of the upload.
                canSelectPic = false;
                showProgressDialog();
                new ImageUploader().uploadPath(this, 8, path, new JsonCallback<AuthBean>(AuthBean.class) {
                    @Override
                    public void onSuccess(AuthBean list) {
                        // A null body is handled like an upload failure: a toast is shown and the
                        // slot stays empty.
                        if (list == null) {
                            showToast("上传图片失败,请重新上传");
                            canSelectPic = true;
                            dismissProgressDialog();
                            return;
                        }
                        // The local path is used for the thumbnail, and the remote path from
                        // getFilePath is what gets submitted.
                        picList.get(currentPicIndex).setLocalUri(path);
                        picList.get(currentPicIndex).setOssUri(list.getFilePath());
                        updateSubmitState();
                        adapter.notifyDataSetChanged();
                        canSelectPic = true;
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        canSelectPic = true;
                        dismissProgressDialog();
                        showToast("上传图片失败,请重新上传");
                    }
                });
            } else {
                ToastUtils.show(context, "请重新选择图片");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The extra keys must match the ones read in initData.
     */
    public static void start(Context context, long orderId, long pointId, int isOutStop, String position) {
        Intent intent = new Intent(context, GbCarWithPicActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("pointId", pointId);
        intent.putExtra("isOutStop", isOutStop);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up views in it.
        setContentView(R.layout.activity_gb_car_with_pic);
        initView();
        setupTitleBar(false, false);

        // Missing extras fall back to -1, and position may be null.
        orderId = getIntent().getLongExtra("orderId", -1);
        pointId = getIntent().getLongExtra("pointId", -1);
        isOutStop = getIntent().getIntExtra("isOutStop", -1);
        position = getIntent().getStringExtra("position");

        // The slots must exist before the adapter is built. The adapter holds this same list, so
        // changes made here show up after notifyDataSetChanged.
        initPicList();

        adapter = new GbCarWithPicAdapter(context, picList, callBack);
        gridView.setAdapter(adapter);

        // Every slot starts empty, so the button starts disabled.
        updateSubmitState();
    }


    private void initPicList() {
        // submitCarPics and buildPicParams both rely on exactly indexes 0 to 3 existing.
        for (int i = 0; i < 4; i++) {
            picList.add(new GBCarPic());
        }
    }

    private void submitCarPics() {
        // Slots are checked in order, and only the first missing slot's toast is shown.
        if (TextUtils.isEmpty(picList.get(0).getOssUri())) {
            showToast("请上传主驾侧身车辆照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(1).getOssUri())) {
            showToast("请上传副驾侧身车辆照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(2).getOssUri())) {
            showToast("请上传主驾后侧照片");
            return;
        }
        if (TextUtils.isEmpty(picList.get(3).getOssUri())) {
            showToast("请上传副驾后侧照片");
            return;
        }
        // Disabled to block a duplicate request. onFinish enables it again whether the request
        // succeeds or fails.
        submitButton.setEnabled(false);
        new HttpApi()
                .submitReturnReport(context, orderId, pointId, isOutStop,
                        false, position, buildPicParams(), 0, "", "",
                        new JsonCallback<CommonBean>(CommonBean.class) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (submitButton != null) {
                                    submitButton.setEnabled(true);
                                }
                            }

                            @Override
                            public void onSuccess(CommonBean commonBean) {
                                if (context != null) {
                                    // Broadcasts FinishUseCar to any subscribers, opens the
                                    // payment screen with orderId as a string, and closes this
                                    // activity.
                                    EventBus.getDefault().post(new FinishUseCar());
                                    NewPayInOrderActivity.start(context, orderId + "");
                                    finish();
                                }
                            }
                        });
    }

    private void updateSubmitState() {
        // Nothing happens if the views are not bound yet. Otherwise the button is enabled first,
        // then disabled as soon as any slot lacks a remote path.
        if (submitButton != null) {
            submitButton.setEnabled(true);
            for (GBCarPic picBean : picList) {
                if (TextUtils.isEmpty(picBean.getOssUri())) {
                    submitButton.setEnabled(false);
                    return;
                }
            }
        }
    }

    private JSONObject buildPicParams() {
        JSONObject params = new JSONObject();
        // Slot indexes map to keys as follows: 0→"1", 1→"2", 2→3→"6", 3→4→"5". The result is
        // {"1":a,"2":b,"6":c,"5":d}.
        for (int i = 0; i < picList.size(); i++) {
            // 第3、4张照片分别对应参数6、5
            int paramsIndex = i + 1;
            if (paramsIndex == 3) {
                paramsIndex = 6;
            } else if (paramsIndex == 4) {
                paramsIndex = 5;
            }
            try {
                params.put("" + paramsIndex, picList.get(i).getOssUri());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
