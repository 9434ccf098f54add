/*
 * Shows a two-step checklist (identity review, then deposit) and sends taps on its buttons to the
 * next screen. Outside code calls refreshStatus with a booking type; it reads the current user
 * from UserManager and sets each step's highlight, button, check icon, text and colour.
 * refreshStatus touches the views, so it must run after onCreateView. Taps reach onClick, which
 * either picks a screen from the user's audit status or fetches the wallet and hands it to
 * DepositFlowManager. The activity reference is set in onCreateView and cleared in onDestroyView.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

public class DepositAuthFragment extends BaseFragment {
    View userMsgLayout, depositLayout;
    TextView useMsgButton, depositButton;
    TextView useMsgTitle, depositInfo;
    ImageView userMsgSuccess, depositSuccess;
    View firstIndex, secondIndex;

    private MainActivity activity;
    private WalletBean wallet;
    /**
     * Only refreshStatus sets this, and only to true. Once it is set, the deposit button runs the
     * audit-status routing instead of fetching the wallet.
     */
    private boolean isExempt = false;

    public static DepositAuthFragment newInstance(@Nullable Bundle bundle) {
        DepositAuthFragment fragment = new DepositAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        View contentView = inflater.inflate(R.layout.layout_fragment_auth, null);
        userMsgLayout = contentView.findViewById(R.id.user_msg_layout);
        useMsgTitle = contentView.findViewById(R.id.use_msg_title_tv);
        useMsgButton = contentView.findViewById(R.id.use_msg_btn);
        userMsgSuccess = contentView.findViewById(R.id.user_msg_succ);

        depositLayout = contentView.findViewById(R.id.deposit_layout);
        depositButton = contentView.findViewById(R.id.deposit_btn);
        depositSuccess = contentView.findViewById(R.id.deposit_succ);
        depositInfo = contentView.findViewById(R.id.deposit_info_tv);

        firstIndex = contentView.findViewById(R.id.index_1);
        secondIndex = contentView.findViewById(R.id.index_2);

        // onClick below receives the taps for both step buttons and for the close view.
        useMsgButton.setOnClickListener(this);
        depositButton.setOnClickListener(this);

        contentView.findViewById(R.id.close_auth).setOnClickListener(this);
        return contentView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_msg_btn:
                navigateByAuditStatus();
                break;
            case R.id.deposit_btn:
                // Once the deposit is waived, the second step shows identity review, so it routes
                // the same way as the first button.
                if (isExempt) {
                    navigateByAuditStatus();
                } else {
                    requestWalletInfo();
                }
                break;
            case R.id.close_auth:
                // Last case, so no break is needed; the close view only asks the activity to
                // refresh its map markers.
                activity.refreshLocationMarkers();
        }
    }

    /**
     * Example: with an exemption flag of 2 and type 1404, step one shows done, the deposit button
     * stays enabled, and the early return skips the switch. With flag 0 and type 1404, step one
     * shows done and the deposit button is enabled with its "go finish" text.
     */
    public void refreshStatus(int bookingType) {
        User user = UserManager.getInstance().getUser();
        if (null == user)
            return;
        if (user.getExemptDeposit() == 2) {
            // Deposit is waived, so identity review becomes the second step
            isExempt = true;
            userMsgLayout.setActivated(true);
            useMsgButton.setVisibility(View.GONE);
            userMsgSuccess.setVisibility(View.VISIBLE);
            useMsgTitle.setText("芝麻信用免押金");
            // User type 1 replaces the title set on the line above.
            if (user.getUserType() == 1) {
                useMsgTitle.setText("企业免押金");
            }
            useMsgTitle.setTextColor(getResources().getColor(R.color.white));

            depositInfo.setText("身份信息审核");
            firstIndex.setActivated(true);
            depositButton.setEnabled(true);

            // Other booking types leave the second step's look as it was before this call.
            if (bookingType == 1402 || bookingType == 1403)
                updateDepositState(false);
            return;
        } else {
            useMsgTitle.setText("身份信息审核");
            depositInfo.setText("缴纳押金/芝麻信用免押金");
        }
        // Any other booking type changes only the two title texts set above.
        switch (bookingType) {
            case 1402:
            case 1403:
                updateUserMsgState(false);
                updateDepositState(false);

                useMsgButton.setEnabled(true);
                depositButton.setEnabled(false);
                depositButton.setText(getResources().getString(R.string.un_completeded));
                break;
            case 1404:
                updateUserMsgState(true);
                updateDepositState(false);
                depositButton.setEnabled(true);
                depositButton.setText("去完成");
                break;
        }
    }

    /**
     * Step one's indicator, background, button-or-check swap and title colour all follow isSuccess
     * together.
     */
    private void updateUserMsgState(boolean isSuccess) {
        firstIndex.setActivated(isSuccess);
        userMsgLayout.setActivated(isSuccess);
        useMsgButton.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        userMsgSuccess.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        if (isSuccess) {
            useMsgTitle.setTextColor(getResources().getColor(R.color.white));
        } else {
            useMsgTitle.setTextColor(getResources().getColor(R.color.color_333));
        }
    }

    private void updateDepositState(boolean isSuccess) {
        secondIndex.setActivated(isSuccess);
        depositLayout.setActivated(isSuccess);
        depositButton.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        depositSuccess.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        if (isSuccess) {
            depositInfo.setTextColor(getResources().getColor(R.color.white));
        } else {
            depositInfo.setTextColor(getResources().getColor(R.color.color_333));
        }
    }

    /**
     * Status "0" opens AuthenticationActivity, "1" starts the result screen with mode 2, "2" and
     * "4" both use mode 1, and "3" also passes the user's rejection message. Any other value does
     * nothing.
     */
    private void navigateByAuditStatus() {
        User user = UserManager.getInstance().getUser();
        if (null == user) {
            return;
        }
        switch (user.getAuditStatus()) {
            case "0":
                activity.openActivity(AuthenticationActivity.class);
                break;
            case "1":
                PayDepositSuccessActivity.start(activity, 2);
                break;
            case "2":
                PayDepositSuccessActivity.start(activity, 1);
                break;
            case "3":
                PayDepositSuccessActivity.startWithMessage(activity, 3, user.getFalseMessage());
                break;
            case "4":
                PayDepositSuccessActivity.start(activity, 1);
                break;
        }
    }

    /**
     * onStart shows the progress dialog and onFinish hides it. A successful reply starts the
     * deposit flow with type 10.
     */
    private void requestWalletInfo() {
        new HttpApi().getWallet(activity, new JsonCallback<WalletBean>(WalletBean.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                DepositAuthFragment.this.dismissProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                DepositAuthFragment.this.showProgressDialog();
            }

            @Override
            public void onSuccess(WalletBean walletBean) {
                // A null body is ignored, so no flow starts and the cached wallet keeps its old
                // value.
                if (null == walletBean)
                    return;
                wallet = walletBean;
                new DepositFlowManager(activity).startDepositFlowOfType(wallet, 10);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the host reference when the view goes away; the next onCreateView sets it again.
        activity = null;
    }
}
