/*
 * A horizontal row of a label and a 16dp status icon; showUploaded and resetState switch colour
 * and icon together with the state field, and clicks are passed on only while a listener is set
 * and the tag is an Integer.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

/**
 * 车身部位按钮（取车前拍照取证）：部位名称和状态标记。未拍照时状态为 0，上传后为 1；
 * 点击时把按钮的 tag（部位序号）交给监听者。按钮还记着本地图片（data）和上传后的图片路径（picPath）。
 */
public class CarWarnButtonLayout extends LinearLayout implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onBtnClick(int i);
    }

    public static final int STATE_EMPTY = 0;
    public static final int STATE_UPLOADED = 1;

    private TextView textView;
    private ImageView stateView;
    private int state = STATE_EMPTY;
    private Object data;
    private String picPath;
    private OnBtnClickListener listener;

    public CarWarnButtonLayout(Context context) {
        this(context, null);
    }

    public CarWarnButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView = new ImageView(context);
        // 16dp converted to pixels gives the icon size; the left margin is a quarter of it (4dp).
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = size / 4;
        addView(stateView, lp);
        // The layout listens to its own clicks, so a tap on the label or the icon reaches onClick.
        setOnClickListener(this);
        // Starts in the empty state so the camera icon and grey text show before any photo.
        resetState();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A missing or non-Integer tag drops the click, so the owner must setTag an Integer part
        // index.
        if (listener != null && getTag() instanceof Integer) {
            listener.onBtnClick((Integer) getTag());
        }
    }

    /** 照片已上传：标记为已拍 */
    public void showUploaded() {
        state = STATE_UPLOADED;
        textView.setTextColor(Color.parseColor("#FF4D4F"));
        stateView.setImageResource(R.drawable.icon_bc_01_succ);
    }

    /** 照片被删除：回到未拍状态 */
    public void resetState() {
        state = STATE_EMPTY;
        textView.setTextColor(Color.parseColor("#333333"));
        stateView.setImageResource(R.drawable.ic_camera);
    }

    /**
     * Only showUploaded and resetState change this value; setData and setPicPath leave it alone,
     * so callers keep them in step.
     */
    public int getState() {
        return state;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
