/*
 * Shows the deposit step of rental certification, where the user either pays a deposit or starts
 * Alipay Zhima credit authorization to skip it. initView looks up the views and sets which entries
 * and hints are visible from the current user, the operator settings and the app config. It then
 * calls loadDepositInfo, which shows the cached deposit and requests a fresh one. initData
 * attaches click handlers, and these need the views that initView looked up. The depositAmount
 * field is shared state: showDepositInfo and refreshBalance write it, and the charge button reads
 * it to open PayOrRechargeDialog. After a successful payment, the user info is refreshed and the
 * container is replaced with AuthSucessFragment.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.ui.view.MyTextView;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.PayOrRechargeDialog;
import com.valvavo.ucarselfdrive.bean.AlipayZhimaCreditInfo;
import com.valvavo.ucarselfdrive.bean.BalanceDataBean;
import com.valvavo.ucarselfdrive.bean.ChargeDespositInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimSchameResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaGetZhimaCreditInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.BalanceResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.FragmentTags;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.AppConstants;

public class CertAuthDepositFragment extends BaseFragment {
    private TextView chargeDepositButton;

    private TextView zhimaCertButton;

    private TextView jdXiaobaiButton;

    private TextView needChargeText;

    private MyTextView chargeDescriptionText;

    private TextView newRegistStepText;

    private TextView freeDepositInfoText;

    /**
     * This layout is only ever made visible by this class, never hidden. Its starting state comes
     * from the layout XML.
     */
    private LinearLayout freeDepositInfoLayout;

    // 当前需要缴纳的押金
    private String depositAmount;

    @Override
    public View createContentView() {
        // With a null root, the layout params of the XML's top-level view are not applied to any
        // parent here.
        return View.inflate(getActivity(), R.layout.fragment_cert_auth_deposit_layout, null);
    }

    @Override
    public void initView(View view) {
        chargeDepositButton = (TextView) view.findViewById(R.id.tv_charge_deposit);
        zhimaCertButton = (TextView) view.findViewById(R.id.tv_zhima_cert);
        jdXiaobaiButton = (TextView) view.findViewById(R.id.tv_jd_xiaobai);
        freeDepositInfoLayout = (LinearLayout) view.findViewById(R.id.ll_free_desposit_info);
        needChargeText = (TextView) view.findViewById(R.id.tv_desposit_need_charge);
        chargeDescriptionText = (MyTextView) view.findViewById(R.id.tv_charge_deposit_description);
        newRegistStepText = (TextView) view.findViewById(R.id.tv_new_regiest_use_step_description_lable);
        freeDepositInfoText = (TextView) view.findViewById(R.id.tv_free_desposit_info);

        // 根据是否是新用户显示不同的文字
        if (!UserManager.getInstance().getUserInfo().isNewRegistUser()) {
            newRegistStepText.setVisibility(View.GONE);
        } else {
            newRegistStepText.setVisibility(View.VISIBLE);
            // 不支持支付宝芝麻信用时替换文字
            if (!AppConfig.isAlipayZhimaEnabled()) {
                newRegistStepText.setText(R.string.charge_desposit_charge_last_step_description_without_alpay_zhima_str);
            }
        }

        // 允许免押金时才可能显示免押入口
        if (UserDataHelper.getInstance(getActivity()).getOperatorInfo().isAllowedFreeDesposit()) {
            // 支付宝芝麻授权按配置显示
            if (AppConfig.isAlipayZhimaEnabled()) {
                zhimaCertButton.setVisibility(View.VISIBLE);
            } else {
                zhimaCertButton.setVisibility(View.GONE);
            }
            jdXiaobaiButton.setVisibility(View.GONE);
        } else {
            zhimaCertButton.setVisibility(View.GONE);
            jdXiaobaiButton.setVisibility(View.GONE);
        }

        // Both UserManager's user info and the operator info from UserDataHelper are dereferenced
        // without null checks in this method, so both must already be loaded.
        UserInfo info = UserManager.getInstance().getUserInfo();
        AlipayZhimaCreditInfo zhimaCreditInfo = UserDataHelper.getInstance(getActivity()).getZhimaCreditInfo();
        // 显示免押授权的提示信息
        int loginType = info.getLoginType();
        // For any login type other than 0 or 2, cached Zhima info that reports no deposit shows
        // the free-deposit hint. Its message replaces the default text only when it is non-empty.
        if (loginType != 0
                && loginType != 2) {
            if (null != zhimaCreditInfo) {
                if (!zhimaCreditInfo.isDeposit()) {
                    freeDepositInfoLayout.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(zhimaCreditInfo.getMsg())) {
                        freeDepositInfoText.setText(zhimaCreditInfo.getMsg());
                    }
                }
            }
        }

        // Login type 1 also passes the check above, so this block can only repeat the same
        // visibility and text. Its extra condition is that no deposit has been charged yet.
        if (loginType == 1) {
            if (!info.getRentalCertificationStatusMap().hasChargeDesposit()) {
                if (null != zhimaCreditInfo) {
                    if (!zhimaCreditInfo.isDeposit()) {
                        freeDepositInfoLayout.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(zhimaCreditInfo.getMsg())) {
                            freeDepositInfoText.setText(zhimaCreditInfo.getMsg());
                        }
                    }
                }
            }
        }

        // This runs last because showDepositInfo writes into needChargeText and
        // chargeDescriptionText, which must already be found.
        loadDepositInfo();
    }

    @Override
    public void initData() {
        chargeDepositButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty amount means the deposit info has not arrived or carried no value. In
                // that case the same error toast is shown as for a zero deposit.
                if (!StringUtils.isEmpty(depositAmount)) {
                    // For example, "500.00" parses to 500.0 and opens the dialog, while "0" or
                    // "0.00" gives the error toast. A non-numeric string throws
                    // NumberFormatException, which is not caught here.
                    if (Double.valueOf(depositAmount) != 0) {
                        PayOrRechargeDialog dialog = new PayOrRechargeDialog(getActivity(), depositAmount);
                        dialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {

                            @Override
                            public void onOrderStartPay() {
                                // The progress shown here is dismissed by the success, failure or
                                // pay-data callbacks.
                                showProgress("");

                            }

                            @Override
                            public void onOrderPaySucess() {
                                dismissProgress();
                                // refreshBalance shows and dismisses its own progress. The next
                                // line shows another one for the user-info refresh, which is
                                // dismissed in onDataUpdateFinished.
                                refreshBalance();
                                showProgress("");
                                UserDataHelper.getInstance(getActivity()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {

                                    @Override
                                    public void onDataUpdateFinished() {
                                        dismissProgress();
                                        // The fragment may have been detached while the refresh
                                        // ran. Without this check, getSupportFragmentManager below
                                        // would throw a NullPointerException.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        AuthSucessFragment fragment = new AuthSucessFragment();
                                        Bundle bundle = new Bundle();
                                        // The success screen receives type 1 and an empty info
                                        // string under these two keys.
                                        bundle.putInt("cert_desposit_type_key", 1);
                                        bundle.putString("cert_desposit_info", "");
                                        fragment.setArguments(bundle);

                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.replace(R.id.rl_fragment_contain, fragment, FragmentTags.AUTH_SUCCESS);
                                        // Unlike commit(), this does not throw when the callback
                                        // arrives after the activity saved its state. The
                                        // replacement may then be lost if that state is restored.
                                        transaction.commitAllowingStateLoss();
                                    }
                                }, true);
                            }

                            @Override
                            public void onOrderPayFaild() {
                                dismissProgress();
                            }

                            @Override
                            public void onPayDataGetSucess() {
                                dismissProgress();
                            }

                            @Override
                            public void onGetpayOrderSucess() {

                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.show(getActivity(), getResources().getString(R.string.dispost_charge_error_str), 0);
                    }
                } else {
                    // 数据获取失败/没有数据
                    ToastUtils.show(getActivity(), getResources().getString(R.string.dispost_charge_error_str), 0);
                }
            }
        });

        zhimaCertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress("");
                // The URL type constant is sent to UserDataHelper. Only a successful response with
                // a non-empty callbackUrl, while the fragment is still attached, opens Alipay.
                UserDataHelper.getInstance(getActivity()).loadZhimaSchameUrl(AppConstants.ZHIMA_SCHAME_URL_TYPE, new UserDataHelper.OnAlipayZhimaSchameUrlGetCompletedListener() {

                    @Override
                    public void onAlipayZhimaSchameUrlGetCompleted(AlipayZhimSchameResponse response) {
                        dismissProgress();
                        // A response that is not successful, or a failure callback, only removes
                        // the progress and shows the user no message.
                        if (NetworkManager.getInstance().isSuccess(response)) {
                            if (null != response.getData() && !StringUtils.isEmpty(response.getData().getCallbackUrl()) && getActivity() != null) {
                                UserDataHelper.getInstance(getActivity()).openAlipayUrl(getActivity(), response.getData()
                                        .getCallbackUrl());
                            }
                        }
                    }

                    @Override
                    public void onAlipayZhimaSchameUrlGetFaild() {
                        dismissProgress();
                    }
                });
            }
        });

        jdXiaobaiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The listener is set on the shared UserDataHelper instance. A later report that Zhima
        // deposit authorization has finished therefore updates this fragment's views.
        UserDataHelper.getInstance(getActivity()).setDespositAuthListener(new UserDataHelper.OnDespositAuthCompletedListener() {

            @Override
            public void onAlipayZhiMaDespositAuthCompleted(AlipayZhimaGetZhimaCreditInfoResponse response) {
                // The hint becomes visible even when the response or its message is null or empty.
                // In that case the text shown before stays unchanged.
                freeDepositInfoLayout.setVisibility(View.VISIBLE);
                if (null != response) {
                    if (null != response.getData() && !StringUtils.isEmpty(response.getData().getMsg())) {
                        freeDepositInfoText.setText(response.getData().getMsg());
                    }
                }
                // After updating the views, the listener held by AppManager is told that
                // authorization finished, if one is registered.
                if (AppManager.getInstance().getOnAlipayZhimaAuthCompletedListener() != null) {
                    AppManager.getInstance().getOnAlipayZhimaAuthCompletedListener().onAlipayZhimaAuthCompleted();
                }
            }
        });
    }

    private void loadDepositInfo() {
        // Showing the cached info first gives the screen an amount right away. The fetched result
        // then overwrites it through the same showDepositInfo.
        ChargeDespositInfo info = UserDataHelper.getInstance(getActivity()).getChargeDepositInfo();
        if (null != info) {
            showDepositInfo(info);
        }
        UserDataHelper.getInstance(getActivity()).loadChargeDepositInfo(new UserDataHelper.OnDespositChargeInfoListener() {

            @Override
            public void onDespositChargeInfoGetted(ChargeDespositInfo info) {
                // showDepositInfo dereferences info without a check, so this callback must deliver
                // a non-null object.
                showDepositInfo(info);
            }
        });
    }

    private void showDepositInfo(ChargeDespositInfo info) {
        // depositAmount is overwritten on every call, so the charge button uses whichever value
        // arrived last. An empty explanation keeps the previous description text.
        depositAmount = info.getDeposit();
        needChargeText.setText(depositAmount);
        if (!StringUtils.isEmpty(info.getDepositExplain())) {
            String depositExplain = info.getDepositExplain();
            chargeDescriptionText.setText(depositExplain);
        }
    }

    private void refreshBalance() {
        // Called after a successful payment. On success it replaces depositAmount with the
        // wallet's acccountdeposit value, so the next tap on the charge button uses that figure.
        showProgress("");
        UserDataHelper.getInstance(getActivity()).loadWallet(new UserDataHelper.OnUserWelletGetCompletedListener() {

            @Override
            public void onUserWelletgetCompleted(BalanceResponse response) {
                dismissProgress();
                // A failed response or missing data leaves the previous amount and text in place.
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (null != response.getData()) {
                        BalanceDataBean data = response.getData();
                        depositAmount = data.getAcccountdeposit();
                        needChargeText.setText(depositAmount);
                    }
                }
            }
        });
    }
}
