/*
 * Lets a user end an all-day rental order abnormally. The user picks one of seven fixed reasons,
 * types free text when the last one is chosen, can attach one photo, and then the end-order
 * request is posted. Reason taps arrive through onReasonSelected and set selectedIndex, and the
 * picked photo reaches photoPath through onActivityResult. The End Order button drives
 * uploadPhotoThenSubmit, which uploads any photo, keeps the returned path in failImage and then
 * calls submitEndOrder. initView must build reasonList before onPostInit hands it to the adapter.
 * On success the screen posts a FinishUseCar event, opens the success page and closes itself.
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
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.ReturnCarDialog;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.EmojiInputFilter;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.SlideLockView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全天车异常还车原因
 */

public class AllDayAbnormalReturnCarReasonActivity extends BaseRequestCameraPermissionActivity
        implements ReasonAdapter.OnReasonSelectedListener, TextWatcher {
    GridView reasonGrid;
    TextView plateNumberText;
    ImageView takePhotoView;
    Button endOrderButton;
    EditText reasonInput;
    TextView textLengthView;
    RelativeLayout reasonLayout;
    TextView allowCancelTimeText;
    TextView currentCancelTimeText;
    private long lastActionTime = 0L;
    private List<AbnormalReturnCarReasonBean> reasonList;
    private ReasonAdapter reasonAdapter;
    /**
     * Local path of the chosen photo; an empty string means no photo, which makes submission skip
     * the upload step.
     */
    private String photoPath = "";
    /**
     * True while no photo is attached, so a tap on the photo view opens the picker; after a pick
     * it switches that tap to preview.
     */
    private boolean canTakePhoto = true;
    /**
     * Position in reasonList of the chosen reason; it starts at 0, so the first reason is sent if
     * the user never taps one.
     */
    private int selectedIndex = 0;
    /**
     * Text sent as failReason, filled just before submission from either the preset label or, for
     * the last entry, the typed input.
     */
    private String reason;
    /**
     * Server path returned by the photo upload; it stays null until an upload succeeds.
     */
    private String failImage;
    private long orderId;
    private long stationId;

    /**
     * Attempt counters from the launching intent, used here only for the two count labels.
     */
    private int countNum;
    private int currentNum;

    /**
     * When present, supplies the parking position and shows lock-related error states;
     * submitEndOrder treats it as optional and checks it for null each time.
     */
    private ReturnCarDialog slideLockDialog;

    private void initViews() {
        this.reasonGrid = (GridView) this.findViewById(R.id.gv_reason);
        this.plateNumberText = (TextView) this.findViewById(R.id.tv_plate_number);
        this.takePhotoView = (ImageView) this.findViewById(R.id.iv_take_photo);
        this.endOrderButton = (Button) this.findViewById(R.id.btn_end_order);
        this.reasonInput = (EditText) this.findViewById(R.id.et_reason);
        this.textLengthView = (TextView) this.findViewById(R.id.tv_text_length);
        this.reasonLayout = (RelativeLayout) this.findViewById(R.id.ll_reason);
        this.allowCancelTimeText = (TextView) this.findViewById(R.id.tv_allow_cancle_time);
        this.currentCancelTimeText = (TextView) this.findViewById(R.id.tv_current_cancle_time);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only when the trimmed text has content, and the counter also uses
        // the trimmed length, so "  ab  " shows 2/50.
        String body = s.toString().trim();
        if (!TextUtils.isEmpty(body) && body.length() > 0) {
            this.endOrderButton.setEnabled(true);
        } else {
            this.endOrderButton.setEnabled(false);
        }
        textLengthView.setText(body.length() + "/50");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void initView() {
        initViews();
        reasonList = new ArrayList<>();
        // Order matters: submission treats the last entry as the free-text reason, while
        // onReasonSelected recognises it by id 7, so this item must stay last with that id.
        reasonList.add(new AbnormalReturnCarReasonBean(1, "遗落物品"));
        reasonList.add(new AbnormalReturnCarReasonBean(2, "找不着车"));
        reasonList.add(new AbnormalReturnCarReasonBean(3, "无法启动"));
        reasonList.add(new AbnormalReturnCarReasonBean(4, "车灯不亮"));
        reasonList.add(new AbnormalReturnCarReasonBean(5, "鸣笛不响"));
        reasonList.add(new AbnormalReturnCarReasonBean(6, "车辆不卫生"));
        reasonList.add(new AbnormalReturnCarReasonBean(7, "其它原因"));

        // Missing extras fall back to 0, or to null for the plate number.
        currentNum = getIntent().getIntExtra("currentNum", 0);
        countNum = getIntent().getIntExtra("countNum", 0);
        orderId = getIntent().getLongExtra("orderId", 0L);
        String plateNumber = getIntent().getStringExtra("intent_plate");
        stationId = getIntent().getLongExtra("station_id", 0L);

        allowCancelTimeText.setText(getString(R.string.allow_cancle_time1, countNum+""));
        // Shows the attempt this submission would be, one past the count received; for example,
        // currentNum 2 displays 3.
        currentCancelTimeText.setText(getString(R.string.cancle_times, (currentNum + 1)+""));


        this.plateNumberText.setText(getString(R.string.plate_number, plateNumber));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picker result: only the first item is used, and a null, empty or pathless result
                // keeps the current photo state and asks the user to choose again.
                case 188:
                    List<LocalMedia> resultsComp = PictureSelector.obtainMultipleResult(data);
                    if (resultsComp == null || resultsComp.size() < 1 || TextUtils.isEmpty(resultsComp.get(0).getPath())) {
                        ToastUtils.show(this, "请重新选择图片");
                        return;
                    }
                    canTakePhoto = false;
                    photoPath = resultsComp.get(0).getPath();
                    // Corner radius of 6 dp is converted to pixels before Glide rounds the
                    // preview.
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(6f)));
                    Glide.with(this).load(photoPath).apply(requestOptions).into(takePhotoView);
                    break;
                // Request code 34 clears the attached photo, restoring the camera icon and
                // allowing a new pick.
                case 34:
                    canTakePhoto = true;
                    photoPath = "";
                    Glide.with(this).load(R.drawable.ic_camera).into(takePhotoView);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_end_order:
                // Disabled at once so repeated taps cannot send duplicate submissions; the
                // photo-upload failure path turns it back on.
                endOrderButton.setEnabled(false);
                uploadPhotoThenSubmit();
                break;
            case R.id.iv_take_photo:
                // Both dialog choices crop the image and return through onActivityResult with
                // request code 188; the gallery choice limits selection to one image.
                if (canTakePhoto && (new PermissionChecker(activity).hasCameraPermission())) {
                    new TakePhotoDialog(activity, new TakePhotoDialog.CallBack() {
                        @Override
                        public void gotoCamera() {
                            PictureSelector.create(activity)
                                    .openCamera(PictureSelectorConfig.ofImage())
                                    .enableCrop(true)
                                    .minimumCompressSize(300)
                                    .forResult(188);
                        }

                        @Override
                        public void gotoPhotos() {
                            PictureSelector.create(activity)
                                    .openGallery(PictureSelectorConfig.ofImage())
                                    .enableCrop(true)
                                    .minimumCompressSize(300)
                                    .maxSelectNum(1)
                                    .compress(false)
                                    .forResult(188);
                        }
                    }).show();
                } else {
                    // With a photo attached, a tap previews that single image instead of reopening
                    // the picker.
                    if (!TextUtils.isEmpty(photoPath)) {
                        String[] imgs = new String[]{photoPath};
                        PictureSelector.create(activity).externalPicturePreview(0, new ImageListBuilder().build(imgs), true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reasonAdapter is created in onPostInit, so this call assumes that method ran.
        reasonAdapter.release();
    }

    @Override
    public void onPostInit() {
        // Relies on initView having already filled reasonList.
        this.reasonAdapter = new ReasonAdapter(this, this.reasonList);
        this.reasonAdapter.setOnReasonSelectedListener(this);
        this.reasonGrid.setAdapter(this.reasonAdapter);
        // The adapter handles grid taps itself and reports the chosen position back through
        // onReasonSelected.
        this.reasonGrid.setOnItemClickListener(reasonAdapter);

        this.takePhotoView.setOnClickListener(this);
        this.endOrderButton.setOnClickListener(this);
        this.reasonInput.addTextChangedListener(this);

        // The emoji filter runs first, then a 50-character cap that matches the "/50" counter.
        reasonInput.setFilters(new InputFilter[]{new EmojiInputFilter(this),new InputFilter.LengthFilter(50)});

    }


    @Override
    public void onReasonSelected(int position) {
        selectedIndex = position;
        // Only the free-text reason shows the input box and leaves the button state to
        // afterTextChanged; every preset reason hides the box and enables the button at once.
        if (reasonList.get(position).getReasonId() == 7) {
            reasonLayout.setVisibility(View.VISIBLE);
        } else {
            reasonLayout.setVisibility(View.GONE);
            endOrderButton.setEnabled(true);
        }
    }

    private void uploadPhotoThenSubmit() {
        //如果没选图片就直接提交
        if (TextUtils.isEmpty(photoPath)) {
            // Without a photo the upload is skipped, failImage is left as it is, and the request
            // is sent straight away.
            reason = (selectedIndex == reasonList.size() - 1) ? reasonInput.getText().toString() : reasonList.get(selectedIndex).getReason();
            submitReasonOrder();
            return;
        }
        showProgressDialog();
        // The upload runs asynchronously under a progress dialog, and the reason is read only
        // after it succeeds, so text typed during the upload is included.
        new ImageUploader(1024).uploadPath(activity, 2, photoPath, new JsonCallback<AuthBean>(AuthBean.class) {
            @Override
            public void onSuccess(AuthBean data) {
                dismissProgressDialog();
                reason = selectedIndex == reasonList.size() - 1 ? reasonInput.getText().toString() : reasonList.get(selectedIndex).getReason();
                failImage = data.getFilePath();
                submitReasonOrder();
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                dismissProgressDialog();
                // The button is re-enabled only if the screen is still active, which lets the user
                // retry the submission.
                if (isActive()) {
                    endOrderButton.setEnabled(true);
                }
                showToast("图片上传失败");
            }
        });
    }

    /**
     * Public entry point that forwards to submitEndOrder unchanged.
     */
    public void submitReasonOrder() {
        submitEndOrder();
    }

    private void showSlideLockDialog() {
        if (activity != null) {
            if (slideLockDialog != null && slideLockDialog.isDialogShowing()) {
                slideLockDialog.dismiss();
            }
        }
        slideLockDialog = new ReturnCarDialog(activity, lockListener);
        slideLockDialog.show();
    }

    private void submitEndOrder() {
        // Parking position stays an empty string when no slide-lock dialog exists.
        String parkingLocation = "";
        if (slideLockDialog != null) {
            parkingLocation = slideLockDialog.getParkingLocation();
        }

        // Android's org.json put removes the key when the value is null, so failImg is left out of
        // the body when no upload has succeeded.
        JSONObject jsobject = new JSONObject();
        try {
            jsobject.put("position", parkingLocation);
            // isExemption and userAgreeOutStop are fixed at 1 on every request from this screen.
            jsobject.put("isExemption", 1);
            jsobject.put("failReason", reason);
            jsobject.put("failImg", failImage);
            jsobject.put("shortOrderId", orderId);
            jsobject.put("userAgreeOutStop", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpApi().getShortRentOrderByCode(activity, jsobject.toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder
                .class) {
            @Override
            public void onSuccess(ShortRentOrder data) {
                // Skipped when the activity is no longer active, so no event or navigation happens
                // after the screen is gone.
                if (isActive()) {
                    EventBus.getDefault().post(new FinishUseCar());
                    PayDepositSuccessActivity.start(activity, 16);
                    finish();
                }
            }

            @Override
            public void onError(HttpError error) {
                // The lock is reset before any other error handling so the dialog can be slid
                // again.
                if (slideLockDialog != null) {
                    slideLockDialog.resetLock();
                }

                super.onError(error);
                // Only these codes get a specific dialog state, with 1438 and 1439 sharing the
                // door message; any other code gets just the base error handling.
                switch (error.getCode()) {
                    case 1436:
                        if (slideLockDialog != null) {
                            slideLockDialog.showFireException();
                        }
                        break;
                    case 1437:
                        if (slideLockDialog != null) {
                            slideLockDialog.showLightException();
                        }
                        break;
                    case 1438:
                    case 1439:
                        if (slideLockDialog != null) {
                            slideLockDialog.showDoorException();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void configure(BaseViewActivity.ViewConfig viewConfig) {
        viewConfig.titleRes = R.string.abnormal_return_car_reason;
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abnormal_return_car_reason);
    }

    private SlideLockView.OnLockListener lockListener = new SlideLockView.OnLockListener() {
        @Override
        public void onOpenLockSuccess() {//上锁完成，提交订单
            //请求还车
            submitEndOrder();
        }
    };


}
