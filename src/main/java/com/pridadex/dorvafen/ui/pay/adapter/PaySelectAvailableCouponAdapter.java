/*
 * Fills one row of a coupon list per position. bindView reads a CouponBean and its CouponTypeBean,
 * then sets the row's validity dates, name and scope, plus a background, amount and limit text
 * chosen by the numeric coupon type. ViewHolder fields are bound through ButterKnife when a holder
 * is built from the row view. Rows are reused, so within each handled type every branch sets the
 * visibility of tvLimitUse and tvCouponReduction, and the size and typeface of tvLimitUse whenever
 * it is shown. Two span helpers enlarge the number in the amount text.
 */
package com.pridadex.dorvafen.ui.pay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.CouponBean;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;

import java.math.BigDecimal;
import java.util.List;

public class PaySelectAvailableCouponAdapter extends BaseListAdapter<CouponBean,PaySelectAvailableCouponAdapter.ViewHolder> {

    // 折扣比例
    private BigDecimal discountScale = new BigDecimal("10");

    /**
     * Hands the row layout and the holder class to the base adapter; items is the coupon list that
     * bindView indexes by position.
     */
    public PaySelectAvailableCouponAdapter(Context context, List items) {
        super(context, items, R.layout.item_coupon, ViewHolder.class);
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {

        CouponBean couponBean = items.get(position);

        CouponBean.CouponTypeBean couponType=couponBean.getCouponType();

        try {
            // Keeps the part of each timestamp before its first space and replaces '-' with '.',
            // so a "yyyy-MM-dd HH:mm:ss" value shows as "yyyy.MM.dd". A null time throws here, and
            // the catch formats both times through DateFormatter instead.
            holder.tvTimeLimit.setText("时限："+couponBean.getCouponStartTime().split(" ")[0].replaceAll("-", ".")+"-"+couponBean.getCouponEndTime().split(" ")[0].replaceAll("-", "."));
        } catch (Exception e) {
            // 时间字符串无法直接截取时按日期格式化
            holder.tvTimeLimit.setText("时限："+DateFormatter.format(couponBean.getCouponStartTime(), "yyyy.MM.dd")+"-"+DateFormatter.format(couponBean.getCouponEndTime(), "yyyy.MM.dd"));
        }


        // Without a coupon type, this row only gets its time line updated.
        if(couponType!=null){

            holder.tvCouponName.setText(couponType.getCouponName());

            // TextUtils.isEmpty covers both null and "", and either one falls back to the
            // nationwide label.
            if(!TextUtils.isEmpty(couponType.getOperatorNameLimit())){

                holder.tvLimitScope.setText(couponType.getOperatorNameLimit());
            }else {

                holder.tvLimitScope.setText("全国可用");
            }

            // Type codes: 6 is a discount, 1 and 5 show a yuan amount, and 10 is a time-deduction
            // coupon. Any other code leaves the type-specific views unchanged.
            switch (couponType.getCouponType())
            {
                //折扣券
                case 6:

                    //设置样式
                    holder.ivCouponBg.setBackgroundResource(R.drawable.bg_coupon_red);

                    //设置优惠的价格
                    holder.tvCount1.setText(buildDiscountText(couponBean.getCouponPrice().multiply(discountScale).stripTrailingZeros()+"折"));

                    // A cap of "0" counts as no cap, so both cap lines are hidden.
                    if(!TextUtils.isEmpty(couponType.getLimitDiscounts())&&!couponType.getLimitDiscounts().equals("0")){

                        // 优惠信息展示条目
                        holder.tvCouponReduction.setText("单笔订单最多可减"+couponType.getLimitDiscounts()+"元");
                        // 限用展示
                        holder.tvLimitUse.setText("最多减"+couponType.getLimitDiscounts()+"元");
                        holder.tvCouponReduction.setVisibility(View.VISIBLE);
                        // Resets the size and style because case 10 sets 15 bold on this same
                        // reused view.
                        holder.tvLimitUse.setTextSize(13);
                        holder.tvLimitUse.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        holder.tvLimitUse.setVisibility(View.VISIBLE);
                    }else{
                        // 优惠信息展示条目
                        holder.tvCouponReduction.setVisibility(View.GONE);
                        // 限用展示
                        holder.tvLimitUse.setVisibility(View.GONE);
                    }

                    break;
                // A threshold that is empty, "0" or "无" means no threshold and gives the yellow
                // style. Otherwise the row turns blue with spend-and-save text, e.g. a limit of
                // 100 and a price of 10 give 订单满100元可减10元.
                case 1:
                case 5:
                    // 动态设置不同背景
                    // eg:无限制使用
                    if(!TextUtils.isEmpty(couponType.getConsumptionLimit())&&!couponType.getConsumptionLimit().equals("0")&&!couponType.getConsumptionLimit().equals("无")){

                        //设置样式
                        holder.ivCouponBg.setBackgroundResource(R.drawable.bg_coupon_blue);
                        // 优惠信息展示条目
                        holder.tvCouponReduction.setText("订单满"+couponType.getConsumptionLimit()+"元可减"+couponBean.getCouponPrice()+"元");
                        holder.tvCouponReduction.setVisibility(View.VISIBLE);
                        // 限用展示
                        holder.tvLimitUse.setText("满"+couponType.getConsumptionLimit()+"可用");
                        holder.tvLimitUse.setTextSize(13);
                        holder.tvLimitUse.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        holder.tvLimitUse.setVisibility(View.VISIBLE);

                        // 设置优惠价格
                        holder.tvCount1.setText(buildDiscountText(couponBean.getCouponPrice()+"元"));

                    }else{
                        // 背景动态设置
                        holder.ivCouponBg.setBackgroundResource(R.drawable.bg_coupon_yellow);
                        // 优惠信息展示条目
                        holder.tvCouponReduction.setVisibility(View.GONE);

                        // 设置优惠价格
                        holder.tvCount1.setText(buildDiscountText(couponBean.getCouponPrice()+"元"));

                        holder.tvLimitUse.setVisibility(View.GONE);
                    }

                    break;
                //抵扣时间券
                case 10: //背景切换,绿色背景
                    holder.ivCouponBg.setBackgroundResource(R.drawable.bg_coupon_green);

                    //如果抵扣时间不为空,设置抵扣时间
                    if(couponBean.getCouponThetypeTime()!=null&&couponBean.getCouponPrice()!=null){
                        //设置金额
                        holder.tvCount1.setText(buildPriceText(couponBean.getCouponPrice()+"元"));
                        //设置可用时间
                        holder.tvLimitUse.setText("可行驶"+couponBean.getCouponThetypeTime()+"小时");
                        // The hours line is larger and bold; the other branches put it back to 13
                        // normal.
                        holder.tvLimitUse.setTextSize(15);
                        holder.tvLimitUse.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        holder.tvLimitUse.setVisibility(View.VISIBLE);
                    }else {
                        // Hidden when either the hours or the price is null.
                        holder.tvLimitUse.setVisibility(View.GONE);
                    }

                    // Remarks are shown only when they are non-empty.
                    if (!TextUtils.isEmpty(couponBean.getCouponRemarks())){
                        holder.tvCouponReduction.setText(couponBean.getCouponRemarks());
                        holder.tvCouponReduction.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvCouponReduction.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    /**
     * Sets every character except the last to 45dip (true means the size is in density-independent
     * pixels), so "8.5折" shows 8.5 large and 折 at the view's own size. This relies on the unit
     * suffix being exactly one character.
     */
    private SpannableString buildDiscountText(String str){
        SpannableString ss = new SpannableString(str);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(45, true);

        ss.setSpan(span,0,ss.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  ss;
    }


    /**
     * Enlarges the text up to the first 元, e.g. "20元" renders "20" at 45dip. Unlike
     * buildDiscountText, it finds the unit instead of assuming it comes last.
     */
    private SpannableString buildPriceText(String str){
        int end = str.indexOf("元");
        SpannableString ss = new SpannableString(str);
        //字号
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(45, true);

        ss.setSpan(span,0,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  ss;
    }

    /**
     * The constructor fills the annotated fields through ButterKnife.bind, which needs every
     * listed id to exist in the row view.
     */
    public static class ViewHolder{
        @Bind(R.id.iv_couponBg)
        ImageView ivCouponBg;
        @Bind(R.id.tv_count1)
        TextView tvCount1;
        @Bind(R.id.tv_limitUse)
        TextView tvLimitUse;
        @Bind(R.id.tv_timeLimit)
        TextView tvTimeLimit;
        @Bind(R.id.tv_couponReduction)
        TextView tvCouponReduction;
        @Bind(R.id.tv_couponName)
        TextView tvCouponName;
        @Bind(R.id.tem_rlc)
        RelativeLayout temRlc;
        @Bind(R.id.tv_limitScope)
        TextView tvLimitScope;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
