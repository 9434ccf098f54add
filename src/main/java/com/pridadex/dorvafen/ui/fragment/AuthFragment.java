/*
 * Shows a two-step checklist, identity review followed by the deposit, and redraws it whenever
 * updateAuthState is called with an audit code. The logged-in user from UserManager chooses the
 * mode: users with exemptDeposit 2 get the deposit-exempt layout, and everyone else gets steps
 * drawn from the code. Clicks either go to navigateByAuditStatus, which opens a screen picked by
 * the user's own audit status string, or to loadWallet, which fetches the wallet and passes it to
 * DepositFlowManager. The bound views exist only between createView and onDestroyView, so
 * updateAuthState needs that window.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * 审核Fragment
 */

public class AuthFragment extends BaseFragment {

    @Bind(R.id.index_1)
    View mIndex1;
    @Bind(R.id.index_2)
    View mIndex2;
    @Bind(R.id.user_msg_layout)
    View mUserMsgLayout;
    @Bind(R.id.use_msg_title_tv)
    TextView mUserMsgTitleTv;
    @Bind(R.id.use_msg_btn)
    TextView mUserMsgBtn;
    @Bind(R.id.user_msg_succ)
    ImageView mUserMsgSuccImg;
    @Bind(R.id.deposit_layout)
    View mDepositLayout;
    @Bind(R.id.deposit_btn)
    TextView mDepositBtn;
    @Bind(R.id.deposit_succ)
    ImageView mDepositSuccImg;
    @Bind(R.id.deposit_info_tv)
    TextView mDepositInfoTv;
    /**
     * Holds the last wallet returned by loadWallet; it is written only there, just before being
     * handed to DepositFlowManager.
     */
    private WalletBean wallet;
    private MainActivity activity;

    public static AuthFragment newInstance(@Nullable Bundle bundle) {
        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 用户是否免押金
     */
    private boolean exempt = false;

    /**
     * 设置认证状态
     */
    public void updateAuthState(int auditStatus) {
        // With no logged-in user the method returns and the panel keeps whatever it last showed.
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // exemptDeposit 2 sets exempt, draws the first row as done with the credit-exemption title
        // (the enterprise title when userType is 1) and relabels the second row as identity review
        // with its button enabled.
        if (user.getExemptDeposit() == 2) {
            exempt = true;
            mUserMsgLayout.setActivated(true);
            mUserMsgBtn.setVisibility(View.GONE);
            mUserMsgSuccImg.setVisibility(View.VISIBLE);
            mUserMsgTitleTv.setText("芝麻信用免押金");
            if (user.getUserType() == 1) {
                mUserMsgTitleTv.setText("企业免押金");
            }
            mUserMsgTitleTv.setTextColor(getResources().getColor(R.color.white));
            mDepositInfoTv.setText("身份信息审核");
            mIndex1.setActivated(true);
            mDepositBtn.setEnabled(true);
            // Only codes 1402 and 1403 reset the second row to pending; for other codes it keeps
            // its previous state, and the return skips the switch below.
            if (auditStatus == 1402 || auditStatus == 1403) {
                setDepositState(false);
            }
            return;
        }
        mUserMsgTitleTv.setText("身份信息审核");
        mDepositInfoTv.setText("缴纳押金/芝麻信用免押金");
        // Example: 1404 marks identity done and enables the deposit button with its go-complete
        // label, while 1402 or 1403 leaves both steps pending with only the identity button
        // usable. Any other code changes only the two labels.
        switch (auditStatus) {
            case 1402:
            case 1403:
                setUserMsgState(false);
                setDepositState(false);
                mUserMsgBtn.setEnabled(true);
                mDepositBtn.setEnabled(false);
                mDepositBtn.setText(getResources().getString(R.string.un_completeded));
                break;
            case 1404:
                setUserMsgState(true);
                setDepositState(false);
                mDepositBtn.setEnabled(true);
                mDepositBtn.setText("去完成");
                break;
        }
    }

    /**
     * true draws the identity row as done (activated, button hidden, check shown, white title);
     * false draws it pending (inactive, button shown, check hidden, dark title).
     */
    private void setUserMsgState(boolean aa) {
        mIndex1.setActivated(aa);
        mUserMsgLayout.setActivated(aa);
        mUserMsgBtn.setVisibility(aa ? View.GONE : View.VISIBLE);
        mUserMsgSuccImg.setVisibility(aa ? View.VISIBLE : View.GONE);
        if (aa) {
            mUserMsgTitleTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            mUserMsgTitleTv.setTextColor(getResources().getColor(R.color.color_333));
        }
    }

    /**
     * Follows the same pattern as setUserMsgState for the deposit row, recoloring mDepositInfoTv
     * instead of the title.
     */
    private void setDepositState(boolean aa) {
        mIndex2.setActivated(aa);
        mDepositLayout.setActivated(aa);
        mDepositBtn.setVisibility(aa ? View.GONE : View.VISIBLE);
        mDepositSuccImg.setVisibility(aa ? View.VISIBLE : View.GONE);
        if (aa) {
            mDepositInfoTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            mDepositInfoTv.setTextColor(getResources().getColor(R.color.color_333));
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_auth, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, so any later updateAuthState call would
        // dereference null views.
        ButterKnife.unbind(this);
        activity = null;
    }


    @OnClick({R.id.close_auth, R.id.use_msg_btn, R.id.deposit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_auth://关闭认证视图
                // Closing only asks the activity to refresh its location markers; this fragment
                // does not remove itself here.
                activity.refreshLocationMarkers();
                break;
            case R.id.use_msg_btn://身份认证
                navigateByAuditStatus();
                break;
            case R.id.deposit_btn://押金
                // An exempt user has no deposit to pay, so the deposit button follows the same
                // audit-status navigation as the identity button instead of loading the wallet.
                if (exempt) {
                    navigateByAuditStatus();
                } else {
                    loadWallet();
                }
                break;
        }
    }

    /**
     * 身份认证
     */
    private void navigateByAuditStatus() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The status is compared as a string: "0" opens the verification form, "1" opens the
        // result screen with type 2, "3" opens it with type 3 plus the user's false message, and
        // "2" and "4" open it with type 1. Any other value does nothing.
        switch (user.getAuditStatus()) {
            case "0":
                activity.openActivity(AuthenticationActivity.class);
                break;
            case "1":
                PayDepositSuccessActivity.start(activity, 2);
                break;
            case "3":
                PayDepositSuccessActivity.startWithMessage(activity, 3, user.getFalseMessage());
                break;
            case "4":
            case "2":
                PayDepositSuccessActivity.start(activity, 1);
                break;
        }
    }

    /**
     * 加载账户信息
     */
    private void loadWallet() {
        HttpApi client = new HttpApi();
        client.getWallet(activity, new JsonCallback<WalletBean>(WalletBean.class) {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens when the request starts and closes in onFinish, so it
                // brackets the whole request.
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(WalletBean data) {
                // A null body ends without feedback; otherwise the wallet is stored and a new
                // DepositFlowManager starts the deposit flow with it.
                if (data == null) {
                    return;
                }
                wallet = data;
                DepositFlowManager depositActionHelper = new DepositFlowManager(activity);
                depositActionHelper.startDepositFlow(wallet);
            }
        });
    }

}
