/*
 * A card for uploading an identity picture, built by inflating a fixed layout into itself and
 * exposing its child views as public fields. Callers show a preview from a resource or a URL,
 * store the remote picture URL separately, and drive an overlay through updateIdentifyStatus or
 * setError. Each status sets the overlay colour, icon, progress spinner and caption text, and
 * enables or disables clicks on the card.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
public class UploadPicForAuthenticationConstraintLayout extends ConstraintLayout {

    /**
     * Because inflate attaches to this layout, the returned root is this layout itself, and the
     * child lookups below search its inflated children.
     */
    private View rootView;

    /**
     * 图片描述
     */
    public TextView descriptionText;

    /**
     * 图片预览
     */
    public ImageView previewImage;

    /**
     * 图片状态
     */
    public ImageView statusIcon;

    /**
     * 文字说明
     */
    public TextView statusText;

    /**
     * 蒙层
     */
    public ConstraintLayout coverLayout;

    /**
     * 加载进度
     */
    public ProgressBar loadingProgress;

    /**
     * 预览图片网络地址
     */
    private String picUrl;

    public UploadPicForAuthenticationConstraintLayout(Context context, AttributeSet attrs
    ) {
        super(context, attrs);
        // This inflation runs only in the two-argument constructor, the one used when the view
        // comes from XML.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_upload_pic_for_authentication, this, true);
        descriptionText = rootView.findViewById(R.id.tv_uploadDescription);
        previewImage = rootView.findViewById(R.id.iv_preview);
        statusIcon = rootView.findViewById(R.id.iv_uploadStatusFlag);
        statusText = rootView.findViewById(R.id.tv_uploadStatusExplain);
        coverLayout = rootView.findViewById(R.id.ctl_cover);
        loadingProgress = rootView.findViewById(R.id.pb_loading);
    }

    /**
     * 获取图片网络地址
     *
     * @return 网络地址
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 设置图片网络地址
     *
     * @param picUrl 网络地址
     */
    public void setPicUrl(String picUrl) {
        // Only stored here; the preview methods neither read nor change it.
        this.picUrl = picUrl;
    }

    /**
     * 设置图片预览
     *
     * @param resId 图片资源id
     */
    public void setPreview(int resId) {
        // Replaces the preview at once and does not touch picUrl.
        this.previewImage.setImageResource(resId);
    }

    /**
     * 设置图片预览
     *
     * @param url 图片网络地址
     */
    public void setPreview(String url) {
        // Skipping the memory cache makes a new upload at the same URL load again instead of
        // showing a stale bitmap; the current drawable stays as the placeholder and dontAnimate
        // avoids a crossfade, so the old picture shows until the new one arrives.
        Glide.with(this).load(url).apply(((RequestOptions) new RequestOptions().skipMemoryCache(true).dontAnimate())
                .placeholder(previewImage.getDrawable())).into(previewImage);
    }

    /**
     * 更新识别状态<br/>
     * -1无识别状态<br/>
     * 0识别中<br/>
     * 1识别正常<br/>
     * 2识别失败<br/>
     * 3识别被拒
     * @param newStatus
     * @param errorMsg 错误信息
     */
    public void updateIdentifyStatus(int newStatus, HttpError errorMsg) {
        Logger.log("IIdentifyStatus status" + newStatus);
        // Values not in IIdentifyStatus fall to the default case and leave every view unchanged.
        switch (newStatus) {
            case IIdentifyStatus.IdentifyNone:
                // The overlay and spinner become invisible but keep their space, while the icon
                // and caption are removed from layout entirely.
                coverLayout.setVisibility(INVISIBLE);
                loadingProgress.setVisibility(INVISIBLE);
                statusIcon.setVisibility(GONE);
                statusText.setVisibility(GONE);
                // Clicks are turned off only while recognition is in progress, and turned back on
                // by the None, Success and Failed states.
                this.setClickable(true);
                break;
            case IIdentifyStatus.IdentifyIng:
                coverLayout.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                coverLayout.setVisibility(VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_white_x);
                statusIcon.setVisibility(INVISIBLE);
                loadingProgress.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                statusText.setText("识别中");
                // Disabling clicks during recognition blocks a new pick until a final state
                // arrives.
                this.setClickable(false);
                break;
            case IIdentifyStatus.IdentifySuccess:
                coverLayout.setBackgroundResource(R.drawable.shape_transparent_corner_top_6);
                coverLayout.setVisibility(VISIBLE);
                loadingProgress.setVisibility(INVISIBLE);
                statusIcon.setImageResource(R.drawable.icon_white_yes);
                statusIcon.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                statusText.setText("识别成功");
                this.setClickable(true);
                break;
            case IIdentifyStatus.IdentifyFailedRejected:
                coverLayout.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
                coverLayout.setVisibility(VISIBLE);
                loadingProgress.setVisibility(INVISIBLE);
                statusIcon.setImageResource(R.drawable.icon_white_x);
                statusIcon.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                statusText.setText("请重新上传");
                // This state leaves clickability as it was, so whatever the previous status set
                // stays in force.
                break;
            case IIdentifyStatus.IdentifyFailed:
                coverLayout.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
                coverLayout.setVisibility(VISIBLE);
                loadingProgress.setVisibility(INVISIBLE);
                statusIcon.setImageResource(R.drawable.icon_white_x);
                statusIcon.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                // A null error always shows the generic retry caption.
                if (errorMsg == null) {
                    statusText.setText("识别失败，请再次上传");
                } else {
                    // Only the listed codes show the server's message text, and every other code
                    // falls back to the generic caption.
                    switch (errorMsg.getCode()) {
                        case 1601:
                        case 1602:
                        case 1603:
                        case 1604:
                        case 1605:
                        case 1606:
                        case 1607:
                        case 1016:
                        case 1609:
                            statusText.setText(errorMsg.getMessage());
                            break;
                        default:
                            statusText.setText("识别失败，请再次上传");
                            break;
                    }
                }
                this.setClickable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the same red failure overlay as IdentifyFailed with a caller-supplied caption, but it
     * does not change clickability or hide a spinner already set by another status.
     */
    public void setError(String message) {
        statusIcon.setImageResource(R.drawable.icon_white_x);
        statusIcon.setVisibility(VISIBLE);
        coverLayout.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6);
        coverLayout.setVisibility(VISIBLE);
        loadingProgress.setVisibility(INVISIBLE);
        statusText.setVisibility(VISIBLE);
        statusText.setText(message);
    }

    /**
     * 识别状态
     */
    public interface IIdentifyStatus {
        /**
         * 无识别状态
         */
        int IdentifyNone = -1;
        /**
         * 识别中
         */
        int IdentifyIng = 0;
        /**
         * 识别成功
         */
        int IdentifySuccess = 1;
        /**
         * 识别失败
         */
        int IdentifyFailed = 2;
        /**
         * 识别被拒
         */
        int IdentifyFailedRejected = 3;
    }
}
