/*
 * Two-option toggle: a left and a right label with an image that slides between them, where
 * checked true means the left option is active. The three-argument constructor reads the texts,
 * colors and size from the mySlideButton styleable. The two-argument constructor also inflates
 * slide_chose_layout into this view, and onFinishInflate then binds the children, fills the labels
 * and sets the click listeners. moveOffset is half the background's width and is the slide
 * distance used by setChecked and both listeners. After a change the active label shows
 * leftTextColor and the other shows rightTextColor.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.AppResources;
import com.android.applibrary.utils.DensityUtils;

/**
 * 自定义滑动切换控件;
 */
public class MySlideButton extends LinearLayout {

    // 左边的tx;
    private TextView leftTextView;
    // 右边的tx;
    private TextView rightTextView;
    // 选中的背景;
    private ImageView moveImage;
    // 用于计算平移距离的背景;
    private TextView moveBackground;

    // 左边的内容;
    private String leftText;
    // 右边的内容;
    private String rightText;
    // 左边的文字颜色;
    private int leftTextColor;
    // 右边的文字颜色;
    private int rightTextColor;
    // 文字大小;
    private int textSize;
    // 是否被选中，默认左边被选中，右边未被选中;
    private boolean checked = true;

    private Context context;

    /**
     * 平移的距离，平移后，作为选中的标志;
     */
    private int moveOffset;

    /**
     * No inflater calls onFinishInflate on this path, so it is called directly to bind the
     * children that the two-argument constructor inflated.
     */
    public MySlideButton(Context context) {
        this(context, null);
        onFinishInflate();
    }

    /**
     * Used by XML inflation. The children are added here, so they already exist when
     * onFinishInflate looks them up.
     */
    public MySlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        inflateLayout(context);
    }

    /**
     * Only reads attributes. It does not inflate the child layout; the two-argument constructor
     * does that after chaining here.
     */
    public MySlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(attrs, AppResources.styleable.mySlideButton, defStyle, 0);

        leftText = mTypedArray.getString(AppResources.styleable.mySlideButton_text_left);
        rightText = mTypedArray.getString(AppResources.styleable.mySlideButton_text_right);
        // Missing colors default to -1, which as an ARGB int is opaque white. A missing size
        // defaults to 14 pixels.
        leftTextColor = mTypedArray.getColor(AppResources.styleable.mySlideButton_textcolor_left, -1);
        rightTextColor = mTypedArray.getColor(AppResources.styleable.mySlideButton_textcolor_right, -1);
        textSize = mTypedArray.getDimensionPixelSize(AppResources.styleable.mySlideButton_text_size, 14);

        mTypedArray.recycle();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources.layout.slide_chose_layout, this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Takes half the background's measured width as the slide distance, so a 320-pixel
        // background gives 160. The image content is then shifted right by that amount through its
        // matrix.
        moveOffset = moveBackground.getMeasuredWidth() / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(moveOffset, 0);
        moveImage.setImageMatrix(matrix);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 返回选中状态;
     *
     * @return true代表左边被选中
     */
    public boolean getChecked() {
        return checked;
    }

    /**
     * 设置一个切换状态;
     * true向左滑动，代表第一个选项有效;
     * false向右滑动，代表第二个选项有效;
     *
     * @param isOpen 是否选中左边
     */
    public void setChecked(Boolean isOpen) {
        // Fallback for a call before any offset is known: half of 160 dp, converted to pixels.
        if (moveOffset == 0) {
            moveOffset = DensityUtils.dp2px(context, 160.0F) / 2;
        }
        // Returns without animating when the requested side is already selected.
        if (checked) {
            //移动到右边第二个开始;
            if (isOpen) {
                return;
            }
        } else {
            if (!isOpen) {
                return;
            }
        }

        /**
         * 移动;
         */
        TranslateAnimation animation;
        // The translation is relative to the image's laid-out position. Going from 0 to moveOffset
        // slides it onto the right option, and going from moveOffset to 0 slides it back.
        // setFillAfter keeps the end position once the 300 ms run is over.
        if (checked) {
            //往右移动;
            animation = new TranslateAnimation(0, moveOffset, 0, 0);
        } else {
            //往左移动;
            animation = new TranslateAnimation(moveOffset, 0, 0, 0);
        }

        animation.setFillAfter(true);
        animation.setDuration(300);
        moveImage.startAnimation(animation);
        // checked changes when the animation begins, so getChecked reports the new side at once.
        // The label colors only follow in onAnimationEnd, which reads checked at that moment.
        checked = isOpen;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //移动后;
                if (checked) {
                    leftTextView.setTextColor(leftTextColor);
                    rightTextView.setTextColor(rightTextColor);
                } else {
                    leftTextView.setTextColor(rightTextColor);
                    rightTextView.setTextColor(leftTextColor);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects slide_chose_layout to provide tx_left, tx_right, tx_move_background and
        // img_move_tink. The pixel text size passes through DensityUtils.px2dp and is applied in
        // dp units.
        leftTextView = (TextView) findViewById(AppResources.Id.tx_left);
        rightTextView = (TextView) findViewById(AppResources.Id.tx_right);
        moveBackground = (TextView) findViewById(AppResources.Id.tx_move_background);
        moveImage = (ImageView) findViewById(AppResources.Id.img_move_tink);
        leftTextView.setText(leftText);
        leftTextView.setTextColor(leftTextColor);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtils.px2dp(context, textSize));
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtils.px2dp(context, textSize));
        //左边可以响应的事件
        leftTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Works out the offset here if a click arrives before it has been set.
                if (moveOffset == 0) {
                    moveOffset = moveBackground.getMeasuredWidth() / 2;
                }

                // Acts only while the right side is selected. Unlike setChecked, the colors switch
                // at once and the slide takes 251 ms with a decelerating interpolator.
                if (!checked) {
                    Animation move = new TranslateAnimation(moveOffset, 0, 0, 0);
                    checked = true;
                    move.setFillAfter(true);
                    move.setDuration(251);
                    move.setInterpolator(new DecelerateInterpolator());
                    moveImage.startAnimation(move);
                    leftTextView.setTextColor(leftTextColor);
                    rightTextView.setTextColor(rightTextColor);
                }
            }
        });
        //右边的可以响应的事件
        rightTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moveOffset == 0) {
                    moveOffset = moveBackground.getMeasuredWidth() / 2;
                }

                // Mirror of the left listener: it acts only while the left side is selected,
                // slides from 0 to moveOffset and gives the right label leftTextColor.
                if (checked) {
                    Animation move = new TranslateAnimation(0, moveOffset, 0, 0);
                    checked = false;
                    move.setInterpolator(new DecelerateInterpolator());
                    move.setFillAfter(true);
                    move.setDuration(251);
                    moveImage.startAnimation(move);
                    leftTextView.setTextColor(rightTextColor);
                    rightTextView.setTextColor(leftTextColor);
                }

            }
        });
    }

}
