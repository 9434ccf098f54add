/*
 * Lets the user supply one identity photo, upload it, and hand its storage key on through a shared
 * event. Saved member data from the arguments can prefill the preview and the status overlay once
 * the view is ready. Tapping the upload area either previews the current image or, after
 * permissions pass, opens a camera or gallery picker whose result comes back to onActivityResult
 * with request code 188. That handler shows the picture and starts an upload, and the upload
 * callbacks then set the key and the overlay. The commit button is enabled only while a key is
 * held, and it posts the AuthenticationRequestEvent that the EventBus subscriber stored earlier,
 * so nothing is posted before that event has arrived.
 */
package com.pridadex.dorvafen.ui.authentication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.common.OssManager;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.dorvafen.frame.oss.OssUploadCallback;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HumanIdentityCardFragment extends Fragment {


    @Bind(R.id.iv_preview)
    ImageView ivPreview;
    @Bind(R.id.iv_uploadStatusFlag)
    ImageView ivUploadStatusFlag;
    @Bind(R.id.iv_uploadStatusExplain)
    TextView ivUploadStatusExplain;
    @Bind(R.id.ctl_cover)
    ConstraintLayout ctlCover;
    @Bind(R.id.ctl_upload)
    ConstraintLayout ctlUpload;
    @Bind(R.id.tv_useDescription)
    TextView tvUseDescription;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.pb_loading)
    ProgressBar pbLoading;
    @Bind(R.id.tv_uploadHint)
    TextView tvUploadHint;
    @Bind(R.id.tv_uploadDescription)
    TextView tvUploadDescription;
    @Bind(R.id.tv_uploadWarnDescription)
    TextView tvUploadWarnDescription;
    /**
     * Kept across view recreations so onCreateView inflates the layout only once; ButterKnife is
     * still rebound to it each time because onDestroyView unbinds.
     */
    private View rootView;
    /**
     * Object key of the uploaded photo, or empty while none is confirmed; whether it is empty is
     * all that decides if commit is enabled.
     */
    private String witnessOneImgKey;
    /**
     * The image now shown, either the compressed local path after a pick or the saved URL from the
     * arguments; when non-empty, tapping the upload area previews it instead of opening the
     * picker.
     */
    private String witnessOneFullImg;
    /**
     * Set only by passAuthenticationInfo; while it is null, commit posts nothing and the resets
     * skip it.
     */
    private AuthenticationRequestEvent requestEvent;

    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;
    /**
     * Read from the "isRejected" argument, defaulting to false; when a saved image exists it
     * chooses between the retry overlay and the success overlay.
     */
    private boolean rejected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both keys are optional; with no arguments memberInfo stays null and the view starts
            // empty.
            memberInfo = (AuthenticationInfoUploaded.MemberInfoBean) getArguments().getSerializable("authentication_info");
            rejected = getArguments().getBoolean("isRejected", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_human_identity_card, container, false);
        }

        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only when the saved info has a full image URL; otherwise the overlay keeps its
        // layout state and the commit state is not touched here.
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getWitnessOneFullImg())) {
            // The memory cache is skipped and the current drawable is used as placeholder, so the
            // previous picture stays visible until the new one has loaded.
            Glide.with(this)
                    .load(memberInfo.getWitnessOneFullImg())
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .placeholder(ivPreview.getDrawable())).into(ivPreview);

            if (rejected) {
                // A rejected submission shows the red retry overlay only when the type flag is 1;
                // any other value is shown as uploaded. For example, rejected true with type 0
                // gives status 1.
                if (memberInfo.getFalseWitnessOneType() == 1) {
                    showUploadStatus(-2);
                } else {
                    showUploadStatus(1);
                }
            } else {
                showUploadStatus(-1);
            }

            // The saved key is treated as already uploaded, so commit becomes enabled whenever
            // that key is non-empty.
            witnessOneFullImg = memberInfo.getWitnessOneFullImg();
            witnessOneImgKey = memberInfo.getWitnessOneImg();
            updateCommitState();
        }
    }


    @OnClick({R.id.ctl_upload, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ctl_upload:

                if (!TextUtils.isEmpty(witnessOneFullImg)) {
                    PictureSelector.create(this).externalPicturePreview(0, new ImageListBuilder().build(new String[]{witnessOneFullImg}), true);
                } else {
                    // The picker dialog opens only if the permission check returns true; otherwise
                    // this tap does nothing.
                    if (new PermissionChecker(getActivity()).checkPermissions()) {
                        new TakePhotoDialog(getActivity(), new TakePhotoDialog.CallBack() {

                            @Override
                            public void gotoCamera() {
                                PictureSelector.create(HumanIdentityCardFragment.this)
                                        .openCamera(PictureSelectorConfig.ofImage())
                                        .compress(true)
                                        .minimumCompressSize(300)
                                        .forResult(188);
                            }

                            @Override
                            public void gotoPhotos() {
                                PictureSelector.create(HumanIdentityCardFragment.this)
                                        .openGallery(PictureSelectorConfig.ofImage())// 只选图片
                                        .selectionMode(1)// 单选
                                        .compress(true)// 是否压缩
                                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                                        .isCamera(false)// 是否显示拍照按钮
                                        .forResult(188);//结果回调onActivityResult code
                            }
                        }).show();
                    }
                }

                break;
            case R.id.btn_commit:
                if (requestEvent != null) {
                    // The current key, which may be empty, is written into the shared event before
                    // the event is posted to its listeners.
                    requestEvent.setWitnessOneImg(witnessOneImgKey);
                    EventBus.getDefault().post(requestEvent);
                }
                break;
        }
    }

    /**
     * Returns 1 when a key is held and 0 otherwise, and sets the commit button to match; with a
     * single photo the count cannot go above 1.
     */
    public int updateCommitState() {
        int num = 0;
        if (!TextUtils.isEmpty(witnessOneImgKey)) {
            num++;
            btnCommit.setEnabled(true);

        } else {
            btnCommit.setEnabled(false);
        }
        return num;
    }

    public void resetUpload() {
        // Clearing both the key and the image means the next tap on the upload area opens the
        // picker rather than a preview.
        witnessOneImgKey = witnessOneFullImg = "";
        if (requestEvent != null) {
            requestEvent.setWitnessOneImg("");
        }
        ivPreview.setImageResource(R.drawable.bg_human_identity);
        showUploadStatus(-1);
        btnCommit.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 34:
                    // Request code 34 clears the photo; the updateCommitState call after it
                    // repeats the disabled state that resetUpload has already set.
                    resetUpload();
                    updateCommitState();
                    break;
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selection's compressed path is used; a null or empty list, or
                    // a missing path, shows a toast and leaves the previous state untouched.
                    if (selectList == null || selectList.size() < 1 || TextUtils.isEmpty(selectList.get(0).getCompressPath())) {
                        ToastUtils.show(getActivity(), "请重新选择图片");
                        return;
                    }
                    String path = selectList.get(0).getCompressPath();
                    // The old key is cleared before the upload starts, so commit stays disabled
                    // until this new image is confirmed.
                    if (requestEvent != null) {
                        requestEvent.setWitnessOneImg("");
                    }
                    witnessOneImgKey = "";
                    updateCommitState();
                    Glide.with(this).load(path).apply(new RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(ivPreview.getDrawable())).into(ivPreview);
                    // Because the path is set here, a tap during the upload previews the new image
                    // instead of reopening the picker.
                    witnessOneFullImg = path;
                    showUploadStatus(0);
                    new OssManager().uploadFile(getActivity(), 4, path, new OssUploadCallback(getActivity()) {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // ignore results that arrive after the user left this step
                            if (!(HumanIdentityCardFragment.this.getActivity() instanceof AuthenticationActivity)
                                    || ((AuthenticationActivity) HumanIdentityCardFragment.this.getActivity()).currentPage != 2) {
                                return;
                            }
                            showUploadStatus(1);
                            // The object key from the request becomes the value that commit later
                            // writes into the event.
                            witnessOneImgKey = request.getObjectKey();
                            updateCommitState();

                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            if (!(HumanIdentityCardFragment.this.getActivity() instanceof AuthenticationActivity)
                                    || ((AuthenticationActivity) HumanIdentityCardFragment.this.getActivity()).currentPage != 2) {
                                return;
                            }
                            // On failure the key stays empty, so commit remains disabled, while
                            // the local path and preview are kept.
                            showUploadStatus(2);
                            witnessOneImgKey = "";
                            updateCommitState();

                        }
                    });
                    break;
            }
        }
    }

    /**
     * -2-审核不通过 1-上传成功  -1-未上传 0-上传中  2-上传失败
     */
    private void showUploadStatus(int status) {
        // Each state sets the cover, spinner, flag and text together, and any other value leaves
        // the views unchanged. States 1, 2 and 0 share the neutral cover background, -2 uses the
        // red one and -1 hides the cover.
        switch (status) {
            case 1:
                ctlCover.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                ctlCover.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                ivUploadStatusFlag.setVisibility(View.VISIBLE);
                ivUploadStatusFlag.setImageResource(R.drawable.icon_white_yes);
                ivUploadStatusExplain.setVisibility(View.VISIBLE);
                ivUploadStatusExplain.setText("上传成功");
                break;
            case -1:
                ctlCover.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
                ivUploadStatusFlag.setVisibility(View.GONE);
                ivUploadStatusExplain.setVisibility(View.GONE);
                break;
            case 2:
                ctlCover.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                ctlCover.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                ivUploadStatusFlag.setVisibility(View.VISIBLE);
                ivUploadStatusFlag.setImageResource(R.drawable.icon_white_x);
                ivUploadStatusExplain.setVisibility(View.VISIBLE);
                ivUploadStatusExplain.setText("上传失败，请再次上传");
                break;
            case 0:
                ctlCover.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                ctlCover.setVisibility(View.VISIBLE);
                ivUploadStatusFlag.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);
                ivUploadStatusExplain.setVisibility(View.VISIBLE);
                ivUploadStatusExplain.setText("上传中");
                break;
            case -2:
                ctlCover.setVisibility(View.VISIBLE);
                ctlCover.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
                pbLoading.setVisibility(View.GONE);
                ivUploadStatusFlag.setVisibility(View.VISIBLE);
                ivUploadStatusFlag.setImageResource(R.drawable.icon_white_x);
                ivUploadStatusExplain.setVisibility(View.VISIBLE);
                ivUploadStatusExplain.setText("请重新上传");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void passAuthenticationInfo(AuthenticationRequestEvent event) {
        // Stores the latest event, and a later post replaces it; commit mutates and reposts this
        // same instance.
        this.requestEvent = event;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, but rootView stays cached for the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    private boolean registered = false;

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart but removal only in onDestroy, so the flag stops a
        // restarted fragment from registering twice, which EventBus rejects; events posted while
        // stopped still reach it.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }
}
