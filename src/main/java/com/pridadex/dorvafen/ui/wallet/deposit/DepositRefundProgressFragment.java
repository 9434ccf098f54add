/*
 * Shows the progress of a deposit refund as a three-step timeline. Both the amount and the status
 * bean come from the fragment arguments during createView. bindViews caches the views, and
 * loadData then picks display helpers by the refund status code. Each later helper builds on or
 * overwrites what the earlier ones set. The click listener works from the same status bean: it
 * toggles the detail section, or routes the action button to a dialog or to the cancel flow.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.dialog.IdentityCardDialog;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;

/**
 * 功能描述：退押金的进度
 */
public class DepositRefundProgressFragment extends BaseFragment {


    TextView cancelButton;
    TextView amountText;
    TextView statusText;
    View progressDot1;
    View progressDot2;
    View progressDot3;
    TextView submitTimeText;
    ImageView processingIcon;
    TextView processingText;
    TextView dealTimeText;
    ImageView lastIcon;
    TextView lastText;
    TextView refundTimeText;
    RelativeLayout progressLayout;
    TextView failTipsText;
    LinearLayout failTipsLayout;
    LinearLayout detailLayout;
    ImageView arrowIcon;
    TextView scheduleToggle;

    /**
     * Taken from the arguments and shown as plain text by loadData, so it must not be null.
     */
    private BigDecimal rechargeAmount;
    /**
     * Read by both loadData and the click listener. Every show helper dereferences it without a
     * null check.
     */
    private DepositStatusBean depositStatus;
    /**
     * Starts true, so the first tap on the toggle collapses the detail section.
     */
    private boolean expanded = true;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle flips the expanded flag before rotating the arrow, so rotateArrow
            // receives the new state. Two taps trace as follows: true→false plays 0→180°, then
            // false→true plays 180→360°, which returns the arrow to its starting orientation.
            switch (v.getId()) {
                case R.id.tv_checkSchedule:
                    if (expanded) {
                        detailLayout.setVisibility(View.GONE);
                        expanded = false;
                        rotateArrow(arrowIcon, expanded);
                        scheduleToggle.setText("点击查看");
                    } else {
                        detailLayout.setVisibility(View.VISIBLE);
                        expanded = true;
                        rotateArrow(arrowIcon, expanded);
                        scheduleToggle.setText("收起进度");
                    }
                    break;
                case R.id.tv_cancle_return:
                    // Status 5 is the case in which showRefundFailed relabels this button. Any
                    // other status, including a null bean, falls through to the cancel flow.
                    if (depositStatus != null
                            && depositStatus.getRefundStatus() == 5) {
                        new IdentityCardDialog((BaseActivity) getActivity(), false).showDialog();
                    } else {
                        new DepositFlowManager(getActivity()).cancelDeposit();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before loadData and before any click, since every other method reads these fields.
     * The two listeners are attached only here.
     */
    private void bindViews(View view) {
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle_return);
        amountText = (TextView) view.findViewById(R.id.tv_amount);
        statusText = (TextView) view.findViewById(R.id.tv_returnStatus);
        progressDot1 = view.findViewById(R.id.progress1);
        progressDot2 = view.findViewById(R.id.progress2);
        progressDot3 = view.findViewById(R.id.progress3);
        submitTimeText = (TextView) view.findViewById(R.id.tv_submitTime);
        processingIcon = (ImageView) view.findViewById(R.id.iv_processing);
        processingText = (TextView) view.findViewById(R.id.tv_processing);
        dealTimeText = (TextView) view.findViewById(R.id.tv_dealTime);
        lastIcon = (ImageView) view.findViewById(R.id.iv_process_last);
        lastText = (TextView) view.findViewById(R.id.tv_precess_last);
        refundTimeText = (TextView) view.findViewById(R.id.tv_refundSuccessTime);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progressInfo);
        failTipsText = (TextView) view.findViewById(R.id.tv_fail_tips);
        failTipsLayout = (LinearLayout) view.findViewById(R.id.ll_fail_tips);
        detailLayout = (LinearLayout) view.findViewById(R.id.ll_visible);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
        scheduleToggle = (TextView) view.findViewById(R.id.tv_checkSchedule);
        scheduleToggle.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Runs last for status 5. It re-shows the button that showProcessing hid, and overwrites the
     * estimate that showApplyTime wrote into refundTimeText with the formatted refund time.
     */
    private void showRefundFailed() {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("重输账号");
        statusText.setText("押金退还失败");
        failTipsLayout.setVisibility(View.VISIBLE);
        lastIcon.setImageResource(R.drawable.ic_rmb_blue);
        lastText.setTextColor(-10657137);
        lastText.setText("退款失败");
        refundTimeText.setTextColor(-10657137);
        // The refund time is passed to DateUtils.format as returned. The update and apply times
        // elsewhere go through String.valueOf first.
        refundTimeText.setText(DateUtils.format(depositStatus.getRefundTime(), "yyyy-MM-dd"));
        progressDot3.setBackgroundColor(-10657137);
        failTipsText.setText(depositStatus.getRefundFailedNote() + "，我们的工作人员会尽快与您联系为您办理退押金，如有疑问，您可拨打客服电话：400-000-0000。");
    }

    /**
     * Highlights the middle step and hides the action button. Later helpers may make the button
     * visible again.
     */
    private void showProcessing() {
        cancelButton.setVisibility(View.GONE);
        progressDot2.setBackgroundColor(-27648);
        processingIcon.setImageResource(R.drawable.ic_wait_yellow);
        dealTimeText.setText(DateUtils.format(String.valueOf(depositStatus.getUpdateTime()), "yyyy-MM-dd"));
        processingText.setTextColor(-27648);
        dealTimeText.setTextColor(-27648);
    }

    /**
     * Fills the first step. It also writes a provisional estimate into the final-step time text,
     * which later success or failure helpers replace.
     */
    private void showApplyTime() {
        refundTimeText.setText("预计" + depositStatus.getAppRefundDays() + "个工作日内到账");
        submitTimeText.setText(DateUtils.format(String.valueOf(depositStatus.getApplyTime()), "yyyy-MM-dd"));
    }

    private void showRefundSuccess() {
        statusText.setText("押金退款成功");
        lastIcon.setImageResource(R.drawable.ic_rmb_blue);
        lastText.setTextColor(-10657137);
        refundTimeText.setTextColor(-10657137);
        refundTimeText.setText(DateUtils.format(depositStatus.getRefundTime(), "yyyy-MM-dd"));
    }

    /**
     * Wraps the root view in a shadow whose 6dp radii are converted to pixels by dip2px. The side
     * flag 4096 is passed through to ShadowHelper unchanged.
     */
    private void showDrawerTip(View view) {
        new ShadowHelper.ShadowBuilder()
                .setContext(getContext())
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setShadowSide(4096)
                .setShadowRadius((float) dip2px(6.0F))
                .setShapeRadius((float) dip2px(6.0F))
                .setTag("drawer")
                .into(view);

    }

    public static DepositRefundProgressFragment newInstance(Bundle args) {
        DepositRefundProgressFragment fragment = new DepositRefundProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Requires arguments holding both serializable keys. A missing bundle or key surfaces as a
        // null dereference here or in loadData.
        Bundle args = getArguments();
        rechargeAmount = (BigDecimal) args.getSerializable("intent_recharge_deposit");
        depositStatus = (DepositStatusBean) args.getSerializable("intent_deposit_apply_time");
        // Inflated without a parent, so the root's layout params come from whatever container adds
        // it.
        View contentView = inflater.inflate(R.layout.layout_inflate_deposit_money_back, null);
        bindViews(contentView);
        initView(contentView);
        showDrawerTip(contentView);
        // Called after bindViews so the cached views exist when the status helpers write to them.
        loadData();
        return contentView;
    }

    private void rotateArrow(ImageView arrowIcon, boolean open) {
        // Pivot type 1 with value 0.5 rotates about the icon's own centre. fillAfter keeps the end
        // angle after the 100 ms run.
        RotateAnimation animToOpen = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
        animToOpen.setFillAfter(true);
        animToOpen.setDuration(100);
        RotateAnimation animClose = new RotateAnimation(180, 360, 1, .5f, 1, 0.5f);
        animClose.setFillAfter(true);
        animClose.setDuration(100);
        LinearInterpolator lin = new LinearInterpolator();
        animToOpen.setInterpolator(lin);
        animClose.setInterpolator(lin);
        // A closing call (open false) plays 0→180. An opening call plays 180→360, which ends at
        // the original angle.
        if (!open) arrowIcon.startAnimation(animToOpen);
        else arrowIcon.startAnimation(animClose);

    }

    @Override
    public void loadData() {
        amountText.setText(rechargeAmount.toString());
        int refundStatus = depositStatus.getRefundStatus();
        // The cases stack their steps in order. Status 5 gives apply, processing and failed.
        // Status 3 gives apply, processing and success. Status 2 gives apply and processing.
        // Status 1 gives apply only. Any other code leaves the layout as inflated, apart from the
        // amount.
        switch (refundStatus) {
            case 5:
                showApplyTime();
                showProcessing();
                showRefundFailed();
                break;
            case 3:
                showApplyTime();
                showProcessing();
                showRefundSuccess();
                break;
            case 2:
                showApplyTime();
                showProcessing();
                break;
            case 1:
                showApplyTime();
                break;
            default:
                break;
        }
    }
}
