/*
 * Runs the identity-card step of the authentication flow: the user picks a photo of each side of
 * the card, which is uploaded to OSS, and the returned object key is sent to a recognition
 * endpoint. A successful front recognition fills the name and ID-number fields. The next button is
 * enabled only when both keys are stored and both fields are valid. Shared state runs through
 * imageUrls (keys per slot), currentUploadIndex (which slot the picker result belongs to) and
 * requestEvent (received over EventBus and filled on submit). Submitting either posts to the
 * server and then switches page, or only posts the event.
 */
package com.pridadex.dorvafen.ui.authentication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.bean.IdentityBackBean;
import com.pridadex.dorvafen.bean.IdentityFrontBean;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.common.OssManager;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.UploadPicForAuthenticationConstraintLayout;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.dorvafen.frame.oss.OssUploadCallback;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 身份证认证界面
 */
public class IdentityAuthenticationFragment extends Fragment implements IHandlerMessage {


    /**
     * Front slot: reached through uploadLayouts[frontIndex], and its tap picks for frontIndex.
     */
    @Bind(R.id.ctl_upload1)
    UploadPicForAuthenticationConstraintLayout ctlUpload1;
    @Bind(R.id.ctl_upload2)
    UploadPicForAuthenticationConstraintLayout ctlUpload2;
    @Bind(R.id.tv_uploadHint)
    TextView tvUploadHint;
    @Bind(R.id.pb_pro)
    ProgressBar pbPro;
    @Bind(R.id.tv_fillInHint)
    TextView tvFillInHint;
    @Bind(R.id.tv_identificationName1)
    TextView tvIdentificationName1;
    /**
     * Holds the member name: front recognition writes the response name here, and submit sends it
     * trimmed as memberName.
     */
    @Bind(R.id.et_identificationNumber1)
    TextView etIdentificationNumber1;
    @Bind(R.id.tv_identificationName2)
    TextView tvIdentificationName2;
    /**
     * Holds the ID number: recognition fills it, it counts toward the next button only when it
     * matches the pattern in countFilledIdentityFields, and it is sent as idCard.
     */
    @Bind(R.id.et_identificationNumber2)
    TextView etIdentificationNumber2;
    @Bind(R.id.tv_useDescription)
    TextView tvUseDescription;
    @Bind(R.id.btn_next)
    Button btnNext;

    private View rootView;
    /**
     * Indexed by frontIndex and backIndex, so the slot index alone reaches the view, the stored
     * key and the handler message code; it stays null until setupViews runs.
     */
    private UploadPicForAuthenticationConstraintLayout[] uploadLayouts = null;

    private final int frontIndex = 0;
    private final int backIndex = 1;


    /**
     * Two stored image keys plus two valid fields, so 2 + 2 = 4 enables the next button.
     */
    private final int requiredImageCount = 4;

    /**
     * When 1, the server submit runs and the button reads as a next step; any other value skips
     * the request and only posts the event.
     */
    private int needHumanIdentity = 1;
    /**
     * 返回画面时是否被打回
     */
    private boolean rejected = false;
    /**
     * 存储Oss对应的url
     */
    private SparseArray<String> imageUrls = new SparseArray<>();

    /**
     * 持有父组件传递下来的请求信息
     */
    private AuthenticationRequestEvent requestEvent;

    /**
     * Carries the upload-to-recognition hand-off, whose messages reach handlerCallback, and the
     * delayed re-enabling of the slots.
     */
    private WeakHandler<IdentityAuthenticationFragment> handler = new WeakHandler<>(this);

    /**
     * 记录本次上传属于那个pic
     */
    private int currentUploadIndex;

    /**
     * Earlier submission from the arguments; when present it pre-fills images and fields and
     * supplies the rejection type.
     */
    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;

    /**
     * Guards against registering twice when onStart runs again after the fragment was stopped.
     */
    private boolean eventBusRegistered = false;

    @Override
    public void handlerCallback(Message msg) {
        // what is the slot index and obj the OSS object key, as sent by the upload success
        // callback, so 0 goes to front and 1 to back recognition.
        switch (msg.what) {
            case 0: {
                recognizeFrontImage(msg.obj.toString());
            }
            break;
            case 1: {
                recognizeBackImage(msg.obj.toString());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If arguments exist but lack this key, Bundle returns 0, so the no-manual-review path
            // is taken; only missing arguments keep the default of 1.
            needHumanIdentity = getArguments().getInt("is_need_human_identity_card");
            rejected = getArguments().getBoolean("isRejected", false);
            memberInfo = ((AuthenticationInfoUploaded.MemberInfoBean) getArguments().getSerializable("authentication_info"));
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again, so the state shown
        // in it survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_identity_authentication, container, false);
        }
        // Binding runs on every call because onDestroyView unbinds.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctlUpload1.setPreview(R.drawable.bg_driving_licensepreview1);
        ctlUpload2.setPreview(R.drawable.bg_identity_preview2);
        ctlUpload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto(frontIndex);
            }
        });
        ctlUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto(backIndex);
            }
        });

        // The progress bar value depends on whether a later step follows this one.
        if (needHumanIdentity==1){
            pbPro.setProgress(66);
        }else {
            pbPro.setProgress(100);
        }
        setupViews();
    }

    public void setupViews() {
        if (needHumanIdentity == 1) {
            btnNext.setText("下一步");
        } else {
            btnNext.setText("提交");
        }

        // Must be built before the pre-fill below, because setUploadStatus indexes this array.
        uploadLayouts = new UploadPicForAuthenticationConstraintLayout[]{
                ctlUpload1, ctlUpload2,
        };

        /* 初期化所有状态 */
        imageUrls.put(frontIndex, "");
        // Both slots start as empty strings so countUploadedImages counts 0 until a key is stored.
        imageUrls.put(backIndex, "");


        ctlUpload1.descriptionText.setText("上传身份证人像面");
        ctlUpload2.descriptionText.setText("上传身份证国徽面");
        // Each edit of either field, by the user or by setText from recognition, re-evaluates the
        // next button.
        etIdentificationNumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        etIdentificationNumber2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        // Pre-fills a returning user's data; each side is restored only when its full image URL is
        // present.
        if (memberInfo != null) {
            if (!TextUtils.isEmpty(memberInfo.getUserIdcardFullImg())) {
                ctlUpload1.setPreview(memberInfo.getUserIdcardFullImg());
                ctlUpload1.setPicUrl(memberInfo.getUserIdcardFullImg());
                // The preview uses the full URL, while the value stored for submission and
                // counting is the separate image field.
                imageUrls.put(frontIndex, memberInfo.getUserIdcardImg());
                setUploadStatus(frontIndex);
            }

            if (!TextUtils.isEmpty(memberInfo.getUserIdcardReverseFullImg())) {
                ctlUpload2.setPreview(memberInfo.getUserIdcardReverseFullImg());
                ctlUpload2.setPicUrl(memberInfo.getUserIdcardReverseFullImg());
                imageUrls.put(backIndex, memberInfo.getUserIdcardReverseImg());
                setUploadStatus(backIndex);
            }

            // Null values become empty strings so setText never receives null; the explicit update
            // covers the case where neither text changes.
            etIdentificationNumber1.setText(memberInfo.getMemberName() != null ? memberInfo.getMemberName() : "");
            etIdentificationNumber2.setText(memberInfo.getIdCardDesc() != null ? memberInfo.getIdCardDesc() : "");
            updateNextButton();
        }
    }

    /**
     * 设置照片上传状态
     */
    private void setUploadStatus(int index) {
        // Only reached from the memberInfo block in setupViews, so memberInfo is non-null here; a
        // rejected submission shows status 1 or 3 by its false-ID type, otherwise status -1.
        if (rejected) {
            if (memberInfo.getFalseIdcardType() == 0) {
                uploadLayouts[index].updateIdentifyStatus(1, null);
            } else {
                uploadLayouts[index].updateIdentifyStatus(3, null);
            }
        } else {
            uploadLayouts[index].updateIdentifyStatus(-1, null);
        }
    }

    private void pickPhoto(final int index) {
        // Recorded before the picker opens because onActivityResult reads it to find the slot the
        // chosen image belongs to.
        currentUploadIndex = index;
        /* 是否已经有照片，已经有，直接预览 */
        if (!TextUtils.isEmpty(uploadLayouts[index].getPicUrl())) {
            // A slot that already has a picture opens a full-screen preview of it instead of
            // picking again.
            PictureSelector.create(this)
                    .externalPicturePreview(0, new ImageListBuilder().build(new String[]{uploadLayouts[index].getPicUrl()}), true);
        } else {
            PermissionChecker utils = new PermissionChecker(getActivity());

            // Without camera permission nothing further happens in this method.
            if (utils.hasCameraPermission()) {
                // Both slots stop taking taps while the dialog opens, so a second tap cannot start
                // another pick.
                ctlUpload1.setClickable(false);
                ctlUpload2.setClickable(false);
                new TakePhotoDialog(getActivity(), new TakePhotoDialog.CallBack() {
                    @Override
                    public void gotoCamera() {
                        // Camera and gallery share request code 188, so onActivityResult handles
                        // both the same way; compression is requested because the result path used
                        // later is the compressed one.
                        PictureSelector.create(IdentityAuthenticationFragment.this)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }

                    @Override
                    public void gotoPhotos() {
                        PictureSelector.create(IdentityAuthenticationFragment.this)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .selectionMode(1)
                                .compress(true)
                                .minimumCompressSize(300)
                                .isCamera(false)
                                .forResult(188);
                    }
                }).show();

                // Both slots take taps again 500 ms later, whatever the dialog outcome.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctlUpload1.setClickable(true);
                        ctlUpload2.setClickable(true);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, leaving the slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
                    // Only the first item's compressed path is used; an empty list or missing path
                    // shows a toast and leaves the slot untouched.
                    if (selectList == null || selectList.size() < 1 || TextUtils.isEmpty(selectList.get(0).getCompressPath())) {
                        ToastUtils.show(getActivity(), "请重新选择图片");
                        return;
                    }
                    final String picUrl = selectList.get(0).getCompressPath();
                    // Copied into a final local so the async upload and recognition callbacks
                    // still target this slot if the user picks for the other slot meanwhile.
                    final int index = currentUploadIndex;
                    /* 删除先前存储下的Oss url */
                    storeImageUrl(index, "");

                    // Memory cache is skipped so a new photo at a reused path is not shown stale,
                    // and the current drawable stays as placeholder until the load finishes.
                    Glide.with(this)
                            .load(picUrl)
                            .apply(new RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(uploadLayouts[index].previewImage.getDrawable())
                            )
                            .into(uploadLayouts[index].previewImage);

                    // Setting the local path means a later tap on this slot previews instead of
                    // picking again.
                    uploadLayouts[index].setPicUrl(picUrl);

                    uploadLayouts[index].updateIdentifyStatus(0, null);

                    // Status 0 was set just before, so the slot shows its in-progress state until
                    // a callback updates it.
                    new OssManager().uploadFile(getActivity(), 4, picUrl, new OssUploadCallback(getActivity()) {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // Results arriving after the activity is gone, or after it moved off
                            // page 1, are dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            /* 如果已经不是身份认证的画面就不进行处理 */
                            if (((AuthenticationActivity) getActivity()).currentPage != 1) {
                                return;
                            }
                            // Hands the object key to handlerCallback, with the slot index as
                            // message code, which then starts recognition.
                            handler.obtainMessage(index, request.getObjectKey()).sendToTarget();
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExceptionArg, ServiceException serviceException) {
                            if (getActivity() == null) {
                                return;
                            }
                            /* 如果已经不是身份认证的画面就不进行处理 */
                            if (((AuthenticationActivity) getActivity()).currentPage != 1) {
                                return;
                            }
                            // Upload failure sets status 2; no key is stored, so the slot still
                            // counts as empty.
                            uploadLayouts[index].updateIdentifyStatus(2, null);
                        }
                    });
                    break;
                case 34:
                    // Request code 34 clears the slot: a null key counts as empty because
                    // TextUtils.isEmpty(null) is true.
                    uploadLayouts[currentUploadIndex].setPicUrl(null);
                    uploadLayouts[currentUploadIndex].updateIdentifyStatus(-1, null);
                    uploadLayouts[currentUploadIndex].setPreview(R.drawable.bg_driving_licensepreview1);
                    imageUrls.put(currentUploadIndex, null);
                    updateNextButton();
                    break;
            }
        }
    }


    /**
     * 使用辨别业务接口进行辨别
     */
    private void recognizeFrontImage(final String imageUrl) {
        // Sends the OSS object key as imgUrl to the front recognition endpoint.
        HttpRequest.with(getActivity())
                .url(ApiUrls.ID_CARD_FRONT_OCR)
                .get()
                .param("imgUrl", imageUrl)
                .execute(new JsonCallback<IdentityFrontBean>(IdentityFrontBean.class) {
                    @Override
                    public void onSuccess(IdentityFrontBean response) {
                        if (getActivity() == null) {
                            return;
                        }
                        /* 如果已经不是身份认证的画面就不进行处理 */
                        if (((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        // On success the recognized name and number fill the fields, which fires
                        // the text watchers and re-evaluates the button.
                        if (response.getSuccess().equals("true")) {
                            storeImageUrl(frontIndex, imageUrl);
                            uploadLayouts[frontIndex].updateIdentifyStatus(1, null);
                            etIdentificationNumber1.setText(response.getName());
                            etIdentificationNumber2.setText(response.getNum());
                        } else {
                            // Both branches store the key, so the front image counts as uploaded
                            // even when recognition does not succeed; only the status differs.
                            storeImageUrl(frontIndex, imageUrl);
                            uploadLayouts[frontIndex].updateIdentifyStatus(2, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        super.onFailure(error);
                        /* 如果已经不是身份认证的画面就不进行处理 */
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        // A network failure also stores the key and passes the error to the slot's
                        // status display.
                        storeImageUrl(frontIndex, imageUrl);
                        uploadLayouts[frontIndex].updateIdentifyStatus(2, error);
                    }
                });
    }


    /**
     * 使用辨别业务接口进行辨别
     */
    private void recognizeBackImage(final String imageUrl) {
        HttpRequest.with(getActivity())
                .url(ApiUrls.ID_CARD_BACK_OCR)
                .get()
                .param("imgUrl", imageUrl)
                .execute(new JsonCallback<IdentityBackBean>(IdentityBackBean.class) {
                    @Override
                    public void onSuccess(IdentityBackBean response) {
                        /* 如果已经不是身份认证的画面就不进行处理 */
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        // The back side fills no fields; it only stores the key and sets status 1
                        // or 2.
                        if (response.getSuccess().equals("true")) {
                            storeImageUrl(backIndex, imageUrl);
                            uploadLayouts[backIndex].updateIdentifyStatus(1, null);
                        } else {
                            storeImageUrl(backIndex, imageUrl);
                            uploadLayouts[backIndex].updateIdentifyStatus(2, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        /* 如果已经不是身份认证的画面就不进行处理 */
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        super.onFailure(error);
                        storeImageUrl(backIndex, imageUrl);
                        uploadLayouts[backIndex].updateIdentifyStatus(2, error);
                    }
                });
    }


    /**
     * 存储本次上传的url，并更新下一步
     */
    private void storeImageUrl(int index, String imageUrl) {
        // Every stored key change re-evaluates the next button at once.
        imageUrls.put(index, imageUrl);
        updateNextButton();
    }


    /**
     * 图片用了多少
     */
    private int countUploadedImages() {
        // An empty string and null both count as missing, so cleared slots and unset entries
        // behave alike.
        int count = 0;
        /* 身份证人像面 */
        if (!TextUtils.isEmpty(imageUrls.get(frontIndex))) {
            count++;
        }
        /* 身份证国徽面 */
        if (!TextUtils.isEmpty(imageUrls.get(backIndex))) {
            count++;
        }

        return count;
    }

    /**
     * 填写多少个身份资料
     */
    private int countFilledIdentityFields() {
        int count = 0;
        // A name of only spaces does not count, because the text is trimmed before the comparison.
        if (!TextUtils.isEmpty(etIdentificationNumber1.getText()) && !"".equals(etIdentificationNumber1.getText().toString().trim())) {
            count++;
        }
        // The first pattern alternative takes 18 characters: six digits starting non-zero, a
        // four-digit year beginning 18, 19, 2 or 3, month 01 to 12, a day, three digits and a
        // final digit or X/x; the whole text must match.
        if (!TextUtils.isEmpty(etIdentificationNumber2.getText()) && etIdentificationNumber2.getText().toString().matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|([1−9]\\d5\\d2((0[1−9])|(10|11|12))(([0−2][1−9])|10|20|30|31)\\d2[0−9Xx])|([1−9]\\d5\\d2((0[1−9])|(10|11|12))(([0−2][1−9])|10|20|30|31)\\d2[0−9Xx])")) {
            count++;
        }
        return count;
    }

    /**
     * 更新下一步按钮状态
     * 1。所有的照片都上传完才能点击
     */
    public int updateNextButton() {
        // Example: both keys stored gives 2, a non-blank name 1, and an ID failing the pattern 0,
        // so the sum is 3 and the button stays disabled; only 4 enables it.
        int requiredImageCountAndFields = countUploadedImages() + countFilledIdentityFields();
        if (requiredImageCountAndFields == requiredImageCount) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
        return requiredImageCountAndFields;
    }

    /**
     * 重置页面信息
     */
    public void reset() {
        // Clearing requestEvent means a new AuthenticationRequestEvent must arrive before the next
        // submit.
        requestEvent = null;
        imageUrls.put(frontIndex, "");
        imageUrls.put(backIndex, "");
        ctlUpload1.setPreview(R.drawable.bg_driving_licensepreview1);
        ctlUpload1.updateIdentifyStatus(-1, null);
        ctlUpload2.setPreview(R.drawable.bg_identity_preview2);
        ctlUpload2.updateIdentifyStatus(-1, null);
        etIdentificationNumber1.setText("");
        etIdentificationNumber2.setText("");

        // Disabled directly because the image keys were set without storeImageUrl; the setText
        // calls also trigger updates through the watchers.
        btnNext.setEnabled(false);
    }

    @OnClick({R.id.ctl_upload1, R.id.ctl_upload2, R.id.btn_next})
    public void onViewClicked(View view) {
        // Only the next button has a case; the upload slots get their own click listeners in
        // onActivityCreated, which replace any set during binding.
        switch (view.getId()) {

            case R.id.btn_next:
                submitAuthentication();
                break;
        }
    }

    /**
     * 提交到服务器
     */
    private void submitAuthentication() {
        // requestEvent must already have arrived through passAuthenticationInfo, after
        // registration in onStart and after any reset; the trimmed field texts are sent.
        requestEvent.setUserIdcardImg(imageUrls.get(frontIndex));
        requestEvent.setUserIdcardReverseImg(imageUrls.get(backIndex));
        requestEvent.setMemberName(etIdentificationNumber1.getText().toString().trim());
        requestEvent.setIdCard(etIdentificationNumber2.getText().toString().trim());

        /* 需要进行人工审批的情况下，需要把实际信息传给服务器，==0 为非人工审核（只辨别身份证） */
        if (needHumanIdentity == 1) {
            // Posts the identity data with empty driving-licence parameters; a progress dialog
            // shows from onStart to onFinish.
            HttpRequest.with(getActivity())
                    .url(ApiUrls.SUBMIT_AUTH_INFO)
                    .post()
                    .param("userDriverLicenseImg", "") // 不传
                    .param("userDriverLicenseReverseImg", "")
                    .param("driverLicense", "")
                    .param("userIdcardImg", requestEvent.getUserIdcardImg())
                    .param("userIdcardReverseImg", requestEvent.getUserIdcardReverseImg())
                    .param("idCard", requestEvent.getIdCard())
                    .param("memberName", requestEvent.getMemberName())
                    .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ((AuthenticationActivity) getActivity()).showProgressDialog();
                        }
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // The event also reaches this fragment's own subscriber, which
                            // reassigns the same object; the activity then moves to page 2.
                            EventBus.getDefault().post(requestEvent);
                            ((AuthenticationActivity) getActivity()).switchPage(2, false);
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            super.onFailure(error);
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                ToastUtils.show(getActivity(), error.getMessage());
                            } else {
                                // A generic retry toast is shown when the error has no message.
                                ToastUtils.show(getActivity(), "请重试");
                            }
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            ((AuthenticationActivity) getActivity()).dismissProgressDialog();
                        }
                    });
        } else {
            /*不需要人工审核*/
            EventBus.getDefault().post(requestEvent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void passAuthenticationInfo(AuthenticationRequestEvent authenticationRequestEvent) {
        // Keeps the latest event posted after registration; submit fills and reposts this same
        // object.
        Logger.log("authenticationRequestEvent");
        requestEvent = authenticationRequestEvent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView so views are released while rootView itself stays
        // cached.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart but unregistering only in onDestroy keeps events arriving while
        // the fragment is stopped.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is cleared so a later onStart could register again.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }
}
