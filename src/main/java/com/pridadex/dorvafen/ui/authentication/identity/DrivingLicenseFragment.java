/*
 * Runs the driving-licence step of an authentication flow: the user supplies photos of the
 * licence's main and secondary pages, each photo is uploaded and sent for recognition, the
 * recognized values fill the form, and the form is then posted to the server. A photo goes from
 * showPhotoPicker through onActivityResult to the uploader, comes back through handlerCallback to
 * a recognize call, and each recognize result ends in savePicPath, which records the path and
 * re-evaluates the submit button. picPaths, uploadLayouts and submitEnabled are shared by all
 * these steps, and fillFromMemberInfo must build picPaths and uploadLayouts before any picker or
 * result code indexes them. Data passed in the arguments pre-fills the form and shows rejection
 * reasons, and a successful submit posts the request on EventBus and asks the hosting
 * AuthenticationActivity to switch pages.
 */
package com.pridadex.dorvafen.ui.authentication.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.bean.DrivinglicenseFrontBean;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.OptionsPickerTimeViewDialog;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.UploadPicForAuthenticationConstraintLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 驾驶证认证
 */

public class DrivingLicenseFragment extends Fragment implements IHandlerMessage, TextWatcher, View.OnClickListener {

    /**
     * 是否需要人像识别
     */
    private int needHumanIdentity = 1;

    /**
     * 是否被拒
     */
    private boolean isRejected;

    /**
     * Earlier submitted licence data from the arguments; it may be null, in which case
     * fillFromMemberInfo leaves the form empty and no rejection dialog appears.
     */
    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;

    ProgressBar progressBar;

    TextView tvFillInHint;

    TextView etLicenseNumber;

    TextView tvStartTime;

    TextView tvEndTime;

    EditText etVehicleType;

    EditText etArchiveNo;

    Button btnNext;

    UploadPicForAuthenticationConstraintLayout frontLayout;

    UploadPicForAuthenticationConstraintLayout backLayout;

    TextView tvUploadHint;

    TextView tvUseDescription;

    private View rootView;

    /**
     * Set by showPhotoPicker and read by onActivityResult, so the result from the picker is
     * attached to the layout the user tapped.
     */
    private int currentPicIndex;

    /**
     * 提交的驾驶证信息
     */
    private AuthenticationRequestEvent licenseRequest = new AuthenticationRequestEvent();

    /**
     * The submit rule in updateSubmitState: two saved photos plus one for a valid licence number,
     * so 2 + 1 = 3 allows submitting, while one photo and a valid number give 2 and keep the
     * button disabled.
     */
    private final int requiredPicCount = 3; // 已上传图片数与有效证号数之和
    private final int frontPicIndex = 0;    // 驾驶证首页照片索引
    private final int backPicIndex = 1; // 驾驶证副页照片索引
    /**
     * Built in fillFromMemberInfo as {frontLayout, backLayout}, so frontPicIndex and backPicIndex
     * index both this array and picPaths; it stays null until then.
     */
    UploadPicForAuthenticationConstraintLayout[] uploadLayouts = null;
    /**
     * Maps a picture index to its saved image path; an empty string marks a photo that is missing
     * or still being recognized, and countUploadedPics counts only non-empty entries.
     */
    private SparseArray<String> picPaths = null;

    /**
     * Cleared when prefilled data carries a rejection flag and set again by any text edit, date
     * pick or new upload; updateSubmitState passes it to the button only when the form is
     * otherwise complete.
     */
    private boolean submitEnabled = true;

    /**
     * Collects rejection reasons in fillFromMemberInfo for one dialog and is emptied again once
     * the dialog is shown.
     */
    public String errorMessage = "";

    /**
     * 处理图片上传结果的 Handler
     */
    WeakHandler<DrivingLicenseFragment> uiHandler = new WeakHandler<>(this);

    /**
     * Reads the launch arguments; when arguments exist but lack the identity key, Bundle.getInt
     * returns 0, so needHumanIdentity keeps its default of 1 only when there are no arguments at
     * all.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //从上级页面传过来的是否需要人像识别
            needHumanIdentity = getArguments().getInt("is_need_human_identity_card");
            isRejected = getArguments().getBoolean("isRejected",false);
            memberInfo = (AuthenticationInfoUploaded.MemberInfoBean) getArguments().getSerializable("authentication_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the same layout and keeps what
        // was typed; the lookups below still run every time to rebind the fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_driving_license_authentication, container, false);
        }

        frontLayout = (UploadPicForAuthenticationConstraintLayout) rootView.findViewById(R.id.ctl_upload1);
        backLayout = (UploadPicForAuthenticationConstraintLayout) rootView.findViewById(R.id.ctl_upload2);
        tvUploadHint = (TextView) rootView.findViewById(R.id.tv_uploadHint);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_pro);
        tvFillInHint = (TextView) rootView.findViewById(R.id.tv_fillInHint);
        etLicenseNumber = (TextView) rootView.findViewById(R.id.et_identificationNumber1);
        tvUseDescription = (TextView) rootView.findViewById(R.id.tv_useDescription);
        btnNext = (Button) rootView.findViewById(R.id.btn_next);
        tvStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        etVehicleType = (EditText) rootView.findViewById(R.id.edit_vehicle_type);
        etArchiveNo = (EditText) rootView.findViewById(R.id.editor_archive_no);
        // The front and back listeners set here are replaced in onActivityCreated by ones that
        // call showPhotoPicker, which is why onClick has no case for those two layouts.
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        etLicenseNumber.setOnClickListener(this);
        etVehicleType.setOnClickListener(this);
        etArchiveNo.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The preview drawables are placeholders; fillFromMemberInfo replaces them with earlier
        // uploaded images when they exist.
        frontLayout.setPreview(R.drawable.bg_driving_licensepreview1);
        backLayout.setPreview(R.drawable.bg_driving_licensepreview2);
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker(frontPicIndex);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker(backPicIndex);
            }
        });
        // Only the value 1 chooses 33; any other value, including the 0 that a missing argument
        // yields, chooses 50.
        if (needHumanIdentity == 1) {
            progressBar.setProgress(33);
        } else {
            progressBar.setProgress(50);
        }
        // Must run here, after the views are bound in onCreateView, because it creates picPaths
        // and uploadLayouts that the picker and result code index.
        fillFromMemberInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 188 is the one every picker flow in this class passes to forResult;
            // only the first returned item is used, and an empty list or path shows a retry toast.
            if (requestCode == 188) { // 选择图片
                List<LocalMedia> photos = PictureSelector.obtainMultipleResult(data);
                String path = null;
                if (photos != null && photos.size() >= 1) {
                    path = photos.get(0).getPath();
                }
                if (photos == null || photos.size() < 1 || TextUtils.isEmpty(path)) {
                    ToastUtils.show(getActivity(), "请重新选择图片");
                    return;
                }

                final String originPicPath = path;
                // Captures the index now so the upload callback is tied to the page the user chose
                // even if currentPicIndex changes before it returns.
                final int index = currentPicIndex;

                // Clears the saved path first, so the submit button turns off at once and stays
                // off until recognition saves the new path.
                savePicPath(index, "");
                // Shows the local file right away; the current drawable is used as placeholder so
                // the preview does not go blank while loading, and the memory cache is skipped so
                // a new file at the same path is not served from cache.
                Glide.with(this)
                        .load(originPicPath)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .placeholder(uploadLayouts[index].previewImage.getDrawable()))
                        .into(uploadLayouts[index].previewImage);
                uploadLayouts[index].setPicUrl(originPicPath);
                // Status 0 is the value set while the new photo is uploading; recognition later
                // sets 1 on success or 2 on error.
                uploadLayouts[index].updateIdentifyStatus(0, null);

                ImageUploader imageUploader = new ImageUploader(1024);

                // The uploader is built with the picture index, and its result returns through
                // handlerCallback with that index as the message what, which then starts
                // recognition.
                imageUploader.uploadPath(getActivity(),
                        13, // 驾驶证上传
                        originPicPath,
                        new AuthBeanCallback(this, AuthBean.class, index));
                submitEnabled = true;

            } else if (requestCode == 34) {
                // For request code 34 the camera is opened straight away if permission is now
                // granted; without it nothing happens here.
                PermissionChecker checker = new PermissionChecker(getActivity());
                if (checker.hasCameraPermission()) {
                    PictureSelector.create(this)
                            .openCamera(PictureSelectorConfig.ofImage())
                            .enableCrop(true)
                            .minimumCompressSize(300)
                            .forResult(188);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_next:
                submitLicense();
                break;
            case R.id.tv_start_time:
                // Dates can be picked only after the main-page photo is saved; checkPhotosReady
                // shows a toast and the click returns before any dialog is built.
                if(checkPhotosReady(frontPicIndex))return;
                OptionsPickerTimeViewDialog startTimePickerDialog = new OptionsPickerTimeViewDialog(getActivity(), "起始时间",new OptionsPickerTimeViewDialog.OnOptionsSelectedListener() {
                    @Override
                    public void onOptionsSelected(String text) {
                        // Setting a date does not pass through the text watcher, so submitEnabled
                        // and the button state are refreshed here by hand.
                        tvStartTime.setText(text);
                        submitEnabled = true;
                        updateSubmitState();
                    }
                });
                startTimePickerDialog.show();
                break;
            case R.id.tv_end_time:
                if(checkPhotosReady(frontPicIndex))return;
                OptionsPickerTimeViewDialog endTimePickerDialog = new OptionsPickerTimeViewDialog(getActivity(), "截止时间",new OptionsPickerTimeViewDialog.OnOptionsSelectedListener() {
                    @Override
                    public void onOptionsSelected(String text) {
                        tvEndTime.setText(text);
                        submitEnabled = true;
                        updateSubmitState();
                    }
                });
                endTimePickerDialog.show();
                break;
            // These fields only toast when their photo is missing; whether they can take focus is
            // set separately by setInputEnabled.
            case R.id.et_identificationNumber1:
            case R.id.edit_vehicle_type:
                checkPhotosReady(frontPicIndex);
                break;
            case R.id.editor_archive_no:
                checkPhotosReady(backPicIndex);
                break;
            default:
                break;
        }
    }

    //表格数据填写不完整, 提交按钮不可用
    public int updateSubmitState() {
        // Recomputes the button state and returns picCount + inputCount, from 0 to 3; the button
        // is enabled only for 3 with all four other fields non-empty, and even then only if
        // submitEnabled is true.
        int picCount = countUploadedPics(); // 上传的照片数
        int inputCount = validateIdNumber(); // 证号有效时为 1
        boolean isComplete = tvStartTime.getText().length() > 0 && tvEndTime.getText().length() > 0 && etVehicleType.getText().length() > 0 && etArchiveNo.getText().length() > 0;

        if ((picCount + inputCount == requiredPicCount) && isComplete) {
            // 可以提交
            if (btnNext != null)
                btnNext.setEnabled(submitEnabled);
        } else {
            if (btnNext != null)
                btnNext.setEnabled(false);
        }
        return picCount + inputCount;
    }

    private void submitLicense() {
        // Keys 0 and 1 equal frontPicIndex and backPicIndex, so the two saved image paths go into
        // the request as main and secondary page.
        licenseRequest.setUserDriverLicenseImg(picPaths.get(0));
        licenseRequest.setUserDriverLicenseReverseImg(picPaths.get(1));
        licenseRequest.setDriverLicense(etLicenseNumber.getText().toString().trim());
        licenseRequest.setDriverLicenseType(etVehicleType.getText().toString().trim());
        licenseRequest.setDriverLicenseNum(etArchiveNo.getText().toString().trim());
        licenseRequest.setLicenseTimeDesc(tvStartTime.getText().toString().trim());
        licenseRequest.setDrivingExpiryTimeDesc(tvEndTime.getText().toString().trim());

        // The progress dialog and page switch cast the host to AuthenticationActivity, so this
        // fragment must be hosted by that activity.
        HttpClient.with(getActivity())
                .url(ApiUrls.DRIVING_LICENSE_SUBMIT)
                .post()
                .param("userDriverLicenseImg",licenseRequest.getUserDriverLicenseImg())
                .param("userDriverLicenseReverseImg",licenseRequest.getUserDriverLicenseReverseImg())
                .param("driverLicense",licenseRequest.getDriverLicense())
                .param("driverLicenseType",licenseRequest.getDriverLicenseType())
                .param("driverLicenseNum",licenseRequest.getDriverLicenseNum())
                .param("licenseTime",licenseRequest.getLicenseTimeDesc())
                .param("drivingExpiryTime",licenseRequest.getDrivingExpiryTimeDesc())
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ((AuthenticationActivity)getActivity()).dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((AuthenticationActivity)getActivity()).showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // After a successful post the request is sent on EventBus and the host
                        // moves to page 1; the request object is shared, so the values posted are
                        // the ones read from the form above.
                        licenseRequest.setDriverLicense(etLicenseNumber.getText().toString().trim());
                        EventBus.getDefault().post(licenseRequest);
                        ((AuthenticationActivity)getActivity()).switchPage(1,false);
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        super.onError(httpError);
                        // Shows the server's error text when there is one, otherwise a generic
                        // retry toast.
                        if (httpError != null && !TextUtils.isEmpty(httpError.getMessage())){
                            ToastUtils.show(getActivity(),httpError.getMessage());
                        }else {
                            ToastUtils.show(getActivity(),"请重试");
                        }
                    }
                });
    }

    private void fillFromMemberInfo() {
        // Both indices start as empty strings so TextUtils.isEmpty checks treat them as not yet
        // uploaded rather than looking up absent keys.
        picPaths = new SparseArray<>();
        picPaths.put(frontPicIndex, "");
        picPaths.put(backPicIndex, "");
        uploadLayouts = new UploadPicForAuthenticationConstraintLayout[]{frontLayout, backLayout};
        uploadLayouts[frontPicIndex].descriptionText.setText("上传驾驶证主页");
        uploadLayouts[backPicIndex].descriptionText.setText("上传驾驶证副页");
        // The watchers are added before the prefill below, so each setText there also runs
        // afterTextChanged, which sets submitEnabled to true and recomputes the button.
        etLicenseNumber.addTextChangedListener(this);
        etArchiveNo.addTextChangedListener(this);
        etVehicleType.addTextChangedListener(this);

        // 初始化输入栏状态
        setInputEnabled(false, frontPicIndex);
        setInputEnabled(false, backPicIndex);

        if(memberInfo!=null){
            if (!TextUtils.isEmpty(memberInfo.getUserDriverLicenseFullImg())) {
                // The full image URL is used for preview and viewing, while picPaths stores the
                // other image value that submitLicense later sends.
                frontLayout.setPreview(memberInfo.getUserDriverLicenseFullImg());
                frontLayout.setPicUrl(memberInfo.getUserDriverLicenseFullImg());
                picPaths.put(frontPicIndex, memberInfo.getUserDriverLicenseImg());
                updateUploadState(frontPicIndex);
            }
            if(!TextUtils.isEmpty(memberInfo.getUserDriverLicenseReverseFullImg())){
                backLayout.setPreview(memberInfo.getUserDriverLicenseReverseFullImg());
                backLayout.setPicUrl(memberInfo.getUserDriverLicenseReverseFullImg());
                picPaths.put(backPicIndex, memberInfo.getUserDriverLicenseReverseImg());
                updateUploadState(backPicIndex);
            }
            etLicenseNumber.setText(memberInfo.getDriverLicenseDesc() != null ? memberInfo.getDriverLicenseDesc() : "");
            etVehicleType.setText(memberInfo.getDriverLicenseType());
            tvStartTime.setText(memberInfo.getLicenseTimeDesc());
            tvEndTime.setText(memberInfo.getDrivingExpiryTimeDesc());
            etArchiveNo.setText(memberInfo.getDriverLicenseNum());

            // Rejection flags run after the prefill, so their submitEnabled = false is not undone
            // by the watcher calls above; only a later edit, date pick or upload restores it.
            if (memberInfo.getFalseDriverLicenseType() == 1) { // 显示错误提示
                frontLayout.setError(memberInfo.getFalseDriverLicenseMsg());
                errorMessage = "驾驶证首页" + memberInfo.getFalseDriverLicenseMsg();
                submitEnabled = false;
            }
            if (memberInfo.getFalseDriverLicenseReverseType() == 1) {
                backLayout.setError(memberInfo.getFalseDriverLicenseReverseMsg());
                submitEnabled = false;
                // Joins the reasons, for example main-page reason A and secondary-page reason B
                // give "驾驶证首页A, 驾驶证副页B", while B alone gives "驾驶证副页B" without the comma.
                if (memberInfo.getFalseDriverLicenseType() == 1) {
                    errorMessage += ", " + "驾驶证副页" + memberInfo.getFalseDriverLicenseReverseMsg();
                } else {
                    errorMessage += "驾驶证副页" + memberInfo.getFalseDriverLicenseReverseMsg();
                }
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                new CommonDialog(getActivity()).builder()
                        .setTitle("驾驶认证未通过原因")
                        .setMsg(errorMessage + "; 请您修改后重新提交").setPositiveButton("好的", null, true).show();
                // Emptied so a later call that finds only a secondary-page reason does not append
                // to old text.
                errorMessage = ""; // 清空
            }
            updateSubmitState();

            if (!TextUtils.isEmpty(picPaths.get(frontPicIndex))) {
                // 首页照片已上传, 启用输入栏
                setInputEnabled(true, frontPicIndex);
            }
            if (!TextUtils.isEmpty(picPaths.get(backPicIndex))) {
                setInputEnabled(true, backPicIndex);
            }
        }
    }

    /**
     * Only calls super; rootView is kept, so a later onCreateView reuses it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 统计已上传的图片数
     */
    private int countUploadedPics() {
        // Returns 0 before fillFromMemberInfo has created picPaths, which keeps updateSubmitState
        // usable early on.
        if (picPaths == null) {
            return 0;
        } else {
            int uploaded = 0;
            if (!TextUtils.isEmpty(picPaths.get(frontPicIndex)))
                uploaded++;
            if (!TextUtils.isEmpty(picPaths.get(backPicIndex)))
                uploaded++;
            return uploaded;
        }
    }

    /**
     * 校验证号是否有效, 有效返回 1
     */
    private int validateIdNumber() {
        // Returns 1 only when the licence number field is non-empty and matches the pattern below,
        // otherwise 0; the loop runs over that one field.
        int count = 0;
        for (TextView view : new TextView[]{etLicenseNumber}) {
            if (view != null && !TextUtils.isEmpty(view.getText().toString())) {
                //校验身份证号码的有效性
                if (etLicenseNumber.getText().toString().matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|([1\u22129]\\d5\\d2((0[1\u22129])|(10|11|12))(([0\u22122][1\u22129])|10|20|30|31)\\d2[0\u22129Xx])|([1\u22129]\\d5\\d2((0[1\u22129])|(10|11|12))(([0\u22122][1\u22129])|10|20|30|31)\\d2[0\u22129Xx])")) {
                    count++;
                }
            }
        }
        return count;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //填写表格数据后,提交按钮可用
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reaches this method, including setText from prefill and recognition, so
        // programmatic fills also restore submitEnabled.
        submitEnabled = true; // 接触编辑后恢复可提交
        updateSubmitState();
    }

    /**
     * 打开图片上传选择器
     */
    private void showPhotoPicker(int index) {
        // Stored before any dialog opens because onActivityResult reads it to know which page the
        // result belongs to.
        currentPicIndex = index;
        // A page that already has an image opens a preview of it instead of the picker.
        if (!TextUtils.isEmpty(uploadLayouts[index].getPicUrl())) {
            // 查看目前图片
            PictureSelector.create(this).externalPicturePreview(0, new ImageListBuilder().build(new String[]{uploadLayouts[index].getPicUrl()}), true);
        } else {
            PermissionChecker checker = new PermissionChecker(getActivity());
            if (checker.hasCameraPermission()) {

                // Both layouts ignore clicks while the dialog opens and are re-enabled after 500
                // ms through uiHandler, so a quick second tap does not open a second dialog.
                frontLayout.setClickable(false);
                backLayout.setClickable(false);
                TakePhotoDialog dialog = new TakePhotoDialog(getActivity(), new TakePhotoDialog.CallBack() {
                    @Override
                    public void gotoCamera() {
                        PictureSelector.create(DrivingLicenseFragment.this)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .enableCrop(true)
                                .minimumCompressSize(300)
                                .forResult(188);

                    }

                    @Override
                    public void gotoPhotos() {
                        PictureSelector.create(DrivingLicenseFragment.this)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .enableCrop(true)
                                .minimumCompressSize(300)
                                .maxSelectNum(1)
                                .isCamera(false)
                                .forResult(188);
                    }
                });
                dialog.show();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frontLayout.setClickable(true);
                        backLayout.setClickable(true);
                    }
                }, 500L);

            }
        }
    }

    /**
     * 更新图片上传状态
     * @param index
     */
    private void updateUploadState(int index) {
        // Only the rejected case reads the server flag: a flag of 0 gives status 1 and any other
        // value gives 3; without a rejection the status is -1.
        if (isRejected) { // 若被拒了
            if (memberInfo.getFalseDriverLicenseType() == 0) { // 上传成功
                uploadLayouts[index].updateIdentifyStatus(1, null);
            } else { // 显示错误
                uploadLayouts[index].updateIdentifyStatus(3, null);
            }
        } else {
            uploadLayouts[index].updateIdentifyStatus(-1, null);
        }
    }

    /**
     * 检查照片是否完成并有效
     *
     * @return 返回 true 可拦截
     */
    private boolean checkPhotosReady(int index) {
        // Returns true when the photo for the given index is not saved, after showing a toast;
        // callers use true to stop their action.
        if ((index == frontPicIndex && TextUtils.isEmpty(picPaths.get(frontPicIndex)))
                || (index == backPicIndex && TextUtils.isEmpty(picPaths.get(backPicIndex)))) {
            ToastUtils.show(getActivity(), "请上传照片");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存已上传的图片路径, 方便程序处理
     * @param index
     * @param path
     */
    private void savePicPath(int index, String path) {
        // Every path change goes through here so the submit button always matches the current
        // picPaths.
        picPaths.put(index, path);
        updateSubmitState();
    }

    @Override
    public void handlerCallback(Message msg) {
        // Case labels can use frontPicIndex and backPicIndex because they are final ints set to
        // constants, which makes them compile-time constants; msg.obj holds the uploaded image
        // path.
        switch (msg.what) {
            case frontPicIndex:
                recognizeFrontImage(msg.obj.toString());
                // Inputs are enabled as soon as recognition starts, not when it ends.
                setInputEnabled(true, frontPicIndex); // 启用输入栏
                break;
            case backPicIndex: // 副页
                recognizeBackImage(msg.obj.toString());
                setInputEnabled(true, backPicIndex);
                break;
        }
    }

    /**
     * 驾驶证副页识别
     */
    private void recognizeBackImage(final String imagePath) {

        HttpClient.with(getActivity())
                .url(ApiUrls.DRIVING_LICENSE_BACK_RECOGNIZE)
                .post()
                .param("imgurl", imagePath)
                .execute(new JsonCallback<DrivinglicenseFrontBean>(DrivinglicenseFrontBean.class) {
                    @Override
                    public void onSuccess(DrivinglicenseFrontBean driving) {
                        // On success the archive number field is filled, which runs the text
                        // watcher; the path is saved on success and on error alike, so a failed
                        // recognition still counts as an uploaded photo.
                        uploadLayouts[backPicIndex].updateIdentifyStatus(1, null);
                        etArchiveNo.setText(driving.getArchive_no());
                        savePicPath(backPicIndex, imagePath);
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        // Status 2 carries the error so the layout can show it; the user then
                        // types the archive number by hand.
                        uploadLayouts[backPicIndex].updateIdentifyStatus(2, error); // 添加错误提醒
                        savePicPath(backPicIndex, imagePath);
                    }
                });
    }

    /**
     * 设置输入栏是否可编辑
     *
     * @param enabled
     * @param index
     */
    private void setInputEnabled(boolean enabled, int index) {
        // Index 0 controls the licence number and vehicle type fields, index 1 the archive number;
        // the date fields are not affected.
        if (index == 0) {
            etVehicleType.setFocusable(enabled);
            etLicenseNumber.setFocusable(enabled);
            etVehicleType.setFocusableInTouchMode(enabled);
            etLicenseNumber.setFocusableInTouchMode(enabled);
            if (enabled) {
                // Focus is requested twice, so it ends on the licence number field, the last one
                // asked.
                etVehicleType.requestFocus();
                etLicenseNumber.requestFocus();
            }
        } else if (index == 1) {
            etArchiveNo.setFocusable(enabled);
            etArchiveNo.setFocusableInTouchMode(enabled);
            if (enabled)
                etArchiveNo.requestFocus();
        }
    }

    /**
     * 驾驶证首页识别
     */
    private void recognizeFrontImage(final String imagePath) {

        HttpClient.with(getActivity())
                .url(ApiUrls.DRIVING_LICENSE_FRONT_RECOGNIZE)
                .post()
                .param("imgUrl", imagePath)
                .execute(new JsonCallback<DrivinglicenseFrontBean>(DrivinglicenseFrontBean.class) {
                    @Override
                    public void onSuccess(DrivinglicenseFrontBean driving) {
                        // Besides filling the form, the values are written into licenseRequest;
                        // submitLicense overwrites them with the form text, so edits the user
                        // makes afterwards are what get sent.
                        uploadLayouts[frontPicIndex].updateIdentifyStatus(1, null);
                        licenseRequest.setDriverLicense(driving.getNum());
                        licenseRequest.setDriverLicenseNum(driving.getFileNumber());
                        etLicenseNumber.setText(driving.getNum());
                        etVehicleType.setText(driving.getVehicle_type());
                        tvStartTime.setText(driving.getStart_date());
                        tvEndTime.setText(driving.getEnd_date());
                        savePicPath(frontPicIndex, imagePath);
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        // On error only the status changes; the fields keep what they had and the
                        // path is still saved so the user can finish by hand.
                        uploadLayouts[frontPicIndex].updateIdentifyStatus(2, error);
                        savePicPath(frontPicIndex, imagePath);
                    }
                });
    }

}
