/*
 * Wallet screen that shows the balance, deposit, virtual-currency amount, points and
 * available-coupon count, and links to their detail screens. initViews binds the views, fills in
 * points from the cached UserInfo and sets the coupon marker from the "couponStatus" extra. It
 * then calls registerNetworkListeners, which sends two requests: wallet amounts through
 * UserDataHelper and the coupon count through NetworkManager. initData uses views that initViews
 * assigned, so it must run after it. It also registers deposit-return and charge-success callbacks
 * on AppManager, and both of them run registerNetworkListeners again to refresh the amounts.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.BalanceDataBean;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.AvailableCouponCountRequest;
import com.valvavo.ucarselfdrive.bean.response.AvailableCouponResponse;
import com.valvavo.ucarselfdrive.bean.response.BalanceResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.DespositReturnListener;
import com.valvavo.ucarselfdrive.manager.OnMoneyChargeSucessListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 类描述：我的钱包
 */
public class WalletActivity extends BaseActivity {

    /**
     * 余额
     **/
    private TextView balanceView;

    /**
     * 跳转余额明细
     **/
    private RelativeLayout balanceLayout;

    /**
     * 充值类型
     **/
    private TextView chargeTypeLabel;
    /**
     * 积分
     **/
    private TextView integralView;
    /**
     * 跳转积分明细
     **/
    private RelativeLayout integralLayout;
    /**
     * 虚拟币
     **/
    private TextView virtualCurrencyView;

    /**
     * 跳转虚拟币明细
     **/
    private RelativeLayout virtualCurrencyLayout;
    /**
     * 银行卡
     **/
    private RelativeLayout bankLayout;
    /**
     * 优惠券
     **/
    private RelativeLayout couponsLayout;

    /**
     * 发票
     **/
    private RelativeLayout invoiceLayout;
    /**
     * 违章押金
     **/
    private RelativeLayout depositLayout;
    /**
     * 违章押金
     **/
    private TextView depositView;
    /**
     * 优惠券数量
     **/
    private TextView couponCountView;
    /**
     * 优惠券状态标记
     **/
    private ImageView couponMarkerView;

    /**
     * Stays false until a successful wallet response with data sets it. The deposit row passes its
     * value at click time as the CAN_RETURN_DESPOSIT extra.
     */
    private boolean canReturnDeposit = false;

    private ImageButton backButton;

    private TextView titleView;


    @Override
    public int getToolbarTitleRes() {
        // Returns a layout resource used as the toolbar title, not a string resource.
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public Drawable getNavigationIcon() {
        // A color resource loaded as a drawable gives a plain white navigation icon.
        return getResources().getDrawable(R.color.white);
    }

    @Override
    public void initViews() {
        // registerNetworkListeners calls showProgress again. Only the wallet callback calls
        // dismissProgress; the coupon-count request never touches the progress indicator.
        showProgress(null);
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        backButton.setImageDrawable(this.getResources().getDrawable(R.drawable.title_back_icon_black));
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTextColor(this.getResources().getColor(R.color.black_333333));

        balanceView = (TextView) findViewById(R.id.tv_balance);
        depositView = (TextView) findViewById(R.id.tv_violation_deposit);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance_lists);
        integralLayout = (RelativeLayout) findViewById(R.id.rl_integral);
        virtualCurrencyLayout = (RelativeLayout) findViewById(R.id.rl_virtual_currency);
        integralView = (TextView) findViewById(R.id.tv_integral);
        chargeTypeLabel = (TextView) findViewById(R.id.tv_charge_type_lable);
        virtualCurrencyView = (TextView) findViewById(R.id.tv_virtual_currency);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_wallet_bank);
        couponsLayout = (RelativeLayout) findViewById(R.id.rl_wallet_coupons);
        invoiceLayout = (RelativeLayout) findViewById(R.id.rl_wallet_invoice);
        depositLayout = (RelativeLayout) findViewById(R.id.rl_despost);
        couponCountView = (TextView) findViewById(R.id.tv_user_coupons);
        couponMarkerView = (ImageView) findViewById(R.id.iv_type_marker_coupons);

        titleView.setText(R.string.user_wallet);


        // Must come after the findViewById calls above, because both callbacks write into these
        // view fields.
        registerNetworkListeners();

        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // Falls back to "0" when there is no cached user or the points balance is empty.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getIntegralBalance())) {
            integralView.setText("0");
        } else {
            integralView.setText(userInfo.getIntegralBalance());
        }

        // If the extra is absent, the marker keeps its layout visibility. "1" shows it and any
        // other value hides it.
        if (getIntent().hasExtra("couponStatus")) {
            if ("1".equals(getIntent().getStringExtra("couponStatus"))) {
                couponMarkerView.setVisibility(View.VISIBLE);
            } else {
                couponMarkerView.setVisibility(View.GONE);
            }
        }
    }

    private void registerNetworkListeners() {
        // userInfo is used without a null check when building the coupon-count request below, so
        // this method needs a logged-in user.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        showProgress("");
        UserDataHelper.getInstance(this).loadWallet(new UserDataHelper.OnUserWelletGetCompletedListener() {
            @Override
            public void onUserWelletgetCompleted(BalanceResponse response) {
                // Dismissed for every response. On failure or null data, the amount views keep
                // their previous text.
                dismissProgress();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (response.getData() != null) {
                        BalanceDataBean dataBean = response.getData();
                        canReturnDeposit = dataBean.canReturnDesposit();
                        // Each amount is shown as returned, prefixed with ￥. For example, an
                        // available value of 12.50 shows as "￥12.50".
                        balanceView.setText("￥" + dataBean.getAvailable());
                        depositView.setText("￥" + dataBean.getDeposit());
                        virtualCurrencyView.setText("￥" + dataBean.getRebatesBalance());
                    }
                }
            }
        });
        AvailableCouponCountRequest couponCountRequest = new AvailableCouponCountRequest();
        couponCountRequest.setUserId(userInfo.getUserId());
        couponCountRequest.setPhone(userInfo.getPhone());
        // Sent as a form request, with the reply parsed into AvailableCouponResponse.
        NetworkManager.getInstance().requestForm(couponCountRequest, ApiUrls.AVAILABLE_COUPON_COUNT_URL, AvailableCouponResponse.class,
                new ResultCallBack<AvailableCouponResponse>() {
                    @Override
                    public void onDataReturn(AvailableCouponResponse response) {
                        if (!NetworkManager.getInstance().isSuccess(response)) {
                            return;
                        }
                        if (response.getData() != null) {
                            // A null or empty sum leaves the count view's existing text unchanged.
                            if (!TextUtils.isEmpty(response.getData().getSum())) {
                                couponCountView.setText(response.getData().getSum());

                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {

        // Looks up the same view as backButton again by id.
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_balance_lists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, MoneyListActivity.class);
                startActivity(intent);
            }
        });

        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), InvoiceMainActivity.class);
                startActivity(intent);
            }
        });
        depositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, DespositDetailActivity.class);
                // Sends the flag as it stands at click time, so it is false if the wallet response
                // has not arrived yet.
                intent.putExtra("CAN_RETURN_DESPOSIT", canReturnDeposit);
                startActivity(intent);
            }
        });
        couponsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, CouponActivity.class);
                // Request code 0 is not checked on return; onActivityResult acts only on the
                // result code.
                startActivityForResult(intent, 0);
            }
        });
        virtualCurrencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, VirtualIconActivity.class));
            }

        });

        integralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points details are not opened. Tapping this row only shows a toast.
                ToastUtils.show(getApplicationContext(), getString(R.string.current_function_while_be_open_str));
            }
        });

        // AppManager keeps this listener. Each deposit return re-runs both requests and shows the
        // progress indicator again.
        AppManager.getInstance().setDespositReturnListener(new DespositReturnListener() {
            @Override
            public void onDespositReturnSucesss() {
                registerNetworkListeners();
            }
        });

        // A successful charge refreshes the wallet in the same way as a deposit return.
        AppManager.getInstance().setOnMoneyChargeSucessListener(new OnMoneyChargeSucessListener() {
            @Override
            public void onMoneyChargeSucess() {
                registerNetworkListeners();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 from any request hides the coupon marker; other codes leave it unchanged.
        if (20 == resultCode) {

            couponMarkerView.setVisibility(View.GONE);
        }
    }
}
