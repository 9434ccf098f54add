/*
 * Shows a recharge screen with six preset amount tiles and a free-entry amount field, and keeps
 * one of them styled as selected. initContent inflates the layout, binds the views, limits the
 * field through AmountInputFilter and preselects the 100 tile. Tile taps reach onClick and the
 * field's gain of focus reaches onFocusChange. Both hand a view id to updateAmountSelection, which
 * restyles all seven targets at once. The chosen amount is not kept in any field, only in how the
 * views are styled.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.utils.AmountInputFilter;
import com.pridadex.dorvafen.ui.BaseViewActivity;

public class RechargeAmountActivity extends BaseViewActivity implements View.OnFocusChangeListener {


    @Bind(R.id.chk_wechat_pay)
    CheckBox mWechatPayChk;
    @Bind(R.id.chk_alipay)
    CheckBox mAlipayChk;
    @Bind(R.id.btn_pay)
    Button mPayBtn;
    @Bind(R.id.tv_amount_100)
    TextView mAmount100Tv;
    @Bind(R.id.tv_amount_200)
    TextView mAmount200Tv;
    @Bind(R.id.tv_amount_300)
    TextView mAmount300Tv;
    @Bind(R.id.tv_amount_400)
    TextView mAmount400Tv;
    @Bind(R.id.tv_amount_500)
    TextView mAmount500Tv;
    @Bind(R.id.tv_amount_1000)
    TextView mAmount1000Tv;
    @Bind(R.id.tv_money_icon)
    TextView mMoneyIcon;
    @Bind(R.id.tv_gift_amount_100)
    TextView mGiftAmount100Tv;
    @Bind(R.id.tv_gift_amount_200)
    TextView mGiftAmount200Tv;
    @Bind(R.id.tv_gift_amount_300)
    TextView mGiftAmount300Tv;
    @Bind(R.id.tv_gift_amount_400)
    TextView mGiftAmount400Tv;
    @Bind(R.id.tv_gift_amount_500)
    TextView mGiftAmount500Tv;
    @Bind(R.id.tv_gift_amount_1000)
    TextView mGiftAmount1000Tv;
    @Bind(R.id.ll_amount_100)
    LinearLayout mAmout100Ll;
    @Bind(R.id.ll_amount_200)
    LinearLayout mAmout200Ll;
    @Bind(R.id.ll_amount_300)
    LinearLayout mAmout300Ll;
    @Bind(R.id.ll_amount_400)
    LinearLayout mAmout400Ll;
    @Bind(R.id.ll_amount_500)
    LinearLayout mAmout500Ll;
    @Bind(R.id.ll_amount_1000)
    LinearLayout mAmout1000Ll;
    @Bind(R.id.ll_amount_another)
    LinearLayout mAnotherAmoutLl;
    @Bind(R.id.et_intput_amount)
    EditText mInputAmount;

    /**
     * The title is set by resource id, and mTitleTv's typeface and size are then overridden.
     * COMPLEX_UNIT_PX is used because getDimension already returns pixels, so passing sp or dp
     * would scale the size a second time.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void configTitleBar(TitleBarConfig titleBarConfig) {
        titleBarConfig.titleResId = R.string.recharge_amount;
        mTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_amount);
        // Binding must follow setContentView, since the @Bind fields are looked up in the inflated
        // layout and would stay null otherwise; updateAmountSelection below depends on them.
        ButterKnife.bind(this);

        // setFilters replaces every filter already on the field, so any filter declared in the
        // layout XML for et_intput_amount no longer applies here.
        InputFilter[] filters = { new AmountInputFilter(getApplicationContext(), 50000.0F, false)};
        mInputAmount.setFilters(filters);
        // Opening with the 100 tile selected means a preset is highlighted before the user touches
        // anything.
        updateAmountSelection(R.id.ll_amount_100);
    }

    @Override
    public void initData() {

    }

    /**
     * The activity is the click listener for the six tiles, so their taps arrive in onClick. The
     * "another amount" row gets no click listener; the custom entry becomes selected only when its
     * EditText gains focus.
     */
    @Override
    public void bindListeners() {
        mAmout100Ll.setOnClickListener(this);
        mAmout200Ll.setOnClickListener(this);
        mAmout300Ll.setOnClickListener(this);
        mAmout400Ll.setOnClickListener(this);
        mAmout500Ll.setOnClickListener(this);
        mAmout1000Ll.setOnClickListener(this);
        mInputAmount.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseViewActivity gets the click first. The switch then reacts only to the six tile ids
        // and ignores any other view.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_amount_100:
            case R.id.ll_amount_200:
            case R.id.ll_amount_300:
            case R.id.ll_amount_400:
            case R.id.ll_amount_500:
            case R.id.ll_amount_1000:
                // Clearing focus comes before restyling so that a later tap on the field counts as
                // a fresh focus gain. Focus loss is ignored by onFocusChange, and any typed text
                // is left in place and only turns grey.
                mInputAmount.clearFocus();
                updateAmountSelection(view.getId());
                break;
        }
    }

    /**
     * id is a view id. Each of the seven targets is highlighted only when id matches its own id,
     * so an id matching none of them shows every target unselected. For example,
     * R.id.ll_amount_300 gives the 300 row blue_button_normal with white text, while the other
     * rows get blue_button_ededed with color_333 and the input row gets bg_input_normal.
     */
    private void updateAmountSelection(int id) {
        //选中项使用蓝色背景和白色字体，其余项恢复默认样式。
        mAmout100Ll.setBackgroundResource(id == R.id.ll_amount_100 ? R.drawable.blue_button_normal:R.drawable.blue_button_ededed);
        mAmount100Tv.setTextColor( id == R.id.ll_amount_100 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));
        mGiftAmount100Tv.setTextColor( id == R.id.ll_amount_100 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));

        mAmout200Ll.setBackgroundResource(id == R.id.ll_amount_200 ? R.drawable.blue_button_normal:R.drawable.blue_button_ededed);
        mAmount200Tv.setTextColor( id == R.id.ll_amount_200 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));
        mGiftAmount200Tv.setTextColor( id == R.id.ll_amount_200 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));

        mAmout300Ll.setBackgroundResource(id == R.id.ll_amount_300 ? R.drawable.blue_button_normal:R.drawable.blue_button_ededed);
        mAmount300Tv.setTextColor( id == R.id.ll_amount_300 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));
        mGiftAmount300Tv.setTextColor( id == R.id.ll_amount_300 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));

        mAmout400Ll.setBackgroundResource(id == R.id.ll_amount_400 ? R.drawable.blue_button_normal:R.drawable.blue_button_ededed);
        mAmount400Tv.setTextColor( id == R.id.ll_amount_400 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));
        mGiftAmount400Tv.setTextColor( id == R.id.ll_amount_400 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));

        mAmout500Ll.setBackgroundResource(id == R.id.ll_amount_500 ? R.drawable.blue_button_normal:R.drawable.blue_button_ededed);
        mAmount500Tv.setTextColor( id == R.id.ll_amount_500 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));
        mGiftAmount500Tv.setTextColor( id == R.id.ll_amount_500 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));

        mAmout1000Ll.setBackgroundResource(id == R.id.ll_amount_1000 ? R.drawable.blue_button_normal:R.drawable.blue_button_ededed);
        mAmount1000Tv.setTextColor( id == R.id.ll_amount_1000 ? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));
        mGiftAmount1000Tv.setTextColor( id == R.id.ll_amount_1000? getResources().getColor(R.color.white):getResources().getColor(R.color.color_333));

        // The input row uses its own pressed and normal drawables and colours. It is highlighted
        // only for et_intput_amount, which only onFocusChange passes in.
        mAnotherAmoutLl.setBackgroundResource(id == R.id.et_intput_amount ? R.drawable.bg_input_pressed:R.drawable.bg_input_normal);
        mMoneyIcon.setTextColor( id == R.id.et_intput_amount ? getResources().getColor(R.color.color_0083f1):getResources().getColor(R.color.color_333));
        mInputAmount.setTextColor( id == R.id.et_intput_amount ? getResources().getColor(R.color.color_0083f1):getResources().getColor(R.color.color_999));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus gain triggers a restyle, so the input stays highlighted after losing focus
        // until a tile is tapped.
        if(hasFocus)
            updateAmountSelection(view.getId());
    }
}
