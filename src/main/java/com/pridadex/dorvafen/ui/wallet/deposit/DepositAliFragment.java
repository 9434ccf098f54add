/*
 * Shows a credit-based deposit waiver option on a deposit screen and drives its opt-in and revoke
 * flows. Two flags read from the fragment arguments in onCreateView decide, through updateView,
 * whether the start button or the revoke button is visible. Tapping start fetches terms text into
 * a confirmation dialog, and falls back to fixed text if the request fails. Agreeing calls
 * openZhimaAuth, which sends a logged-in user to a page URL from the server and anyone else to
 * login. Tapping revoke hands off to DepositFlowManager.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.ZMCreditTips;
import com.pridadex.dorvafen.bean.ZMSX;
import com.pridadex.dorvafen.common.PageRouter;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

public class DepositAliFragment extends BaseFragment {

    LinearLayout vTopLayout;
    RelativeLayout vAliIconFatherLayout;
    TextView vMStartZhima;
    TextView vMOffZhima;
    TextView vMTips;
    /**
     * Holds the last terms dialog built. Both callbacks of showFreeDepositTips check it, so a
     * second dialog is not stacked on one that is still showing.
     */
    private CommonDialog dialog;
    /**
     * Read from the arguments in onCreateView, with -1 meaning the key was absent. Only creditPass
     * == 1 changes the view, and fullDeposit is reduced to the boolean fullDeposit == 1 for the
     * revoke dialog.
     */
    private int creditPass = -1;
    private int fullDeposit = -1;

    /**
     * 根据信用状态展示不同内容界面
     */
    @Override
    public void updateView() {
        // For any value other than 1, including -1, the button visibility and tip text stay as the
        // inflated layout sets them.
        if (creditPass == 1) {
            vMOffZhima.setVisibility(View.VISIBLE);
            vMStartZhima.setVisibility(View.GONE);
            vMTips.setText("您是芝麻信用免押金用户");
        }
    }

    /**
     * 说明
     */
    private void showFreeDepositTips() {
        // The terms come from the server. Success and failure build the same dialog and differ
        // only in the message text.
        new HttpApi().getZhimaCreditTips(getActivity(), new JsonCallback<ZMCreditTips>(ZMCreditTips.class) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(ZMCreditTips body) {
                // A repeated tap while a dialog is open returns here and keeps the existing
                // dialog.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new CommonDialog(getActivity()).builder().setTitle("免押说明")
                        .setMsg(body.getTips())
                        .setPositiveButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openZhimaAuth();
                            }
                        }, true).setNegativeButton("取消").setCancelable(false).setCanceledOnTouchOutside(true);
                dialog.show();
            }

            @Override
            public void onError(HttpError error) {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // When the request fails, the terms are shown from this fixed text, so the user
                // can still agree and continue to openZhimaAuth.
                dialog = new CommonDialog(getActivity()).builder().setTitle("免押说明")
                        .setMsg("1、条件一：用户芝麻分550分以上，有机会享受免押租车。\n" +
                                "2、条件二：用户芝麻信用“综合评估”需审核通过。\n" +
                                "用户必须满足以上两个条件，才可免押。\n" +
                                "注：\n" +
                                "1、开启免押同时，将开启代扣功能，开启后，如48小时内未支付订单，示例公司有权直接在您支付宝账户扣除订单金额，自动扣款不支持优惠券。\n" +
                                "2、解除授权，必须在最后一笔订单结束25天后，且不存在未完成订单、违章、事故、欠费等情况方可进行。")
                        .setPositiveButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openZhimaAuth();
                            }
                        }, true).setNegativeButton("取消").setCancelable(false).setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    /**
     * 免押借口
     */
    private void openZhimaAuth() {
        // Without a login no request is made; goLogin is called instead.
        if (UserManager.getInstance().isLogin()) {
            // The type argument 1 is passed unchanged, and the response carries the page to open.
            new HttpApi().getZmsxByType(getActivity(), 1, new JsonCallback<ZMSX>(ZMSX.class) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(ZMSX data) {
                    // TextUtils.isEmpty also covers null, so a missing or empty URL shows a toast
                    // and returns before openUrl is reached.
                    if (TextUtils.isEmpty(data.getPageUrl())) {
                        ToastUtils.show(getActivity(), "跳转地址为空");
                        return;
                    }
                    new PageRouter().openUrl(getActivity(), data.getPageUrl());
                }
            });
        } else {
            UserManager.getInstance().goLogin();
        }

    }

    /**
     * The bundle is expected to hold the ints intent_zhima_credit_pass and intent_full_deposit,
     * which onCreateView reads back through getArguments.
     */
    public static DepositAliFragment newInstance(Bundle bundle) {
        DepositAliFragment fragment = new DepositAliFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        // The flags are read before any view is built, so the updateView call at the end sees
        // them.
        creditPass = bundle.getInt("intent_zhima_credit_pass", -1);
        fullDeposit = bundle.getInt("intent_full_deposit", -1);
        View view = inflater.inflate(R.layout.layout_inflate_deposit_ali, null);
        vTopLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        vAliIconFatherLayout = (RelativeLayout) view.findViewById(R.id.ali_icon_father_layout);
        vMStartZhima = (TextView) view.findViewById(R.id.tv_start_zhima);
        vMOffZhima = (TextView) view.findViewById(R.id.tv_off_zhima);
        vMTips = (TextView) view.findViewById(R.id.tv_tips);
        // Listeners are set only after every view is bound. updateView runs last because it writes
        // to vMOffZhima, vMStartZhima and vMTips.
        vMStartZhima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showFreeDepositTips();
            }
        });

        vMOffZhima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any fullDeposit other than 1, including the -1 default, is passed as false.
                new DepositFlowManager(getActivity()).showRevokeAuthDialog(fullDeposit == 1);
            }
        });
        initView(view);
        showTooltip(view);
        updateView();
        return view;
    }

    private void showTooltip(View inflate) {
        // Attaches the card shadow to the root view, using dp2px(6) for both the shadow radius and
        // the shape radius, with the side value and tag passed through unchanged.
        new ShadowHelper.ShadowBuilder()
                .setContext(getContext())
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setShadowSide(4096)
                .setShadowRadius((float) dp2px(6.0F))
                .setShapeRadius((float) dp2px(6.0F))
                .setTag("drawer")
                .into(inflate);
    }
}
