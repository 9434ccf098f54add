/*
 * Shows the return-car check screen for a short rent: a floor picker, a plate number field, three
 * fault icons and a next button. All of these are held in an inner ViewHolder that createView
 * builds once. Tapping an icon opens an info web page for that fault, and the next button asks the
 * hosting BackCarShortRentActivity to submit the return. Through the public methods a caller can
 * mark and shake one fault icon, read the chosen floor and plate as text, or change the button.
 */
package com.pridadex.dorvafen.ui.usecar.back_car;

import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.usecar.BackCarShortRentActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.mspinner.NiceSpinner;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.util.DensityUtils;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CheckCarShortRentFragment extends BaseFragment {

    /**
     * Order matters because getPlateInfo uses the spinner's selected index directly into this
     * list. Index 0 is the above-ground label, and 1 to 3 are basement levels one to three.
     */
    List<String> floorLabels = new LinkedList<>(Arrays.asList("地上车位", "地下一层", "地下二层", "地下三层"));
    private BackCarShortRentActivity activity;
    ViewHolder viewHolder;

    public static CheckCarShortRentFragment newInstance(@Nullable Bundle args) {
        CheckCarShortRentFragment fragment = new CheckCarShortRentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_check_car, null);
        // The cast ties this fragment to BackCarShortRentActivity, so any other host throws a
        // ClassCastException here.
        activity = (BackCarShortRentActivity)getActivity();
        ButterKnife.bind(this, view);
        viewHolder = new ViewHolder(view);
        initSpinner(viewHolder);
        return view;
    }

    /**
     * 初始化下拉组件
     */
    private void initSpinner(ViewHolder viewHolder) {
        if(viewHolder == null) {
            return;
        }
        viewHolder.mSpinner.setItems(floorLabels);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the activity is cleared, goNext, updateErrorState and shakeView do nothing, but the
        // holder is still kept.
        activity = null;
    }

    class ViewHolder {

        @Bind(R.id.spinner)
        NiceSpinner mSpinner;
        @Bind(R.id.fire_layout)
        ImageView mFireLayout;
        @Bind(R.id.light_layout)
        ImageView mLightLayout;
        @Bind(R.id.door_layout)
        ImageView mDoorLayout;
        @Bind(R.id.btn_next)
        Button mNextBtn;

        @Bind(R.id.car_plate)
        EditText mCarPlate;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.btn_next, R.id.fire_layout, R.id.light_layout, R.id.door_layout})
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_next: // 下一步
                    goNext();
                    break;
                case R.id.fire_layout:
                    CommonWebActivity.start(getActivity(), ApiUrls.FIRE_EXCEPTION_URL);
                    break;
                case R.id.light_layout:
                    CommonWebActivity.start(getActivity(), ApiUrls.LIGHT_EXCEPTION_URL);
                    break;
                case R.id.door_layout:
                    CommonWebActivity.start(getActivity(), ApiUrls.DOOR_EXCEPTION_URL);
                    break;
            }
        }

        private void goNext() {
            if(activity != null){
                activity.submitReturn();
            }
        }
    }

    public void showFireError() {
        updateErrorState(1);
    }

    public void showLightError() {
        updateErrorState(2);
    }

    public void showDoorError() {
        updateErrorState(3);
    }

    /**
     * type chooses which icon shows its error image and shakes: 1 is fire, 2 is light and 3 is
     * door, and the other icons are reset. For example, type 2 sets bc_01, bc_02_err and bc_03 and
     * shakes the light icon. Any other value resets all three icons and shakes none.
     */
    private void updateErrorState(int type){
        if(viewHolder == null || activity == null){
            return;
        }
        viewHolder.mFireLayout.setImageResource(type == 1 ? R.drawable.bc_01_err :R.drawable.bc_01);
        viewHolder.mLightLayout.setImageResource(type == 2 ? R.drawable.bc_02_err :R.drawable.bc_02);
        viewHolder.mDoorLayout.setImageResource(type == 3 ? R.drawable.bc_03_err :R.drawable.bc_03);
        shakeView(type == 1 ? viewHolder.mFireLayout : type == 2 ? viewHolder.mLightLayout : type == 3 ? viewHolder.mDoorLayout : null);
    }

    private void shakeView(final View targetView){
        if(activity == null || viewHolder == null || targetView == null){
            return;
        }
        // The bottom margin goes from 0 up to 15dp in pixels and back to 0 over 1000 ms, and plays
        // only once. The bounce interpolator makes the icon bounce rather than slide.
        ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dp2px(activity, 15.0), 0);
        va.setDuration(1000);
        va.setRepeatCount(0);
        va.setRepeatMode(ValueAnimator.RESTART);
        va.setInterpolator(new BounceInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                ViewGroup.MarginLayoutParams ml;
                // Layout params that are not MarginLayoutParams are wrapped in new ones so a
                // margin can be set. On every frame, setMargins also forces the left, top and
                // right margins to 0.
                if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                    ml = (ViewGroup.MarginLayoutParams) layoutParams;
                } else{
                    ml = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                ml.setMargins(0, 0, 0, value);
                targetView.setLayoutParams(ml);
            }
        });
        va.start();
    }

    /**
     * 获取区域楼层信息
     */
    public String getPlateInfo() {
        // Returns the floor label, plus a suffix when a plate number has been typed. For example,
        // index 1 with plate A12 gives 地下一层·编号A12, and an empty plate gives only 地下一层. Any
        // failure, such as a null holder or an index outside the list, returns an empty string.
        try{
            String carPlate = viewHolder.mCarPlate.getText().toString();
            return floorLabels.get(viewHolder.mSpinner.getSelectedIndex()) + (TextUtils.isEmpty(carPlate) ? "" : "·编号"+viewHolder.mCarPlate.getText().toString() );
        } catch (Exception e){}
        return "";
    }

    /**
     * Does nothing until createView has built the holder, and the same check applies in
     * setNextText.
     */
    public void setNextEnabled(boolean enabled){
        if(viewHolder == null || viewHolder.mNextBtn == null){
            return;
        }
        try{
            viewHolder.mNextBtn.setEnabled(enabled);
        }catch (Exception e){}
    }

    public void setNextText(String text){
        if(viewHolder == null || viewHolder.mNextBtn == null){
            return;
        }
        try{
            viewHolder.mNextBtn.setText(text);
        }catch (Exception e){}
    }
}
