/*
 * Shows a sequence of guide pages passed in through the intent extra "guide_info", one page at a
 * time, with guideIndex marking the current page. Each page is drawn by inflating a layout found
 * by name, rendering it to a bitmap and placing it in an image view with the page's own layout
 * params and scale animation. Tapping the button or the alternate image advances to the next page.
 * After the last page the activity closes, records that page's type as seen, and, on the button
 * path only, notifies the AppManager guide listener.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.applibrary.bean.TeacherResouseInfo;
import com.android.applibrary.utils.ImageUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.manager.AppManager;

import java.util.ArrayList;

/**
 * Description : 图文说明Activity.
 */
public class TeacherHelpActivity extends Activity {
    /**
     * 图文说明数据
     */
    private ArrayList<TeacherResouseInfo> guideList = new ArrayList<>();
    /**
     * Starts at 0 to match the page shown in onCreate; only the click handlers increment it.
     */
    private int guideIndex = 0;
    private ImageView teacherImage;
    private ImageView yesImage;
    private Button yesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_help_layout);
        teacherImage = (ImageView) findViewById(R.id.iv_teacher_image);
        yesButton = (Button) findViewById(R.id.btn_yes_know);
        yesImage = (ImageView) findViewById(R.id.iv_yes_image);
        // The extra must hold at least one page, because the first page is shown straight away.
        guideList = (ArrayList<TeacherResouseInfo>) getIntent().getSerializableExtra("guide_info");
        showGuide(guideList.get(0));
        bindClickListeners();
    }

    private void showGuide(TeacherResouseInfo tearcherResouseInfo) {
        // Resets both controls first, since the previous page may have swapped them.
        yesButton.setVisibility(View.VISIBLE);
        yesImage.setVisibility(View.GONE);
        // The layout is resolved by its name string at runtime and rendered to a bitmap, never
        // added to the view tree.
        View dataView = View.inflate(this, getResources().getIdentifier(tearcherResouseInfo.getResIdStr(), "layout", getPackageName()), null);
        Bitmap bitmap = ImageUtils.getBitmapFromView(dataView);
        teacherImage.setLayoutParams(tearcherResouseInfo.getLayoutParams());
        teacherImage.setImageBitmap(bitmap);
        teacherImage.startAnimation(tearcherResouseInfo.getScaleAnimation());

        // Pages without text replace the button with a second rendered layout that acts as the tap
        // target.
        if (!tearcherResouseInfo.hasText) {
            yesButton.setVisibility(View.GONE);
            yesImage.setVisibility(View.VISIBLE);
            View dataView2 = View.inflate(this, getResources().getIdentifier(tearcherResouseInfo.getResButtonBtnIdStr(), "layout", getPackageName()), null);
            Bitmap bitmap2 = ImageUtils.getBitmapFromView(dataView2);
            yesImage.setLayoutParams(tearcherResouseInfo.getButtonLayoutParams());
            yesImage.setImageBitmap(bitmap2);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex++;
                // With 3 pages, clicks move the index to 1, then 2, then 3; at 3 the guide ends
                // and the saved type comes from index 2, the last page.
                if (guideIndex <= guideList.size() - 1) {
                    showGuide(guideList.get(guideIndex));
                } else {
                    finish();
                    // finish() only schedules closing, so the save and notification below still
                    // run.
                    SharedPrefUtils.saveGuideState(getApplicationContext(),
                            guideList.get(guideIndex - 1).getType(), true);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    if (AppManager.getInstance().getTeacherGuideListener() != null) {
                        AppManager.getInstance().getTeacherGuideListener().onTeacherGuideCompeleted(guideList.get(guideIndex - 1).getType());
                    }
                }
            }
        });

        yesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same advance logic as the button, but finishing here fires no completion
                // listener.
                guideIndex++;
                if (guideIndex <= guideList.size() - 1) {
                    showGuide(guideList.get(guideIndex));
                } else {
                    finish();
                    SharedPrefUtils.saveGuideState(getApplicationContext(),
                            guideList.get(guideIndex - 1).getType(), true);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back press means the guide can only be left by stepping through every
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
