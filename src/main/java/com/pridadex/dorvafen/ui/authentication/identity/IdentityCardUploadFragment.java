/*
 * Lets the user pick or shoot one photo, uploads it, and keeps the server's file path for it so it
 * can go into an authentication request. A picked image goes through onActivityResult, is shown at
 * once, and is uploaded; the upload callbacks drive the status overlay through updateUploadState
 * and enable commit only once a server path exists. Saved data from the fragment arguments can
 * prefill the preview, overlay and path in onActivityCreated. The request object comes in over
 * EventBus while registered, and the commit button fills in the path and posts the same object
 * back.
 */
package com.pridadex.dorvafen.ui.authentication.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传人证合照页面
 */

public class IdentityCardUploadFragment extends Fragment implements View.OnClickListener {

    /**
     * View fields are bound by id on every onCreateView call and stay null before the first one,
     * so any method that touches them needs the view to exist.
     */
    ImageView previewImage;

    ImageView uploadStatusFlag;

    TextView uploadStatusText;

    ConstraintLayout coverLayout;

    ConstraintLayout uploadLayout;

    TextView useDescription;

    Button commitButton;

    ProgressBar loadingBar;

    TextView uploadHint;

    TextView uploadDescription;

    TextView uploadWarnDescription;

    private View rootView;

    /**
     * Image to display and preview: either the local path just picked or the saved full image from
     * memberInfo; a non-empty value makes the upload area open a preview instead of the picker.
     */
    private String witnessOneFullImg;
    /**
     * Path that commit sends: the server's getFilePath after a successful upload, or memberInfo's
     * saved value; it is emptied while an upload is pending.
     */
    private String witnessOneImg;

    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;

    // remember to commit an EventBus request when the commit botton is clicked.
    // monitor on passAuthenticationInfo()
    private AuthenticationRequestEvent requestEvent;
    /**
     * Guards against registering twice, since onStart can run many times before the single
     * unregister in onDestroy.
     */
    private boolean registeredOnBus = false;

    /**
     * Read from the "isRejected" argument; it chooses which overlay state the prefilled image
     * gets.
     */
    private boolean isRejected = false;
    /**
     * Stays empty unless the saved data reports a rejection, in which case it holds a prefix plus
     * the server message.
     */
    public String statusMessage = "";

    /**
     * Commit is enabled exactly when witnessOneImg is non-empty; the return value reports the same
     * result as 1 or 0.
     */
    public int updateCommitEnabled() {
        if (!TextUtils.isEmpty(witnessOneImg)) {
            commitButton.setEnabled(true);
            return 1;
        }

        commitButton.setEnabled(false);

        return 0;
    }

    /**
     * Clears both paths and the pending request's image, shows the default drawable and hides the
     * overlay, so the next tap on the upload area opens the picker again.
     */
    public void resetUpload() {
        witnessOneFullImg = "";
        witnessOneImg = "";
        if (this.requestEvent != null)
            this.requestEvent.setWitnessOneImg("");

        previewImage.setImageResource(R.drawable.bg_human_identity);
        updateUploadState(-1);

        commitButton.setEnabled(false);
    }

    /**
     * Runs after onCreateView, so the views it updates are already bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set the picture(s)
        if (this.memberInfo != null) {
            if (!TextUtils.isEmpty(this.memberInfo.getWitnessOneFullImg())) {
                Glide.with(this)
                        .load(this.memberInfo.getWitnessOneFullImg())
                        .apply(new RequestOptions().skipMemoryCache(true).dontAnimate()
                                .placeholder(this.previewImage.getDrawable()))
                        .into(this.previewImage);

                // Example: isRejected true and type 1 gives state -2 (red, re-upload); isRejected
                // true with any other type shows success; not rejected hides the overlay entirely.
                if (this.isRejected) {
                    if (this.memberInfo.getFalseWitnessOneType() == 1) {
                        updateUploadState(-2);
                    } else {
                        updateUploadState(1);
                    }
                } else {
                    updateUploadState(-1);
                }

                // Taking both paths from memberInfo lets the user commit without uploading again,
                // because updateCommitEnabled then sees a non-empty witnessOneImg.
                this.witnessOneFullImg = this.memberInfo.getWitnessOneFullImg();
                this.witnessOneImg = this.memberInfo.getWitnessOneImg();
                updateCommitEnabled();
            }

            // set warning message if latest upload is rejected
            if (this.memberInfo.getFalseWitnessOneType() == 1) {
                // Runs after the state above, so its red overlay and server message replace that
                // state's text; it also runs when no saved image exists.
                showWarning(this.memberInfo.getFalseWitnessOneMsg());
                this.statusMessage = "人证合一" + this.memberInfo.getFalseWitnessOneMsg();
            }
        }
    }

    /**
     * Results that are not RESULT_OK, such as a cancelled camera or gallery, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // On this request code the camera opens only if the permission check passes; its
                // result comes back under 188 like the picker in onClick.
                case 34:
                    PermissionChecker permissionChecker = new PermissionChecker(getActivity());
                    if (permissionChecker.hasCameraPermission()) {
                        PictureSelector.create(this)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }
                    break;
                // Only the first selected item is used, and an empty list or blank path shows a
                // toast asking to pick again.
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() >= 1
                            && !TextUtils.isEmpty(selectList.get(0)
                            .getPath())) {
                        final String url = selectList.get(0)
                                .getPath();
                        if (this.requestEvent != null) {
                            // Postpone the work. Only passing authenticationRequestEvent
                            // when commitButton is clicked
                            this.requestEvent.setWitnessOneImg("");
                        }
                        // Clearing the server path first disables commit for the whole upload, so
                        // an older path cannot be sent with the new picture.
                        this.witnessOneImg = "";

                        updateCommitEnabled();

                        // Using the current drawable as placeholder keeps the old image visible
                        // until the new one loads; skipping the memory cache avoids reusing a
                        // cached bitmap.
                        Glide.with(this)
                                .load(url)
                                .apply(new RequestOptions().skipMemoryCache(true).dontAnimate()
                                        .placeholder(this.previewImage.getDrawable()))
                                .into(this.previewImage);

                        // Set to the local path right away, so tapping the upload area now
                        // previews this file even while the upload is still running.
                        this.witnessOneFullImg = url;
                        updateUploadState(0);

                        // Both arguments to the uploader and uploadPath are passed through as
                        // given.
                        ImageUploader iu = new ImageUploader(1024);
                        iu.uploadPath(getActivity(),
                                13,
                                url,
                                new JsonCallback<AuthBean>(AuthBean.class) {
                                    @Override
                                    public void onSuccess(final AuthBean result) {
                                        // If the activity is gone or its currentPage is no longer
                                        // 2, the result is dropped: witnessOneImg stays empty and
                                        // commit remains disabled.
                                        if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 2) {
                                            return;
                                        }
                                        updateUploadState(1);

                                        // The server's file path, not the local one, is what
                                        // commit will send.
                                        IdentityCardUploadFragment.this.witnessOneImg = result.getFilePath();
                                        updateCommitEnabled();
                                    }

                                    // Switches to the UI thread before touching views, with the
                                    // same activity and page check as onSuccess; the parent
                                    // callback's onFailure still runs afterwards.
                                    @Override
                                    public void onFailure(HttpError e) {
                                        // fail
                                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() == null || ((AuthenticationActivity) getActivity()).currentPage != 2) {
                                                    return;
                                                }
                                                // Shows the red failure overlay; updateCommitEnabled
                                                // then keeps commit disabled because witnessOneImg
                                                // was cleared before the upload.
                                                updateUploadState(2);

                                                updateCommitEnabled();
                                            }
                                        });

                                        super.onFailure(e);
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), "请重新选择图片");
                    }
                    break;
            }
        }
    }

    /**
     * Handles only the two views given this listener in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctl_upload:
                // With an image already present, the tap previews it and returns; picking a new
                // one requires resetUpload to clear witnessOneFullImg first.
                if (!TextUtils.isEmpty(this.witnessOneFullImg)) {
                    PictureSelector.create(this)
                            .externalPicturePreview(0, new ImageListBuilder()
                                    .build(new String[]{this.witnessOneFullImg}), true);
                    break;
                }

                PermissionChecker permissionChecker = new PermissionChecker(getActivity());
                // The choice dialog is shown only when hasCameraPermission returns true; both
                // choices return under request code 188 with compression at a minimum size of 300.
                if (permissionChecker.hasCameraPermission()) {
                    new TakePhotoDialog(getActivity(), new TakePhotoDialog.CallBack() {
                        @Override
                        public void gotoCamera() {
                            PictureSelector.create(IdentityCardUploadFragment.this)
                                    .openCamera(PictureSelectorConfig.ofImage())
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .forResult(188);
                        }

                        @Override
                        public void gotoPhotos() {
                            // The gallery allows one selection and hides its camera entry,
                            // matching the single image read in onActivityResult.
                            PictureSelector.create(IdentityCardUploadFragment.this)
                                    .openGallery(PictureSelectorConfig.ofImage())
                                    .maxSelectNum(1)
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .isCamera(false)
                                    .forResult(188);
                        }
                    }).show();
                }
                break;
            case R.id.btn_commit:
                // Without a request received over the bus, commit does nothing; otherwise the same
                // object is updated and posted back.
                if (this.requestEvent != null) {
                    this.requestEvent.setWitnessOneImg(this.witnessOneImg);

                    // post the filled request event
                    EventBus.getDefault().post(this.requestEvent);
                }
                break;
        }
    }

    /**
     * Reads the saved member data and rejection flag; when no arguments are given, memberInfo
     * stays null and onActivityCreated skips all prefill.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            this.memberInfo = (AuthenticationInfoUploaded.MemberInfoBean) b
                    .getSerializable("authentication_info");
            this.isRejected = b.getBoolean("isRejected", false);
        }
    }

    /**
     * Inflates the layout only once and reuses rootView on later calls, but rebinds every view
     * field and listener each time.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.activity_human_identity_card,
                    container,
                    false);
        }

        // use layout id to bind variables;
        this.previewImage = (ImageView) this.rootView.findViewById(R.id.iv_preview);
        this.uploadStatusFlag = (ImageView) this.rootView.findViewById(R.id.iv_uploadStatusFlag);
        this.uploadStatusText = (TextView) this.rootView.findViewById(R.id.iv_uploadStatusExplain);
        this.coverLayout = (ConstraintLayout) this.rootView.findViewById(R.id.ctl_cover);
        this.uploadLayout = (ConstraintLayout) this.rootView.findViewById(R.id.ctl_upload);
        this.useDescription = (TextView) this.rootView.findViewById(R.id.tv_useDescription);
        this.commitButton = (Button) this.rootView.findViewById(R.id.btn_commit);
        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.pb_loading);
        this.uploadHint = (TextView) this.rootView.findViewById(R.id.tv_uploadHint);
        this.uploadDescription = (TextView) this.rootView.findViewById(R.id.tv_uploadDescription);
        this.uploadWarnDescription = (TextView) this.rootView.findViewById(R.id.tv_uploadWarnDescription);

        this.uploadLayout.setOnClickListener(this);
        this.commitButton.setOnClickListener(this);

        return this.rootView;
    }

    /**
     * Unregistering here rather than in onStop keeps the fragment receiving events while stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registeredOnBus) {
            EventBus.getDefault().unregister(this);
            registeredOnBus = false;
        }
    }

    /**
     * Only calls super; rootView is kept so onCreateView can reuse it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Registration happens here, so a request posted before the first onStart is not received
     * unless the bus delivers it later.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!registeredOnBus) {
            EventBus.getDefault().register(this);
            registeredOnBus = true;
        }
    }

    /**
     * Keeps the latest request object on the main thread; commit and new picks write the image
     * path into this same instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void passAuthenticationInfo(AuthenticationRequestEvent requestEvent) {
        this.requestEvent = requestEvent;
    }

    /**
     * Shows the red overlay with the X icon and the given text and hides the loading bar; the
     * caller's text replaces any status text.
     */
    public void showWarning(String message) {
        this.uploadStatusFlag.setImageResource(R.drawable.icon_white_x);
        this.uploadStatusFlag.setVisibility(View.VISIBLE);
        this.coverLayout.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
        this.coverLayout.setVisibility(View.VISIBLE);
        this.loadingBar.setVisibility(View.INVISIBLE);
        this.uploadStatusText.setVisibility(View.VISIBLE);
        this.uploadStatusText.setText(message);
    }

    /**
     * Values other than 0, 1, 2, -1 and -2 leave every view as it was.
     */
    private void updateUploadState(int state) {
        switch (state) {
            case 0: // coverImage, loadingBar and status text
                this.coverLayout.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                this.coverLayout.setVisibility(View.VISIBLE);
                this.uploadStatusFlag.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.VISIBLE);
                this.uploadStatusText.setVisibility(View.VISIBLE);
                this.uploadStatusText.setText("上传中");
                break;
            case 1: // coverImage, checkMark and status text
                this.coverLayout.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                this.coverLayout.setVisibility(View.VISIBLE);
                this.loadingBar.setVisibility(View.GONE);
                this.uploadStatusFlag.setVisibility(View.VISIBLE);
                this.uploadStatusFlag.setImageResource(R.drawable.icon_white_yes);
                this.uploadStatusText.setVisibility(View.VISIBLE);
                this.uploadStatusText.setText("上传成功");
                break;
            case 2: // coverImage, status flag and status text
                this.coverLayout.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
                this.coverLayout.setVisibility(View.VISIBLE);
                this.loadingBar.setVisibility(View.GONE);
                this.uploadStatusFlag.setVisibility(View.VISIBLE);
                this.uploadStatusFlag.setImageResource(R.drawable.icon_white_x);
                this.uploadStatusText.setVisibility(View.VISIBLE);
                this.uploadStatusText.setText("上传失败，请再次上传");
                break;
            case -1: // nothing
                this.coverLayout.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.GONE);
                this.uploadStatusFlag.setVisibility(View.GONE);
                this.uploadStatusText.setVisibility(View.GONE);
                break;
            // Looks like state 2 except for the text, which asks for a re-upload after a rejection
            // instead of reporting a failed upload.
            case -2: // coverImage, status flag and status text
                this.coverLayout.setVisibility(View.VISIBLE);
                this.coverLayout.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
                this.loadingBar.setVisibility(View.GONE);
                this.uploadStatusFlag.setVisibility(View.VISIBLE);
                this.uploadStatusFlag.setImageResource(R.drawable.icon_white_x);
                this.uploadStatusText.setVisibility(View.VISIBLE);
                this.uploadStatusText.setText("请重新上传");
                break;
        }
    }
}
