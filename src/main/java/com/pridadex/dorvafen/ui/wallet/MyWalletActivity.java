/*
 * Shows the signed-in user's balance and deposit, and leads to recharge, balance detail, the
 * deposit flow and deposit records. initView caches the two text views and wires the four entries.
 * onResume fetches the wallet each time, stores it in the wallet field and calls showWallet, which
 * reads that field. The deposit entry also depends on that field, so it does nothing until a fetch
 * has succeeded.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;

import java.math.BigDecimal;

/**
 * 我的钱包: the balance and the deposit of the signed-in user; recharge, balance detail, the deposit flow and the
 * deposit records start from here. Read again each time the screen shows (recharges and refunds return here).
 */
public class MyWalletActivity extends BaseViewActivity {

    TextView balanceText;
    TextView depositText;
    /**
     * Holds the last wallet the server returned; it is null until the first successful fetch and
     * is kept when a later fetch returns null or fails.
     */
    WalletBean wallet;

    @Override
    protected void initConfig(ViewConfig config) {
        config.titleResId = R.string.my_wallet;
    }

    @Override
    protected void setLayout(android.os.Bundle state) {
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    protected void initView() {
        balanceText = (TextView) findViewById(R.id.tv_balance);
        depositText = (TextView) findViewById(R.id.tv_deposit);
        findViewById(R.id.ll_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWalletActivity.this, RechargeAmountNewActivity.class));
            }
        });
        findViewById(R.id.ll_balance_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RechargeDetailActivity.class);
            }
        });
        findViewById(R.id.ll_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before any wallet has loaded are ignored, because the deposit
                // flow is started with the current wallet.
                if (wallet != null) {
                    new DepositFlowManager(MyWalletActivity.this).startDepositFlow(wallet);
                }
            }
        });
        findViewById(R.id.ll_deposit_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RecordDetailActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen is read again after coming back from recharge or
        // deposit screens; an error only shows a toast and leaves the earlier values on screen.
        new HttpApi().getWallet(this, new JsonCallback<WalletBean>(WalletBean.class) {
            @Override
            public void onSuccess(WalletBean walletBean) {
                if (walletBean == null) return;
                wallet = walletBean;
                showWallet();
            }

            @Override
            public void onError(HttpError error) {
                showToast(error.getErrorMessage());
            }
        });
    }

    /**
     * Called only after wallet is set. A null balance shows as 0, and toPlainString avoids
     * exponent notation, so 1E+2 prints as 100.
     */
    void showWallet() {
        BigDecimal balance = wallet.getBalance() == null ? BigDecimal.ZERO : wallet.getBalance();
        balanceText.setText(balance.toPlainString());
        // Deposit status 2 or 3 takes priority over the amount and shows the refunding text.
        // Otherwise a positive deposit shows as the amount plus 元, so 99.00 becomes 99.00元, and a
        // zero, negative or null deposit shows the unpaid text.
        if (wallet.getDepositStatus() == 2 || wallet.getDepositStatus() == 3) {
            depositText.setText(R.string.deposit_refunding);
        } else if (wallet.getDeposit() != null && wallet.getDeposit().compareTo(BigDecimal.ZERO) > 0) {
            depositText.setText(wallet.getDeposit().toPlainString() + "元");
        } else {
            depositText.setText(R.string.deposit_unpaid);
        }
    }
}
