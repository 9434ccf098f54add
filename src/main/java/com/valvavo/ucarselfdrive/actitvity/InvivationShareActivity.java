/*
 * Shows the user's invite code and invite-reward text, and lets them share an invitation.
 * initViews binds the views, fills the reward text with a placeholder figure and the cached invite
 * code, then calls registerNetworkListeners. That method requests invitation info from the server
 * and, when it succeeds, replaces the figure with the returned price. initData wires the back
 * button and the share button; the share button opens a ShareDialog and passes an invite
 * ShareConfig to UserDataHelper, whose callbacks show and hide the progress indicator.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.ShareConfig;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.ShareDialog;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.response.InvivationInfoResponse;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * @Description 我的邀请码
 */
public class InvivationShareActivity extends BaseActivity{
    private TextView titleView;
    private ImageButton backButton;
    private TextView couponSendInfoView;
    private TextView myInvivationNumber;
    private TextView shareInvivationNumber;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invivation_share_layout;
    }

    @Override
    public void initViews() {
        titleView= (TextView) findViewById(R.id.tv_title);
        backButton= (ImageButton) findViewById(R.id.ib_title_left);
        titleView.setText(R.string.invitation_share_bonuses_str);
        couponSendInfoView= (TextView) findViewById(R.id.tv_coupon_send_info);
        // Fills the coupon_send_info format string with 10 as a starting figure;
        // registerNetworkListeners overwrites this text once the server returns a non-empty price.
        couponSendInfoView.setText(String.format(getResources().getString(R.string.coupon_send_info), 10));

        myInvivationNumber= (TextView) findViewById(R.id.tv_my_invivation_number);
        shareInvivationNumber= (TextView) findViewById(R.id.tv_share_invivation_number);
        UserInfo user = UserManager.getInstance().getUserInfo();
        // The invite code comes from the cached UserInfo; when it is empty, the view keeps the
        // text set in the layout.
        if (!StringUtils.isEmpty(user.getInviteCode())){
            myInvivationNumber.setText(user.getInviteCode());
        }
        registerNetworkListeners();
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareInvivationNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first and then handed to chooseShareChannel together with
                // the config, so the helper can react to the channel the user picks.
                ShareDialog dialog = new ShareDialog(InvivationShareActivity.this);
                dialog.show();

                ShareConfig config = new ShareConfig();
                config.setShareType("invite");
                config.setShareParams("type=invite");
                config.setType("1");
                config.setNeedTakeParams(true);
                // Progress is shown once a channel is chosen and hidden when fetching the share
                // config either succeeds or fails.
                UserDataHelper.getInstance(InvivationShareActivity.this).chooseShareChannel(InvivationShareActivity.this, dialog, config, new UserDataHelper.OnGetShareConfigListner() {
                    @Override
                    public void onShareChanleChoosed() {
                        showProgress("");
                    }
                    @Override
                    public void onGetShareConfigSucess() {
                        dismissProgress();
                    }
                    @Override
                    public void onGetShareConfigFaild() {
                        dismissProgress();;
                    }
                });
            }
        });
    }

    /**
     * Posts the current user's id and phone to GET_INVITATION_INFO_URL. Progress is dismissed for
     * every returned response, but the reward text changes only when isSuccess accepts the
     * response and data carries a non-empty price. For example, a price of "20" replaces the
     * initial 10 in the format string.
     */
    private void registerNetworkListeners(){
        showProgress("");
       final UserInfo user= UserManager.getInstance().getUserInfo();
        BaseRequestParams params=new BaseRequestParams();
        params.setUserId(user.getUserId());
        params.setPhone(user.getPhone());
        NetworkManager.getInstance().requestForm(params, ApiUrls.GET_INVITATION_INFO_URL, InvivationInfoResponse.class, new ResultCallBack<InvivationInfoResponse>() {
            @Override
            public void onDataReturn(InvivationInfoResponse response) {
                dismissProgress();
                if (NetworkManager.getInstance().isSuccess(response)){
                    if (response.getData() != null && !StringUtils.isEmpty(response.getData().getPrice())) {
                        couponSendInfoView.setText(String.format(getResources().getString(R.string.coupon_send_info), response.getData().getPrice()));
                    }
                }
            }
        });
    }
}
