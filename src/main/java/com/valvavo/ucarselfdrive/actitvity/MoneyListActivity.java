/*
 * Shows the user's balances and a paged list of account transactions, and lets the user start a
 * recharge. initViews adds a header holding three balance texts above the XListView and requests
 * page 1. Load-more increments the shared page field, and a failed page rolls it back. Page 1
 * replaces the adapter's items while later pages append, and balances are refreshed only from
 * responses whose list is non-empty. The recharge area opens a dialog with preset amounts and a
 * text field. Confirm validates the typed amount and hands it to PayOrRechargeDialog; a successful
 * payment reloads page 1 and notifies AppManager's charge listener.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.VirtualIconAdapter;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.MoneyListRequest;
import com.valvavo.ucarselfdrive.bean.response.MoneyResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/***
 * 流水界面
 */
public class MoneyListActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private XListView listView;
    private ImageView emptyImage;
    private LinearLayout rechargeLayout;
    //流水列表适配器
    private VirtualIconAdapter adapter;
    //对应显示余额的TextView
    private TextView balanceText, cashBalanceText, activeBalanceText;
    //头部视图
    private View headView;
    //充值对话框
    private AlertDialog rechargeDialog;
    //当前分页加载的页数
    private int page = 1;
    //本次需要充值的钱数
    private String chargeMoney = "0";

    @Override
    public int getLayoutId() {
        return R.layout.money_lists;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                registerNetworkListeners();
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increment: the field moves to the next page before the request, e.g. from 1
                // to 2, and loadMoneyList decrements it back if page 2 fails.
                loadPage(++page);
            }
        });
    }

    @Override
    public void initViews() {
        headView = View.inflate(this, R.layout.money_list_total_head_view, null);
        backButton=(ImageButton)findViewById(R.id.ib_title_left);
        titleText=(TextView)findViewById(R.id.tv_title);
        listView=(XListView)findViewById(R.id.xlv_money_lists);
        emptyImage=(ImageView)findViewById(R.id.iv_no_balance);
        cashBalanceText=(TextView)headView.findViewById(R.id.tv_balance_cash_value);
        activeBalanceText=(TextView)headView.findViewById(R.id.tv_active_virtual_value);
        balanceText=(TextView)headView.findViewById(R.id.tv_balance_value);
        rechargeLayout =(LinearLayout)findViewById(R.id.ll_recharge_or_pay_button);
        rechargeLayout.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.user_balance));
        // Pull-to-refresh is off and onRefresh is empty, so new data arrives only through
        // load-more or the reload after a successful recharge.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        adapter = new VirtualIconAdapter(this);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(headView);
        loadPage(page);
    }

    /**
     * Entry point used by initViews, load-more and the payment-success callback; all paging goes
     * through loadMoneyList.
     */
    public void loadPage(int page) {
        loadMoneyList(page);
    }

    public void loadMoneyList(final int page) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        MoneyListRequest requestEntity = new MoneyListRequest();
        requestEntity.setPhone(userInfo.getPhone());
        requestEntity.setUserId(userInfo.getUserId());
        requestEntity.setPageNum(String.valueOf(page));
        //设置tokenurl
        requestEntity.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);
        String url = ApiUrls.MONEY_LIST_URL;
        // Blocking progress appears only for the first fill; once items exist, load-more shows
        // only the list's own loading state.
        if (adapter.getCount() == 0) {
            //获取流水数据
            showProgress(null);
        }
        NetworkManager.getInstance().requestForm(requestEntity, url, MoneyResponse.class, new ResultCallBack<MoneyResponse>() {
            @Override
            public void onDataReturn(MoneyResponse response) {
                dismissProgress();
                listView.stopLoad();
                // Failure path: page 1 with no usable list shows the empty image, and a later page
                // rolls the page field back so load-more retries it.
                if (!NetworkManager.getInstance().isSuccess(response)) {
                    if (page == 1 && (response.getData() == null || response.getData().getList() == null || response.getData().getList().size() == 0)) {
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    if (page > 1) {
                        MoneyListActivity.this.page = page - 1;
                    }
                } else {
                    // A successful response with a null or empty list changes nothing on screen,
                    // neither the balances nor the items.
                    if (!(response.getData() == null || response.data.getList() == null || response.data.getList().isEmpty())) {
                        // The header's underline is revealed once there is at least one
                        // transaction to show beneath it.
                        headView.findViewById(R.id.view_under_line).setVisibility(View.VISIBLE);
                        //此处处理余额
                        if (!TextUtils.isEmpty(response.getData().getBalance())) {
                            // Each balance text keeps its previous value when its checked field is
                            // empty; values are shown after a yuan sign, e.g. "120.50" becomes
                            // "￥120.50".
                            balanceText.setText("￥" + response.getData().getBalance());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAccountBalance())) {
                            cashBalanceText.setText("￥" + response.getData().getCashBalance());
                        }
                        if (!TextUtils.isEmpty(response.getData().getFictitiousBalance())) {
                            activeBalanceText.setText("￥" + response.getData().getRebatesBalance());
                        }
                        // Page 1 replaces the list, so the reload after a recharge does not
                        // duplicate old rows; later pages are appended.
                        if (page == 1) {
                            adapter.setData(response.getData().getList());
                        } else {
                            adapter.addData(response.getData().getList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(VolleyError e, String errorMessage) {
                super.onError(e, errorMessage);
                // Network error gets the same rollback as a failed response; page 1 is never
                // decremented, so the field stays at least 1.
                if (page > 1) {
                    MoneyListActivity.this.page = page - 1;
                }
                listView.stopLoad();
                dismissProgress();
            }
        });
    }

    /**
     * 弹出充值对话框
     */
    private void registerNetworkListeners() {
        //创建弹框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog and all its views are rebuilt each time it opens, so preset highlights and
        // typed text do not carry over between openings.
        View rechargeView = View.inflate(this, R.layout.pay_dailog, null);
        final TextView oneHundred = (TextView) rechargeView.findViewById(R.id.tv_charge_100_yuan);
        final TextView threeHundred = (TextView) rechargeView.findViewById(R.id.tv_charge_300_yuan);
        final TextView fiveHundred = (TextView) rechargeView.findViewById(R.id.tv_charge_500_yuan);
        final TextView eightHundred = (TextView) rechargeView.findViewById(R.id.tv_charge_800_yuan);
        final TextView cancelView = (TextView) rechargeView.findViewById(R.id.tv_dialog_cancel);
        final EditText amountInput = (EditText) rechargeView.findViewById(R.id.et_changer_money_count);
        TextView confirmView = (TextView) rechargeView.findViewById(R.id.tv_dialog_confirm);
        builder.setView(rechargeView);
        //设置点击事件
        oneHundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset stores its amount, copies it into the text field and marks itself as
                // the only selected preset. Confirm reads the text field, so an edit made after
                // picking a preset is what gets used.
                chargeMoney = "100";
                amountInput.setText(chargeMoney);
                oneHundred.setSelected(true);
                threeHundred.setSelected(false);
                fiveHundred.setSelected(false);
                eightHundred.setSelected(false);
            }
        });
        threeHundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMoney = "300";
                amountInput.setText(chargeMoney);
                threeHundred.setSelected(true);
                oneHundred.setSelected(false);
                fiveHundred.setSelected(false);
                eightHundred.setSelected(false);
            }
        });
        fiveHundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMoney = "500";
                amountInput.setText(chargeMoney);
                fiveHundred.setSelected(true);
                oneHundred.setSelected(false);
                threeHundred.setSelected(false);
                eightHundred.setSelected(false);
            }
        });
        eightHundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeMoney = "800";
                amountInput.setText(chargeMoney);
                eightHundred.setSelected(true);
                oneHundred.setSelected(false);
                threeHundred.setSelected(false);
                fiveHundred.setSelected(false);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also fires the dismiss listener, which resets the amount as well.
                rechargeDialog.dismiss();
                //并置充值金额为0
                chargeMoney = "0";
            }
        });
        //确认按钮
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断输入的内容是否为空
                chargeMoney = amountInput.getText().toString();
                // The typed text replaces any preset value; an empty field only shows a toast and
                // leaves the dialog open.
                if (StringUtils.isEmpty(chargeMoney)) {
                    ToastUtils.showToast(MoneyListActivity.this, getString(R.string.please_input_blance_str));
                } else {
                    try {
                        // Non-numeric text such as "12a" throws NumberFormatException, caught
                        // below with an invalid-amount toast; "0.005" parses but falls below the
                        // 0.01 minimum.
                        Double tempMoney = Double.valueOf(chargeMoney);
                        if (tempMoney < 0.01) {
                            ToastUtils.showToast(MoneyListActivity.this, getString(R.string.please_input_more_then_money));
                        } else {
                            //开始充值
                            if (Double.parseDouble(chargeMoney) > 0.0) {
                                // Amounts of at least 0.01 reach here, e.g. "100" parses to 100.0;
                                // the payment dialog receives the original text, a null second
                                // argument and the literal "recharge".
                                PayOrRechargeDialog dialog = new PayOrRechargeDialog(MoneyListActivity.this, null, "recharge", chargeMoney);
                                dialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {
                                    @Override
                                    public void onOrderStartPay() {
                                        // Progress starts with the payment and is hidden on
                                        // success, on failure or when pay data arrives.
                                        showProgress("");
                                    }

                                    @Override
                                    public void onOrderPaySucess() {
                                        dismissProgress();
                                        // The field is reset before the reload so that, once page
                                        // 1 replaces the list, the next load-more asks for page 2.
                                        page=1;
                                        loadPage(1);
                                        // The app-wide charge listener is optional and is notified
                                        // only after a successful payment.
                                        if (AppManager.getInstance().getMoneyChargeListener() != null) {
                                            AppManager.getInstance().getMoneyChargeListener().onMoneyChargeSucess();
                                        }
                                    }

                                    @Override
                                    public void onOrderPayFaild() {
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onGetpayOrderSucess() {

                                    }

                                    @Override
                                    public void onPayDataGetSucess() {
                                        dismissProgress();
                                    }
                                });
                                dialog.show();
                                // The amount dialog closes once the payment dialog is shown, and
                                // its dismiss listener also resets the amount.
                                rechargeDialog.dismiss();

                                //并置充值金额为0
                                chargeMoney = "0";
                            } else {
                                // Reached only by text that parses yet is neither below 0.01 nor
                                // above zero, such as "NaN", which fails both comparisons.
                                ToastUtils.showToast(MoneyListActivity.this, getString(R.string.please_input_blance_str));
                            }
                        }
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(MoneyListActivity.this, getString(R.string.please_input_right_money));
                        return;
                    }
                }
            }
        });
        rechargeDialog = builder.create();
        rechargeDialog.show();
        //弹框关闭时重置充值金额
        rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                chargeMoney = "0";
            }
        });
    }
}
