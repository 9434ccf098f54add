/*
 * Lets the user attach up to three evidence photos to a violation and submit them. Two parallel
 * lists track the three slots: previewViews holds the thumbnails and picPaths holds the file
 * paths, where an empty string marks an empty slot. Tapping an empty slot offers camera or
 * gallery, and the result comes back to onActivityResult for the slot saved in currentIndex.
 * Tapping a filled slot previews the filled slots instead. Committing uploads the non-empty paths
 * through ImageUploader, posts the returned paths with the violation id, and then closes with
 * RESULT_OK.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.oss.OssCallback;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.ConfirmPopup;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.ImageListBuilder;
import com.pridadex.dorvafen.view.CommonPicPreviewWithDeleteLayout;

import java.util.ArrayList;
import java.util.List;

public class ViolationUploadEvidenceActivity extends
        BaseRequestCameraPermissionActivity implements
        CommonPicPreviewWithDeleteLayout.OnPicPrevieClickListener {

    CommonPicPreviewWithDeleteLayout preview1;
    CommonPicPreviewWithDeleteLayout preview2;
    CommonPicPreviewWithDeleteLayout preview3;
    Button commitButton;
    ImageView closeButton;
    ConstraintLayout contentLayout;
    /**
     * Read from the "violationId" intent extra in onInit, and -1 when that extra is absent. It is
     * sent as the "id" parameter in submitEvidence.
     */
    private long violationId;
    private ConfirmPopup confirmDialog;
    // the upload's results are handed back on the main thread
    private Handler uploadHandler = new Handler(Looper.getMainLooper());

    /**
     * Indexed by slot 0 to 2 in step with picPaths, so a slot index addresses the view and its
     * path alike.
     */
    private List<CommonPicPreviewWithDeleteLayout> previewViews = new ArrayList<>(3);
    /**
     * Needs exactly three entries before any slot is read. Both get(0..2) in updateCommitState and
     * set(currentIndex, ...) depend on the placeholders that initData adds.
     */
    private List<String> picPaths = new ArrayList<>(3);
    /**
     * Rebuilt on every commit. onComplete compares its size with the returned list to detect a
     * partial upload.
     */
    private List<String> uploadPaths = new ArrayList<>();
    /**
     * Holds the slot last opened by openPicker, starting at -1 before any slot is chosen.
     * onActivityResult writes the picked image into this slot.
     */
    private int currentIndex = -1;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_commit:
                    uploadEvidence();
                    break;
                case R.id.iv_close:
                    // updateCommitState doubles as the "any picture chosen" test. With nothing
                    // chosen, the screen closes without asking.
                    if (updateCommitState()) {
                        // The popup is built lazily on first use and then reused. Its width is
                        // taken from contentLayout at that moment.
                        if (confirmDialog == null) {
                            confirmDialog = new ConfirmPopup(ViolationUploadEvidenceActivity.this,
                                    contentLayout, contentLayout.getWidth(), dpToPx(155.0F));
                            confirmDialog.setMessage("现在关闭将丢失当前页面已上传的照片凭证，确认关闭吗？")
                                    .setLeftButton("关闭", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                                    .setRightButton("保留", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }, true);
                        }
                        confirmDialog.show();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, including the close button and a successful submit, so
        // each exit uses the same transition.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    private void initViews() {
        preview1 = findViewById(R.id.cpl_preview1);
        preview2 = findViewById(R.id.cpl_preview2);
        preview3 = findViewById(R.id.cpl_preview3);
        commitButton = findViewById(R.id.btn_commit);
        closeButton = findViewById(R.id.iv_close);
        contentLayout = findViewById(R.id.cl_content);
        commitButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    private void uploadEvidence() {
        // Only filled slots are sent, in slot order. For slots ["", "b.jpg", "c.jpg"] the list
        // becomes ["b.jpg", "c.jpg"].
        uploadPaths.clear();
        for (String picPath : picPaths) {
            if (!TextUtils.isEmpty(picPath)) {
                uploadPaths.add(picPath);
            }
        }

        // The progress dialog stays up through submitEvidence and is dismissed in that request's
        // callbacks.
        showProgressDialog();
        new ImageUploader(uploadPaths).uploadNext(this, 2, new OssCallback(uploadHandler) {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  int position) {
                Logger.debug("ViolationUploadEvidenceActivity", "onSuccess" + position);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException, int position) {

            }

            @Override
            public void onComplete(List<String> paths) {
                // A shorter result list means at least one image did not upload. For example, two
                // paths sent and one returned gives 1 < 2, so nothing is submitted and the
                // selections stay for a retry.
                if (paths.size() < uploadPaths.size()) {
                    dismissProgressDialog();
                    ToastUtils.show(ViolationUploadEvidenceActivity.this, "上传失败，请重新上传");
                } else if (paths.size() > 0) {
                    submitEvidence(String.valueOf(violationId), paths);
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    private void openPicker(int index) {
        // Saved before any dialog opens, because the picked image arrives later in
        // onActivityResult, which only has this field to know the target slot.
        currentIndex = index;
        if (TextUtils.isEmpty(picPaths.get(index))) {
            // The photo source dialog appears only when the camera permission check passes.
            if (new PermissionChecker(this).hasCameraPermission()) {
                new TakePhotoDialog(ViolationUploadEvidenceActivity.this, new TakePhotoDialog.CallBack() {
                    @Override
                    public void gotoCamera() {
                        PictureSelector.create(ViolationUploadEvidenceActivity.this)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188);
                    }

                    @Override
                    public void gotoPhotos() {
                        PictureSelector.create(ViolationUploadEvidenceActivity.this)
                                .openGallery(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .maxSelectNum(1)
                                .previewImage(false)
                                .forResult(188);
                    }
                }).show();
            }
        } else {
            PictureSelector.create(ViolationUploadEvidenceActivity.this)
                    .externalPicturePreview(countFilled(picPaths, index), new ImageListBuilder().build(picPaths.toArray(new String[0])), true);
        }
    }

    // Position of the given slot among the slots that hold a picture
    private int countFilled(List<String> paths, int currentIndex) {
        // Starts from the slot index and subtracts one for each empty slot before it. For ["",
        // "b", "c"] and index 2, the count goes from 2 to 1 because slot 0 is empty, so the result
        // is 1.
        int count = currentIndex;
        for (int i = 0; i < currentIndex; i++) {
            if (TextUtils.isEmpty(paths.get(i))) {
                count -= 1;
            }
        }
        return count;
    }

    private boolean updateCommitState() {
        // True when at least one of the three slots holds a path. This enables commit, and the
        // close button uses the result to decide whether to confirm.
        if (TextUtils.isEmpty(picPaths.get(0)) &&
                TextUtils.isEmpty(picPaths.get(1)) &&
                TextUtils.isEmpty(picPaths.get(2))) {
            commitButton.setEnabled(false);
            return false;
        } else {
            commitButton.setEnabled(true);
            return true;
        }
    }

    @Override
    public void initData() {
        // initViews must run first, because the preview fields it assigns are added to
        // previewViews here.
        initViews();
        previewViews.add(preview1);
        previewViews.add(preview2);
        previewViews.add(preview3);
        // Three empty placeholders create the slots, so later set(index, ...) calls replace
        // entries and never grow the list.
        picPaths.add(0, "");
        picPaths.add(1, "");
        picPaths.add(2, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    if (medias != null && medias.size() >= 1 &&
                            !TextUtils.isEmpty(medias.get(0).getPath())) {
                        picPaths.set(currentIndex, medias.get(0).getPath());
                        previewViews.get(currentIndex).setImagePath(medias.get(0).getPath());
                    } else {
                        ToastUtils.show(this, "请重新选择图片");
                        // Returning here skips updateCommitState, and the slot keeps whatever it
                        // held before.
                        return;
                    }
                    break;
                case 34:
                    // the picture was removed from the preview screen
                    onDeteteClick(currentIndex);
                    break;
            }
            // Runs after either case so the commit button reflects the new slot contents.
            updateCommitState();
        }
    }

    @Override
    public void onDeteteClick(int type) {
        previewViews.get(type).clearImage();
        picPaths.set(type, "");
        updateCommitState();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // the back key is ignored here
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreviewClick(int type) {
        openPicker(type);
    }

    @Override
    public void setListeners() {
        // Each preview is tagged with its slot index, 0 to 2, matching its position in
        // previewViews.
        preview1.setTag(0);
        preview2.setTag(1);
        preview3.setTag(2);
        preview1.setOnPicPrevieClickListener(this);
        preview2.setOnPicPrevieClickListener(this);
        preview3.setOnPicPrevieClickListener(this);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_violation_upload_evidence);
        violationId = getIntent().getLongExtra("violationId", -1);
    }

    private void submitEvidence(String violationId, List<String> paths) {
        // Joins the paths with a comma after each one, keeping the trailing comma. For example,
        // ["a", "b"] becomes "a,b,".
        StringBuilder urlBuilder = new StringBuilder();
        for (String path : paths) {
            urlBuilder.append(path);
            urlBuilder.append(",");
        }
        HttpClient.with(this)
                .url(ApiUrls.UPLOAD_VIOLATION_EVIDENCE)
                .post()
                .param("id", violationId)
                .param("imgeUrl", urlBuilder)
                .execute(new JsonCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.show(ViolationUploadEvidenceActivity.this, "上传成功");
                        dismissProgressDialog();
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        // On failure the screen stays open with the chosen pictures kept, so
                        // committing again re-uploads them.
                        ToastUtils.show(ViolationUploadEvidenceActivity.this, "上传失败，请重新上传");
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void configureBaseView(BaseViewActivity.ViewConfig config) {
        config.enabled = false;
    }
}
