/*
 * Manages the Zhima credit deposit-exemption card. Two flags from the fragment arguments decide
 * which button shows and what the revoke dialog receives. Tapping start first fetches explanation
 * text from the server and shows it in a confirmation dialog, falling back to built-in text if the
 * request fails. Agreeing checks login and then requests an authorization page URL to open.
 * Tapping revoke hands off to DepositFlowManager.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ZMCreditTips;
import com.pridadex.dorvafen.bean.ZMSX;
import com.pridadex.dorvafen.common.PageRouter;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
/**
 * 芝麻信用
 */

public class ZhiMaCreditFragment extends BaseFragment {
    /**
     * -1 marks "not supplied". Only the value 1 changes behaviour in this class, for both flags.
     */
    private int zhimaPass = -1;
    private int fullDeposit = -1;

    public static ZhiMaCreditFragment newInstance(Bundle bundle) {
        ZhiMaCreditFragment fragment = new ZhiMaCreditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        // Missing keys fall back to -1, which leaves the default layout and passes false to the
        // revoke dialog.
        zhimaPass = bundle.getInt("intent_zhima_credit_pass", -1);
        fullDeposit = bundle.getInt("intent_full_deposit", -1);
        // The layout is inflated without a parent. Binding must come before loadWebContent, which
        // writes to the bound text views.
        View root = inflater.inflate(R.layout.layout_inflate_deposit_ali, null);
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
        // Only a value of 1 swaps the start button for the revoke button and changes the tip text;
        // any other value keeps the layout's defaults.
        if (zhimaPass == 1) {
            tvOffZhiMa.setVisibility(View.VISIBLE);
            tvStartZhiMa.setVisibility(View.GONE);
            tvTips.setText("您是芝麻信用免押金用户");
        }
    }

    @OnClick({R.id.tv_off_zhima, R.id.tv_start_zhima})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_off_zhima:
                // fullDeposit == 1 becomes a boolean for the revoke dialog; -1 or any other value
                // yields false.
                new DepositFlowManager(getActivity()).showRevokeAuthDialog(fullDeposit == 1);
                break;
            case R.id.tv_start_zhima:
                showExemptionDialog();
                break;
        }
    }

    @Bind(R.id.top_layout)
    LinearLayout topLayout;
    @Bind(R.id.ali_icon_father_layout)
    RelativeLayout aliIconFatherLayout;
    @Bind(R.id.tv_start_zhima)
    TextView tvStartZhiMa;
    @Bind(R.id.tv_off_zhima)
    TextView tvOffZhiMa;
    @Bind(R.id.tv_tips)
    TextView tvTips;

    /**
     * Shows the exemption terms before authorization. The dialog appears only after the request
     * completes, on either path.
     */
    private void showExemptionDialog(){

        new HttpApi().getZhimaCreditTips(getActivity(), new JsonCallback<ZMCreditTips>(
                ZMCreditTips.class) {

            @Override
            public void onSuccess(ZMCreditTips response) {

                // On success the server's tips text fills the dialog. The positive button starts
                // authorization; the negative button just closes it.
                new CommonDialog(getActivity()).builder()
                        .setTitle("免押说明")
                        .setMsg(response.getTips())
                        .setPositiveButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authorizeZhima();
                            }
                        }, true)
                        .setNegativeButton("取消")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .show();

            }

            @Override
            public void onFailure(HttpError error) {

                // On failure the same dialog is built with a fixed explanation, so the user can
                // still agree and proceed to authorization.
                new CommonDialog(getActivity()).builder()
                        .setTitle("免押说明")
                        .setMsg("1、条件一：用户芝麻分600分以上，有机会享受免押租车。\n" +
                                "2、条件二：用户芝麻信用“综合评估”需审核通过。\n" +
                                "用户必须满足以上两个条件，才可免押。\n" +
                                "注：\n" +
                                "1、开启免押同时，将开启代扣功能，开" +
                                "启后，如48小时内未支付订单，样例公司有权直接在您支付宝账户扣除订单金额，自动扣款不支持优惠券。\n" +
                                "2、解除授权，必须在最后一笔订单结束25天后，且不存在未完成订单、违章、事故、欠费等情况方可进行。")
                        .setPositiveButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authorizeZhima();
                            }
                        }, true)
                        .setNegativeButton("取消")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .show();

            }
        });

    }

    //芝麻授权
    private void authorizeZhima() {

        // A logged-in user is required before requesting the authorization page; otherwise the
        // login flow opens and nothing else happens.
        if (UserManager.getInstance().isLogin()) {

            // Type 1 is passed to getZmsxByType.
            new HttpApi().getZmsxByType(getActivity(), 1, new JsonCallback<ZMSX>(
                    ZMSX.class) {
                @Override
                public void onSuccess(ZMSX response) {
                    // An empty or null page URL only shows a toast; a non-empty one is opened
                    // through PageRouter.
                    if (TextUtils.isEmpty(response.getPageUrl())) {
                        ToastUtils.show(getActivity(), "跳转地址为空");
                    } else {
                        new PageRouter().openUrl(getActivity(), response.getPageUrl());
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } else {

            UserManager.getInstance().goLogin();
        }

    }
}
