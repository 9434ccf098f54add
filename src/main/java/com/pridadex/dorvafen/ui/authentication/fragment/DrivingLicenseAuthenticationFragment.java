/*
 * Runs the driving-license step of an authentication flow. The user picks or takes a photo for
 * each of two slots, the compressed file is uploaded to OSS, and the returned object key is stored
 * for that slot. The upload callback sends a message whose what is the slot index. For the front
 * slot, the key first goes to a recognition endpoint that fills in the license number. Each path
 * change or text edit calls refreshNextButton, which enables Next only when both slots hold a key
 * and the number matches the validation pattern; Next then posts everything and hands control back
 * to the host activity.
 */
package com.pridadex.dorvafen.ui.authentication.fragment;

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
import com.pridadex.dorvafen.bean.DrivinglicenseFrontBean;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.common.OssManager;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.view.UploadPicForAuthenticationConstraintLayout;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;
import com.dorvafen.frame.oss.OssUploadCallback;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 上传驾驶证
 */
public class DrivingLicenseAuthenticationFragment extends Fragment implements IHandlerMessage {
    /*
     * 上传必须的信息数量，驾驶证两面和证号
     */
    private final int requiredFieldCount = 3;
    /*
     * 正反面下标
     */
    private final int frontImageIndex = 0, backImageIndex = 1;
    /**
     * The inflated view is kept after onDestroyView, so a later onCreateView reuses it instead of
     * inflating the layout again.
     */
    private View rootView;
    //顶部描述
    @Bind(R.id.tv_uploadHint)
    TextView tvUploadHint;
    //上传驾驶证，共2张
    @Bind(R.id.ctl_upload1)
    UploadPicForAuthenticationConstraintLayout ctlUpload1;
    //上传驾驶证，共2张
    @Bind(R.id.ctl_upload2)
    UploadPicForAuthenticationConstraintLayout ctlUpload2;
    //进度条
    @Bind(R.id.pb_pro)
    ProgressBar pbPro;
    //添加驾驶证信息
    @Bind(R.id.tv_fillInHint)
    TextView tvFillInHint;
    //证件名称
    @Bind(R.id.tv_identificationName1)
    TextView tvIdentificationName1;
    //证号
    @Bind(R.id.et_identificationNumber1)
    TextView etIdentificationNumber1;
    //证件用途描述
    @Bind(R.id.tv_useDescription)
    TextView tvUseDescription;
    //底部下一步按钮
    @Bind(R.id.btn_next)
    Button btnNext;
    /**
     * Array positions match frontImageIndex and backImageIndex, so a slot index from a click or a
     * handler message selects the layout directly.
     */
    UploadPicForAuthenticationConstraintLayout[] uploadLayouts = null;
    /*
     * 已上传信息列表
     */
    private SparseArray<String> uploadedPaths = null;
    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;
    /**
     * Filled by recognition and by submitAuthentication, and posted on EventBus only after a
     * successful submit.
     */
    private AuthenticationRequestEvent requestEvent = new AuthenticationRequestEvent();
    /**
     * Overwritten in onCreate when arguments exist. Bundle.getInt returns 0 for a missing key,
     * which selects the 50 progress value in onActivityCreated.
     */
    private int identityCardRequired = 1;//1为需要，0为不需要
    private int clickedIndex;//点击的哪一个
    /**
     * Read from the "isRejected" argument. It only affects the status shown for images prefilled
     * from memberInfo.
     */
    private boolean isRejected = false;

    //msg.what 为图片下标，正面上传后需先识别证号
    @Override
    public void handlerCallback(Message msg) {
        // Front results (what 0) are not stored yet, because recognition must finish first. Back
        // results (what 1) are stored at once and given status 1.
        switch (msg.what) {
            case 0:
                recognizeLicenseNumber(msg.obj.toString());
                break;
            case 1:
                uploadLayouts[backImageIndex].updateIdentifyStatus(1, null);
                setUploadPath(backImageIndex, msg.obj.toString());
                break;
            default:
                break;
        }
    }

    /**
     * The fragment is the message target here, so upload results end up in handlerCallback. The
     * same handler also runs the 500 ms re-enable of the slots.
     */
    private WeakHandler<DrivingLicenseAuthenticationFragment> handler = new WeakHandler<>(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            identityCardRequired = getArguments().getInt("is_need_human_identity_card");
            isRejected = getArguments().getBoolean("isRejected", false);
            memberInfo = (AuthenticationInfoUploaded.MemberInfoBean) getArguments().getSerializable("authentication_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.activity_driving_license_authentication, container, false);
        // Binding runs on every view creation, even when rootView is reused, because onDestroyView
        // unbinds the fields.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drawable placeholders shown first; setupViews may replace them with server images from
        // memberInfo.
        ctlUpload1.setPreview(R.drawable.bg_driving_licensepreview1);
        ctlUpload2.setPreview(R.drawable.bg_driving_licensepreview2);
        ctlUpload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUploadClicked(frontImageIndex);
            }
        });
        ctlUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUploadClicked(backImageIndex);
            }
        });
        // For example, an argument value of 1 gives progress 33, and any other value, including a
        // missing key, gives 50.
        if(identityCardRequired==1){
            pbPro.setProgress(33);
        }else{
            pbPro.setProgress(50);
        }
        // Must run after binding because it builds uploadLayouts, which click handling and
        // handlerCallback index into.
        setupViews();
    }

    /**
     * 加载相关控件
     */
    private void setupViews() {
        // Both slots start as "", so countUploadedImages returns 0 until keys arrive or prefill
        // supplies them.
        uploadedPaths = new SparseArray<>();
        uploadedPaths.put(0, "");
        uploadedPaths.put(1, "");
        uploadLayouts = new UploadPicForAuthenticationConstraintLayout[]{ctlUpload1, ctlUpload2};
        ctlUpload1.descriptionText.setText("上传驾驶证主页");
        ctlUpload2.descriptionText.setText("上传驾驶证副页");
        etIdentificationNumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshNextButton();
            }
        });
        // Prefill from earlier data. The preview and picUrl use the full-image URL, while the slot
        // stores the non-full value, which is what gets submitted. A set picUrl makes a tap open
        // the preview instead of the picker.
        if (memberInfo != null) {
            if (!TextUtils.isEmpty(memberInfo.getUserDriverLicenseFullImg())) {
                ctlUpload1.setPreview(memberInfo.getUserDriverLicenseFullImg());
                ctlUpload1.setPicUrl(memberInfo.getUserDriverLicenseFullImg());
                uploadedPaths.put(0, memberInfo.getUserDriverLicenseImg());
                updateUploadState(0);
            }
            if (!TextUtils.isEmpty(memberInfo.getUserDriverLicenseReverseFullImg())) {
                ctlUpload2.setPreview(memberInfo.getUserDriverLicenseReverseFullImg());
                ctlUpload2.setPicUrl(memberInfo.getUserDriverLicenseReverseFullImg());
                uploadedPaths.put(1, memberInfo.getUserDriverLicenseReverseImg());
                updateUploadState(1);
            }
            // setText fires the TextWatcher, which refreshes the button. The explicit call below
            // also runs when the text does not change.
            etIdentificationNumber1.setText(memberInfo.getDriverLicenseDesc() != null ? memberInfo.getDriverLicenseDesc() : "");
            refreshNextButton();
        }
    }

    /**
     * Only called from setupViews inside the memberInfo null check. Rejected with type 0 gives
     * status 1, rejected with any other type gives 3, and not rejected gives -1.
     */
    private void updateUploadState(int index) {
        if (isRejected) {
            if (memberInfo.getFalseDriverLicenseType() == 0) {
                uploadLayouts[index].updateIdentifyStatus(1, null);
            } else {
                uploadLayouts[index].updateIdentifyStatus(3, null);
            }
        } else {
            uploadLayouts[index].updateIdentifyStatus(-1, null);
        }
    }

    private void onUploadClicked(int index) {
        clickedIndex = index;
        // A slot that already has a picUrl shows a full-screen preview of that one image rather
        // than picking a new one.
        if (!TextUtils.isEmpty(uploadLayouts[index].getPicUrl())) {
            //进入看大图的页面
            PictureSelector.create(this)
                    .externalPicturePreview(0, new ImageListBuilder().build(new String[]{uploadLayouts[index].getPicUrl()}), true);
        } else {
            // When the check returns false, nothing else happens on this tap.
            if (new PermissionChecker(getActivity()).checkPermissions()) {
                //防止重复点击
                ctlUpload1.setClickable(false);
                ctlUpload2.setClickable(false);
                //申请了权限
                new TakePhotoDialog(getActivity(), new TakePhotoDialog.CallBack() {
                    @Override
                    public void gotoCamera() {
                        // Camera and gallery both use request code 188 with compression. The
                        // gallery is limited to a single selection, and its result arrives in
                        // onActivityResult.
                        PictureSelector.create(DrivingLicenseAuthenticationFragment.this)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }

                    @Override
                    public void gotoPhotos() {
                        PictureSelector.create(DrivingLicenseAuthenticationFragment.this)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .selectionMode(1)
                                .isCamera(false)
                                .forResult(188);
                    }
                }).show();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks are ignored and the slot keeps its current
        // state.
        if (resultCode == -1) {
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The compressed file is what gets previewed and uploaded, so a selection without
                // a compress path is rejected with a toast.
                if (selectList == null || selectList.size() < 1 || TextUtils.isEmpty(selectList.get(0).getCompressPath())) {
                    ToastUtils.show(getActivity(), "请重新选择图片");
                    return;
                }
                String compressPath = selectList.get(0).getCompressPath();
                // clickedIndex is copied into a final local, so the asynchronous callbacks update
                // the slot that was picked even if another slot is tapped before they return.
                final int index = clickedIndex;
                // Clears the slot's previous key, so Next stays disabled while the new image
                // uploads.
                setUploadPath(index, "");
                // Reuses the slot's current drawable as the placeholder and skips the memory
                // cache, so the slot is not blanked while the new file loads.
                Glide.with(this).load(compressPath)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .placeholder(uploadLayouts[index].previewImage.getDrawable()))
                        .into(uploadLayouts[index].previewImage);
                uploadLayouts[index].setPicUrl(compressPath);
                uploadLayouts[index].updateIdentifyStatus(0, null);//设置上传中的状态
                //开始OSS上传
                OssManager ossManager = new OssManager();
                ossManager.uploadFile(getActivity(), 4, compressPath, new OssUploadCallback(getActivity()) {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        // The object key travels as obj and the slot index as what, which routes
                        // the result through handlerCallback.
                        Message message = handler.obtainMessage(index, putObjectRequest.getObjectKey());
                        message.sendToTarget();
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                        // The slot's path stays "" from the earlier reset, so a failed upload
                        // keeps Next disabled.
                        uploadLayouts[index].updateIdentifyStatus(2, null);
                    }
                });
            } else if (requestCode == 34) {
                // Request code 34 resets the clicked slot to its drawable preview and status -1.
                // It also stores null, which counts as missing.
                uploadLayouts[clickedIndex].setPicUrl(null);
                uploadLayouts[clickedIndex].updateIdentifyStatus(-1, null);
                uploadLayouts[clickedIndex].setPreview(clickedIndex == frontImageIndex
                        ? R.drawable.bg_driving_licensepreview1 : R.drawable.bg_driving_licensepreview2);
                uploadedPaths.put(clickedIndex, null);
                refreshNextButton();
            }
        }
    }

    /**
     * 设置上传图片成功后的地址
     */
    private void setUploadPath(int index, String picUrl) {
        // Each path update re-evaluates the Next button, so any caller that changes a slot gets
        // the refresh.
        uploadedPaths.put(index, picUrl);
        refreshNextButton();
    }

    /**
     * 获取已经上传图片的数量
     */
    private int countUploadedImages() {
        // Guards calls made before setupViews has created the array.
        if (uploadedPaths == null)
            return 0;
        int size = 0;
        // For example, a front value of "a/key" and a back value of "" give 1; a null back value
        // gives the same result.
        if (!TextUtils.isEmpty(uploadedPaths.get(frontImageIndex))) {
            size++;
        }
        if (!TextUtils.isEmpty(uploadedPaths.get(backImageIndex))) {
            size++;
        }
        return size;
    }

    /**
     * 身份证号的校验
     */
    private int validateIdNumber() {
        // Returns 1 when the bound field is present, non-empty and matches the pattern, and 0
        // otherwise. The value is added straight into refreshNextButton's count.
        if (etIdentificationNumber1 != null && !TextUtils.isEmpty
                (etIdentificationNumber1.getText().toString()) &&
                etIdentificationNumber1.getText().toString().matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])" +
                        "|10|20|30|31)\\d{3}[0-9Xx])|" +
                        "([1\u22129]\\d5\\d2((0[1\u22129])|(10|11|12))(([0\u22122][1\u22129])|10|20|30|31)\\d2[0\u22129Xx])" +
                        "|" +
                        "([1\u22129]\\d5\\d2((0[1\u22129])|(10|11|12))(([0\u22122][1\u22129])|10|20|30|31)\\d2[0\u22129Xx])"))
            return 1;
        else
            return 0;
    }

    /**
     * 刷新下一步按钮
     * 返回已填写的信息数量
     */
    public int refreshNextButton() {
        // For example, a front key, an empty back slot and a matching number give 1+0+1=2, so the
        // button is disabled. Both keys plus a matching number give 3, which equals
        // requiredFieldCount and enables it.
        int count = countUploadedImages() + validateIdNumber();
        if (count == requiredFieldCount) {
            // btnNext can be null once the views are unbound, because the method is public and is
            // also reached from network callbacks.
            if (btnNext != null)
                btnNext.setEnabled(true);
        } else {
            if (btnNext != null)
                btnNext.setEnabled(false);
        }
        return count;
    }

    @OnClick({R.id.ctl_upload1, R.id.ctl_upload2, R.id.btn_next})
    public void onViewClicked(View view) {
        // Only btn_next acts here; the upload slots are handled by the listeners set in
        // onActivityCreated.
        switch (view.getId()) {
            case R.id.btn_next:
                submitAuthentication();
                break;
        }
    }

    /**
     * 识别正面驾驶证号
     */
    private void recognizeLicenseNumber(final String imgUrl) {
        // GET request that passes the uploaded object key as imgUrl.
        HttpRequest.with(getActivity())
                .url(ApiUrls.DRIVING_LICENSE_FRONT_RECOGNIZE)
                .get()
                .param("imgUrl", imgUrl)
                .execute(new JsonCallback<DrivinglicenseFrontBean>
                        (DrivinglicenseFrontBean.class) {
                    @Override
                    public void onSuccess(DrivinglicenseFrontBean drivinglicenseFrontBean) {
                        // The key is stored whether recognition succeeds or fails, so the front
                        // image counts once the request finishes. On success, the number is also
                        // written into the field, which fires the TextWatcher.
                        setUploadPath(frontImageIndex, imgUrl);
                        uploadLayouts[frontImageIndex].updateIdentifyStatus(1, null);
                        requestEvent.setDriverLicense(drivinglicenseFrontBean.getNum());
                        etIdentificationNumber1.setText(drivinglicenseFrontBean.getNum());
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        setUploadPath(frontImageIndex, imgUrl);
                        // Status 2 marks the failed recognition, and the HttpError is passed to
                        // the layout.
                        uploadLayouts[frontImageIndex].updateIdentifyStatus(2, error);
                    }
                });
    }

    /**
     * 提交所有认证信息
     */
    private void submitAuthentication() {
        // Values are read from uploadedPaths; Next is only enabled when both are non-empty.
        requestEvent.setUserDriverLicenseImg(uploadedPaths.get(frontImageIndex));
        requestEvent.setUserDriverLicenseReverseImg(uploadedPaths.get(backImageIndex));
        requestEvent.setDriverLicense(etIdentificationNumber1.getText().toString().trim());
        // The identity card images, idCard and memberName are sent as empty strings alongside the
        // driving license data.
        HttpRequest.with(getActivity())
                .url(ApiUrls.SUBMIT_AUTH_INFO)
                .post()
                .param("userDriverLicenseImg", requestEvent.getUserDriverLicenseImg())
                .param("userDriverLicenseReverseImg", requestEvent.getUserDriverLicenseReverseImg())
                .param("driverLicense", requestEvent.getDriverLicense())
                .param("userIdcardImg", "")
                .param("userIdcardReverseImg", "")
                .param("idCard", "")
                .param("memberName", "")
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onStart() {
                        // Casts the host to AuthenticationActivity for the progress dialog, so
                        // this fragment requires that host.
                        super.onStart();
                        ((AuthenticationActivity) getActivity()).showProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ((AuthenticationActivity) getActivity()).dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Stores the trimmed field text again before posting, so the event carries
                        // the number as it stands after the request.
                        requestEvent.setDriverLicense
                                (etIdentificationNumber1.getText().toString().trim());
                        // Subscribers receive the event only after the server accepts the data;
                        // switchPage(1, false) then moves the host to another page.
                        EventBus.getDefault().post(requestEvent);
                        ((AuthenticationActivity) getActivity()).switchPage(1,false);
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        // Shows the server's message when one exists, otherwise a generic retry
                        // toast.
                        if (error != null && !TextUtils.isEmpty(error.getMessage()))
                            ToastUtils.show(getActivity(), error.getMessage());
                        else
                            ToastUtils.show(getActivity(), "请重试");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, while rootView itself is kept for reuse.
        ButterKnife.unbind(this);
    }
}
