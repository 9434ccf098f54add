package com.pridadex.dorvafen.ui.wallet;

import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 免密支付: whether the signed-in user pays orders without a password (the member's freePaymentStatus, 1 = on).
 * Signing the agreement is the payment service's part, which answers nothing here.
 */
public class NoPwdPayActivity extends BaseViewActivity {

    @Override
    protected void initConfig(ViewConfig config) {
        config.titleResId = R.string.no_pwd_pay;
    }

    @Override
    protected void setLayout(android.os.Bundle state) {
        setContentView(R.layout.activity_no_pwd_pay);
    }

    @Override
    protected void initView() {
        User user = UserManager.getInstance().getUser();
        boolean on = user != null && user.getFreePaymentStatus() == 1;
        ((TextView) findViewById(R.id.tv_no_pwd_status)).setText(on ? R.string.no_pwd_pay_on : R.string.no_pwd_pay_off);
    }
}
