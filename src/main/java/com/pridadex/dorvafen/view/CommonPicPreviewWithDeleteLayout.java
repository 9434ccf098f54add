package com.pridadex.dorvafen.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * A picture slot: empty it shows a "+" to pick a picture; filled it shows the picture with a delete mark. Clicks go
 * to the listener with the slot's tag (an Integer) as its type.
 */
public class CommonPicPreviewWithDeleteLayout extends FrameLayout {

    public interface OnPicPrevieClickListener {
        /** the delete mark of a filled slot was clicked */
        void onDeteteClick(int type);

        /** the slot was clicked (to pick a picture, or to look at it) */
        void onPreviewClick(int type);
    }

    private final ImageView imageView;
    private final TextView addView;
    private final TextView deleteView;
    private OnPicPrevieClickListener listener;

    public CommonPicPreviewWithDeleteLayout(Context context) {
        this(context, null);
    }

    public CommonPicPreviewWithDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView = new TextView(context);
        addView.setText("+");
        addView.setTextSize(28);
        addView.setTextColor(Color.parseColor("#999999"));
        addView(addView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        deleteView = new TextView(context);
        deleteView.setText("×");
        deleteView.setTextSize(18);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.parseColor("#80000000"));
        deleteView.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(deleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        deleteView.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClick(type());
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeteteClick(type());
                }
            }
        });
    }

    public void setOnPicPrevieClickListener(OnPicPrevieClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picture of a local file. */
    public void setImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            clearImage();
            return;
        }
        Glide.with(getContext()).load(new File(path)).into(imageView);
        addView.setVisibility(GONE);
        deleteView.setVisibility(VISIBLE);
    }

    /** Empties the slot. */
    public void clearImage() {
        imageView.setImageDrawable(null);
        addView.setVisibility(VISIBLE);
        deleteView.setVisibility(GONE);
    }

    private int type() {
        Object tag = getTag();
        return tag instanceof Integer ? (Integer) tag : 0;
    }
}
