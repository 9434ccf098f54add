/*
 * Shows a user's company deposit and, once a refund has been requested, the steps of that refund.
 * createView reads the amounts, flags and optional refund-status bean from the arguments. It then
 * picks one of two layouts by whether that bean is present, binds the views, adds a shadow and
 * calls loadWebContent to fill them. loadWebContent builds the refund steps by calling the step
 * methods in a fixed order, so each later step overwrites what an earlier one set. onViewClicked
 * handles the cancel or re-enter button, the collapsible progress panel (state kept in expanded),
 * and paying or returning the deposit.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.dialog.VerificationIdentityCardNumDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.wallet.RechargeDepositActivity;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

/**
 * @description 企业押金显示
 */

public class CompanyDepositFragment extends BaseFragment {

    @Bind(R.id.top_layout_1)
    @Nullable
    LinearLayout topLayout1;
    @Bind(R.id.tv_money)
    @Nullable
    TextView tvMoney;
    @Bind(R.id.tv_return_deposit)
    @Nullable
    TextView tvReturnDeposit;
    @Bind(R.id.top_layout_2)
    @Nullable
    LinearLayout topLayout2;
    @Bind(R.id.tv_company_name)
    @Nullable
    TextView tvCompanyName;
    @Bind(R.id.tv_cancle_return)
    @Nullable
    TextView tvCancleReturn;
    @Bind(R.id.tv_amount)
    @Nullable
    TextView tvAmount;
    @Bind(R.id.tv_returnStatus)
    @Nullable
    TextView tvReturnStatus;
    @Bind(R.id.progress1)
    @Nullable
    View progress1;
    @Bind(R.id.progress2)
    @Nullable
    View progress2;
    @Bind(R.id.progress3)
    @Nullable
    View progress3;
    @Bind(R.id.tv_submitTime)
    @Nullable
    TextView tvSubmitTime;
    @Bind(R.id.iv_processing)
    @Nullable
    ImageView ivProcessing;
    @Bind(R.id.tv_processing)
    @Nullable
    TextView tvProcessing;
    @Bind(R.id.tv_dealTime)
    @Nullable
    TextView tvDealTime;
    @Bind(R.id.iv_process_last)
    @Nullable
    ImageView ivProcessLast;
    @Bind(R.id.tv_precess_last)
    @Nullable
    TextView tvPrecessLast;
    /**
     * 用来显示退款成功时间
     */
    @Bind(R.id.tv_refundSuccessTime)
    @Nullable
    TextView tvRefundSuccessTime;
    /**
     * 用来提示退款失败文本
     */
    @Bind(R.id.tv_fail_tips)
    @Nullable
    TextView tvFailTips;
    /**
     * 提示退款失败
     */
    @Bind(R.id.ll_fail_tips)
    @Nullable
    LinearLayout llFailTips;
    @Bind(R.id.ll_visible)
    @Nullable
    LinearLayout llVisible;
    @Bind(R.id.iv_arrow)
    @Nullable
    ImageView ivArrow;
    @Bind(R.id.tv_checkSchedule)
    @Nullable
    TextView tvCheckSchedule;
    /**
     * Toggled only by tv_checkSchedule clicks, and the new value is passed straight to
     * rotateArrow.
     */
    private boolean expanded = true; // 默认展开时 向上的小箭头
    /**
     * Null means no refund has been requested. This selects both the layout in createView and the
     * branch in loadWebContent.
     */
    private DepositStatusBean depositStatus;
    /**
     * 企业免押用户企业名字
     */
    private String companyName;
    /**
     * 是否免押企业
     */
    private int freeCompany = -1;
    /**
     * 是否是免押用户
     */
    private int freeDeposit = -1;
    /**
     * 缴纳押金金额
     */
    private BigDecimal rechargeDeposit;
    /**
     * 待缴押金金额
     */
    private BigDecimal unpaidDeposit;

    /**
     * The bundle must carry the keys read in createView.
     */
    public static CompanyDepositFragment newInstance(Bundle bundle) {
        final CompanyDepositFragment fragment = new CompanyDepositFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the arguments first because loadWebContent, called at the end, depends on every field
     * set here.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        // Defaults are an empty name and -1 for both flags. Only the value 1 counts as true, so an
        // absent flag takes the "not free" branches.
        companyName = bundle.getString("intent_deposit_company_name", "");
        freeCompany = bundle.getInt("intent_free_company", -1);
        freeDeposit = getArguments().getInt("intent_free_deposit", -1);
        // A key that is absent gives null. For intent_deposit_apply_time, null selects the
        // no-refund layout.
        rechargeDeposit = (BigDecimal) bundle.getSerializable("intent_recharge_deposit");
        unpaidDeposit = (BigDecimal) bundle.getSerializable("intent_recharge_unpay_deposit");
        depositStatus = (DepositStatusBean) bundle.getSerializable("intent_deposit_apply_time");
        View inflatContent;
        // The refund-status bean decides which layout is inflated, so it must be read before this
        // line.
        if (depositStatus == null) {
            inflatContent = inflater.inflate(R.layout.layout_inflate_deposit_company, null);
        } else {
            inflatContent = inflater.inflate(R.layout.layout_inflate_deposit_company_back, null);
        }
        // Binding must happen before loadWebContent, which dereferences the bound fields.
        ButterKnife.bind(this, inflatContent);
        initShadow(inflatContent);
        loadWebContent();
        return inflatContent;
    }

    /**
     * Fills the views from the argument fields and returns early when there is no refund status.
     */
    @Override
    public void loadWebContent() {
        // Any freeCompany other than 1, including the default -1, gets the "needs to pay a
        // deposit" wording.
        if (freeCompany == 1) {
            tvCompanyName.setText("您是" + companyName + "企业免押金用户");
        } else {
            tvCompanyName.setText("您是" + companyName + "企业需缴纳押金用户");
        }
        if (depositStatus == null) { //还未申请押金
            if (freeCompany == 1) {
                // compareTo ignores scale. A paid amount of 0.00 therefore compares equal to 0,
                // fails the greater-than-zero test and is treated as nothing paid, which equals()
                // would not do.
                if (rechargeDeposit != null && rechargeDeposit.compareTo(new BigDecimal("0")) > 0) {
                    topLayout1.setVisibility(View.GONE);
                    topLayout2.setVisibility(View.VISIBLE);
                    tvMoney.setText(rechargeDeposit.toString());
                } else {
                    // A free-company user who has paid nothing sees only the first top layout.
                    topLayout1.setVisibility(View.VISIBLE);
                    topLayout2.setVisibility(View.GONE);
                }
            } else {
                topLayout1.setVisibility(View.GONE);
                topLayout2.setVisibility(View.VISIBLE);
                if (rechargeDeposit != null && rechargeDeposit.compareTo(new BigDecimal("0")) > 0) {
                    tvMoney.setText(rechargeDeposit.toString());
                } else {
                    // With nothing paid, the return button is restyled as a pay button: rounded
                    // background, tinted right arrow, "go pay" text, and the amount shown as 0.
                    tvReturnDeposit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_white_15));
                    Drawable ic_arrow = getResources().getDrawable(R.drawable.ic_right_arrow1);
                    Drawable wrap = DrawableCompat.wrap(ic_arrow);
                    DrawableCompat.setTintList(wrap, ColorStateList
                            .valueOf(0xFF0083F1));
                    // setCompoundDrawables draws with the drawable's existing bounds, so a 12dp
                    // square is set first.
                    ic_arrow.setBounds(new Rect(0, 0, dpToPx(12), dpToPx(12)));
                    tvReturnDeposit.setCompoundDrawables(null, null, wrap, null);
                    tvReturnDeposit.setTextColor(getResources().getColor(R.color.color_0083f1));
                    tvReturnDeposit.setText("去缴纳");
                    tvMoney.setText("0");
                }
            }
            // Returns so the refund-progress code below, which reads depositStatus, never runs
            // without a status.
            return;
        }
        tvAmount.setText(rechargeDeposit.toString());
        // The cases are cumulative. For example, status 3 runs the apply, processing and success
        // steps in turn, and the success step replaces the "expected within N working days" text
        // with the refund time. Any status not listed shows only the amount.
        switch (depositStatus.getRefundStatus()) { // 2：处理中、3：退款完成、5:退款失败
            case 1:
                showApplyInfo();
                break;
            case 2:
                showApplyInfo();
                showProcessingStep();
                break;
            case 3:
                showApplyInfo();
                showProcessingStep();
                showSuccessStep();
                break;
            case 5:
                showApplyInfo();
                showProcessingStep();
                showFailStep();
                break;
        }
    }

    // 展示提交申请退款信息
    private void showApplyInfo() {
        // This text is a placeholder for the final step's time. showSuccessStep and showFailStep
        // overwrite it.
        tvRefundSuccessTime.setText("预计" + depositStatus.getAppRefundDays() + "个工作日内到账");
        tvSubmitTime.setText(DateFormatter.format(String.valueOf(depositStatus
                .getApplyTime()), "yyyy-MM-dd"));
    }

    // 展示处理中的信息
    private void showProcessingStep() {
        // Once the refund is being processed the cancel button is hidden. showFailStep shows it
        // again.
        tvCancleReturn.setVisibility(View.GONE);
        progress2.setBackgroundColor(0xFFFF9400);
        ivProcessing.setImageResource(R.drawable.ic_wait_yellow);
        tvDealTime.setText(DateFormatter.format(String.valueOf(depositStatus.getUpdateTime()), "yyyy-MM-dd"));
        tvProcessing.setTextColor(0xFFFF9400);
        tvDealTime.setTextColor(0xFFFF9400);
    }

    // 显示退款成功的状态
    private void showSuccessStep() {
        tvReturnStatus.setText("押金退款成功");
        ivProcessLast.setImageResource(R.drawable.ic_rmb_blue);
        tvPrecessLast.setTextColor(0xFF5D628F);
        tvRefundSuccessTime.setTextColor(0xFF5D628F);
        tvRefundSuccessTime.setText(DateFormatter.format(depositStatus
                .getRefundTime(), "yyyy-MM-dd"));
    }

    // 展示退款失败的信息
    private void showFailStep() {
        // The button is reused with re-enter text. onViewClicked checks refund status 5 to open
        // the identity dialog instead of cancelling.
        tvCancleReturn.setVisibility(View.VISIBLE);
        tvCancleReturn.setText("重输账号");
        tvReturnStatus.setText("押金退还失败");
        llFailTips.setVisibility(View.VISIBLE);
        ivProcessLast.setImageResource(R.drawable.ic_rmb_blue);
        tvPrecessLast.setTextColor(0xFF5D628F);
        tvPrecessLast.setText("退款失败");
        tvRefundSuccessTime.setTextColor(0xFF5D628F);
        tvRefundSuccessTime.setText(DateFormatter.format(depositStatus
                .getRefundTime(), "yyyy-MM-dd"));
        progress3.setBackgroundColor(0xFF5D628F);
        // The failure note from the status bean is prefixed to a fixed contact message.
        tvFailTips.setText(depositStatus.getRefundFailedNote() + "，我们的工作人员会尽快与您联系为您办理退押金，如有疑问，您可拨打客服电话：400-123-4567。");
    }

    /**
     * 设置阴影
     *
     * @param view 要设置的阴影view
     */
    private void initShadow(View view) {
        // Applies the builder's settings to the whole inflated view, using 6dp for both the shadow
        // and shape radius.
        new ShadowHelper.ShadowBuilder()
                .setContext(getContext())
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setShadowSide(4096)
                .setShadowRadius(dpToPx(6))
                .setShapeRadius(dpToPx(6))
                .setTag("drawer")
                .into(view);

    }

    @Nullable
    @OnClick({R.id.tv_cancle_return, R.id.tv_checkSchedule, R.id.tv_return_deposit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle_return:
                // Any state other than a failed refund, including no status at all, cancels the
                // deposit.
                if (depositStatus != null && depositStatus.getRefundStatus() == 5) { //是否是退款失败的状态
                    new VerificationIdentityCardNumDialog((BaseActivity) getActivity()).showDialog();
                } else {
                    new DepositFlowManager(getActivity()).cancelDeposit();
                }
                break;
            case R.id.tv_checkSchedule:
                // Flips the panel. For example, while expanded a click hides llVisible, sets
                // expanded to false, rotates the arrow 0→180 and changes the label to "tap to
                // view".
                if (expanded) {
                    llVisible.setVisibility(View.GONE);
                    expanded = false;
                    rotateArrow(ivArrow, expanded);
                    tvCheckSchedule.setText("点击查看");
                } else {
                    llVisible.setVisibility(View.VISIBLE);
                    expanded = true;
                    rotateArrow(ivArrow, expanded);
                    tvCheckSchedule.setText("收起进度");
                }
                break;
            case R.id.tv_return_deposit:
                // A positive paid amount opens the refund dialog, passing whether the user is
                // deposit-free. Otherwise the wallet is fetched to start a payment.
                if (rechargeDeposit != null && rechargeDeposit.compareTo(new BigDecimal("0")) > 0) {
                    if (freeDeposit == 1) {//是免押金用户
                        new DepositFlowManager(getActivity()).showRefundDialog(true);
                    } else {
                        new DepositFlowManager(getActivity()).showRefundDialog(false);
                    }
                } else {
                    HttpApi apiClient = new HttpApi();
                    apiClient.getWallet(getActivity(), new JsonCallback<WalletBean>(WalletBean.class) {
                        @Override
                        public void onStart() {
                            // The progress dialog shown in onStart is closed in onFinish.
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(WalletBean walletBean) {
                            // A null body ends the request without navigating. onFinish still
                            // closes the dialog.
                            if (walletBean == null) {
                                return;
                            }
                            // This local holds the wallet's audit status and shadows the field of
                            // the same name, which is left unchanged.
                            int depositStatus = walletBean.getAuditStatus();
                            RechargeDepositActivity.start(getActivity(),
                                    1,
                                    walletBean.getOweDeposit(), depositStatus);
                        }

                        @Override
                        public void onFinish() {
                            // Closes the dialog opened in onStart.
                            dismissProgressDialog();
                        }
                    });
                }
                break;

        }
    }

    /**
     * 旋转箭头
     */
    private void rotateArrow(ImageView iv, boolean flag) {
        // Two half-turns are used. Collapsing rotates 0→180 and expanding rotates 180→360, which
        // brings the arrow back to its original orientation. setFillAfter keeps each final angle
        // after the 100 ms animation ends.
        RotateAnimation animationDown = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationDown.setFillAfter(true);
        animationDown.setDuration(100);
        RotateAnimation animationUp  = new RotateAnimation(180, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationUp.setFillAfter(true);
        animationUp.setDuration(100);
        LinearInterpolator lin = new LinearInterpolator();
        animationDown.setInterpolator(lin);
        animationUp.setInterpolator(lin);
        // The flag is the new expanded value, so false (just collapsed) plays the downward
        // half-turn.
        if (!flag) {
            iv.startAnimation(animationDown);
        } else {
            iv.startAnimation(animationUp);
        }
    }
}
