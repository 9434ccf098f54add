/*
 * Shows one compensation charge that is not a violation fine and lets the user pay it through a
 * choice of payment channels. A presenter loads the data, and fillViews then fills the screen from
 * payoutBean, hiding or disabling the pay button according to status and amount. A tap on pay
 * opens a method dialog, whose callback starts a payment for the charge id. Results come back
 * through two paths: Alipay results arrive as handler messages, and WeChat results arrive through
 * payListener. A WeChat success only sets a flag, and onResume acts on it. Every success path
 * opens the result screen with type 6 and closes this screen.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.dialog.PaymentMethodSelectDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.trip.TripDetailActivity;
import com.pridadex.dorvafen.ui.trip.short_rent.ShortOrderDetailNewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherPayoutDetailActivity extends BaseViewActivity implements IHandlerMessage {
    long payoutId;

    /**
     * Read by fillViews, the click handlers and the pay callbacks, none of which check it for null
     * except the pay button.
     */
    OtherPayoutBean payoutBean;
    /**
     * Set by the WeChat success callback and consumed once in onResume, so the success screen
     * opens when the user returns to this activity.
     */
    private boolean payFinished = false;
    WeiXinListener payListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {

        }

        @Override
        public void onPayDefeat() {
            // Failure uses type 7, the same code as an Alipay failure in handlerCallback.
            PayDepositSuccessActivity.start(context, 7);

        }

        @Override
        public void onPaySucceed() {
            payFinished = true;

        }
    };
    private WeakHandler handler = new WeakHandler<>(this);
    /**
     * The three active channels build the same request and differ only in PayChannel; the charge
     * id is sent as a string and the amount is getPayMoney().
     */
    PaymentMethodSelectDialog.CallBack payMethodCallback = new PaymentMethodSelectDialog.CallBack() {


        @Override
        public void aliFreePay() {
            NewPayManager.PayRequestBuilder.create()
                    .setContext(context).setHandler(handler)
                    .setWeiXinListener(payListener).setOrderId(payoutBean.getId() + "").setOrderType(PayOrderType.OTHERPAY)
                    .setPayPrice(payoutBean.getPayMoney()).setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                    .build().pay();
        }

        @Override
        public void ALiPay() {
            NewPayManager.PayRequestBuilder.create()
                    .setContext(context).setHandler(handler)
                    .setWeiXinListener(payListener).setOrderId(payoutBean.getId() + "").setOrderType(PayOrderType.OTHERPAY)
                    .setPayPrice(payoutBean.getPayMoney()).setPayChannel(PayChannel.ALI_PAY)
                    .build().pay();

        }

        @Override
        public void WXPay() {
            NewPayManager.PayRequestBuilder.create()
                    .setContext(context).setHandler(handler)
                    .setWeiXinListener(payListener).setOrderId(payoutBean.getId() + "").setOrderType(PayOrderType.OTHERPAY)
                    .setPayPrice(payoutBean.getPayMoney()).setPayChannel(PayChannel.WX_PAY)
                    .build().pay();
        }

        @Override
        public void BalancePay() {

        }
    };
    private OtherPayoutDetailPresenter presenter;

    @Override
    public void handlerCallback(Message msg) {

        // Messages other than the two payment results are ignored.
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT:
                // msg.obj is the raw Alipay result string; only its status code decides the branch
                // below.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {

                    // The success screen opens after 800 ms instead of at once, then this activity
                    // finishes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PayDepositSuccessActivity.start(context, 6);
                            finish();
                        }
                    }, 800);
                } else {
                    // This status only shows that the result is still being confirmed, and the
                    // screen stays open without a refresh.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        // A cancellation shows a toast; any other unmatched status is treated as a
                        // failure and opens the result screen with type 7.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast(R.string.recharge_cancel);
                        } else {
                            PayDepositSuccessActivity.start(context, 7);
                        }
                    }
                }
                break;
            // A direct success message skips the status parsing and the delay.
            case NewPayManager.MSG_PAY_SUCCESS:
                PayDepositSuccessActivity.start(context, 6);
                finish();
                break;
        }

    }

    ImageView processFlagView;
    TextView carNumberView;
    TextView orderNumberView;
    TextView occurTimeView;
    TextView damageConditionView;
    TextView payoutAmountView;
    TextView accidentDescriptionView;
    Button payButton;
    TextView line4TitleView;
    TextView topTitleView;

     @Override
       protected void configure(ViewConfig baseConfig) {
           // The default title bar is hidden.
           baseConfig.title = "";
           baseConfig.showTitleBar = false;
       }

       @Override
       public void onPostInit() {


       }

       @Override
       public void initView(Bundle savedInstanceState) {
           // Falls back to -1 when the launching intent has no id.
           payoutId = getIntent().getLongExtra("other_payout_id", -1);
           presenter = new OtherPayoutDetailPresenter(this, this);
           // The presenter acts as the state layout, so showUnloaded and load in onRefresh drive
           // what is on screen.
           setStateLayout(presenter);
           presenter.load();

       }

       @Override
       protected void onStart() {
           super.onStart();
           // The guard matters because EventBus throws if the same subscriber registers twice, and
           // onStart runs again each time the activity comes back into view.
           if (!EventBus.getDefault().isRegistered(this)) {
               EventBus.getDefault().register(this);
           }
       }

       @Override
       protected void onResume() {
           super.onResume();
           // Cleared before navigating so a later resume cannot open the success screen a second
           // time.
           if (payFinished) {
               payFinished = false;
               PayDepositSuccessActivity.start(context, 6);
               finish();
           }
       }

       @Override
       protected void onDestroy() {
           super.onDestroy();
           // Unregistering here and not in onStop keeps refresh events arriving while the activity
           // is in the background.
           if (EventBus.getDefault().isRegistered(this)) {
               EventBus.getDefault().unregister(this);
           }
       }

    @Subscribe
       public void onRefresh(ResultStatus status) {
           // Only events of type 6 reload the data; the view is put back into its unloaded state
           // first, then load runs again.
           if (status.type == 6) {
               if (isActivityAlive()) {
                   this.presenter.showUnloaded();
                   this.presenter.load();
               }
           }
       }

       void bindViews(View view) {
           processFlagView = view.findViewById(R.id.iv_processFlag);
           carNumberView = view.findViewById(R.id.tv_carNumber);
           orderNumberView = view.findViewById(R.id.tv_orderNumber);
           occurTimeView = view.findViewById(R.id.tv_occurTime);
           damageConditionView = view.findViewById(R.id.tv_damageCondition);
           payoutAmountView = view.findViewById(R.id.tv_payoutAmount);
           accidentDescriptionView = view.findViewById(R.id.tv_accidentDescription);
           payButton = view.findViewById(R.id.btn_payImmediately);
           line4TitleView = view.findViewById(R.id.tv_line4Title);
           topTitleView = view.findViewById(R.id.tv_topTitle);

           accidentDescriptionLayout = view.findViewById(R.id.ll_accidentDescription);
           payButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Ignores taps before data has loaded or after the activity is no longer alive.
                   if (payoutBean != null) {
                       if (isActivityAlive()) {
                           // The dialog receives the amount to pay and a zero BigDecimal.
                           new PaymentMethodSelectDialog(context, payMethodCallback, payoutBean.getPayMoney(), new BigDecimal("0"), false).show();

                       }
                   }


               }
           });
           orderNumberView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // payoutBean is not null-checked here, so a tap before loading would fail.
                   switch (payoutBean.getOrderType()) {
                       // For type 0 the order is first fetched by its number, and the trip screen
                       // opens with the id from the response. Nothing opens if the request does
                       // not succeed.
                       case 0:
                           HttpApi httpApi = new HttpApi();
                           httpApi.getOrderByPath(context, payoutBean.getOrderId(), new JsonCallback<Order>(Order.class) {
                               @Override
                               public void onSuccess(Order data) {
                                   Intent intent = new Intent(context, TripDetailActivity.class);
                                   intent.putExtra( "order_id", data.getId());
                                   openActivity(intent);
                               }

                           });

                           break;
                       case 1:
                       // Types 1 and 2 open the short-rent order directly by its number; any other
                       // type does nothing.
                       case 2:
                           ShortOrderDetailNewActivity.startByOrderNo(context, payoutBean.getOrderId());
                           break;
                   }


               }
           });


       }

       LinearLayout accidentDescriptionLayout;

       @Override
       public void fillViews() {
           // Needs payoutBean and the views from bindViews to be set before it runs.
           carNumberView.setText(payoutBean.getPlate());
           orderNumberView.setText(payoutBean.getOrderId());
           occurTimeView.setText(DateUtils.formatDate(payoutBean.getCreateTime(), "yyyy/MM/dd ahh:mm:ss"));
           damageConditionView.setText(payoutBean.getPayReason());
           if (payoutBean.getPayMoney() != null) {
               // Skipped when the amount is null, and overwritten below for a pending charge with
               // no amount.
               payoutAmountView.setText(payoutBean.getPayMoney() + "元");
           }
           String description = payoutBean.getPayDesc();
           // The description row is hidden when the text is null or empty.
           if (TextUtils.isEmpty(description)) {
               accidentDescriptionLayout.setVisibility(View.GONE);

           } else {
               accidentDescriptionView.setText(description);

           }
           int status = payoutBean.getStatus();
           switch (status) {
               // Status 0 is the only state that shows the pay button; an unknown status leaves
               // the flag and the button as they were.
               case 0:

                   processFlagView.setVisibility(View.GONE);
                   BigDecimal amount = payoutBean.getPayMoney();
                   // compareTo is used instead of equals because BigDecimal equals also compares
                   // scale: new BigDecimal("0.00").equals(new BigDecimal("0")) is false, but
                   // compareTo gives 0, so "0.00" is also treated as an undecided amount.
                   if (amount == null || amount.compareTo(new BigDecimal("0")) == 0) {
                       //当金额为空或者为0时，表示金额待定
                       payoutAmountView.setText("金额待定");
                       // The button stays visible but disabled, so the amount cannot be paid until
                       // it is set.
                       payButton.setEnabled(false);

                   } else {

                       payButton.setEnabled(true);

                   }


                   payButton.setVisibility(View.VISIBLE);

                   break;
               case 1:

                   processFlagView.setVisibility(View.VISIBLE);
                   // Statuses 1 and 2 differ only in the flag icon; the pay button is hidden for
                   // both.
                   processFlagView.setBackgroundResource(R.drawable.icon_processed);
                   payButton.setVisibility(View.GONE);
                   break;

               case 2:
                   processFlagView.setVisibility(View.VISIBLE);
                   processFlagView.setBackgroundResource(R.drawable.icon_processing);
                   payButton.setVisibility(View.GONE);
                   break;

           }


       }


}
