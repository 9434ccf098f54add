/*
 * Shows the progress of a short-rent deposit refund as a three-step timeline: submitted,
 * processing, and result. onCreateView takes the amount and status from static fields of
 * DepositTabActivity, so those fields must be set before the view is created. updateView maps the
 * refund status to a cumulative run of show* helpers, each adding one stage, and later helpers
 * overwrite text and visibility set by earlier ones. One click listener handles both the collapse
 * toggle for the progress section and the cancel/re-enter button, whose action also depends on the
 * refund status.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.pridadex.dorvafen.ui.wallet.DepositTabActivity;
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;

public class DepositRefundFragment extends BaseFragment {

    TextView vCancleReturn;
    TextView vAmount;
    TextView vReturnStatus;
    View vProgress1;
    View vProgress2;
    View vProgress3;
    TextView vSubmitTime;
    ImageView vProcessingIcon;
    TextView vProcessingText;
    TextView vDealTime;
    ImageView vProcessLast;
    TextView vPrecessLast;
    TextView vRefundSuccessTime;
    RelativeLayout vProgressInfo;
    TextView vFailTips;
    LinearLayout vFailTipsLayout;
    /**
     * Both fields are copied in onCreateView. updateView and every show* helper read them, so both
     * must be set before any of these run.
     */
    private BigDecimal depositAmount;
    private DepositStatusBean depositStatus;
    LinearLayout vVisible;
    ImageView ivArrow;
    TextView tvCheckSchedule;
    /**
     * Tracks whether ll_visible is shown. It starts true, so the first tap on tv_checkSchedule
     * hides the section, turns the arrow from 0 to 180 degrees and sets the label to 点击查看.
     */
    private boolean expanded = true;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener is shared by tv_checkSchedule and tv_cancle_return, both wired in
            // bindViews, and the view id picks the branch.
            switch (v.getId()) {
                case R.id.tv_checkSchedule:

                    if (expanded) {
                        vVisible.setVisibility(View.GONE);
                        expanded = false;
                        rotateArrow(ivArrow, expanded);
                        tvCheckSchedule.setText("点击查看");
                    } else {
                        vVisible.setVisibility(View.VISIBLE);
                        expanded = true;
                        rotateArrow(ivArrow, expanded);
                        tvCheckSchedule.setText("收起进度");
                    }
                    break;
                case R.id.tv_cancle_return: {
                    // Status 5 is the failed stage, where showRefundFailed relabels this button
                    // 重输账号. A tap then opens IdentityCardDialog, which needs the host activity to
                    // be a BaseActivity. Otherwise, including a null status, the tap asks
                    // DepositFlowManager to cancel the deposit request.
                    if (null != depositStatus && depositStatus.getRefundStatus() == 5) {
                        IdentityCardDialog dialog = new IdentityCardDialog((BaseActivity) getActivity(), true);
                        dialog.showDialog();
                    } else {
                        DepositFlowManager flow = new DepositFlowManager(getActivity());
                        flow.cancelDepositRequest();
                    }
                }
                break;
            }
        }
    };

    public static DepositRefundFragment newInstance(Bundle bundle) {
        DepositRefundFragment fragment = new DepositRefundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateView() {
        // BigDecimal.toString keeps the scale, so an amount such as 99.00 is shown as 99.00.
        vAmount.setText(depositAmount.toString());
        // The stages accumulate: 1 shows submit only, 2 adds processing, 3 adds success, and 5
        // adds failure after processing. Any other status leaves only the amount set. Example: for
        // status 3, showSubmitInfo first writes the expected-days text into tv_refundSuccessTime,
        // and showRefundSuccess then replaces it with the formatted refund date.
        switch (depositStatus.getRefundStatus()) {
            case 1: {
                showSubmitInfo();
            }
            break;
            case 2: {
                showSubmitInfo();
                showProcessing();
            }
            break;
            case 3: {
                showSubmitInfo();
                showProcessing();
                showRefundSuccess();
            }
            break;
            // Failure must run after showProcessing, which hides tv_cancle_return;
            // showRefundFailed makes it visible again as the re-enter button.
            case 5: {
                showSubmitInfo();
                showProcessing();
                showRefundFailed();
            }
            break;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Both values are read before bindViews and updateView, because updateView dereferences
        // them.
        depositAmount = DepositTabActivity.shortRentDeposit;
        depositStatus = DepositTabActivity.shortDepositStatusBean;
        View inflate = inflater.inflate(R.layout.layout_inflate_deposit_money_back, null);
        // The views must be bound before updateView writes to them.
        bindViews(inflate);
        initView(inflate);
        showTooltip(inflate);
        updateView();
        return inflate;
    }

    private void bindViews(View inflate) {
        vCancleReturn = (TextView) inflate.findViewById(R.id.tv_cancle_return);
        vAmount = (TextView) inflate.findViewById(R.id.tv_amount);
        vReturnStatus = (TextView) inflate.findViewById(R.id.tv_returnStatus);
        vProgress1 = inflate.findViewById(R.id.progress1);
        vProgress2 = inflate.findViewById(R.id.progress2);
        vProgress3 = inflate.findViewById(R.id.progress3);
        vSubmitTime = (TextView) inflate.findViewById(R.id.tv_submitTime);
        vProcessingIcon = (ImageView) inflate.findViewById(R.id.iv_processing);
        vProcessingText = (TextView) inflate.findViewById(R.id.tv_processing);
        vDealTime = (TextView) inflate.findViewById(R.id.tv_dealTime);
        vProcessLast = (ImageView) inflate.findViewById(R.id.iv_process_last);
        vPrecessLast = (TextView) inflate.findViewById(R.id.tv_precess_last);
        vRefundSuccessTime = (TextView) inflate.findViewById(R.id.tv_refundSuccessTime);
        vProgressInfo = (RelativeLayout) inflate.findViewById(R.id.rl_progressInfo);
        vFailTips = (TextView) inflate.findViewById(R.id.tv_fail_tips);
        vFailTipsLayout = (LinearLayout) inflate.findViewById(R.id.ll_fail_tips);

        vVisible = (LinearLayout) inflate.findViewById(R.id.ll_visible);
        ivArrow = (ImageView) inflate.findViewById(R.id.iv_arrow);
        tvCheckSchedule = (TextView) inflate.findViewById(R.id.tv_checkSchedule);
        // Both clickable views share clickListener, which dispatches on the view id.
        tvCheckSchedule.setOnClickListener(clickListener);
        vCancleReturn.setOnClickListener(clickListener);
    }

    /**
     * 退款失败
     */
    private void showRefundFailed() {
        vCancleReturn.setVisibility(View.VISIBLE);
        vCancleReturn.setText("重输账号");
        vReturnStatus.setText("押金退还失败");
        vFailTipsLayout.setVisibility(View.VISIBLE);
        vProcessLast.setImageResource(R.drawable.ic_rmb_blue);
        vPrecessLast.setTextColor(0xff5d628f);
        vPrecessLast.setText("退款失败");
        vRefundSuccessTime.setTextColor(0xff5d628f);
        // The refund date replaces the expected-arrival text that showSubmitInfo wrote into the
        // same view.
        vRefundSuccessTime.setText(DateUtils.format(depositStatus.getRefundTime(), "yyyy-MM-dd"));
        vProgress3.setBackgroundColor(0xff5d628f);
        // The server's failure note comes first, followed by a fixed contact sentence. If the note
        // is null, Java string concatenation shows the word null.
        vFailTips.setText(depositStatus.getRefundFailedNote() + "，我们的工作人员会尽快与您联系为您办理退押金，如有疑问，您可拨打客服电话：400-000-0000。");
    }

    /**
     * Builds a 100 ms linear half-turn for each direction, pivoting on the arrow's centre.
     * Collapsing turns it from 0 to 180 degrees and expanding from 180 to 360, so one collapse and
     * one expand bring it back to its first orientation. setFillAfter keeps the final angle,
     * because the animation does not change the view's own rotation.
     */
    private void rotateArrow(ImageView ivArrow, boolean expanded) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        RotateAnimation rotateAnimation2 = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setFillAfter(true);
        rotateAnimation2.setDuration(100);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation2.setInterpolator(linearInterpolator);
        if (!expanded) {
            ivArrow.startAnimation(rotateAnimation);
        } else {
            ivArrow.startAnimation(rotateAnimation2);
        }

    }

    /**
     * 处理中
     */
    private void showProcessing() {
        // Once processing starts, the cancel button is hidden; only showRefundFailed shows it
        // again.
        vCancleReturn.setVisibility(View.GONE);
        vProgress2.setBackgroundColor(0xffff9400);
        vProcessingIcon.setImageResource(R.drawable.ic_wait_yellow);
        // Update and apply times go through String.valueOf before formatting, while the refund
        // time is passed to DateUtils.format as the bean returns it.
        vDealTime.setText(DateUtils.format(String.valueOf(depositStatus.getUpdateTime()), "yyyy-MM-dd"));
        vProcessingText.setTextColor(0xffff9400);
        vDealTime.setTextColor(0xffff9400);
    }

    /**
     * 申请时间
     */
    private void showSubmitInfo() {
        // Until a result stage runs, tv_refundSuccessTime shows the expected number of working
        // days; the success and failure helpers overwrite it with the refund date.
        vRefundSuccessTime.setText("预计" + depositStatus.getAppRefundDays() + "个工作日内到账");
        vSubmitTime.setText(DateUtils.format(String.valueOf(depositStatus.getApplyTime()), "yyyy-MM-dd"));
    }

    /**
     * 退款成功
     */
    private void showRefundSuccess() {
        // Success uses the same icon and text colour as the failure stage but leaves the cancel
        // button hidden, as showProcessing left it.
        vReturnStatus.setText("押金退款成功");
        vProcessLast.setImageResource(R.drawable.ic_rmb_blue);
        vPrecessLast.setTextColor(0xff5d628f);
        vRefundSuccessTime.setTextColor(0xff5d628f);
        vRefundSuccessTime.setText(DateUtils.format(depositStatus.getRefundTime(), "yyyy-MM-dd"));
    }

    /**
     * 微阴影
     */
    private void showTooltip(View inflate) {
        // Applies the same shadow as the deposit-free screen: dp2px(6) for both radii, with the
        // side value and tag passed through.
        new ShadowHelper.ShadowBuilder().setContext(getContext())
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setShadowSide(4096)
                .setShadowRadius((float) dp2px(6.0F))
                .setShapeRadius((float) dp2px(6.0F))
                .setTag("drawer")
                .into(inflate);
    }
}
