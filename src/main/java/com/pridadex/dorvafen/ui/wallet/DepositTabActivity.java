/*
 * Shows a two-tab deposit screen that switches between a rent-deposit panel and a
 * short-rent-deposit panel inside one container. onCreate copies the launching intent's extras
 * into public static fields. refreshTab then picks one of four fragments from depositType and the
 * matching sub-type, shows it with hide/show transactions, and tracks the visible one in
 * currentFragment. Before the ordinary short-rent panel is shown, its status bean is fetched over
 * HTTP when none is cached. onDestroy resets the shared fields, and a FinishPage event on the
 * default EventBus closes the screen.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.DepositStatusBean;
import com.pridadex.dorvafen.bean.eventbus.FinishPage;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.deposit.DepositFragment;
import com.pridadex.dorvafen.ui.wallet.deposit.ShortDepositFragment;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 押金Tab
 */
public class DepositTabActivity extends BaseViewActivity {
    // 全免押用户 免押失效
    public static final int STATUS_FREE_DEPOSIT = 0x00000001;
    // 首次未支付
    public static final int STATUS_NOT_PAID = 0x00000010;
    // 首次支付后 未申请退还押金
    public static final int STATUS_PAID = 0x00000100;
    // 退还押金中
    public static final int STATUS_REFUNDING = 0x00001000;

    // 租车押金状态,默认已缴费
    public static int depositStatus = STATUS_PAID;
    // 押金全免类型
    public static int freeCompany = -1;
    // 是否全免优惠券
    public static int freeDeposit = -1;
    // 芝麻信用是否登陆授权
    public static int zhimaCreditPass = -1;
    // 是否全免
    public static int fullDeposit = -1;
    // 短租押金状态
    public static int shortRentDepositStatus = -1;
    //充值租车押金
    public static BigDecimal rechargeDeposit;
    //充值短租押金
    public static BigDecimal shortRentDeposit;
    //充值租车押金未支付
    public static BigDecimal rechargeUnpayDeposit;
    //申请退车押金/充值租车押金
    public static DepositStatusBean depositStatusBean;
    //申请退短租车押金/充值短租押金
    public static DepositStatusBean shortDepositStatusBean;
    // 免押优惠券公司名称
    public static String companyName;
    // 充值押金审核状态
    public static int rechargeAuditStatus = -1;
    /**
     * Read from the "type" extra with default 0 and reset to 0 in onDestroy.
     */
    public static int type;

    /**
     * Both labels share tabClickListener. refreshTab recolors them so the selected tab gets white
     * text on the chosen shape and the other gets grey text.
     */
    TextView jsDepositTab;
    TextView dzDepositTab;
    /**
     * refreshTab handles only 0 and 1. Any other value from the intent shows no fragment and
     * leaves both labels with their layout colors.
     */
    public int depositType = 0;//0-租车押金 1-短租押金
    /**
     * On the rent tab, 0 shows rentDepositFragment and any other value shows jsDepositFragment.
     */
    public int depositType2 = 0;//0-普通租车押金 1-芝麻信用押金
    /**
     * On the short-rent tab, 0 shows shortDepositFragment, after a status fetch if needed, and any
     * other value shows dzDepositFragment.
     */
    public int depositType3 = 0;//0-短租普通押金 1-短租电子押金
    /**
     * Each of the four fragment fields is created lazily by its show method and added once to
     * top_fragment_layout. After that it is only hidden or shown, so its state survives tab
     * switches.
     */
    DepositStatusFragment rentDepositFragment;
    //短租普通押金
    ShortRentDepositFragment shortDepositFragment;
    //短租电子押金
    ShortDepositFragment dzDepositFragment;
    //租车押金（depositType2 不为0时显示）
    DepositFragment jsDepositFragment;

    /**
     * Holds the fragment shown last. Each show method hides it in the same transaction before
     * showing its own, so at most one of the four is visible. It is null until the first
     * refreshTab.
     */
    BaseFragment currentFragment;

    /**
     * A click changes only depositType, while the sub-types from the intent stay fixed. For
     * example, tapping dz_deposit with depositType3 = 1 always lands on dzDepositFragment.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.js_deposit:
                    depositType = 0;
                    refreshTab();
                    break;
                case R.id.dz_deposit:
                    depositType = 1;
                    refreshTab();
                    break;
            }
        }
    };

    /**
     * 租车押金（depositType2 不为0时显示）
     */
    private void showJsDepositFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first call creates and adds the fragment, and later calls reuse that instance, so it
        // is never added to the container twice.
        if (jsDepositFragment == null) {
            jsDepositFragment = DepositFragment.newInstance(new Bundle());
            transaction.add(R.id.top_fragment_layout, jsDepositFragment);
        }
        if (currentFragment != null) transaction.hide(currentFragment);
        // commit() runs the transaction later on the main thread, but currentFragment is updated
        // at once, so a quick second switch still hides the right fragment.
        transaction.show(jsDepositFragment).commit();
        currentFragment = jsDepositFragment;
    }

    /**
     * 显示短租押金
     */
    private void showShortDepositFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shortDepositFragment == null) {
            shortDepositFragment = ShortRentDepositFragment.newInstance(new Bundle());
            transaction.add(R.id.top_fragment_layout, shortDepositFragment);
        }
        if (currentFragment != null) transaction.hide(currentFragment);
        // 押金状态请求返回时页面可能已保存状态或已销毁
        transaction.show(shortDepositFragment).commitAllowingStateLoss();
        // currentFragment is set before the transaction executes, matching the other show methods.
        currentFragment = shortDepositFragment;
    }

    /**
     * 显示短租电子押金
     */
    private void showDzDepositFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (dzDepositFragment == null) {
            dzDepositFragment = ShortDepositFragment.newInstance(new Bundle());
            transaction.add(R.id.top_fragment_layout, dzDepositFragment);
        }
        if (currentFragment != null) transaction.hide(currentFragment);
        transaction.show(dzDepositFragment).commit();
        currentFragment = dzDepositFragment;
    }

    private void refreshTab() {
        // Debug log of the short-rent values taken from the intent.
        Logger.log("HTTPSSS", "shortDepositStatus:" + shortRentDepositStatus+"---shortDeposit"+shortRentDeposit);
        switch (depositType) {
            case 0://租车
                if (depositType2 == 0) {
                    showRentDepositFragment();
                } else {
                    showJsDepositFragment();
                }
                jsDepositTab.setTextColor(0xffffffff);
                dzDepositTab.setTextColor(0xff999999);
                jsDepositTab.setBackgroundResource(R.drawable.shape_deposit_choosed_corner_3);
                dzDepositTab.setBackgroundResource(R.drawable.shape_deposit_corner_6);
                break;
            case 1://短租
                if (depositType3 == 0) {
                    // With no cached bean, the fragment appears only after the request ends. A
                    // cached bean skips the request.
                    if (shortDepositStatusBean == null) {
                        new HttpApi().getDepositStatusByType(context, new JsonCallback<DepositStatusBean>(DepositStatusBean.class) {
                            @Override
                            public void onFinish() {
                                // onFinish shows the fragment whether the request succeeded or
                                // not. On failure shortDepositStatusBean stays null, so the next
                                // visit to this tab fetches again.
                                super.onFinish();
                                dismissProgressDialog();
                                showShortDepositFragment();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog();
                            }

                            @Override
                            public void onSuccess(DepositStatusBean depositStatusBean) {
                                // Stored in the static field so later switches reuse it until
                                // onDestroy clears it.
                                shortDepositStatusBean = depositStatusBean;
                            }
                        });
                    } else showShortDepositFragment();
                } else {
                    showDzDepositFragment();
                }
                // The tab colors change immediately, before a fetched fragment appears.
                jsDepositTab.setTextColor(0xff999999);
                dzDepositTab.setTextColor(0xffffffff);
                dzDepositTab.setBackgroundResource(R.drawable.shape_deposit_choosed_corner_3);
                jsDepositTab.setBackgroundResource(R.drawable.shape_deposit_corner_6);
                break;
        }

    }

    /**
     * 租车
     */
    private void showRentDepositFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same lazy create-once pattern as the other show methods.
        if (rentDepositFragment == null) {
            rentDepositFragment = DepositStatusFragment.newInstance(new Bundle());
            transaction.add(R.id.top_fragment_layout, rentDepositFragment);
        }
        if (currentFragment != null) transaction.hide(currentFragment);
        transaction.show(rentDepositFragment).commit();
        currentFragment = rentDepositFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing int extras fall back to the same defaults onDestroy restores, and missing
        // serializable or string extras leave null.
        rechargeAuditStatus = intent.getIntExtra("INTENT_RECHARGE_DEPOSIT_AUDITSTATUS", -1);
        type = intent.getIntExtra("type", 0);
        shortRentDepositStatus = intent.getIntExtra("intent_short_rent_deposit_STATUS", -1);
        shortRentDeposit = (BigDecimal) intent.getSerializableExtra("intent_short_rent_deposit");
        rechargeDeposit = (BigDecimal) intent.getSerializableExtra("intent_recharge_deposit");
        rechargeUnpayDeposit = (BigDecimal) intent.getSerializableExtra("intent_recharge_unpay_deposit");
        depositStatusBean = (DepositStatusBean) intent.getSerializableExtra("intent_deposit_apply_time");
        // depositStatus falls back to STATUS_PAID when the extra is absent.
        depositStatus = intent.getIntExtra("intent_deposit_status", STATUS_PAID);
        freeCompany = intent.getIntExtra("intent_free_company", -1);
        freeDeposit = intent.getIntExtra("intent_free_deposit", -1);
        zhimaCreditPass = intent.getIntExtra("intent_zhima_credit_pass", -1);
        fullDeposit = intent.getIntExtra("intent_full_deposit", -1);
        companyName = intent.getStringExtra("intent_deposit_company_name");
        depositType = intent.getIntExtra("intent_deposit_type", 0);//0-租车押金 1-短租押金
        depositType2 = intent.getIntExtra("intent_deposit_type2", 0);//0-普通租车押金 1-芝麻信用租车押金
        depositType3 = intent.getIntExtra("intent_deposit_type3", 0);//0-普通短租押金 1-电子短租押金
        setContentView(R.layout.activity_deposit_tab);
        // 重建时系统恢复的旧页面移除, 由 refreshTab 重新添加
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // After recreation the fragment fields are null, so refreshTab would add fresh
                // instances on top of the restored ones.
                if (fragment.getId() == R.id.top_fragment_layout) restored.remove(fragment);
            }
            // commitNow applies the removals synchronously, so they finish before refreshTab
            // queues its add transaction.
            restored.commitNow();
        }
        jsDepositTab = (TextView) findViewById(R.id.js_deposit);
        dzDepositTab = (TextView) findViewById(R.id.dz_deposit);
        jsDepositTab.setOnClickListener(tabClickListener);
        dzDepositTab.setOnClickListener(tabClickListener);
        // The initial tab comes from the intent's depositType, which defaults to the rent tab.
        refreshTab();
    }

    @Override
    protected void onDestroy() {
        Logger.log("HTTPSSS", "TAB--ACTIVITY----finish");
        // Static values reset here: the BigDecimal and bean fields become null, the int flags
        // become -1, and depositStatus returns to STATUS_PAID. Clearing shortDepositStatusBean
        // forces the next instance to fetch it again.
        rechargeDeposit = null;
        rechargeUnpayDeposit = null;
        depositStatusBean = null;
        shortDepositStatusBean = null;
        freeCompany = -1;
        freeDeposit = -1;
        zhimaCreditPass = -1;
        fullDeposit = -1;
        depositStatus = STATUS_PAID;
        shortRentDepositStatus = -1;
        shortRentDeposit = null;
        // companyName becomes an empty string rather than null.
        companyName = "";
        // The instance tab selectors are reset to 0 along with the statics.
        depositType = 0;
        depositType2 = 0;
        depositType3 = 0;
        rechargeAuditStatus = -1;
        type = 0;
        // Registration lasts from the first onStart until here, and the check skips unregistering
        // when it never happened.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreateData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Subscribe
    public void onRefresh(FinishPage finishPage) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded by hand only to jsDepositFragment or dzDepositFragment, and only
        // when they exist. rentDepositFragment and shortDepositFragment get no extra call here.
        if (depositType == 0) {//租车
            if (jsDepositFragment != null) jsDepositFragment.onResume();
        } else {
            if (dzDepositFragment != null) dzDepositFragment.onResume();
        }
    }

    @Override
    public void onDataReady() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check prevents a second registration when onStart runs again after returning to the
        // foreground, because the subscription persists until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void openRecordDetail() {
        // Opens RecordDetailActivity for the record-details entry.
        openActivity(RecordDetailActivity.class);
    }

    @Override
    protected void configTitleBar(ViewConfig config) {
        // The title is hidden and the right-side text "记录明细" is shown instead.
        config.showTitle = false;
        config.showRightText = true;
        config.rightText = "记录明细";
    }
}
