/*
 * Slides a list of car types up over a bitmap of the current content view and reports the chosen
 * type. The CarTypeBean list comes from the "cartype" serializable extra. Tapping an item whose
 * getP7_4 is non-empty and not "0" posts that bean on the default EventBus and finishes; any other
 * item is ignored. The arrow and the back key close the screen with a top-to-bottom exit
 * animation, and onDestroy releases the bitmap.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.CarTypeAdapter;
import com.valvavo.ucarselfdrive.bean.CarTypeBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ChooseCarTypeForBActivity extends Activity {
    private XListView carTypeList;
    private ImageView arrowView;
    private CarTypeAdapter carTypeAdapter;
    private LinearLayout contentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cartype_forb);
        initView();
        initListener();
    }
    public void initView(){
        // The bitmap from ActivityUtils.getViewBitmap becomes the content view's background below;
        // ActivityUtils.releaseBitmap in onDestroy is its counterpart.
        Bitmap bitmap = ActivityUtils.getViewBitmap(findViewById(android.R.id.content));
        contentLayout = (LinearLayout) findViewById(R.id.ll_choose_cartype_layout);
        findViewById(android.R.id.content).setBackgroundDrawable(new BitmapDrawable(bitmap));
        carTypeAdapter = new CarTypeAdapter(this);
        // Unchecked cast of the extra; whatever it holds, including null, goes to setData as is.
        ArrayList<CarTypeBean> carTypes = (ArrayList<CarTypeBean>) getIntent().getSerializableExtra("cartype");
        carTypeAdapter.setData(carTypes);
        arrowView = (ImageView)findViewById(R.id.iv_arrowB);

        carTypeList = (XListView) findViewById(R.id.lv_valid_car_type);
        carTypeList.setAdapter(carTypeAdapter);
        // Starting the offset at the screen height puts the layout just below the visible area. It
        // then rises to its resting place over 500 ms.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", ScreenUtils.getScreenHeight(this), 0);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, holder);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs only after the slide ends: the arrow turns from 0 to 180 degrees over 300
                // ms.
                Animator animator = ObjectAnimator.ofFloat(arrowView, "rotation",0,180);
                animator.setDuration(300);
                animator.start();
            }
        });
    }
    public void initListener(){
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCarTypeForBActivity.this.finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
            }
        });
        carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarTypeBean p = (CarTypeBean)parent.getItemAtPosition(position);
                // Items whose getP7_4 is empty or "0" are skipped, so tapping them neither posts
                // an event nor closes the screen.
                if (!(StringUtils.isEmpty(p.getP7_4()) || "0".equals(p.getP7_4()))) {
                    // The result is not returned through setResult; only EventBus subscribers to
                    // CarTypeBean events receive it.
                    EventBus.getDefault().post(p);
                    ChooseCarTypeForBActivity.this.finish();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN finishes with the custom exit animation, and the superclass still
            // gets the event afterwards.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ChooseCarTypeForBActivity.this.finish();
                overridePendingTransition(R.anim.activity_stay,R.anim.activity_top_to_bottom);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放截屏
        ActivityUtils.releaseBitmap();
    }
}
