/*
 * Runs the identity-card step of a multi-page authentication flow. The user photographs or picks
 * the front and back of a card, and each image is uploaded. The returned server path goes through
 * uiHandler to handlerCallback, which calls an OCR endpoint that fills the text fields. picPaths
 * holds the server path for each side and is set to empty while that side's upload or OCR is
 * running; together with the text fields it decides, in updateSubmitState, whether the next button
 * is enabled. The shared AuthenticationRequestEvent arrives over EventBus, is filled by submitForm
 * and posted back out, and may also be sent to the server and followed by a liveness check.
 */
package com.pridadex.dorvafen.ui.authentication.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.bean.IdentityBackBean;
import com.pridadex.dorvafen.bean.IdentityFrontBean;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.OptionsPickerTimeViewDialog;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.UploadPicForAuthenticationConstraintLayout;

import java.util.List;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import library.cdpdata.com.cdplibrary.util.Constant;
import library.cdpdata.com.cdplibrary.util.SPUtil;
import library.cdpdata.com.cdplibrary.util.Settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own TextWatcher, so every field edit re-checks the button, and as its own
 * IHandlerMessage, so upload results sent through uiHandler come back here with msg.what naming
 * the card side. It also handles clicks for the button, the date pickers and the text fields.
 */
public class IdentityAuthFragment extends Fragment implements IHandlerMessage, TextWatcher, View.OnClickListener {
    /**
     * Side keys for picPaths, uploadLayouts and handler messages. Because they are constant
     * variables, they can serve as case labels in handlerCallback.
     */
    private final int frontIndex = 0;
    private final int backIndex = 1;
    /**
     * The highest score updateSubmitState can reach: up to 2 from countUploadedPics plus up to 2
     * from countValidIdFields.
     */
    private final int totalSteps = 4;
    UploadPicForAuthenticationConstraintLayout frontUpload;
    UploadPicForAuthenticationConstraintLayout backUpload;
    TextView uploadHintView;
    ProgressBar progressBar;
    TextView fillInHintView;
    TextView nameInput;
    TextView idNumberInput;
    TextView useDescriptionView;
    Button nextButton;
    TextView startTimeView;
    TextView endTimeView;
    TextView birthdayView;
    EditText sexInput;
    EditText nationalityInput;
    EditText addressInput;
    private View rootView;
    /**
     * Set by onPicClicked before a picker opens and read when the picker result returns in
     * onActivityResult, so it names the side the new image belongs to.
     */
    private int currentPicIndex;
    /**
     * Read from the fragment arguments. If this flag or needFaceAuth is 1, submitForm calls the
     * server and another step follows.
     */
    private int needHumanIdCard = 1;       //是否需要身份证复印件(默认需要 1或0)
    private int needFaceAuth = 0;          //是否需要人脸识别(默认不需要 0或1)
    /**
     * Read only by updatePicState, to choose the status shown for prefilled images.
     */
    private boolean isRejected = false;    //审核是否被拒绝
    /**
     * Previously submitted data. When present, setupViews uses it to prefill the images, the
     * fields and the false-card warnings.
     */
    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;
    /**
     * Null until passAuthenticationInfo receives an event, and null again after resetForm.
     * submitForm writes into it without creating one.
     */
    private AuthenticationRequestEvent authRequestEvent;    //认证所需要的请求
    /**
     * Built in setupViews, in frontIndex/backIndex order. It is null before then, so every indexed
     * use depends on setupViews having run.
     */
    private UploadPicForAuthenticationConstraintLayout[] uploadLayouts = null;
    /**
     * Server path per side. An empty string means the side is not usable yet: nothing has been
     * uploaded, or an upload or OCR is still running.
     */
    private SparseArray<String> picPaths = new SparseArray<>();

    /**
     * Upload callbacks send their result through this handler as a message whose what is the card
     * side and whose obj is the uploaded file path, the form handlerCallback expects.
     */
    private WeakHandler<IdentityAuthFragment> uiHandler = new WeakHandler<>(this);

    /**
     * Keeps register and unregister paired when onStart runs more than once.
     */
    private boolean eventBusRegistered = false;

    /**
     * Counts the sides with a non-empty server path, from 0 to 2. For example, a front path with
     * an empty back gives 1.
     */
    private int countUploadedPics() {
        int finishedSteps = 0;
        if (!TextUtils.isEmpty(picPaths.get(frontIndex))) {
            finishedSteps++;
        }
        if (!TextUtils.isEmpty(picPaths.get(backIndex))) {
            finishedSteps++;
        }
        return finishedSteps;
    }

    /**
     * Collects false-card messages in setupViews and is cleared once the dialog has shown them.
     */
    public String errorMessage = "";
    /**
     * A second gate on the next button. setupViews sets it false for a card flagged as false; any
     * text edit, date pick or new image sets it true again.
     */
    private boolean submitEnabled = true;

    /**
     * Scores the name and ID number, from 0 to 2. A name made only of whitespace scores 0 because
     * it is trimmed before the check.
     */
    private int countValidIdFields() {
        int steps = 0;

        steps += !TextUtils.isEmpty(nameInput.getText()) && !"".equals(nameInput.getText().toString().trim())
                ? 1 : 0;
        // matches() needs the whole untrimmed text to fit. The first alternative accepts 18
        // characters: a non-zero digit, five digits, a year 18xx, 19xx, 2xxx or 3xxx, a month 01
        // to 12, a day pattern, three digits, and a final digit or X/x. For example,
        // 110105199003071234 scores 1, and the same value with a trailing space scores 0.
        steps += !TextUtils.isEmpty(idNumberInput.getText()) && idNumberInput.getText().toString().matches
                ("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|" +
                        "(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|" +
                        "([1\u22129]\\d5\\d2((0[1\u22129])|" +
                        "(10|11|12))(([0\u22122][1\u22129])|10|20|30|31)\\d2[0\u22129Xx])|" +
                        "([1\u22129]\\d5\\d2((0[1\u22129])|" +
                        "(10|11|12))(([0\u22122][1\u22129])|10|20|30|31)\\d2[0\u22129Xx])") ? 1 : 0;

        return steps;
    }

    /**
     * Copies every field, trimmed, into authRequestEvent and then either sends it to the server or
     * only broadcasts it.
     */
    private void submitForm() {
        authRequestEvent.setUserIdcardImg(picPaths.get(frontIndex));
        authRequestEvent.setUserIdcardReverseImg(picPaths.get(backIndex));
        authRequestEvent.setMemberName(nameInput.getText().toString().trim());
        authRequestEvent.setIdCard(idNumberInput.getText().toString().trim());
        authRequestEvent.setSexString(sexInput.getText().toString().trim());
        authRequestEvent.setNativeDesc(nationalityInput.getText().toString().trim());
        authRequestEvent.setAddress(addressInput.getText().toString().trim());
        authRequestEvent.setBirthdayDesc(birthdayView.getText().toString().trim());
        authRequestEvent.setTakeTimeDesc(startTimeView.getText().toString().trim());
        authRequestEvent.setExpiryTimeDesc(endTimeView.getText().toString().trim());

        // Sends the data to the server only when a further step exists (an ID copy or face auth is
        // required). Otherwise the else branch just posts the event.
        if (needHumanIdCard == 1 || needFaceAuth == 1) {
            //下一步
            HttpClient.with(getActivity()).url(ApiUrls.SUBMIT_ID_CARD_INFO).post().json()
                    .param("userIdcardImg", authRequestEvent.getUserIdcardImg())
                    .param("userIdcardReverseImg", authRequestEvent.getUserIdcardReverseImg())
                    .param("idCard", authRequestEvent.getIdCard())
                    .param("memberName", authRequestEvent.getMemberName())
                    .param("sexString", authRequestEvent.getSexString())
                    .param("nativeString", authRequestEvent.getNativeDesc())
                    .param("address", authRequestEvent.getAddress())
                    .param("birthday", authRequestEvent.getBirthdayDesc())
                    .param("takeTime", authRequestEvent.getTakeTimeDesc())
                    .param("expiryTime", authRequestEvent.getExpiryTimeDesc())
                    .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {

                        @Override
                        public void onFinish() {
                            // Assumes the host is an AuthenticationActivity; the progress dialog
                            // opened in onStart is closed here.
                            super.onFinish();
                            ((AuthenticationActivity) getActivity()).dismissProgressDialog();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            ((AuthenticationActivity) getActivity()).showProgressDialog();
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            // Posts only after the server accepts the data. This fragment is
                            // itself registered, so passAuthenticationInfo receives the same
                            // object too.
                            EventBus.getDefault().post(authRequestEvent);
                            if (needFaceAuth == 1) {
                                //提交身份识别信息完成后，再跳转到人脸识别
                                CDPDataApi.getInstance().setVoiceOpen(true);
                                // The voice setting is read with true as the default, and that
                                // default applies when the "notice" entry is missing.
                                boolean isOpenVoice = (boolean) SPUtil.get("notice", true);
                                Intent intent = new Intent(getActivity(), MotionLivenessActivity.class);
                                intent.putExtra(Constant.APIKEYKEY, Constant.APIKEY);
                                intent.putExtra(Constant.APISECRETKEY, Constant.APISECRET);
                                // Difficulty and sequence come from the default shared preferences
                                // through the liveness library's Settings.
                                int difficulty = Settings.INSTANCE
                                        .getDifficulty(BaseApplication.appContext, PreferenceManager.getDefaultSharedPreferences
                                                (getActivity()));
                                intent.putExtra("extra_difficulty", difficulty);
                                intent.putExtra("extra_voice", isOpenVoice);
                                int sequence = Settings.INSTANCE
                                        .getSequencesInt(BaseApplication.appContext, PreferenceManager.getDefaultSharedPreferences
                                                (getActivity()));
                                intent.putExtra("extra_sequences", sequence);

                                // Started through the activity with request code 0, so the
                                // liveness result goes to the activity's onActivityResult, not to
                                // this fragment.
                                getActivity().startActivityForResult(intent, 0);
                            } else {
                                ((AuthenticationActivity) getActivity()).switchPage(2, false);
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            // Shows the server's message when there is one, otherwise a fixed
                            // retry toast.
                            if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                                ToastUtils.show(getActivity(), error.getMsg());
                            } else {
                                ToastUtils.show(getActivity(), "\u8bf7\u91cd\u8bd5");
                            }
                        }
                    });
        } else {
            // With no further step, nothing is sent here; the event is only broadcast to
            // subscribers.
            EventBus.getDefault().post(authRequestEvent);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit clears the false-card block set in setupViews and re-evaluates the button at
        // once.
        submitEnabled = true;
        updateSubmitState();
    }

    @Override
    public void handlerCallback(Message msg) {
        // msg.obj is the server path from the upload. OCR starts for that side, and the fields are
        // unlocked. Only frontIndex changes anything in setFieldsEditable.
        switch (msg.what) {
            case frontIndex:
                recognizeFrontImage(msg.obj.toString());
                setFieldsEditable(true, frontIndex);
                break;
            case backIndex:
                recognizeBackImage(msg.obj.toString());
                setFieldsEditable(true, backIndex);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same placeholder drawables are used again by resetForm.
        frontUpload.setPreview(R.drawable.bg_driving_licensepreview1);
        backUpload.setPreview(R.drawable.bg_identity_preview2);

        // These listeners replace the one set to this in onCreateView, so taps on the upload views
        // reach onPicClicked; onClick has no case for them.
        frontUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPicClicked(frontIndex);
            }
        });
        backUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPicClicked(backIndex);
            }
        });
        // Shows 66 when another step follows submission, and 100 when this is the last one.
        if (needHumanIdCard == 1 || needFaceAuth == 1) {
            progressBar.setProgress(66);
        } else {
            progressBar.setProgress(100);
        }

        // Runs each time the activity is created. It resets picPaths to empty before any prefill.
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the current image and path as
        // they are.
        if (resultCode == Activity.RESULT_OK) {
            // Code 34 is treated as a return from a permission flow; the camera opens only if the
            // permission is now held. Code 188 is the picker request code used throughout this
            // file.
            if (requestCode == 34) {
                //拿到权限
                if (new PermissionChecker(getActivity()).hasCameraPermission()) {
                    PictureSelector
                            .create(this)
                            .openCamera(PictureSelectorConfig.ofImage())
                            .compress(true)
                            .minimumCompressSize(300)
                            .forResult(188);
                }
            } else if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector.obtainMultipleResult(data);
                // An empty list or an entry without a path shows a toast and keeps the previous
                // state.
                if (selectList == null || selectList.size() < 1 || TextUtils.isEmpty(selectList.get(0).getPath())) {
                    ToastUtils.show(getActivity(), "\u8bf7\u91cd\u65b0\u9009\u62e9\u56fe\u7247");
                    return;
                }

                String path = selectList.get(0).getPath();
                // Copied to a local so the async callbacks below update the side picked now, even
                // if currentPicIndex changes before they return.
                int index = currentPicIndex;
                // Clearing the path first keeps the button disabled until the upload and OCR for
                // this side finish.
                setPicPath(index, "");
                // The current drawable is the placeholder, so the old image stays visible until
                // the new file loads. The memory cache is skipped for this load.
                Glide.with(this).load(path).apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .placeholder(uploadLayouts[index].previewImage.getDrawable())).into(uploadLayouts[index].previewImage);
                uploadLayouts[index].setPicUrl(path);
                // Status 0 is set while the upload runs; 2 is used below when it fails.
                uploadLayouts[index].updateIdentifyStatus(0, null);
                new com.pridadex.dorvafen.common.ImageUploader(1024).uploadPath(getActivity(),
                        13, path, new com.pridadex.dorvafen.http.JsonCallback<AuthBean>(AuthBean.class) {
                            @Override
                            public void onSuccess(AuthBean authBean) {
                                //已离开当前页面时不再处理
                                if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                                    return;
                                }
                                // Passes the path to handlerCallback through the handler rather
                                // than starting OCR here.
                                uiHandler.obtainMessage(index, authBean.getFilePath()).sendToTarget();
                            }

                            @Override
                            public void onError(HttpError error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The failure status is applied on the UI thread and is skipped if
                                // the page has changed by then.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //已离开当前页面时不再处理
                                        if (((AuthenticationActivity) getActivity()).currentPage != 1) {
                                            return;
                                        }
                                        uploadLayouts[index].updateIdentifyStatus(2, null);
                                    }
                                });

                                super.onError(error);
                            }
                        });
                // Does not refresh the button itself; the cleared path keeps it disabled until OCR
                // calls setPicPath.
                submitEnabled = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each date picker opens only after the side that supplies its data has a path: the back
        // for validity dates, the front for birthday.
        switch (view.getId()) {
            case R.id.btn_next:
                //点击下一步
                submitForm();
                break;
            case R.id.tv_start_time:
                //判断是否已上传图片
                if (validatePicPresent(backIndex)) {
                    return;
                }
                // The picked string is shown as is, then the false-card block is cleared and the
                // button re-evaluated.
                new OptionsPickerTimeViewDialog(getActivity(), "\u8d77\u59cb\u65f6\u95f4", new OptionsPickerTimeViewDialog.OnOptionsSelectedListener
                        () {
                    @Override
                    public void onOptionsSelected(String startDateString) {
                        startTimeView.setText(startDateString);
                        submitEnabled = true;
                        updateSubmitState();
                    }
                }).show();
                break;
            case R.id.tv_end_time:
                //判断是否已上传图片
                if (validatePicPresent(backIndex)) {
                    return;
                }
                new OptionsPickerTimeViewDialog(getActivity(), "\u622a\u6b62\u65f6\u95f4", new OptionsPickerTimeViewDialog.OnOptionsSelectedListener
                        () {
                    @Override
                    public void onOptionsSelected(String endDateString) {
                        endTimeView.setText(endDateString);
                        submitEnabled = true;
                        updateSubmitState();
                    }
                }).show();
                break;
            case R.id.tv_brithyday_time:
                //判断是否已上传图片
                if (validatePicPresent(frontIndex)) {
                    return;
                }
                new OptionsPickerTimeViewDialog(getActivity(), "\u51fa\u751f\u65e5\u671f", new OptionsPickerTimeViewDialog.OnOptionsSelectedListener
                        () {
                    @Override
                    public void onOptionsSelected(String birthdayString) {
                        birthdayView.setText(birthdayString);
                        submitEnabled = true;
                        updateSubmitState();
                    }
                }).show();
                break;
            // Text fields only get the front-picture check here; when the picture is missing the
            // user sees a toast.
            case R.id.et_identificationNumber1:
            case R.id.et_identificationNumber2:
            case R.id.edit_sex:
            case R.id.edit_nationality:
            case R.id.edit_address:
                //判断是否已上传图片
                if (validatePicPresent(frontIndex)) {
                    return;
                }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With arguments present but a key missing, Bundle.getInt gives 0. That overrides the
        // default of 1 for needHumanIdCard.
        if (getArguments() != null) {
            needFaceAuth = getArguments().getInt("is_need_face_auth");
            needHumanIdCard = getArguments().getInt("is_need_human_identity_card");
            isRejected = getArguments().getBoolean("isRejected", false);
            memberInfo = (AuthenticationInfoUploaded.MemberInfoBean) getArguments().getSerializable("authentication_info");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again. The lookups below
        // still run every time so the fields match it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_identity_authentication, container, false);
        }
        frontUpload = (UploadPicForAuthenticationConstraintLayout) rootView.findViewById(R.id.ctl_upload1);
        backUpload = (UploadPicForAuthenticationConstraintLayout) rootView.findViewById(R.id.ctl_upload2);
        uploadHintView = (TextView) rootView.findViewById(R.id.tv_uploadHint);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_pro);
        fillInHintView = (TextView) rootView.findViewById(R.id.tv_fillInHint);
        nameInput = (TextView) rootView.findViewById(R.id.et_identificationNumber1);
        idNumberInput = (TextView) rootView.findViewById(R.id.et_identificationNumber2);
        useDescriptionView = (TextView) rootView.findViewById(R.id.tv_useDescription);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.tv_end_time);
        birthdayView = (TextView) rootView.findViewById(R.id.tv_brithyday_time);
        sexInput = (EditText) rootView.findViewById(R.id.edit_sex);
        nationalityInput = (EditText) rootView.findViewById(R.id.edit_nationality);
        addressInput = (EditText) rootView.findViewById(R.id.edit_address);

        // The upload listeners set here are replaced in onActivityCreated.
        frontUpload.setOnClickListener(this);
        backUpload.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        nameInput.setOnClickListener(this);
        idNumberInput.setOnClickListener(this);
        sexInput.setOnClickListener(this);
        nationalityInput.setOnClickListener(this);
        addressInput.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onStop, so events are still received while the
        // fragment is stopped.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag prevents a second register call when onStart runs again after a stop.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void passAuthenticationInfo(AuthenticationRequestEvent event) {
        Logger.log("authenticationRequestEvent");
        authRequestEvent = event;
    }

    /**
     * Posts the uploaded path to the front OCR endpoint. The server path is stored whether OCR
     * succeeds, reports failure or errors, so the user can still type the fields by hand; only the
     * status shown differs.
     */
    private void recognizeFrontImage(final String picUrl) {
        HttpClient.with(getActivity()).url(ApiUrls.ID_CARD_FRONT_OCR)
                .post()
                .param("imgUrl", picUrl)
                .execute(new JsonCallback<IdentityFrontBean>(IdentityFrontBean.class) {

                    @Override
                    public void onSuccess(IdentityFrontBean bean) {
                        //已离开当前页面时不再处理
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        // getSuccess is compared as the string "true". On success, status 1 is
                        // shown and the name, number, sex, nationality, address and birthday are
                        // filled; otherwise status 2 is shown.
                        if (bean.getSuccess().equals("true")) {
                            uploadLayouts[frontIndex].updateIdentifyStatus(1, null);
                            nameInput.setText(bean.getName());
                            idNumberInput.setText(bean.getNum());
                            sexInput.setText(bean.getSex());
                            nationalityInput.setText(bean.getNationality());
                            addressInput.setText(bean.getAddress());
                            birthdayView.setText(bean.getBirth());
                        } else {
                            uploadLayouts[frontIndex].updateIdentifyStatus(2, null);
                        }
                        // setPicPath also calls updateSubmitState, so the button can become
                        // enabled here.
                        setPicPath(frontIndex, picUrl);
                    }

                    @Override
                    public void onError(HttpError error) {
                        // Unlike the back-side handler, super.onError runs before the page check.
                        super.onError(error);
                        //已离开当前页面时不再处理
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        uploadLayouts[frontIndex].updateIdentifyStatus(2, error);
                        setPicPath(frontIndex, picUrl);
                    }
                });
    }

    /**
     * If the side already shows an image, the tap opens a preview of it instead of a picker.
     */
    private void onPicClicked(int index) {
        currentPicIndex = index;
        if (!TextUtils.isEmpty(uploadLayouts[index].getPicUrl())) {
            PictureSelector
                    .create(this)
                    .externalPicturePreview(0,
                            new ImageListBuilder().build(new String[]{uploadLayouts[index].getPicUrl()}),
                            true);
        } else {
            // Without camera permission, nothing is opened from this branch.
            if (new PermissionChecker(getActivity()).hasCameraPermission()) {
                // Both upload views ignore taps for 500 ms so repeated taps do not open several
                // dialogs.
                frontUpload.setClickable(false);
                backUpload.setClickable(false);
                new TakePhotoDialog(getActivity(), new TakePhotoDialog.CallBack() {
                    @Override
                    public void gotoCamera() {
                        PictureSelector
                                .create(IdentityAuthFragment.this)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }

                    @Override
                    public void gotoPhotos() {
                        PictureSelector
                                .create(IdentityAuthFragment.this)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .maxSelectNum(1)
                                .compress(true)
                                .minimumCompressSize(300)
                                .isCamera(false)
                                .forResult(188);
                    }
                }).show();

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frontUpload.setClickable(true);
                        backUpload.setClickable(true);
                    }
                }, 500);

            }
        }
    }

    /**
     * 初始化控件
     */
    public void setupViews() {
        //修改按钮显示
        if (needHumanIdCard == 1 || needFaceAuth == 1) {
            nextButton.setText("\u4e0b\u4e00\u6b65");
        } else {
            nextButton.setText("\u63d0\u4ea4");
        }

        // The array order must match frontIndex and backIndex, because every lookup uses those
        // values as positions.
        uploadLayouts = new UploadPicForAuthenticationConstraintLayout[]{frontUpload, backUpload};
        //别改，不能动顺序
        picPaths.put(frontIndex, "");
        picPaths.put(backIndex, "");
        frontUpload.descriptionText.setText("\u4e0a\u4f20\u8eab\u4efd\u8bc1\u4eba\u50cf\u9762");
        backUpload.descriptionText.setText("\u4e0a\u4f20\u8eab\u4efd\u8bc1\u56fd\u5fbd\u9762");
        // Watchers are attached before the prefill below, so each setText there fires
        // afterTextChanged.
        nameInput.addTextChangedListener(this);
        idNumberInput.addTextChangedListener(this);
        sexInput.addTextChangedListener(this);
        nationalityInput.addTextChangedListener(this);
        addressInput.addTextChangedListener(this);

        // Fields stay locked until a front image has a server path.
        setFieldsEditable(false, frontIndex);
        setFieldsEditable(false, backIndex);

        // 回填已提交的认证信息，并做虚假证件判断
        if (memberInfo != null) {
            // The full image URL is used for display, while picPaths keeps the other path returned
            // by memberInfo, which is what submitForm sends.
            if (!TextUtils.isEmpty(memberInfo.getUserIdcardFullImg())) {
                frontUpload.setPreview(memberInfo.getUserIdcardFullImg());
                frontUpload.setPicUrl(memberInfo.getUserIdcardFullImg());
                picPaths.put(frontIndex, memberInfo.getUserIdcardImg());
                //虚假证件判断，更新上传照片状态
                updatePicState(frontIndex);
            }

            if (!TextUtils.isEmpty(memberInfo.getUserIdcardReverseFullImg())) {
                backUpload.setPreview(memberInfo.getUserIdcardReverseFullImg());
                backUpload.setPicUrl(memberInfo.getUserIdcardReverseFullImg());
                picPaths.put(backIndex, memberInfo.getUserIdcardReverseImg());
                //虚假证件判断，更新上传照片状态
                updatePicState(backIndex);
            }
            //填入实体类中的证件信息
            nameInput.setText(memberInfo.getMemberName() != null ? memberInfo.getMemberName() : "");
            idNumberInput.setText(memberInfo.getIdCardDesc() != null ? memberInfo.getIdCardDesc() : "");
            sexInput.setText(memberInfo.getSexString());
            nationalityInput.setText(memberInfo.getNativeDesc());
            addressInput.setText(memberInfo.getAddress());
            birthdayView.setText(memberInfo.getBirthdayDesc());
            startTimeView.setText(memberInfo.getTakeTimeDesc());
            endTimeView.setText(memberInfo.getExpiryTimeDesc());

            //虚假证件判断弹框
            if (memberInfo.getFalseIdcardType() == 1) {
                //正面虚假证件
                frontUpload.setError(memberInfo.getFalseIdcardMsg());
                errorMessage = "\u8eab\u4efd\u8bc1\u4eba\u50cf\u9875" + memberInfo.getFalseIdcardMsg();
                submitEnabled = false;
            }

            if (memberInfo.getFalseIdcardReverseType() == 1) {
                //反面虚假证件
                backUpload.setError(memberInfo.getFalseIdcardReverseMsg());
                submitEnabled = false;
                if (memberInfo.getFalseIdcardType() == 1) {
                    // Adds a comma separator only when a front message is already present.
                    errorMessage = errorMessage + ", \u8eab\u4efd\u8bc1\u56fd\u5fbd\u9875 " + memberInfo.getFalseIdcardReverseMsg();

                } else {
                    errorMessage = errorMessage + "\u8eab\u4efd\u8bc1\u56fd\u5fbd\u9875 " + memberInfo.getFalseIdcardReverseMsg();
                }
            }

            // The dialog shows only while the fragment is visible. The message is cleared after it
            // is shown.
            if (!TextUtils.isEmpty(errorMessage) && !isHidden()) {
                //提示弹框
                new CommonDialog(getActivity())
                        .builder()
                        .setTitle("\u8eab\u4efd\u8ba4\u8bc1\u672a\u901a\u8fc7\u539f\u56e0")
                        .setMsg(errorMessage + "; " + "\u8bf7\u60a8\u4fee\u6539\u540e\u91cd\u65b0\u63d0\u4ea4")
                        .setPositiveButton("\u597d\u7684", null, true).show();
                errorMessage = "";
            }

            // The button is re-evaluated after prefill; a false flag keeps it disabled even when
            // every field is complete.
            updateSubmitState();

            // Fields unlock only for sides whose stored path is non-empty.
            if (!TextUtils.isEmpty(picPaths.get(frontIndex))) {
                setFieldsEditable(true, frontIndex);
            }

            if (!TextUtils.isEmpty(picPaths.get(backIndex))) {
                setFieldsEditable(true, backIndex);
            }
        }
    }

    /**
     * Enables the button only when the score is 4 and all six other fields are non-empty, and then
     * only if submitEnabled allows it. For example, both sides with paths plus a valid name and
     * number give 4; if the address is empty, the button stays disabled. The score is returned as
     * well.
     */
    public int updateSubmitState() {
        int steps = countUploadedPics() + countValidIdFields();
        boolean otherFilled = addressInput.getText().length() > 0 &&
                nationalityInput.getText().length() > 0 && sexInput.getText().length() > 0 &&
                birthdayView.getText().length() > 0 && startTimeView.getText().length() > 0 &&
                endTimeView.getText().length() > 0;
        if (steps == totalSteps && otherFilled) {
            nextButton.setEnabled(submitEnabled);
        } else {
            nextButton.setEnabled(false);
        }
        return steps;
    }

    /**
     * When rejected, shows status 1 if memberInfo's getFalseIdcardType is 0 and status 3
     * otherwise. When not rejected, shows -1.
     */
    private void updatePicState(int position) {
        if (isRejected) {
            //被拒绝时按虚假证件类型显示照片状态
            if (memberInfo.getFalseIdcardType() == 0) {
                uploadLayouts[position].updateIdentifyStatus(1, null);
            } else {
                uploadLayouts[position].updateIdentifyStatus(3, null);
            }
        } else {
            uploadLayouts[position].updateIdentifyStatus(-1, null);
        }
    }

    /**
     * Returns true and shows a toast when the given side has no server path, so callers stop on
     * true.
     */
    private boolean validatePicPresent(int index) {
        if ((index == frontIndex && TextUtils.isEmpty(picPaths.get(frontIndex))) ||
                (index == backIndex && TextUtils.isEmpty(picPaths.get(backIndex)))) {
            ToastUtils.show(getActivity(), "\u8bf7\u4e0a\u4f20\u7167\u7247");
            return true;
        }
        return false;
    }

    /**
     * Posts the uploaded path to the back OCR endpoint. On success it fills the validity start and
     * end dates; in every case it stores the path so the side counts as uploaded.
     */
    private void recognizeBackImage(final String picUrl) {
        HttpClient.with(getActivity()).url(ApiUrls.ID_CARD_BACK_OCR)
                .post()
                .param("imgUrl", picUrl)
                .execute(new JsonCallback<IdentityBackBean>(IdentityBackBean.class) {

                    @Override
                    public void onSuccess(IdentityBackBean bean) {
                        //已离开当前页面时不再处理
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }
                        if (bean.getSuccess().equals("true")) {
                            uploadLayouts[backIndex].updateIdentifyStatus(1, null);
                            startTimeView.setText(bean.getStart_date());
                            endTimeView.setText(bean.getEnd_date());
                        } else {
                            uploadLayouts[backIndex].updateIdentifyStatus(2, null);
                        }
                        setPicPath(backIndex, picUrl);
                    }

                    @Override
                    public void onError(HttpError error) {
                        //已离开当前页面时不再处理
                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 1) {
                            return;
                        }

                        super.onError(error);
                        uploadLayouts[backIndex].updateIdentifyStatus(2, error);
                        setPicPath(backIndex, picUrl);
                    }
                });
    }

    /**
     * Every path change goes through here so the button state follows it at once.
     */
    private void setPicPath(int index, String path) {
        picPaths.put(index, path);
        updateSubmitState();
    }

    /**
     * Clears the request object, both paths, both images and statuses, and the name and number,
     * then disables the button directly. Sex, nationality, address and dates keep their text. A
     * new event must arrive before submitForm can be used again.
     */
    public void resetForm() {
        authRequestEvent = null;
        picPaths.put(frontIndex, "");
        picPaths.put(backIndex, "");

        frontUpload.setPreview(R.drawable.bg_driving_licensepreview1);
        frontUpload.updateIdentifyStatus(-1, null);
        backUpload.setPreview(R.drawable.bg_identity_preview2);
        backUpload.updateIdentifyStatus(-1, null);
        nameInput.setText("");
        idNumberInput.setText("");
        nextButton.setEnabled(false);
    }

    /**
     * Only frontIndex has any effect. Focus is requested in sequence, so idNumberInput, the last
     * one, ends up focused.
     */
    private void setFieldsEditable(boolean canEdit, int pos) {
        if (pos == frontIndex) {
            sexInput.setFocusable(canEdit);
            nationalityInput.setFocusable(canEdit);
            addressInput.setFocusable(canEdit);
            nameInput.setFocusable(canEdit);
            idNumberInput.setFocusable(canEdit);

            sexInput.setFocusableInTouchMode(canEdit);
            nationalityInput.setFocusableInTouchMode(canEdit);
            addressInput.setFocusableInTouchMode(canEdit);
            nameInput.setFocusableInTouchMode(canEdit);
            idNumberInput.setFocusableInTouchMode(canEdit);

            if (canEdit) {
                sexInput.requestFocus();
                nationalityInput.requestFocus();
                addressInput.requestFocus();
                nameInput.requestFocus();
                idNumberInput.requestFocus();
            }
        }
    }

    /**
     * Not used; only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Not used; the whole form is re-checked in afterTextChanged instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
