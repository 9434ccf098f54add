/*
 * Shows the deposit panel of the wallet screen: before any refund request it shows the deposit
 * amount and a refund or pay button, and after a request it shows a staged refund progress
 * section. onCreateView reads every input from the fragment arguments, picks one of two layouts
 * depending on whether a DepositStatusBean was passed, binds the views and then calls updateView.
 * updateView fills the views once from those argument-backed fields. A single click listener
 * handles the refund or pay button, the progress toggle and the cancel or re-enter button, and
 * hands the work to DepositFlowManager, a wallet request or a dialog.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.dialog.IdentityCardDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.wallet.RechargeDepositActivity;
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;

public class DepositStatusFragment extends BaseFragment {
    /**
     * Starts true, so the first tap on the schedule toggle collapses the progress section and sets
     * the label to the "tap to view" text.
     */
    private boolean expanded = true;
    private DepositStatusBean depositStatus;
    /**
     * Both flags default to -1 when the argument is absent, and the code only ever tests them
     * against 1, so -1 behaves like any other non-1 value.
     */
    private int freeCompany = -1;
    private int freeDeposit = -1;
    private String companyName;
    /**
     * Only a value strictly above zero counts as a paid deposit; null and zero both take the "no
     * deposit" branches in updateView and in the click listener.
     */
    private BigDecimal rechargeDeposit;
    private BigDecimal rechargeUnpayDeposit;

    LinearLayout topLayout1;
    TextView moneyView;
    TextView returnDepositButton;
    LinearLayout topLayout2;
    TextView companyNameView;
    TextView cancelReturnView;
    TextView amountView;
    TextView returnStatusView;
    View progress1;
    View progress2;
    View progress3;
    TextView submitTimeView;
    ImageView processingIcon;
    TextView processingView;
    TextView dealTimeView;
    ImageView processLastIcon;
    TextView precessLastView;
    TextView refundSuccessTimeView;
    TextView failTipsView;
    LinearLayout failTipsLayout;
    LinearLayout visibleLayout;
    ImageView arrowIcon;
    TextView checkScheduleView;

    /**
     * Callers must fill the bundle with the argument keys read in onCreateView; nothing is read
     * here.
     */
    public static DepositStatusFragment newInstance(Bundle bundle) {
        DepositStatusFragment fragment = new DepositStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Bundle args = getArguments();
        // The empty-string default keeps the company name line from showing "null" when the key is
        // missing.
        companyName = args.getString("intent_deposit_company_name", "");
        freeCompany = args.getInt("intent_free_company", -1);
        freeDeposit = getArguments().getInt("intent_free_deposit", -1);
        rechargeDeposit = (BigDecimal) args.getSerializable("intent_recharge_deposit");
        rechargeUnpayDeposit = (BigDecimal) args.getSerializable("intent_recharge_unpay_deposit");
        // The refund status bean is stored under this key; whether it is null decides the layout,
        // the click wiring and the branch taken in updateView.
        depositStatus = (DepositStatusBean) args.getSerializable("intent_deposit_apply_time");
        View rootView;
        // Without a status bean only the refund or pay button is wired, and with one only the
        // progress toggle and the cancel button are wired, because each listener target belongs to
        // its own layout.
        if (depositStatus == null) {
            rootView = inflater.inflate(R.layout.layout_inflate_deposit_company, null);
            rootView.findViewById(R.id.tv_return_deposit).setOnClickListener(clickListener);
        } else {
            rootView = inflater.inflate(R.layout.layout_inflate_deposit_company_back, null);
            rootView.findViewById(R.id.tv_checkSchedule).setOnClickListener(clickListener);
            rootView.findViewById(R.id.tv_cancle_return).setOnClickListener(clickListener);
        }
        // Views must be bound before updateView runs, since updateView writes straight into these
        // fields.
        bindViews(rootView);
        initView(rootView);
        // Applies the card shadow to the header block that both layouts are expected to share.
        applyShadow(rootView.findViewById(R.id.head_layout));
        updateView();
        return rootView;
    }

    /**
     * findViewById returns null for any id the inflated layout does not contain, so a field here
     * is only usable when the chosen layout has that view.
     */
    private void bindViews(View view) {
        topLayout1 = (LinearLayout) view.findViewById(R.id.top_layout_1);
        moneyView = (TextView) view.findViewById(R.id.tv_money);
        returnDepositButton = (TextView) view.findViewById(R.id.tv_return_deposit);
        topLayout2 = (LinearLayout) view.findViewById(R.id.top_layout_2);
        companyNameView = (TextView) view.findViewById(R.id.tv_company_name);
        cancelReturnView = (TextView) view.findViewById(R.id.tv_cancle_return);
        amountView = (TextView) view.findViewById(R.id.tv_amount);
        returnStatusView = (TextView) view.findViewById(R.id.tv_returnStatus);
        progress1 = view.findViewById(R.id.progress1);
        progress2 = view.findViewById(R.id.progress2);
        progress3 = view.findViewById(R.id.progress3);
        submitTimeView = (TextView) view.findViewById(R.id.tv_submitTime);
        processingIcon = (ImageView) view.findViewById(R.id.iv_processing);
        processingView = (TextView) view.findViewById(R.id.tv_processing);
        dealTimeView = (TextView) view.findViewById(R.id.tv_dealTime);
        processLastIcon = (ImageView) view.findViewById(R.id.iv_process_last);
        precessLastView = (TextView) view.findViewById(R.id.tv_precess_last);
        refundSuccessTimeView = (TextView) view.findViewById(R.id.tv_refundSuccessTime);
        failTipsView = (TextView) view.findViewById(R.id.tv_fail_tips);
        failTipsLayout = (LinearLayout) view.findViewById(R.id.ll_fail_tips);
        visibleLayout = (LinearLayout) view.findViewById(R.id.ll_visible);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
        checkScheduleView = (TextView) view.findViewById(R.id.tv_checkSchedule);
    }

    /**
     * One listener serves all three buttons and branches on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_checkSchedule:
                    // Flips the progress section, the stored flag, the arrow and the label
                    // together, so the flag always matches what is on screen.
                    if (expanded) {
                        visibleLayout.setVisibility(View.GONE);
                        expanded = false;
                        rotateArrow(arrowIcon, expanded);
                        checkScheduleView.setText("点击查看");
                    } else {
                        visibleLayout.setVisibility(View.VISIBLE);
                        expanded = true;
                        rotateArrow(arrowIcon, expanded);
                        checkScheduleView.setText("收起进度");
                    }
                    break;
                case R.id.tv_return_deposit:
                    // BigDecimal.compareTo ignores scale, so a deposit of "0.00" compares equal to
                    // zero and falls through to the wallet request, while "99.00" opens the refund
                    // dialog.
                    if (rechargeDeposit != null && (rechargeDeposit.compareTo(new BigDecimal("0")) > 0)) {
                        // The refund dialog is told whether freeDeposit is 1; any other value,
                        // including the -1 default, passes false.
                        if (freeDeposit == 1) {
                            new DepositFlowManager(getActivity()).showRefundDialog(true);
                        } else {
                            new DepositFlowManager(getActivity()).showRefundDialog(false);
                        }
                    } else {
                        // With no positive deposit the button acts as "pay": it loads the wallet
                        // first so the recharge screen gets the current owed amount and audit
                        // status.
                        new HttpApi().getWallet(getActivity(), new JsonCallback<WalletBean>(WalletBean.class) {
                            @Override
                            public void onStart() {
                                // The progress dialog opens when the request starts and closes in
                                // onFinish, whether or not onSuccess runs.
                                showProgressDialog();
                            }

                            @Override
                            public void onFinish() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onSuccess(WalletBean walletBean) {
                                // A null wallet ends the flow silently, leaving the user on this
                                // screen with no message.
                                if (walletBean == null) {
                                    return;
                                }
                                int auditStatus = walletBean.getAuditStatus();
                                RechargeDepositActivity.start(getActivity(), 1, walletBean.getOweDeposit(), auditStatus);
                            }
                        });

                    }
                    break;
                case R.id.tv_cancle_return:
                    // Status 5 is the state updateView shows as failed; there the button reads
                    // "re-enter account" and opens the identity card dialog, and in every other
                    // status it cancels the refund request.
                    if (depositStatus != null && depositStatus.getRefundStatus() == 5) {
                        IdentityCardDialog identityCardDialog = new IdentityCardDialog((BaseActivity) getActivity(), false);
                        identityCardDialog.showDialog();
                    } else {
                        new DepositFlowManager(getActivity()).cancelDeposit();
                    }
                    break;
            }
        }
    };

    /**
     * Collapsing turns the arrow from 0 to 180 degrees and expanding from 180 to 360, which looks
     * the same as 0; setFillAfter keeps the end angle after each 100 ms linear animation, so the
     * arrow stays flipped between taps.
     */
    private void rotateArrow(ImageView arrowIcon, boolean expanded) {
        RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(100);
        RotateAnimation ra2 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra2.setFillAfter(true);
        ra2.setDuration(100);
        LinearInterpolator lin = new LinearInterpolator();
        ra.setInterpolator(lin);
        ra2.setInterpolator(lin);
        if (!expanded) {
            arrowIcon.startAnimation(ra);
        } else {
            arrowIcon.startAnimation(ra2);
        }
    }

    @Override
    public void updateView() {
        // Only freeCompany equal to 1 uses the free-deposit wording for the company name line.
        if (freeCompany == 1) {
            companyNameView.setText("您是" + companyName + "企业免押金用户");
        } else {
            companyNameView.setText("您是" + companyName + "企业需缴纳押金用户");
        }

        // No status bean means no refund request exists, so only the top summary block is set up
        // here.
        if (depositStatus == null) {
            if (freeCompany == 1) {//企业免押用户
                // A free-deposit company user who still holds a positive deposit sees the amount
                // block; with no deposit the other top block is shown instead.
                if (rechargeDeposit != null && (rechargeDeposit.compareTo(new BigDecimal("0")) > 0)) {
                    topLayout1.setVisibility(View.GONE);
                    topLayout2.setVisibility(View.VISIBLE);
                    moneyView.setText(rechargeDeposit.toString());
                } else {
                    topLayout1.setVisibility(View.VISIBLE);
                    topLayout2.setVisibility(View.GONE);
                }
            } else {//企业需要缴押金用户
                // Users who must pay always get the amount block; only the button and amount
                // differ with the deposit value.
                topLayout1.setVisibility(View.GONE);
                topLayout2.setVisibility(View.VISIBLE);
                if (rechargeDeposit != null && (rechargeDeposit.compareTo(new BigDecimal("0")) > 0)) {
                    moneyView.setText(rechargeDeposit.toString());
                } else {
                    // With nothing paid the button is restyled as a pay action: white rounded
                    // background, blue text, a blue right arrow tinted with 0xFF0083F1, and the
                    // amount is shown as "0".
                    returnDepositButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_white_15));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_right_arrow1);
                    Drawable wrap = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(wrap, ColorStateList.valueOf(0xFF0083F1));
                    // the wrapped drawable is the one shown, so it needs the bounds
                    wrap.setBounds(new Rect(0, 0, dp2px(12.0F), dp2px(12.0F)));
                    returnDepositButton.setCompoundDrawables(null, null, wrap, null);
                    returnDepositButton.setTextColor(getResources().getColor(R.color.color_0083f1));
                    returnDepositButton.setText("去缴纳");
                    moneyView.setText("0");
                }
            }
        } else {
            // In the progress layout the amount comes from rechargeDeposit, not from the status
            // bean.
            amountView.setText(rechargeDeposit.toString());
            int refundStatus = depositStatus.getRefundStatus();
            // Stages build on each other: status 2 adds processing to applying, and 3 or 5 add the
            // final step. Order matters because the final step overwrites the estimate text that
            // showApplying wrote into refundSuccessTimeView, and showRefundFailed shows the cancel
            // button again after showProcessing hid it. Any status without a case leaves the stage
            // views as inflated.
            switch (refundStatus) {
                case 1:
                    showApplying();
                    break;
                case 2:
                    showApplying();
                    showProcessing();
                    break;
                case 3:
                    showApplying();
                    showProcessing();
                    showRefundSuccess();
                    break;
                case 5:
                    showApplying();
                    showProcessing();
                    showRefundFailed();
                    break;
            }
        }
    }

    /**
     * 退押金失败
     */
    private void showRefundFailed() {
        // The hidden button comes back as "re-enter account", whose click opens the identity card
        // dialog.
        cancelReturnView.setVisibility(View.VISIBLE);
        cancelReturnView.setText("重输账号");
        returnStatusView.setText("押金退还失败");
        failTipsLayout.setVisibility(View.VISIBLE);
        processLastIcon.setImageResource(R.drawable.ic_rmb_blue);
        precessLastView.setTextColor(0xFF5D628F);
        precessLastView.setText("退款失败");
        refundSuccessTimeView.setTextColor(0xFF5D628F);
        // Replaces the arrival estimate set by showApplying with the actual refund date.
        refundSuccessTimeView.setText(DateUtils.format(depositStatus.getRefundTime(), "yyyy-MM-dd"));
        progress3.setBackgroundColor(0xFF5D628F);
        // The server's failure note is placed in front of a fixed contact message.
        failTipsView.setText(depositStatus.getRefundFailedNote() + "，我们的工作人员会尽快与您联系为您办理退押金，如有疑问，您可拨打客服电话：400-000-0000。");
    }

    /**
     * 正在处理
     */
    private void showProcessing() {
        // Once processing has started the user can no longer cancel, so the cancel button is
        // hidden.
        cancelReturnView.setVisibility(View.GONE);
        progress2.setBackgroundColor(0xFFFF9400);
        processingIcon.setImageResource(R.drawable.ic_wait_yellow);
        // The update time is turned into a string before formatting, while the refund time
        // elsewhere is passed to DateUtils.format directly.
        dealTimeView.setText(DateUtils.format(String.valueOf(depositStatus.getUpdateTime()), "yyyy-MM-dd"));
        processingView.setTextColor(0xFFFF9400);
        dealTimeView.setTextColor(0xFFFF9400);
    }

    /**
     * 正在申请
     */
    private void showApplying() {
        // Writes the expected arrival in working days into the last step's time view; later stages
        // overwrite this text.
        refundSuccessTimeView.setText("预计" + depositStatus.getAppRefundDays() + "个工作日内到账");
        submitTimeView.setText(DateUtils.format(String.valueOf(depositStatus.getApplyTime()), "yyyy-MM-dd"));
    }

    /**
     * 退款成功
     */
    private void showRefundSuccess() {
        returnStatusView.setText("押金退款成功");
        processLastIcon.setImageResource(R.drawable.ic_rmb_blue);
        precessLastView.setTextColor(0xFF5D628F);
        refundSuccessTimeView.setTextColor(0xFF5D628F);
        // Shows the refund date in place of the estimate written by showApplying.
        refundSuccessTimeView.setText(DateUtils.format(depositStatus.getRefundTime(), "yyyy-MM-dd"));
    }

    /**
     * Draws a shadow with a 6 dp blur radius and 6 dp corner radius around the given view, tagged
     * "drawer".
     */
    private void applyShadow(View layout) {
        new ShadowHelper.ShadowBuilder().setContext(getContext())//
                .setShadowColor(Color.parseColor("#FFB5D3EA"))//
                .setShadowSide(4096)//
                .setShadowRadius((float) dp2px(6.0F))//
                .setShapeRadius((float) dp2px(6.0F))//
                .setTag("drawer")//
                .into(layout);
    }

}
