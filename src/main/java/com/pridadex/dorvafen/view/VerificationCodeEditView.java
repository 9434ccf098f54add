/*
 * Builds a row of single-character EditText boxes for entering a code and tracks the typed
 * characters by box index. Every box uses this view as its text watcher and focus listener. Focus
 * changes record which box is current, and each text change stores or removes the character under
 * that index and moves focus forward or back. When all boxes hold a character, the joined,
 * upper-cased text goes to the callback, and a deletion that leaves the input short reports
 * unFinish. The boxes are created once, so count, size, margin and text style must be known before
 * initViews runs.
 */
package com.pridadex.dorvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class VerificationCodeEditView extends LinearLayout implements
        TextWatcher, View.OnFocusChangeListener {
    private Context context;
    /**
     * The boxes are created once from this count; the one-argument constructor keeps 4, and the
     * XML constructors default to 6.
     */
    private int codeLength=4;//验证码长度
    private LinkedHashMap<Integer, EditText> editTexts = new LinkedHashMap<>();//装载edittext的容器
    /**
     * Keyed by box index; the input counts as complete when the map's size reaches codeLength.
     */
    private LinkedHashMap<Integer, CharSequence> inputTexts = new LinkedHashMap<>();//装载结果的容器
    private int borderSize = 40;//edittext的尺寸
    private int borderMargin = 10;//edittext的margin
    private int textSize = 8;//edittext的textsize
    private int textColor = Color.WHITE;//edittext的textColor
    /**
     * onTextChanged writes to this index, not to the box whose text changed, so onFocusChange must
     * keep it in step with the focused box.
     */
    private int currentIndex = 0;//头部初始焦点
    private inputCallbackListener callbackListener;

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    /**
     * 设置所有输入框是否可获取焦点
     */
    public void setAllEditTextStatus(boolean focusable){
        EditText editText = null;
        for(int i = 0; i < codeLength; i++){
            editText = editTexts.get(i);
            editText.setFocusable(focusable);
        };
    }

    /**
     * 设置错误状态
     */
    public void setErrorStyle() {
        EditText editText = null;
        for(int i = 0; i < codeLength; i++){
            editText = editTexts.get(i);
            // The error background stays until refreshBackgrounds runs on the next focus change
            // and replaces it with the normal or pressed shape.
            editText.setBackgroundResource(R.drawable.shape_verification_error);
        };
    }

    /**
     * 清空输入, 焦点回到第一个输入框
     */
    public void clearInput() {
        // Clears from the last box back to the first and sets currentIndex before each clear. Each
        // zero-length change then removes that index's entry and moves focus back one box, which
        // leaves focus on the first box.
        for (int i = codeLength - 1; i >= 0; i--) {
            currentIndex = i;
            editTexts.get(i).setText("");
        }
    }

    /**
     * 读取xml中的设置
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.VerificationCodeEditView);
        // These defaults apply only when the XML omits an attribute, and they differ from the
        // field initialisers; for example, the border size here is 35 instead of 40.
        borderSize = t.getInteger(R.styleable.VerificationCodeEditView_borderSize, 35);// 设置默认值
        borderMargin = t.getInteger(R.styleable.VerificationCodeEditView_borderMargin, 10);// 设置默认值
        textSize = t.getInteger(R.styleable.VerificationCodeEditView_textSize, 8);// 设置默认值
        textColor = t.getColor(R.styleable.VerificationCodeEditView_textColor, Color.BLACK);// 设置默认值
        codeLength = t.getInteger(R.styleable.VerificationCodeEditView_borderNum, 6);

        t.recycle();

    }

    public VerificationCodeEditView(Context context) {
        super(context);
        initViews(context);
    }

    public VerificationCodeEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews(context);
    }

    public VerificationCodeEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    /**
     * 初始化edittext
     *
     * @param context
     */
    private void initViews(Context context) {
        this.context = context;
        // Each box is a square of borderSize dp with a right margin of borderMargin dp, except the
        // last box. For example, 6 boxes of 35dp with 10dp margins span 6 × 35 + 5 × 10 = 260dp.
        for (int i = 0; i < codeLength; i++) {
            // 初始化布局参数
            LayoutParams params = new LayoutParams(
                    dpToPx(this.context, borderSize), dpToPx(this.context, borderSize));
            params.setMargins(0, 0, dpToPx(this.context, borderMargin), 0);
            // 去掉最后一个View的margin
            if (i == codeLength - 1) {
                params.setMargins(0, 0, 0, 0);
            }

            // 设置EditText的默认属性
            EditText editText = new EditText(this.context);
            if(i != codeLength - 1){
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }else{
                // The last box is inflated from a layout instead of using the digits-only key
                // listener, so what it accepts depends on that layout.
                editText = (EditText) LayoutInflater.from(this.context).inflate(R.layout.item_edittext_verification_code,null);
            }
            editText.setBackgroundResource(R.drawable.selector_verification_code);
            editText.setGravity(Gravity.CENTER);
            editText.setTextSize(textSize);
            editText.getPaint().setFakeBoldText(true);
            editText.setLayoutParams(params);
            editText.setTextColor(textColor);
            editText.setMaxLines(1);
            // The length filter caps each box at one character, so every text change either adds
            // one character or clears the box.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            // 设置监听
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);

            // 加入管理
            editTexts.put(i, editText);
            this.addView(editText);
        }
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 监听输入变化
     *
     * @param inputText
     */
    @Override
    public void onTextChanged(CharSequence inputText, int start, int lengthBefore,
                              int lengthAfter) {
        // A zero-length result means the box was cleared, so its entry is dropped and focus moves
        // back. Otherwise the character is stored and focus moves forward; for example, typing in
        // box 1 of 4 stores key 1 and focuses box 2.
        if (lengthAfter == 0) {
            inputTexts.remove(currentIndex);
            moveFocusPrevious();
        } else {
            inputTexts.put(currentIndex, inputText);
            moveFocusNext();
        }
    }

    /**
     * 设置焦点切换，优化焦点位置的改变
     */
    private void moveFocusNext() {
        // Completion is checked before focus moves, so filling the last box still fires
        // inputFinish, with the characters joined in index order from 0 to codeLength − 1.
        if (callbackListener != null && inputTexts.size() == codeLength) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < codeLength; i++) {
                stringBuilder.append(inputTexts.get(i));
            }
            callbackListener.inputFinish(stringBuilder.toString().toUpperCase());
        }
        if (currentIndex + 1 > codeLength) {
            return;
        }
        // In the last box no further box gets focus, because index + 1 equals codeLength.
        if (currentIndex + 1 < codeLength) {
            EditText editText = editTexts.get(currentIndex + 1);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * 设置焦点切换，优化焦点位置的改变
     */
    private void moveFocusPrevious() {
        // This fires on every deletion that leaves the map short of full, including deletions
        // where the input was already incomplete.
        if (callbackListener != null && inputTexts.size() < codeLength) {
            callbackListener.unFinish();
        }
        // The first box has no previous box, so focus stays where it is.
        if (currentIndex - 1 < 0) {
            return;
        }
        if (currentIndex - 1 < codeLength) {
            EditText editText = editTexts.get(currentIndex - 1);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * 重置View的背景
     */
    private void refreshBackgrounds() {
        for (int i = 0; i < codeLength; i++) {
            EditText editText = editTexts.get(i);
            // A box shows the normal shape only when it is both empty, ignoring whitespace, and
            // unfocused; otherwise it shows the pressed shape.
            if (TextUtils.isEmpty(editText.getText().toString().trim()) && !editText.hasFocus()) {
                editText.setBackgroundResource(R.drawable.shape_verification_normal);
            } else {
                editText.setBackgroundResource(R.drawable.shape_verification_pressed);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus updates currentIndex, and losing focus leaves it unchanged; every
        // focus change redraws all the backgrounds.
        for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
            if (entry.getValue().equals(v) && hasFocus) {
                currentIndex = entry.getKey();
            }
        }
        refreshBackgrounds();
    }

    /**
     * 设置监听
     *
     * @param callbackListener
     */
    public void setOnInputTextChangedListener(inputCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * 监听接口
     */
    public interface inputCallbackListener {
        void inputFinish(String content);

        void unFinish();
    }
}
