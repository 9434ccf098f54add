/*
 * Lets the user cancel a short-rent order: it shows how many cancellations are allowed and which
 * one this would be, offers a list of reasons picked by order status, takes optional free text and
 * one optional photo, then sends the cancellation. A submit tap may first fetch a tip or
 * confirmation from the server, and every path that goes ahead ends in validateAndSubmit, which
 * may upload the photo before submitCancelRequest posts the cancellation. selectedReasonIndex,
 * cancelReason, imagePath and canTakePhoto are shared across these callbacks, so the reason must
 * be chosen before validation and the photo state must stay in step with the image view. On
 * success a result screen opens, RESULT_OK is set and the activity finishes.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CancleBookReasonBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.EmojiInputFilter;
import com.pridadex.dorvafen.utils.ImageListBuilder;

import java.util.ArrayList;
import java.util.List;

public class CancleBookShortRentCarActivity extends
        BaseRequestCameraPermissionActivity implements ReasonAdapter2.OnReasonSelectedListener,
        TextWatcher {

    /**
     * View references are bound once in onCreateContent and are only valid after it has run.
     */
    private TextView allowCancelTimeView;
    private TextView currentCancelTimeView;
    private ListView reasonListView;
    private ImageView takePhotoView;
    private Button submitButton;
    private EditText reasonEditText;
    private TextView textLengthView;
    private RelativeLayout reasonLayout;
    private long orderId;
    /**
     * Read from the intent and shown as is as the allowed cancellation count.
     */
    private int countNum;
    /**
     * Read from the intent and shown plus one, so a value of 2 displays as the third cancellation.
     */
    private int currentNum;
    private List<CancleBookReasonBean> reasonList;
    private ReasonAdapter2 reasonAdapter;
    /**
     * Decides in onClick whether the server tip step is skipped: 0 or 5 submits directly, and 0 is
     * also the default when the extra is missing.
     */
    private int orderStatus;
    /**
     * Chooses which reason list is built; it is a separate value from orderStatus and is not used
     * for the tip decision.
     */
    private int currentOrderStatus;
    /**
     * Set in validateAndSubmit, then cleared in submitCancelRequest unless the reason id is 4, so
     * only free text is ever sent in this field.
     */
    private String cancelReason;
    /**
     * Stays -1 until a reason is picked, and validateAndSubmit refuses to continue while it is -1.
     */
    private int selectedReasonIndex = -1;
    /**
     * Holds the local path of the picked photo; an empty value means no upload happens before
     * submitting.
     */
    private String imagePath = "";
    /**
     * Always flips together with imagePath: true while no photo is held, false once one is picked,
     * so a tap either opens the picker or previews the photo.
     */
    private boolean canTakePhoto = true;

    @Override
    protected void initViewConfig(BaseViewActivity.ViewConfig viewConfig) {
        viewConfig.titleResId = R.string.cancle_book;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit_cancle_book:
                // Orders with status 0 or 5 skip the server tip and go straight to validation.
                if (orderStatus == 5 || orderStatus == 0) {
                    validateAndSubmit();
                    return;
                }
                // For other statuses the server is asked first; a successful reply leads to the
                // generic tip dialog rather than a direct submit.
                new HttpApi().getShortOrderCancelTip(this, orderId, new JsonCallback<BaseResponse>
                        (BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        showCancelTip();
                    }

                    @Override
                    public void onError(HttpError error) {
                        final int errorCode = error.getCode();
                        final String errorMsg = error.getMsg();

                        // Codes 1480 and 1474 each get a confirm dialog built from the server
                        // message, differing only in title, whose positive button runs validation;
                        // any other code falls back to the callback's default error handling and
                        // nothing is submitted.
                        switch (errorCode) {
                            case 1480:
                                new CommonDialog(CancleBookShortRentCarActivity.this).builder()
                                        .setTitle("取消订单")
                                        .setMsg(errorMsg)
                                        .setNegativeButton("再想想",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }, true)
                                        .setPositiveButton("取消订单",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        validateAndSubmit();
                                                    }
                                                })
                                        .setCancelable((true))
                                        .setCanceledOnTouchOutside(true)
                                        .show();
                                break;
                            case 1474:
                                new CommonDialog(CancleBookShortRentCarActivity.this).builder()
                                        .setTitle("取消订单，运维损失费")
                                        .setMsg(errorMsg)
                                        .setNegativeButton("再想想",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }, true)
                                        .setPositiveButton("取消订单",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        validateAndSubmit();
                                                    }
                                                })
                                        .setCancelable((true))
                                        .setCanceledOnTouchOutside(true)
                                        .show();
                                break;
                            default:
                                super.onError(error);
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_take_photo:
                //验证需要的权限
                if (canTakePhoto && new PermissionChecker(activity).checkPermissions()) {
                    //弹出对话框 选择摄像头或者相册
                    new TakePhotoDialog(activity, new TakePhotoDialog.CallBack() {
                        @Override
                        public void gotoCamera() {
                            // Camera and gallery both report back under request code 188, which
                            // onActivityResult handles the same way.
                            PictureSelector.create(activity)
                                    .openCamera(PictureSelectorConfig.ofImage())
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .forResult(188);
                        }

                        @Override
                        public void gotoPhotos() {
                            // The gallery is limited to one picture and hides its own camera
                            // entry, so the camera is reached only through the dialog.
                            PictureSelector.create(activity)
                                    .openGallery(PictureSelectorConfig.ofImage())
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .maxSelectNum(1)
                                    .isCamera(false)
                                    .forResult(188);
                        }
                    }).show();
                } else if (!TextUtils.isEmpty(imagePath)) {
                    //预览图片
                    PictureSelector.create(activity)
                            .externalPicturePreview(0, new ImageListBuilder()
                                    .build(new String[]{imagePath}), true);
                }
                break;
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activit_cancle_book_short_rent_car);
        allowCancelTimeView = mRootLayout.findViewById(R.id.tv_allow_cancle_time);
        currentCancelTimeView = mRootLayout.findViewById(R.id.tv_current_cancle_time);
        reasonListView = mRootLayout.findViewById(R.id.lv_cancle_reason);
        takePhotoView = mRootLayout.findViewById(R.id.iv_take_photo);
        submitButton = mRootLayout.findViewById(R.id.btn_submit_cancle_book);
        reasonEditText = mRootLayout.findViewById(R.id.et_cancle_book_reason);
        textLengthView = mRootLayout.findViewById(R.id.tv_text_length);
        reasonLayout = mRootLayout.findViewById(R.id.ll_reason);
        // Intent keys here must match those written in newIntent; missing extras default to 0.
        orderId = getIntent().getLongExtra("orderId", 0);
        currentNum = getIntent().getIntExtra("currentNum", 0);
        countNum = getIntent().getIntExtra("countNum", 0);
        orderStatus = getIntent().getIntExtra("orderStatus", 0);
        currentOrderStatus = getIntent().getIntExtra("currentOrderStatus", 0);
        allowCancelTimeView.setText(getString(R.string.allow_cancle_time, countNum + ""));
        // The count shown is the next cancellation, hence the plus one.
        currentCancelTimeView.setText(getString(R.string.cancle_times, (currentNum + 1) + ""));
        reasonList = new ArrayList<>();
        // Status 0 or 1 gives two reasons, 11 gives three, and any other value gives four, so the
        // same id 1 carries different text depending on status. Every list ends with id 4, which
        // the rest of the class treats as the free-text reason.
        if (currentOrderStatus == 0 || currentOrderStatus == 1) {
            reasonList.add(new CancleBookReasonBean(1, "行程有变"));
            reasonList.add(new CancleBookReasonBean(4, "其他原因"));
        } else {
            if (currentOrderStatus == 11) {
                reasonList.add(new CancleBookReasonBean(1, "车务没有备车"));
                reasonList.add(new CancleBookReasonBean(2, "行程有变"));
                reasonList.add(new CancleBookReasonBean(4, "其他原因"));
            } else {
                reasonList.add(new CancleBookReasonBean(1, "找不到车辆"));
                reasonList.add(new CancleBookReasonBean(2, "行程有变"));
                reasonList.add(new CancleBookReasonBean(3, "车辆故障"));
                reasonList.add(new CancleBookReasonBean(4, "其他原因"));
            }
        }
        reasonAdapter = new ReasonAdapter2(this, reasonList);
        reasonAdapter.setOnReasonSelectedListener(this);
        reasonListView.setAdapter(reasonAdapter);
        // The adapter is also the item click listener, and it reports picks back through
        // onReasonSelected.
        reasonListView.setOnItemClickListener(reasonAdapter);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(true);
        takePhotoView.setOnClickListener(this);
        reasonEditText.addTextChangedListener(this);
        // The 50-character limit matches the "/50" counter set in afterTextChanged; emoji
        // filtering runs before the length check.
        InputFilter[] filters = {new EmojiInputFilter(this), new InputFilter.LengthFilter(50)};
        reasonEditText.setFilters(filters);
    }

    @Override
    public void onPostInit() {
    }

    @Override
    public void onReasonSelected(int position) {
        selectedReasonIndex = position;
        // Choosing id 4 reveals the text box and leaves the button state as the text watcher last
        // set it; any other id hides the box and re-enables the button.
        if (reasonList.get(position).getReasonId() == 4) {
            reasonLayout.setVisibility(View.VISIBLE);
        } else {
            reasonLayout.setVisibility(View.GONE);
            submitButton.setEnabled(true);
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
        // Trimmed text drives both the button and the counter, so typing only spaces disables
        // submit and shows 0/50.
        String content = s.toString().trim();
        if (!TextUtils.isEmpty(content) && content.length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        textLengthView.setText(content.length() + "/50");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current photo state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    //定制的图片选择返回
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty or missing selection, or a selection without a path, keeps the old
                    // state and asks the user to pick again.
                    if (selectList == null || selectList.size() < 1) {
                        ToastUtils.show(this, "请重新选择图片");
                        return;
                    }
                    LocalMedia localMedia = selectList.get(0);
                    if (TextUtils.isEmpty(localMedia.getPath())) {
                        ToastUtils.show(this, "请重新选择图片");
                        return;
                    }
                    //移除掉拍照
                    canTakePhoto = false;
                    imagePath = localMedia.getPath();
                    // The chosen photo replaces the camera icon in the same view, drawn with 6dp
                    // rounded corners.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(dp2px(6.0F)));
                    com.bumptech.glide.Glide.with(this).load(imagePath).apply(options).into(takePhotoView);
                    break;
                case 34:
                    //删除掉图片 重新拍照
                    imagePath = "";
                    canTakePhoto = true;
                    com.bumptech.glide.Glide.with(CancleBookShortRentCarActivity.this).load(R.drawable
                            .ic_camera).into(takePhotoView);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released after the base class has finished its own teardown.
        reasonAdapter.release();
    }

    private void submitCancelRequest(String imgUrl) {
        // Relies on validateAndSubmit having checked selectedReasonIndex; for example, with reason
        // id 2 the reason text stored by validation is replaced by an empty string here, so the
        // server gets the reason label plus empty free text.
        if (reasonList.get(selectedReasonIndex).getReasonId() != 4) {
            cancelReason = "";
        }
        // imgUrl is null when no photo was picked, otherwise the path returned by the upload.
        new HttpApi().cancelShortOrderWithReason(
                activity,
                orderId,
                reasonList.get(selectedReasonIndex).getCancleReason(),
                cancelReason, imgUrl,
                new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onFinish() {
                        // The progress dialog shown by validateAndSubmit is dismissed here on both
                        // success and failure.
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(CommonBean result) {
                        // The result screen is started before this activity sets RESULT_OK and
                        // finishes, so the caller can react to the cancellation.
                        PayDepositSuccessActivity.start(activity, 31);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        ToastUtils.show(CancleBookShortRentCarActivity.this, "提交失败");
                    }
                });
    }

    /**
     * The parameter order differs from the extras' order, so callers must pass orderStatus before
     * orderId; keys must match those read in onCreateContent.
     */
    public static Intent newIntent(Context context,
                                   int orderStatus,
                                   long orderId,
                                   int countNum,
                                   int currentNum,
                                   int currentOrderStatus) {
        Intent intent = new Intent(context, CancleBookShortRentCarActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderStatus", orderStatus);
        intent.putExtra("countNum", countNum);
        intent.putExtra("currentNum", currentNum);
        intent.putExtra("currentOrderStatus", currentOrderStatus);
        return intent;
    }

    private void validateAndSubmit() {
        // Every submit path passes through here, so this guard is what stops submitCancelRequest
        // from indexing the list with -1.
        if (selectedReasonIndex == -1) {
            showToast("请选择原因");
            return;
        }
        // For id 4 the untrimmed editor text must be non-empty; it then becomes cancelReason.
        // Other ids store the reason label, which submitCancelRequest later blanks.
        if (reasonList.get(selectedReasonIndex).getReasonId() == 4) {
            if (TextUtils.isEmpty(reasonEditText.getText().toString())) {
                showToast("请填写原因");
                return;
            } else {
                cancelReason = reasonEditText.getText().toString();
            }
        } else {
            cancelReason = reasonList.get(selectedReasonIndex).getCancleReason();
        }
        // Without a photo the request goes out at once with a null image URL.
        if (TextUtils.isEmpty(imagePath)) {
            showProgressDialog();
            submitCancelRequest(null);
        } else {
            showProgressDialog();
            // With a photo, the upload must finish first, and its returned file path becomes the
            // image URL. The progress dialog stays up through both calls and is closed either here
            // on upload failure or by submitCancelRequest's onFinish.
            new ImageUploader(1024).uploadPath(this, 2, imagePath, new JsonCallback<AuthBean>(AuthBean.class) {
                @Override
                public void onSuccess(AuthBean authBean) {
                    submitCancelRequest(authBean.getFilePath());
                }

                @Override
                public void onError(HttpError error) {
                    dismissProgressDialog();
                    ToastUtils.show(CancleBookShortRentCarActivity.this, "提交失败");
                }
            });
        }
    }

    private void showCancelTip() {
        // Only a successful tip fetch shows a dialog; if the tip is null, or the fetch fails,
        // nothing is submitted, and the user has to tap submit again.
        new HttpApi().getTipByType(this, TipType.QXSRDD, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip == null) return;
                new CommonDialog(CancleBookShortRentCarActivity.this).builder()
                        .setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setNegativeButton("再想想",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true)
                        .setPositiveButton("取消订单",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        validateAndSubmit();
                                    }
                                })
                        .show();
            }
        });
    }
}
