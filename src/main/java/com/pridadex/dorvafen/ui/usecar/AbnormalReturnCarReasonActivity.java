/*
 * Lets the user end a car-use order early by picking an abnormal-return reason, optionally
 * attaching one photo, and submitting it. Tapping the end button uploads the photo first, if there
 * is one, to get a server file path. It then asks the server for the order's rail id and exemption
 * flag. If the flag is 1, the return report is submitted, a FinishUseCar event is posted and the
 * success screen opens; otherwise a dialog tells the user to return normally. The fields reason,
 * filePath and railId carry results from one asynchronous step to the next.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AbnormalReturnCarReasonBean;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.RailId;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.ReturnCarDialog;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.dialog.DialogUtils;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.EmojiInputFilter;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.SlideLockView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常原因还车界面
 */

public class AbnormalReturnCarReasonActivity extends BaseRequestCameraPermissionActivity
        implements ReasonAdapter.OnReasonSelectedListener,TextWatcher {
    /**
     * View references are null until initViews runs from initData, so nothing may touch them
     * before that.
     */
    GridView reasonGridView;
    TextView plateNumberText;
    ImageView takePhotoImage;
    Button endOrderButton;
    EditText reasonEdit;
    TextView textLengthText;
    RelativeLayout reasonLayout;
    TextView allowCancelTimeText;
    TextView currentCancelTimeText;
    /**
     * Holds the listener back to this activity, so it is released in onDestroy.
     */
    private ReasonAdapter reasonAdapter;
    private List<AbnormalReturnCarReasonBean> reasons;
    private long orderId;
    private long stationId;
    /**
     * Filled from the exemption response just before endOrder sends it; stays 0 until then.
     */
    private long railId = 0;
    /**
     * Server path returned by the last successful upload; null if no upload has succeeded.
     */
    private String filePath;
    private String reason;
    /**
     * Empty means no photo is attached; submitReason and the preview branch both test for
     * emptiness.
     */
    private String selectedPicPath = "";
    /**
     * Becomes false once a photo is chosen, so a later tap on the image previews it instead of
     * opening the picker.
     */
    private boolean canSelectPhoto = true;
    /**
     * Defaults to 0, so the first reason counts as selected even if the user never taps the grid.
     */
    private int selectedReasonIndex = 0;
    private int totalCancelCount;
    private int currentCancelNum;
    private ReturnCarDialog mDialog;

    private void initViews() {
        reasonGridView = (GridView) findViewById(R.id.gv_reason);
        plateNumberText = (TextView) findViewById(R.id.tv_plate_number);
        takePhotoImage = (ImageView) findViewById(R.id.iv_take_photo);
        endOrderButton = (Button) findViewById(R.id.btn_end_order);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
        textLengthText = (TextView) findViewById(R.id.tv_text_length);
        reasonLayout = (RelativeLayout) findViewById(R.id.ll_reason);
        allowCancelTimeText = (TextView) findViewById(R.id.tv_allow_cancle_time);
        currentCancelTimeText = (TextView) findViewById(R.id.tv_current_cancle_time);
    }

    @Override
    public void initData() {
        // Must run first because the setText calls below dereference the views it looks up.
        initViews();
        reasons = new ArrayList<>();
        // Ids run 1 to 7 and the id-7 entry is last; onReasonSelected tests the id, while
        // submitReason tests for the last index.
        reasons.add(new AbnormalReturnCarReasonBean(1, "遗落物品"));
        reasons.add(new AbnormalReturnCarReasonBean(2, "找不着车"));
        reasons.add(new AbnormalReturnCarReasonBean(3, "无法启动"));
        reasons.add(new AbnormalReturnCarReasonBean(4, "车灯不亮"));
        reasons.add(new AbnormalReturnCarReasonBean(5, "鸣笛不响"));
        reasons.add(new AbnormalReturnCarReasonBean(6, "车辆不卫生"));
        reasons.add(new AbnormalReturnCarReasonBean(7, "其它原因"));
        // Missing extras fall back to 0.
        currentCancelNum = getIntent().getIntExtra("currentNum", 0);
        totalCancelCount = getIntent().getIntExtra("countNum", 0);
        orderId = getIntent().getLongExtra("orderId", 0);
        String plate = getIntent().getStringExtra("intent_plate");
        stationId = getIntent().getLongExtra("station_id",0);
        allowCancelTimeText.setText(getString(R.string.allow_cancle_time1, totalCancelCount + ""));
        // Shows the attempt being made now, one past the count already used: currentNum 2 displays
        // 3.
        currentCancelTimeText.setText(getString(R.string.cancle_times, (currentCancelNum + 1) + ""));
        plateNumberText.setText(getString(R.string.plate_number, plate));
    }

    @Override
    public void initListeners() {
        reasonAdapter = new ReasonAdapter(this, reasons);
        reasonAdapter.setOnReasonSelectedListener(this);
        reasonGridView.setAdapter(reasonAdapter);
        // The adapter is also the item-click listener and reports the chosen position through
        // onReasonSelected.
        reasonGridView.setOnItemClickListener(reasonAdapter);

        takePhotoImage.setOnClickListener(this);
        endOrderButton.setOnClickListener(this);
        reasonEdit.addTextChangedListener(this);
        // The 50-character cap matches the denominator of the counter set in afterTextChanged.
        reasonEdit.setFilters(new InputFilter[]{new EmojiInputFilter(this),new InputFilter.LengthFilter(50)});
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abnormal_return_car_reason);
    }

    @Override
    protected void configTitle(BaseViewActivity.ViewConfig config) {
        config.titleResId = R.string.abnormal_return_car_reason;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_end_order:
                // Disabled at once so a second tap cannot start a second upload or submission; the
                // callbacks re-enable it.
                endOrderButton.setEnabled(false);
                submitReason();
                break;
            case R.id.iv_take_photo:
                // With no photo yet and camera permission granted, a picker dialog opens.
                // Otherwise an attached photo is previewed, and with neither, the tap does
                // nothing.
                if (canSelectPhoto && new PermissionChecker(mActivity).hasCameraPermission()) {
                    TakePhotoDialog takePhotoDialog = new TakePhotoDialog(mActivity, new TakePhotoDialog.CallBack() {
                        @Override
                        public void gotoCamera() {
                            // Both choices use request code 188, which onActivityResult matches to
                            // read the picked image.
                            PictureSelector.create(mActivity)
                                    .openCamera(PictureSelectorConfig.ofImage())
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .forResult(188);
                        }

                        @Override
                        public void gotoPhotos() {
                            PictureSelector.create(mActivity)
                                    .openGallery(PictureSelectorConfig.ofImage())
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .maxSelectNum(1)
                                    .previewImage(false)
                                    .forResult(188);
                        }
                    });
                    takePhotoDialog.show();
                } else {
                    if (!TextUtils.isEmpty(selectedPicPath)) {
                        PictureSelector.create(mActivity).externalPicturePreview(0, new ImageListBuilder().build(new String[]{selectedPicPath}), true);
                    }
                }
                break;
        }
    }

    @Override
    public void onReasonSelected(int position) {
        selectedReasonIndex = position;
        // Choosing id 7 reveals the free-text box. The button state is then left as it is, so
        // afterTextChanged decides it from the typed text.
        if (reasons.get(position).getReasonId() == 7) {
            reasonLayout.setVisibility(View.VISIBLE);
        } else {
            reasonLayout.setVisibility(View.GONE);
            endOrderButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed text is what gets counted, so whitespace alone keeps the button disabled: "  ab
        // " gives 2/50 and enables it.
        String length = s.toString().trim();
        if (!TextUtils.isEmpty(length) && length.length() > 0) {
            endOrderButton.setEnabled(true);
        } else {
            endOrderButton.setEnabled(false);
        }
        textLengthText.setText(length.length() + "/" + 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter's hold on this activity when the screen goes away.
        reasonAdapter.release();
    }

    private void submitReason() {
        if (!TextUtils.isEmpty(selectedPicPath)) {
            showProgressDialog();
            // The file path from this upload is needed by endOrder, so checkExemption runs only
            // from onSuccess.
            new ImageUploader(1024)
                    .uploadPath(mActivity, 2, selectedPicPath, new JsonCallback<AuthBean>(AuthBean.class) {
                        @Override
                        public void onSuccess(AuthBean authBean) {
                            dismissProgressDialog();
                            // With seven reasons the last index is 6, so picking it sends the
                            // typed text; any other index sends that reason's label.
                            reason = selectedReasonIndex == reasons.size() - 1 ?
                                    reasonEdit.getText().toString() : reasons.get(selectedReasonIndex).getReason();
                            filePath = authBean.getFilePath();
                            checkExemption();
                        }

                        @Override
                        public void onError(final HttpError error) {
                            dismissProgressDialog();
                            // The activity may have closed while the upload ran, so the button is
                            // only touched if it is still alive.
                            if (isAlive()) {
                                endOrderButton.setEnabled(true);
                            }
                            showToast("图片上传失败");
                        }
                    });
        } else {
            reason = selectedReasonIndex == reasons.size() - 1 ?
                    reasonEdit.getText().toString() : reasons.get(selectedReasonIndex).getReason();
            checkExemption();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers leave the current photo untouched.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case 188:
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                // The first media entry is used, matching maxSelectNum(1) on the gallery path.
                if (medias == null || medias.size() < 1
                        || TextUtils.isEmpty(medias.get(0).getPath())) {
                    ToastUtils.show(this, "请重新选择图片");
                    return;
                }
                canSelectPhoto = false;
                selectedPicPath = medias.get(0).getPath();
                // Rounds the thumbnail corners by 6 dp, converted to pixels for this screen.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(dp2px(6.0F)));
                Glide.with(this)
                        .load(selectedPicPath)
                        .apply(requestOptions)
                        .into(takePhotoImage);
                break;
            // A result with request code 34 clears the photo, restores the camera icon and
            // re-enables picking.
            case 34:
                canSelectPhoto = true;
                selectedPicPath = "";
                Glide.with(this)
                        .load(R.drawable.ic_camera)
                        .into(takePhotoImage);
                break;
        }
    }


    public void checkExemption() {
        // The two zeros are fixed arguments of getRailIdByOrder; only orderId varies here.
        new HttpApi().getRailIdByOrder(mActivity, orderId, 0, 0, new JsonCallback<RailId>(RailId.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
                // onFinish runs after success or failure, so the button is re-enabled on every
                // outcome unless the activity is gone.
                if (isAlive()) {
                    endOrderButton.setEnabled(true);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Pairs with the dismiss in onFinish; submitReason already dismissed its own
                // upload dialog before calling here.
                showProgressDialog();
            }

            @Override
            public void onSuccess(final RailId result) {
                // A null result does nothing apart from the onFinish cleanup.
                if (result != null) {
                    railId = result.getRailId();
                    // isExemption 为 1 时可以免责还车
                    if (result.getIsExemption() == 1) {
                        endOrder();
                    } else {
                        // Not exempt: the only button finishes this screen without submitting
                        // anything.
                        new ConfirmDialog(mActivity)
                                .builder().setTitle(getString(R.string.advice_back_car))
                                .setMsg("检测到您持续用车不符合异常还车条件，若您想结束订单，请把车辆停在还车网点进行正常还车")
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, true).setCancelable(true).setCanceledOnTouchOutside(true).show();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // Errors after the activity has closed are dropped so no dialog is shown on a
                // finished screen.
                if (!mActivity.isAlive()) {
                    return;
                }
                // Errors with code -1 are ignored here without a message. Code 1431 shows the
                // back-car dialog with the server's text, and any other code uses the default
                // handling.
                if (error != null && error.getCode() != -1) {
                    if (error.getCode() == 1431) {
                        DialogUtils.INSTANCE.showBackCarDialog(mActivity, error.getMessage());
                    } else {
                        super.onError(error);
                    }
                }
            }
        });
    }

    private void endOrder() {
        // When no return-car dialog has been created, an empty parking location is sent.
        String parkingLocation = mDialog == null ? "" : mDialog.getParkingLocation();
        new HttpApi().submitReturnReport(
                mActivity,
                orderId,
                railId,
                0,
                false,
                parkingLocation,
                null,
                1,
                "" + reason,
                filePath,
                new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (isAlive()) {
                            //发通知结束订单
                            EventBus.getDefault().post(new FinishUseCar());

                            // Opens the shared success screen with mode 16, then closes this one.
                            PayDepositSuccessActivity.start(mActivity, 16);
                            finish();
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // Resets the slide lock so the user can slide again after a failed
                        // submission.
                        if (mDialog != null) {
                            mDialog.resetLock();
                        }
                        super.onError(error);
                    }
                });
    }

    /**
     * A completed slide in the return-car dialog submits the report through endOrder.
     */
    private SlideLockView.OnLockListener lockListener = new SlideLockView.OnLockListener() {
        @Override
        public void onOpenLockSuccess() {
            endOrder();
        }
    };

    private void showLockDialog() {
        if (mActivity != null) {
            // Dismisses any dialog still showing before it is replaced, so only one is ever
            // visible and mDialog always refers to it.
            if (mDialog != null && mDialog.isDialogShowing()) {
                mDialog.dismiss();
            }
        }
        mDialog = new ReturnCarDialog(mActivity, lockListener);
        mDialog.show();
    }

}
