/*
 * Shows the first-run guide: a full-screen image plus a swipeable pager of guide images, with a
 * start button that becomes visible on the last page. Tapping start requests startup permissions
 * if any are missing, then ends the guide. Ending the guide fades the screen out, saves the guide
 * flag as false and calls the finish listener registered on GuideManager, if there is one. The
 * back key is consumed.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.permission.helper.PermissionManager2;
import com.android.applibrary.ui.view.CustomeViewPager;
import com.android.applibrary.utils.ImageUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.manager.GuideManager;

/**
 * 引导界面
 */
public class GuideActivity extends Activity {
    private ImageView guideImage;
    private RelativeLayout guideContainer;
    private CustomeViewPager guideViewPager;
    private TextView startButton;//开始使用

    public int getTitleLayoutId() {
        return 0;
    }

    public int getContentLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set directly here; onCreate does not call getContentLayoutId.
        setContentView(R.layout.activity_guide);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        guideImage = (ImageView) findViewById(R.id.iv_guide_image);
        guideContainer = (RelativeLayout) findViewById(R.id.rl_vp_guide);
        guideViewPager = (CustomeViewPager) findViewById(R.id.vp_guide);
        startButton = (TextView) findViewById(R.id.ib_start_use_app);
        // Takes the next guide image resource from GuideManager, decodes it, and draws it scaled
        // to the screen's width and height.
        int id = GuideManager.getInstance().nextGuideImage();
        ImageUtils.setImageBitmap(BitmapFactory.decodeResource(getResources(), id), guideImage, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
    }

    public void setListener() {
        // The pager is given the container view and the full list of guide images held by
        // GuideManager.
        guideViewPager.setData(guideContainer, GuideManager.getInstance().getGuideImages());
        guideViewPager.setOnCustomPageChangeListener(new CustomeViewPager.OnCustomPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, int count) {
                // The start button appears once the scroll position reaches the last page. On any
                // earlier page, it hides again as soon as the page is dragged by a positive pixel
                // offset.
                if (position == count - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else if (positionOffsetPixels > 0) {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state, int count) {
            }

            @Override
            public void onPageSelected(int position, int count) {
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide ends whether the permissions are granted or denied. Location tracking
                // starts only when they are granted.
                if (!PermissionManager.getInstance().hasStartupPermissions(GuideActivity.this)) {//未获得权限
                    PermissionManager.getInstance().requestStartupPermissions(GuideActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            super.onGranted();
                            LocationAndMapManager.getInstance().startLocation(GuideActivity.this);
                            finishGuide();
                        }

                        @Override
                        public void onDenied(String againPermissionTitle) {
                            super.onDenied(againPermissionTitle);
                            finishGuide();
                        }
                    }, false);
                } else {//已获得权限
                    finishGuide();
                }
            }
        });
    }

    /**
     * 结束引导页
     */
    private void finishGuide() {
        // Finishes with a stay animation for the screen below and a fade-out for this one.
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.alpha_out);
        // Saves the guide flag as false before notifying the listener.
        GuideManager.getInstance().saveGuideFlag(false);
        if (GuideManager.getInstance().getGuideFinishedListener() != null) {
            GuideManager.getInstance().getGuideFinishedListener().onGuideFinishedListener();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results carrying PermissionManager's request code are forwarded to
        // PermissionManager2, which handles the permission callback.
        if (requestCode == PermissionManager.REQUEST_CODE) {
            PermissionManager2.getInstance().onRequestPermissionsResult(permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for a back key-down consumes it, so the back key cannot close the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
//           不处理返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
