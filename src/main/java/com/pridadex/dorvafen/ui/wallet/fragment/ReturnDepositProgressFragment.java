/*
 * Shows the progress of a deposit refund. The fragment reads the deposit amount and a
 * DepositStatusBean from its arguments, inflates the layout, binds views and then fills them
 * according to the refund status. Each later status reuses the earlier display steps and adds its
 * own, so the visible state builds up in order. One click handler serves two buttons. One button
 * cancels the refund or reopens account entry after a failure; the other collapses or expands the
 * progress section with a rotating arrow animation.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.dialog.VerificationIdentityCardNumDialog;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.util.DateFormatter;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

/**
 * 退押金进度
 */

public class ReturnDepositProgressFragment extends BaseFragment {

    @Bind(R.id.tv_cancle_return)
    TextView tvCancleReturn;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.tv_returnStatus)
    TextView tvReturnStatus;

    @Bind(R.id.progress1)
    View progress1;
    @Bind(R.id.progress2)
    View progress2;
    @Bind(R.id.progress3)
    View progress3;

    @Bind(R.id.tv_submitTime)
    TextView tvSubmitTime;
    @Bind(R.id.iv_processing)
    ImageView ivProcessing;
    @Bind(R.id.tv_processing)
    TextView tvProcessing;
    @Bind(R.id.tv_dealTime)
    TextView tvDealTime;
    @Bind(R.id.iv_process_last)
    ImageView ivProcessLast;
    @Bind(R.id.tv_precess_last)
    TextView tvPrecessLast;
    @Bind(R.id.tv_refundSuccessTime)
    TextView tvRefundSuccessTime;
    @Bind(R.id.rl_progressInfo)
    RelativeLayout rlProgressInfo;
    @Bind(R.id.tv_fail_tips)
    TextView tvFailTips;
    @Bind(R.id.ll_fail_tips)
    LinearLayout llFailTips;
    @Bind(R.id.ll_visible)
    LinearLayout llVisible;
    @Bind(R.id.iv_arrow)
    ImageView ivArrow;
    @Bind(R.id.tv_checkSchedule)
    TextView tvCheckSchedule;

    /**
     * The bundle must carry a BigDecimal under "intent_recharge_deposit" and a DepositStatusBean
     * under "intent_deposit_apply_time"; createView reads both without checks.
     */
    public static ReturnDepositProgressFragment newInstance(Bundle bundle) {
        ReturnDepositProgressFragment fragment = new ReturnDepositProgressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private BigDecimal depositAmount;
    private DepositStatusBean depositStatus;
    /**
     * Starts true, so the first tap on tvCheckSchedule collapses the progress section.
     */
    private boolean expanded = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        // Both values come from getSerializable and are cast directly, so a wrong type under
        // either key throws a ClassCastException here.
        depositAmount = (BigDecimal) bundle.getSerializable(
                "intent_recharge_deposit");
        depositStatus = (DepositStatusBean) bundle.getSerializable(
                "intent_deposit_apply_time");
        // Inflated with a null parent, so layout params from a container are not applied. Binding
        // has to follow inflation, and loadWebContent must come after binding because it writes to
        // the bound fields.
        View root = inflater.inflate(R.layout.layout_inflate_deposit_money_back, null);
        ButterKnife.bind(this, root);
        setupShadow(root);
        loadWebContent();
        return root;
    }

    private void setupShadow(View root) {
        ShadowHelper.ShadowBuilder builder = new ShadowHelper.ShadowBuilder()
                .setContext(getContext())
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setShadowSide(4096)
                .setShadowRadius(dpToPx(6))
                .setShapeRadius(dpToPx(6))
                .setTag("drawer");
        builder.into(root);
    }

    @Override
    public void loadWebContent() {

        // toString on the BigDecimal keeps its scale, so an amount stored as 99.00 shows as
        // "99.00".
        tvAmount.setText(depositAmount.toString());

        // Statuses stack their display steps. For example, status 3 runs apply info, then
        // processing, then success. The success step overwrites the expected-arrival text that
        // showApplyInfo put in tvRefundSuccessTime with the actual refund date.
        switch (depositStatus.getRefundStatus()) {
            case 1:
                showApplyInfo();
                break;
            case 2:
                showApplyInfo();
                showProcessingInfo();
                break;
            case 3:
                showApplyInfo();
                showProcessingInfo();
                showRefundSuccess();
                break;
            case 5:
                showApplyInfo();
                showProcessingInfo();
                showRefundFailure();
                break;
            // Any status other than 1, 2, 3 or 5, including 4, leaves the layout as inflated apart
            // from the amount.
            default:
                break;
        }


    }

    //申请信息
    private void showApplyInfo() {
        // With getAppRefundDays of 3 this reads "预计3个工作日内到账", the expected-arrival line. Later
        // steps replace it once a refund time exists.
        tvRefundSuccessTime.setText("预计" + depositStatus.getAppRefundDays() + "个工作日内到账");
        // The apply time is turned into a string before formatting, so DateFormatter receives its
        // raw text and renders only the date part.
        tvSubmitTime.setText(DateFormatter.format(
                String.valueOf(depositStatus.getApplyTime()), "yyyy-MM-dd"));
    }

    //处理中信息
    private void showProcessingInfo() {
        // Once processing has started, the cancel button is hidden. showRefundFailure shows it
        // again for status 5.
        tvCancleReturn.setVisibility(View.GONE);
        // The same color value is applied to progress2, tvProcessing and tvDealTime, marking the
        // middle step as current.
        progress2.setBackgroundColor(0xFFFF9400);
        ivProcessing.setImageResource(R.drawable.ic_wait_yellow);
        tvDealTime.setText(DateFormatter.format(
                String.valueOf(depositStatus.getUpdateTime()), "yyyy-MM-dd"));
        tvProcessing.setTextColor(0xFFFF9400);
        tvDealTime.setTextColor(0xFFFF9400);
    }

    //退款成功信息
    private void showRefundSuccess() {
        tvReturnStatus.setText("押金退款成功");
        ivProcessLast.setImageResource(R.drawable.ic_rmb_blue);
        tvPrecessLast.setTextColor(0xFF5D628F);
        tvRefundSuccessTime.setTextColor(0xFF5D628F);
        // The refund time is passed to DateFormatter as is, unlike the apply and update times,
        // which go through String.valueOf.
        tvRefundSuccessTime.setText(DateFormatter.format(
                depositStatus.getRefundTime(), "yyyy-MM-dd"));

    }

    //退款失败信息
    private void showRefundFailure() {
        // The cancel button is reused for a different action on failure. onViewClicked checks for
        // status 5 to open account re-entry instead of cancelling.
        tvCancleReturn.setVisibility(View.VISIBLE);
        tvCancleReturn.setText("重输账号");
        tvReturnStatus.setText("押金退还失败");
        llFailTips.setVisibility(View.VISIBLE);
        ivProcessLast.setImageResource(R.drawable.ic_rmb_blue);
        tvPrecessLast.setTextColor(0xFF5D628F);
        tvPrecessLast.setText("退款失败");
        tvRefundSuccessTime.setTextColor(0xFF5D628F);
        tvRefundSuccessTime.setText(DateFormatter.format(
                depositStatus.getRefundTime(), "yyyy-MM-dd"));
        progress3.setBackgroundColor(0xFF5D628F);
        // The failure note from the server is placed before fixed guidance text. A null note would
        // appear literally as "null".
        tvFailTips.setText(depositStatus.getRefundFailedNote() + "，我们的工作人员会尽快与您联系为您办理退" +
                "押金，如有疑问，您可拨打客服电话：400-000-0000。");
    }

    @Nullable
    @OnClick({R.id.tv_cancle_return, R.id.tv_checkSchedule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle_return:
                // The null check guards the click path only. Status 5 means the refund failed, so
                // the button re-enters the account instead of cancelling the deposit.
                if (depositStatus != null && depositStatus.getRefundStatus() == 5) {//退款失败，重新输入账号
                    // The host activity must be a BaseActivity, or this cast throws.
                    new VerificationIdentityCardNumDialog((BaseActivity) getActivity()).showDialog();
                } else {
                    new DepositFlowManager(getActivity()).cancelDeposit();
                }
                break;
            case R.id.tv_checkSchedule:
                // Toggle trace: expanded true hides llVisible, sets it false, plays the 0→180
                // rotation and shows "点击查看". The next tap reverses this with the 180→360 rotation
                // and "收起进度".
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
            default:
                break;
        }
    }

    private void rotateArrow(ImageView arrow, boolean bUp) {
        // Both animations are rebuilt on each call and pivot at the arrow's centre. The 180→360
        // animation ends at the same orientation as the start, so alternating them flips the arrow
        // back and forth.
        RotateAnimation rotAnimUp = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the arrow at the end angle after the 100 ms animation instead of
        // snapping back.
        rotAnimUp.setFillAfter(true);
        rotAnimUp.setDuration(100);

        RotateAnimation rotAnimDown = new RotateAnimation(180.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnimDown.setFillAfter(true);
        rotAnimDown.setDuration(100);

        LinearInterpolator lir = new LinearInterpolator();
        rotAnimUp.setInterpolator(lir);
        rotAnimDown.setInterpolator(lir);

        // bUp is the new expanded value, so collapsing (false) turns the arrow 0→180 and expanding
        // turns it 180→360.
        if (!bUp) {
            arrow.startAnimation(rotAnimUp);
        } else {
            arrow.startAnimation(rotAnimDown);
        }
    }
}
