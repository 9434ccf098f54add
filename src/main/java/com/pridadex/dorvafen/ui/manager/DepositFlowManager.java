/*
 * Routes a user from a wallet snapshot to the deposit screens and runs the refund, cancel and
 * credit-authorization revoke requests. A start method stores the wallet and deposit type in
 * fields, then picks one of two branch trees that fill a shared Intent with extras and either
 * launch it at once or after a deposit-status request returns. The refund and revoke entry points
 * chain a confirmation dialog, a server eligibility request and, on success, a reason screen. On
 * failure, a switch over the server error code shows a dialog with the server's message that may
 * pay an unpaid order, open the violation screen or finish the activity. The stored Context is
 * cast to Activity or BaseActivity inside callbacks, so it must be one.
 */
package com.pridadex.dorvafen.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentalOrderPayActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.DepositTabActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.wallet.RechargeDepositActivity;
import com.pridadex.dorvafen.ui.wallet.ReturnDepositReasonActivity;
import com.pridadex.dorvafen.ui.wallet.ReturnDepositReasonShortRentActivity;

import java.math.BigDecimal;

/**
 * Holds per-flow state in fields, so one instance serves one screen and its flows share that
 * state.
 */
public class DepositFlowManager {

    /**
     * Several callbacks cast this to Activity or BaseActivity to finish the screen or show
     * progress, so passing a non-Activity context fails with ClassCastException in those paths.
     */
    private Context context;
    /**
     * Rebuilt at the start of each flow and again inside fetchDepositStatusAndOpen. Async
     * callbacks read this field when the response arrives, not when the request was sent.
     */
    private Intent intent;
    /**
     * Kept only by showRefundConfirmDialog, which checks it so a second tap does not stack another
     * confirmation dialog.
     */
    private CommonDialog dialog;
    private DepositStatusBean depositStatus;
    private WalletBean wallet;
    /**
     * 0 comes from startDepositFlow and 1 from startShortRentDeposit. In the other-user flow, a
     * value of 10 with no deposit and no credit pass skips the tab screen and opens
     * RechargeDepositActivity.
     */
    private int depositType = 0;
    /**
     * Each branch overwrites this before putting it into the intent. The short-rent flow always
     * sets 17, and the other flow sets 4112, 272 or 16 depending on the branch.
     */
    private int depositStatusCode = 256;

    /**
     * Nothing else is set up here, so a start method must run before any flow that reads wallet or
     * depositType.
     */
    public DepositFlowManager(Context context) {
        this.context = context;
    }

    public void startDepositFlow(WalletBean wallet) {
        startDepositFlowOfType(wallet, 0);
    }

    public void startShortRentDepositFlow(WalletBean wallet) {
        startDepositFlowOfType(wallet, 1);
    }

    /**
     * wallet must be non-null, because getUserType is called on it. userType 1 takes the
     * short-rent tree, and every other value takes the general tree. Both trees read only the
     * stored fields.
     */
    public void startDepositFlowOfType(WalletBean wallet, int depositType) {
        this.wallet = wallet;
        this.depositType = depositType;
        if (wallet.getUserType() == 1) {
            startShortRentDeposit();
        } else {
            startOtherDeposit();
        }
    }

    /**
     * userType 为 1 时的押金流程
     */
    private void startShortRentDeposit() {
        // A fresh intent per call keeps extras from an earlier flow out of this one.
        intent = new Intent(context, DepositTabActivity.class);
        depositStatusCode = 17;
        intent.putExtra("intent_deposit_company_name", wallet.getCompanyName());
        int shortDepositStatus = wallet.getShortDepositStatus();
        BigDecimal shortDeposit = wallet.getShortDeposit();
        intent.putExtra("intent_deposit_type", depositType);
        // A short deposit status of 0 or 4 adds the short-rent audit marker and the wallet's audit
        // status. Any other status leaves both extras out.
        if (shortDepositStatus == 0 || shortDepositStatus == 4) {
            intent.putExtra("intent_deposit_type3", 1);//短租审核
            intent.putExtra("INTENT_RECHARGE_DEPOSIT_AUDITSTATUS", wallet.getAuditStatus());
        }
        // The amount and status extras below are added in every branch. The BigDecimal flags
        // computed next call compareTo on wallet values, so a null deposit, deposit amount or owe
        // deposit throws NullPointerException.
        intent.putExtra("intent_short_rent_deposit", shortDeposit);
        intent.putExtra("intent_short_rent_deposit_STATUS", shortDepositStatus);
        //标记押金
        int hasDeposit = wallet.getDeposit().compareTo(new BigDecimal("0")) > 0 ? 1 : 0;
        //标记支付押金
        int depositPay = wallet.getDepositStatus() == 2 ||
                wallet.getDepositStatus() == 3 ||
                wallet.getDepositStatus() == 4 ? 1 : 0;
        //标记我要补缴
        int depositShort = wallet.getDeposit().compareTo(wallet.getDepositAmount()) < 0 ? 1 : 0;

        //标记免押金
        int freeDeposit = wallet.getDepositAmount().compareTo(new BigDecimal("0")) <= 0 ? 1 : 0;
        //标记芝麻分
        int zhiMaPass = ((wallet.getExemptDepositWay() == 1 || wallet.getExemptDepositWay() == 4)
                && wallet.getExemptDeposit() == 2) ? 1 : 0;

        //标记补缴
        int oweDeposit = freeDeposit != 0 || wallet.getOweDeposit().compareTo(new BigDecimal("0")) <= 0 ? 1 : 0;
        // freeDeposit is 1 when depositAmount is zero or negative. zhiMaPass needs
        // exemptDepositWay 1 or 4 together with exemptDeposit 2. Example: depositAmount 0, way 2
        // and exemptDeposit 2 gives freeDeposit 1 and zhiMaPass 0, so this extra is 1 and
        // intent_zhima_credit_pass is -1.
        intent.putExtra("intent_free_deposit", freeDeposit != 0 || zhiMaPass != 0 ? 1 : -1);

        intent.putExtra("intent_zhima_credit_pass", zhiMaPass != 0 ? 1 : -1);
        // oweDeposit is 1 whenever freeDeposit is set, whatever the owed amount. Otherwise it is 1
        // only when the owed amount is zero or negative. Example: depositAmount 100 and oweDeposit
        // 30 give -1.
        intent.putExtra("intent_full_deposit", oweDeposit != 0 ? 1 : -1);

        // The six branches cover every combination of freeDeposit, hasDeposit and depositPay, with
        // depositPay ignored when no deposit is held. So exactly one branch runs and every call
        // ends by launching DepositTabActivity. Example: deposit 100, depositAmount 0 and
        // depositStatus 3 land here.
        if (freeDeposit != 0 && hasDeposit != 0 && depositPay != 0) {
            intent.putExtra("intent_free_company", 1);
            intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
            // No progress dialog is shown for this request. Failure and a null body still open the
            // screen, just without the apply-time extra.
            new HttpApi().getDepositStatus(context, new JsonCallback<DepositStatusBean>(DepositStatusBean.class) {
                @Override
                public void onFailure(HttpError error) {
                    intent.putExtra("intent_deposit_status", depositStatusCode);
                    context.startActivity(intent);
                }

                @Override
                public void onSuccess(DepositStatusBean bean) {
                    if (bean == null) {
                        intent.putExtra("intent_deposit_status", depositStatusCode);
                        context.startActivity(intent);
                    } else {
                        depositStatus = bean;
                        // The whole status bean is attached under the apply-time key, so the
                        // receiving screen gets every field of the response.
                        intent.putExtra("intent_deposit_apply_time", bean);
                        intent.putExtra("intent_deposit_status", depositStatusCode);
                        context.startActivity(intent);
                    }
                }
            });
            // Returning here stops the method while the intent is still waiting for the response;
            // launching happens only in the callback.
            return;
        }
        if (freeDeposit != 0 && hasDeposit != 0 && depositPay == 0) {
            intent.putExtra("intent_free_company", 1);
            intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
        if (freeDeposit != 0 && hasDeposit == 0) {
            intent.putExtra("intent_free_company", 1);
            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
        if (freeDeposit == 0 && hasDeposit != 0 && depositPay != 0) {
            intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
            // depositShort is 1 when the held deposit is below the required amount. Example:
            // deposit 50 and depositAmount 100 attach the wallet's owed amount as the top-up
            // figure.
            if (depositShort != 0) {
                intent.putExtra("intent_recharge_unpay_deposit", wallet.getOweDeposit());//补缴金额
            }
            new HttpApi().getDepositStatus(context, new JsonCallback<DepositStatusBean>(DepositStatusBean.class) {
                @Override
                public void onFailure(HttpError error) {
                    intent.putExtra("intent_deposit_status", depositStatusCode);
                    context.startActivity(intent);
                }

                @Override
                public void onSuccess(DepositStatusBean bean) {
                    if (bean == null) {
                        intent.putExtra("intent_deposit_status", depositStatusCode);
                        context.startActivity(intent);
                    } else {
                        depositStatus = bean;
                        intent.putExtra("intent_deposit_apply_time", bean);
                        intent.putExtra("intent_deposit_status", depositStatusCode);
                        context.startActivity(intent);
                    }
                }
            });
            return;
        }
        // Same extras as the paid case, but the deposit status is not paid, so the screen opens at
        // once without a status request.
        if (freeDeposit == 0 && hasDeposit != 0 && depositPay == 0) {
            intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
            if (depositShort != 0) {
                intent.putExtra("intent_recharge_unpay_deposit", wallet.getOweDeposit());
            }
            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
        // Nothing is held and no exemption applies, so the full required amount is passed as the
        // unpaid figure, not the owed amount.
        if (freeDeposit == 0 && hasDeposit == 0) {
            intent.putExtra("intent_recharge_unpay_deposit", wallet.getDepositAmount());
            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
    }

    /**
     * 其他流程
     */
    private void startOtherDeposit() {
        // This tree keys on zhimaPass (exemptDeposit equal to 2, with no check on the exemption
        // way) rather than on freeDeposit. Its flags use the same null-sensitive compareTo calls
        // as the short-rent tree.
        intent = new Intent(context, DepositTabActivity.class);

        //标记押金
        int hasDeposit = wallet.getDeposit().compareTo(new BigDecimal("0")) > 0 ? 1 : 0;


        //标记支付押金
        int deposit = wallet.getDepositStatus() == 2 || wallet.getDepositStatus() == 3 || wallet.getDepositStatus() == 4 ? 1 : 0;

        //芝麻分
        int zhimaPass = wallet.getExemptDeposit() == 2 ? 1 : 0;

        //标记我要补缴
        int depositShort = wallet.getDeposit().compareTo(wallet.getDepositAmount()) < 0 ? 1 : 0;


        //标记补缴
        int oweDeposit = wallet.getOweDeposit().compareTo(new BigDecimal("0")) <= 0 ? 1 : 0;

        //短租
        int shortDepositStatus = wallet.getShortDepositStatus();
        BigDecimal shortDeposit = wallet.getShortDeposit();

        // These short-rent extras mirror the other tree, so DepositTabActivity receives them for
        // every user type.
        intent.putExtra("intent_deposit_type", depositType);
        if (shortDepositStatus == 0 || shortDepositStatus == 4) {
            intent.putExtra("INTENT_RECHARGE_DEPOSIT_AUDITSTATUS", wallet.getAuditStatus());
            intent.putExtra("intent_deposit_type3", 1);//短租审核
        }
        intent.putExtra("intent_short_rent_deposit", shortDeposit);
        intent.putExtra("intent_short_rent_deposit_STATUS", shortDepositStatus);

        // Set up front as defaults. Some branches overwrite them, and the paid branches discard
        // this intent entirely.
        intent.putExtra("intent_zhima_credit_pass", zhimaPass != 0 ? 1 : -1);
        intent.putExtra("intent_full_deposit", oweDeposit != 0 ? 1 : -1);
        // A deposit held with a paid status defers to fetchDepositStatusAndOpen. It builds a new
        // intent, so of the extras above only those it adds again survive; intent_full_deposit is
        // not among them.
        if (zhimaPass != 0 && hasDeposit != 0 && deposit != 0) {
            // Stored in the field rather than passed on, because the status callback reads
            // depositStatusCode when it builds its intent.
            depositStatusCode = 4112;
            fetchDepositStatusAndOpen(true);
            return;
        }
        // A deposit held but not in a paid status, with the credit pass: 272 plus both free and
        // credit-pass flags. The full-deposit flag is recomputed from the owed amount, -1 when it
        // is above zero, which matches the earlier default.
        if (zhimaPass != 0 && hasDeposit != 0 && deposit == 0) {
            depositStatusCode = 272;
            intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
            if (depositShort != 0) {
                intent.putExtra("intent_recharge_unpay_deposit", wallet.getOweDeposit());//补缴金额
            }
            intent.putExtra("intent_free_deposit", 1);
            intent.putExtra("intent_zhima_credit_pass", 1);//已经通过了芝麻分
            intent.putExtra("intent_full_deposit", wallet.getOweDeposit().compareTo(new BigDecimal("0")) > 0 ? -1 : 1);
            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
        // Credit pass with no deposit held: only the pass flag and status 16 are added before
        // launching.
        if (zhimaPass != 0 && hasDeposit == 0) {
            depositStatusCode = 16;
            intent.putExtra("intent_zhima_credit_pass", 1);//已经通过了芝麻分
            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
        // Same deferred path as the credit-pass case, except the screen receives -1 for the
        // credit-pass flag.
        if (zhimaPass == 0 && hasDeposit != 0 && deposit != 0) {
            depositStatusCode = 4112;
            fetchDepositStatusAndOpen(false);
            return;
        }
        if (zhimaPass == 0 && hasDeposit != 0 && deposit == 0) {
            depositStatusCode = 272;
            intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
            if (depositShort != 0) {
                intent.putExtra("intent_recharge_unpay_deposit", wallet.getOweDeposit());//补缴金额
            }

            intent.putExtra("intent_deposit_status", depositStatusCode);
            context.startActivity(intent);
            return;
        }
        // No deposit and no credit pass: depositStatusCode is left unchanged and not attached. The
        // tab screen gets type 0, the owed amount and intent_deposit_type2 instead.
        if (zhimaPass == 0 && hasDeposit == 0) {
            intent.putExtra("type", 0);
            intent.putExtra("intent_recharge_unpay_deposit", wallet.getOweDeposit());//补缴金额
            intent.putExtra("intent_deposit_type2", 1);
            // With depositType 10, the prepared intent is dropped and the recharge screen opens
            // directly with the owed amount and audit status.
            if (depositType == 10) {
                int depositAuditStatus = wallet.getAuditStatus();
                RechargeDepositActivity.start(context, 0, wallet.getOweDeposit(), depositAuditStatus);
            } else {
                context.startActivity(intent);
            }

        }
    }

    /**
     * 获取押金状态，并将其连同押金信息发送到DepositTabActivity，
     * 然后跳转
     */
    private void fetchDepositStatusAndOpen(boolean zhimaPass) {
        // The progress dialog wraps the request through onStart and onFinish, which needs context
        // to be a BaseActivity. There is no onFailure override, so failures fall to JsonCallback's
        // own handling.
        new HttpApi().getDepositStatus(context, new JsonCallback<DepositStatusBean>(DepositStatusBean.class) {
            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity) context).showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onSuccess(DepositStatusBean bean) {
                // Unlike the short-rent tree, a null body here shows a toast and does not
                // navigate.
                if (bean == null) {
                    ((BaseActivity) context).showToast("网络请求失败");
                } else {
                    // The intent is rebuilt from the wallet, depositType and depositStatusCode
                    // fields as they are when the response arrives, so a start call between
                    // request and response changes what is launched.
                    intent = new Intent(context, DepositTabActivity.class);

                    int shortDepositStatus = wallet.getShortDepositStatus();
                    BigDecimal shortDeposit = wallet.getShortDeposit();

                    intent.putExtra("intent_deposit_type", depositType);
                    if (shortDepositStatus == 0 || shortDepositStatus == 4) {
                        intent.putExtra("intent_deposit_type3", 1);//短租审核
                        intent.putExtra("INTENT_RECHARGE_DEPOSIT_AUDITSTATUS", wallet.getAuditStatus());
                    }
                    intent.putExtra("intent_short_rent_deposit", shortDeposit);
                    intent.putExtra("intent_short_rent_deposit_STATUS", shortDepositStatus);
                    intent.putExtra("intent_recharge_deposit", wallet.getDeposit());
                    intent.putExtra("intent_deposit_status", depositStatusCode);
                    // The only input taken from the caller: true shows the credit-pass flag as 1,
                    // false as -1.
                    intent.putExtra("intent_zhima_credit_pass", zhimaPass ? 1 : -1);
                    intent.putExtra("intent_deposit_apply_time", bean);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * On success, opens the deposit success screen with 19 and finishes the current activity, so
     * the user cannot go back to it. On failure, a retry toast keeps the screen open.
     */
    public void cancelDeposit() {
        new HttpApi().queryStatus(context, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse response) {
                PayDepositSuccessActivity.start(context, 19);
                ((Activity) context).finish();
            }

            @Override
            public void onFailure(HttpError error) {
                ToastUtils.show(context, "取消失败，请重试");
            }
        });
    }

    /**
     * Success opens the return-reason screen with 2. On failure, each handled code shows a dialog
     * carrying the server's message and returns; any other code falls to a toast.
     */
    public void requestReturnDepositReason() {
        new HttpApi().fetchStatus(context, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(HttpError error) {
                int code = error.getCode();
                switch (code) {
                    // Offers to open the violation screen; cancelling only closes the dialog.
                    case 2427:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setNegativeButton("取消").setPositiveButton("立即处理", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseActivity) context).openActivity(ViolationAndPayoutActivity.class);
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    // Confirming looks up the pending order through payUnpaidOrder, which opens a
                    // payment screen.
                    case 2405://未支付的订单
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setNegativeButton("取消").setPositiveButton("立即支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payUnpaidOrder();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    // 2406, 2407 and 2423 all show the same single-button dialog, and confirming
                    // finishes the current activity.
                    case 2406:
                    case 2407:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    case 2423:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;

                    default:
                        ToastUtils.show(context, error.getMsg());
                        break;
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ReturnDepositReasonActivity.start(context, 2);
            }
        });
    }

    /**
     * The long-term order takes precedence. When present, only status 5 leads anywhere: approval
     * status "1" opens the audit-waiting screen, any other value the pay screen. A short-rent
     * order is read only when no long-term order exists. Type 1 goes to its pay screen with the
     * order, other types to the other pay screen. A null result or a failure does nothing.
     */
    private void payUnpaidOrder() {
        new HttpApi().getAllOrders(context, new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder allOrder) {
                if (allOrder == null) {
                    return;
                }
                Order order = allOrder.getOpeOrdersVo();
                if (order != null) {
                    if (order.getStatus() == 5) {
                        if ("1".equals(order.getApprovalStatus())) {
                            WaitForAuditActivity.start(context, String.valueOf(order.getId()));
                        } else {
                            NewPayInOrderActivity.start(context, String.valueOf(order.getId()));
                        }
                    }
                    // Returning here means a short-rent order is ignored whenever a long-term
                    // order exists, even one whose status is not 5.
                    return;
                }
                ShortRentOrder rentOrder = allOrder.getOpeShortOrderVo();
                if (rentOrder != null) {//短租
                    if (rentOrder.getType() == 1) {
                        ShortRentalOrderPayActivity.start(context, rentOrder);
                    } else {
                        ShortRentOrderOtherPayActivity.start(context);
                    }

                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }

    /**
     * 还押金
     */
    public void checkRefundEligibility() {
        // Starts the short-rent refund check. Its success path leads to showRefundConfirmDialog
        // and then to the short-rent reason screen.
        Logger.debug("HTTPSSS", "是否可以申请退押金  -短租");
        // Index 4 selects this eligibility request. The five handled error codes mirror those in
        // applyReturnDeposit.
        new HttpApi().fetchByIndex(context, 4, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(HttpError error) {
                int code = error.getCode();
                switch (code) {
                    // Offers payment through payUnpaidOrder; cancelling just closes the dialog.
                    case 1422://未支付订单
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setNegativeButton("取消").setPositiveButton("立即支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payUnpaidOrder();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    case 1427:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setNegativeButton("取消").setPositiveButton("立即处理", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseActivity) context).openActivity(ViolationAndPayoutActivity.class);
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    // 1451, 1423 and 1222 each show one confirm button that finishes the current
                    // activity.
                    case 1451:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;

                    case 1423:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    case 1222:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    default:
                        ToastUtils.show(context, error.getMsg());
                        break;
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Only reached when the server reports the user may refund, so the confirmation
                // dialog is never shown before that check passes.
                showRefundConfirmDialog();
            }
        });
    }

    public void showRefundConfirmDialog() {
        // Returns early while an earlier confirmation is still on screen, so repeated success
        // callbacks or taps show one dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The processing period in the message comes from AppConfig when the dialog is built.
        // Confirming opens the short-rent reason screen with 1, and "continue using" finishes the
        // current activity.
        dialog = new CommonDialog(context).builder().setTitle("提醒")
                .setMsg("提交申请后，我们将在" + AppConfig.getInstance().getRefundDays() + "个工作日内进行处理，您的账户将无法用车，是否退还？")
                .setPositiveButton("退还押金", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReturnDepositReasonShortRentActivity.start(context, 1);
                    }
                }).setNegativeButton("继续用车", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Both variants call requestReturnDepositReason on confirm. With isOwe true, the negative
     * button only dismisses. With false, the message warns the account can no longer rent, and the
     * negative button finishes the activity.
     */
    public void showRevokeAuthDialog(boolean isOwe) {
        if (isOwe) {
            new CommonDialog(context).builder().setTitle("提醒").setMsg("确定解除芝麻信用免押金授权？").setPositiveButton("解除授权", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestReturnDepositReason();
                }
            }).setNegativeButton("取消").setCancelable(true).setCanceledOnTouchOutside(false).show();
        } else {
            new CommonDialog(context).builder().setTitle("提醒").setMsg("解除授权后，您的账户将无法用车，确定解除授权？").setPositiveButton("解除授权", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestReturnDepositReason();

                }
            }).setNegativeButton("继续用车", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            }).setCancelable(true).setCanceledOnTouchOutside(false).show();
        }
    }

    /**
     * audit picks the review wording with a plain cancel, or the processing wording with a
     * negative button that finishes the activity. Either confirm passes audit on to
     * applyReturnDeposit.
     */
    public void showRefundDialog(final boolean audit) {
        if (audit) {
            new CommonDialog(context).builder().setTitle("提醒").setMsg("提交申请后，我们将在" + AppConfig.getInstance().getRefundDays() + "个工作日内进行评审，是否退还押金？").setPositiveButton("退还押金", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyReturnDeposit(audit);
                }
            }).setNegativeButton("取消").setCancelable(true).setCanceledOnTouchOutside(false).show();
        } else {
            new CommonDialog(context).builder().setTitle("提醒").setMsg("提交申请后，我们将在" + AppConfig.getInstance().getRefundDays() + "个工作日内进行处理，您的账户将无法用车，是否退还？").setPositiveButton("退还押金", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyReturnDeposit(audit);
                }
            }).setNegativeButton("继续用车", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            }).setCancelable(true).setCanceledOnTouchOutside(false).show();
        }
    }

    /**
     * 审核申请退还押金
     *
     * @param audit 审核的
     */
    private void applyReturnDeposit(final boolean audit) {
        // audit true sends index 2 and false sends 1. Success opens the reason screen with 1 in
        // both cases.
        new HttpApi().fetchByIndex(context, audit ? 2 : 1, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(HttpError error) {
                int code = error.getCode();

                switch (code) {
                    // Same payment prompt as in the eligibility check, so an unpaid order can be
                    // settled before retrying the refund.
                    case 1422://未支付订单
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setNegativeButton("取消").setPositiveButton("立即支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payUnpaidOrder();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    case 1451:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    // Opens the violation screen from the dialog; cancelling leaves the user here.
                    case 1427:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setNegativeButton("取消").setPositiveButton("立即处理", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseActivity) context).openActivity(ViolationAndPayoutActivity.class);
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    case 1222:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    case 1423:
                        new CommonDialog(context).builder().setTitle("提醒").setMsg(error.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity) context).finish();
                            }
                        }, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
                        return;
                    // Codes not handled above only show the server message as a toast, leaving the
                    // screen open.
                    default:
                        ToastUtils.show(context, error.getMsg());
                        break;
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ReturnDepositReasonActivity.start(context, 1);
            }
        });
    }

    /**
     * Uses a different request from cancelDeposit but has the same outcomes: the success screen
     * with 19 and the activity finished, or a retry toast.
     */
    public void cancelDepositRequest() {
        new HttpApi().queryStatusWithType(context, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onFailure(HttpError error) {
                ToastUtils.show(context, "取消失败，请重试");
            }

            @Override
            public void onSuccess(BaseResponse response) {
                PayDepositSuccessActivity.start(context, 19);
                ((Activity) context).finish();
            }
        });
    }

}
