/*
 * A deposit-refund reason screen with a single mode. It shows eleven fixed, checkable reasons,
 * requires at least one to be checked and sends the checked ones, joined, through requestRefund.
 * setLayout builds the content through a StateLayout and stores both buttons; renderContent must
 * run after that because it uses the list view. The request callback disables the submit button
 * while pending and opens result screen 18 on success. On error it maps codes to a toast, a
 * pay-now dialog for code1422, or a result screen with code 32 and the server's message.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.ReturnDepositReasonBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;
import com.pridadex.dorvafen.ui.wallet.adapter.ReturnReasonAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 退还押金原因
 */
public class ReturnDepositReasonShortRentActivity extends BaseViewActivity {

    /**
     * Assigned in createContentView; renderContent and the request callbacks use them without null
     * checks.
     */
    XListView reasonListView;
    Button   submitButton;
    Button   continueButton;

    /**
     * Rebuilt on every renderContent call; the beans' checked flags decide the submitted text.
     */
    private List<ReturnDepositReasonBean> reasons;

    @Override
    public void renderContent() {
        reasons = new ArrayList<>();
        reasons.add(new ReturnDepositReasonBean("暂不需要用车／已买车"));
        reasons.add(new ReturnDepositReasonBean("更换城市，新城市没有摩范"));
        reasons.add(new ReturnDepositReasonBean("周边没有网点，车比较少"));
        reasons.add(new ReturnDepositReasonBean("定位不准，找车不方便"));
        reasons.add(new ReturnDepositReasonBean("经常用车时电量过低"));
        reasons.add(new ReturnDepositReasonBean("车辆有故障，无法使用"));
        reasons.add(new ReturnDepositReasonBean("车辆体验差／卫生脏乱差，不想用"));
        reasons.add(new ReturnDepositReasonBean("app难用，不想继续使用"));
        reasons.add(new ReturnDepositReasonBean("用车费用比较贵"));
        reasons.add(new ReturnDepositReasonBean("报销流程复杂，时间过长"));
        reasons.add(new ReturnDepositReasonBean("其他原因"));
        // The adapter is also the item-click listener, so selection handling on these beans is
        // left to it.
        ReturnReasonAdapter adapter = new ReturnReasonAdapter(this, reasons);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(adapter);

    }

    // 退押金接口返回的错误码
    private final int code1419 = 1419;
    /**
     * Apart from code1422 and code1032, these codes only toast the server message after the screen
     * is finished.
     */
    private final int code1420 = 1420;
    private final int code1421 = 1421;
    private final int code1422 = 1422;//存在未完成支付的订单不能退还
    private final int code1423 = 1423;
    private final int code1424 = 1424;
    /**
     * Leads to a result screen with code 32 that carries the server's message, not a toast.
     */
    private final int code1032 = 1032;

    /**
     * 退还押金
     *
     * @param reason 退还原因
     */
    private void refundDeposit(String reason) {
        // Always calls requestRefund; onStart disables the button so that repeat taps cannot send
        // again while the request is pending.
        HttpApi httpApi = new HttpApi();

        httpApi.requestRefund(ReturnDepositReasonShortRentActivity.this, reason, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                submitButton.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Success opens result screen 18 and closes this one; isAlive guards the button
                // update in case the activity is already gone.
                PayDepositSuccessActivity.start(ReturnDepositReasonShortRentActivity.this, 18);
                if (isAlive()) {
                    submitButton.setEnabled(true);
                }
                finish();
            }

            @Override
            public void onError(HttpError error) {
                if (isAlive()) {
                    submitButton.setEnabled(true);
                }
                // Only code1422 keeps the screen open, because the dialog below is shown on it. -1
                // skips the switch, so that error closes the screen with no message.
                if (error.getCode() != code1422) {
                    finish();
                }
                if (error.getCode() != -1) {
                    switch (error.getCode()) {
                        case code1419:
                        case code1420:
                        case code1421:
                        case code1423:
                        case code1424:
                            ToastUtils.show(context, error.getMessage());
                            break;
                        case code1422:
                            // Shows the dialog and also toasts the server message; confirming
                            // fetches all orders and finishes this screen without waiting for the
                            // reply.
                            new CommonDialog(context)
                                    .builder()
                                    .setTitle("退还押金")
                                    .setMsg("您有未完成支付的订单，在完成支付前，不能申请退押金，是否立即支付？")
                                    .setPositiveButton("立即支付", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //进入支付界面
                                            showProgressDialog();
                                            HttpApi httpApi = new HttpApi();
                                            httpApi.getAllOrders(ReturnDepositReasonShortRentActivity.this, new JsonCallback<AllOrder>(AllOrder.class) {
                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onSuccess(AllOrder allOrder) {
                                                    // Missing data ends quietly; onFinish still
                                                    // dismisses the progress dialog.
                                                    if (allOrder == null) {
                                                        return;
                                                    }
                                                    Order opeOrdersVo = allOrder.getOpeOrdersVo();
                                                    if (opeOrdersVo == null) {
                                                        return;
                                                    }
                                                    // A status of "1" opens the review-wait screen; any
                                                    // other value, including null, opens payment for
                                                    // that order id.
                                                    if ("1".equals(opeOrdersVo.getApprovalStatus())) { // 待审核
                                                        WaitForAuditActivity.start(ReturnDepositReasonShortRentActivity.this, opeOrdersVo.getId() + "");
                                                    } else {
                                                        NewPayInOrderActivity.start(ReturnDepositReasonShortRentActivity.this, opeOrdersVo.getId() + "");
                                                    }
                                                }
                                            });
                                            finish();
                                        }
                                    }, true)
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(false)
                                    .show();
                            ToastUtils.show(context, error.getMessage());
                            break;
                        case code1032:
                            PayDepositSuccessActivity.startWithMessage(ReturnDepositReasonShortRentActivity.this, 32, error.getMessage());
                            break;
                        // Any other code except -1, such as 1500, shows the generic refund-failure
                        // text.
                        default:
                            ToastUtils.show(context, "退押金失败");
                            break;
                    }
                }
            }
        });
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ReturnDepositReasonShortRentActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        // loadData reports loaded at once because the reasons are built locally in renderContent.
        StateLayout stateLayout = new StateLayout(this) {
            @Override
            public View createContentView() {
                View contentView = inflateView(R.layout.activity_return_deposit_reason);
                reasonListView = (XListView) contentView.findViewById(R.id.xlv_return_reason);
                submitButton = (Button) contentView.findViewById(R.id.btn_return_deposit);
                continueButton = (Button) contentView.findViewById(R.id.btn_continue_use_car);
                submitButton.setOnClickListener(clickListener);
                continueButton.setOnClickListener(clickListener);
                return contentView;
            }

            @Override
            public void loadData() {
                showLoaded();
            }
        };
        bindStateLayout(stateLayout);
        stateLayout.load();
    }

    @Override
    public void releaseResources() {
    }

    @Override
    protected void configure(ViewConfig viewConfig) {
        // This screen always uses the refund-reason resource as its title.
        viewConfig.titleResId = R.string.return_deposits_reason;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return_deposit:
                    boolean isSelectReason = false;
                    // Checked reasons are joined in list order with no separator; with the first
                    // and third reasons checked, those two strings are sent back to back.
                    StringBuilder reasonBuilder = new StringBuilder();
                    for (ReturnDepositReasonBean bean : reasons) {
                        if (bean.isChecked()) {
                            isSelectReason = true;
                            reasonBuilder.append(bean.getReason());
                        }
                    }
                    // Without a checked reason, the user is prompted and no request is made.
                    if (!isSelectReason) {
                        showToast("请选择原因");
                        return;
                    }
                    refundDeposit(reasonBuilder.toString());
                    break;
                case R.id.btn_continue_use_car:
                    // Leaves the screen without any request.
                    finish();
                    break;
            }
        }
    };
}
