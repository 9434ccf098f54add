/*
 * Shows one result screen for many flows (identity checks, order, rental, deposit and recharge
 * payments, refunds, cancellations, approvals), chosen by the int "type" extra with an optional
 * "msg" extra. initView reads both extras into fields, then sets the icon, title and button text
 * through showResult and adjusts the customer-service phone row. goNext reads the same fields to
 * decide where to go when the action button, the title-bar back icon or the back key is pressed.
 * Before finishing, it often opens another page or posts an EventBus event such as ResultStatus,
 * FinishPage or LoginSucc. initView must run before goNext, since goNext relies on the type and
 * message that initView reads.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.bean.eventbus.FinishPage;
import com.pridadex.dorvafen.bean.eventbus.LoginSucc;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage1;
import com.pridadex.dorvafen.bean.eventbus.ReqInvoiceSuccess;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.authentication.AuthFailListActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户支付预存结果
 */

public class PayDepositSuccessActivity extends BaseViewActivity {

    /**
     * Codes carried in the "type" extra, from 1 to 35 with no repeats; both switches compare
     * against them, so a new code needs a case in initView for its display and one in goNext for
     * its navigation.
     */
    public static final int TYPE_AUTH_SUCCESS = 1;//auth success
    public static final int TYPE_AUTH_PENDING = 2;//auth ing
    public static final int TYPE_AUTH_FAILED = 3;//auth fail
    public static final int TYPE_ORDER_PAY_SUCCESS = 4;//订单支付成功
    public static final int TYPE_ORDER_PAY_FAILED = 5;//订单支付失败
    public static final int TYPE_LONG_RENT_PAY_SUCCESS = 6;//订单支付成功
    public static final int TYPE_LONG_RENT_PAY_FAILED = 7;//订单支付失败

    public static final int TYPE_SHORT_RENT_PAY_SUCCESS = 8;//订单支付成功
    public static final int TYPE_SHORT_RENT_PAY_FAILED = 9;//订单支付失败
    public static final int TYPE_DEPOSIT_SUCCESS = 10;//押金缴纳成功
    public static final int TYPE_DEPOSIT_FAILED = 11;//押金缴纳失败
    public static final int TYPE_RECHARGE_SUCCESS = 12;//充值成功
    public static final int TYPE_RECHARGE_FAILED = 13;//充值失败
    public static final int TYPE_ENTERPRISE_USER_SUCCESS = 14;//成为企业用户
    public static final int TYPE_ENTERPRISE_USER_FAILED = 15;//变为企业用户支付失败
    public static final int TYPE_RETURN_CAR_SUCCESS = 16;//还车成功


    public static final int TYPE_SUBMIT_SUCCESS = 17;//提交成功
    public static final int TYPE_DEPOSIT_REFUND_SUCCESS = 18;//押金已退款成功
    public static final int TYPE_CANCEL_SUCCESS = 19;//取消还车
    public static final int TYPE_PAY_RECHARGE_SUCCESS = 20;//支付过程中充值成功
    public static final int TYPE_UNBIND_AUTH_SUCCESS = 21;//取消授权
    public static final int TYPE_SHORT_RENT_SUCCESS = 22;//短租成功
    public static final int TYPE_SHORT_RENT_FAILED = 23;//短租支付失败
    public static final int TYPE_LONG_RENT_SUCCESS = 24;//长租成功
    public static final int TYPE_LONG_RENT_FAILED = 25;//长租支付失败
    public static final int TYPE_APPROVAL_SUBMITTED = 26;//完善信息-等待审批
    public static final int TYPE_APPROVAL_FAILED = 27;//完善信息-审批失败
    public static final int TYPE_APPROVAL_DEPOSIT_REFUND_SUCCESS = 28;//等待审批-押金已退款成功
    public static final int TYPE_ENTERPRISE_PAY_SUCCESS = 29;//支付成功
    public static final int TYPE_ENTERPRISE_PAY_FAILED = 30;//支付失败
    public static final int TYPE_CANCEL_RETURN_HOME = 31;//取消还车
    public static final int TYPE_APPROVAL_FAILED_AUTH_RELEASED = 32;//审批失败-授权解除
    public static final int TYPE_APPROVAL_FAILED_DEPOSIT_REFUND = 33;//审批失败-押金已退款成功
    public static final int TYPE_DEPOSIT_REFUND_FAILED = 34;//押金退款失败
    public static final int TYPE_AUTH_PHOTO_BLURRY = 35;//身份认证照片模糊 失败

    /**
     * Set only in initView from the "type" extra, defaulting to -1 when the extra is absent; -1
     * matches no case in either switch, so the layout keeps its default texts.
     */
    private int type; //1表示认证成功 2表示认证中
    ImageView iconView;//
    TextView titleText;//
    Button actionButton;
    View phoneServiceView;
    TextView subTitleText;
    TextView servicePhoneLabel;
    TextView phoneText;

    /**
     * Null when the activity was opened through start rather than startWithMessage. Depending on
     * type it serves as the whole title, as a reason appended to a failure title, or as an
     * administrator phone number.
     */
    private String message; // RESULT

    @Override
    protected void configure(BaseViewActivity.ViewConfig config) {
        config.enabled = false;
    }

    @Override
    public void setLayout(Bundle state) {
        setContentView(R.layout.activity_paydeposit_success);
    }

    @Override
    public void initView() {
        iconView = (ImageView) findViewById(R.id.title_img);
        titleText = (TextView) findViewById(R.id.title_text);
        actionButton = (Button) findViewById(R.id.btn_use_car);
        phoneServiceView = findViewById(R.id.phone_service);
        subTitleText = (TextView) findViewById(R.id.title_text_2);
        servicePhoneLabel = (TextView) findViewById(R.id.tv_service_phone);
        phoneText = (TextView) findViewById(R.id.phone);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        // Read before the switch because every case, and later goNext and the phone click handler,
        // depend on these two fields.
        type = getIntent().getIntExtra("type", -1);
        message = getIntent().getStringExtra("msg");
        // Each case sets the icon, title and button label; the phone-service row keeps its layout
        // visibility unless a case changes it.
        switch (type) {
            case TYPE_AUTH_SUCCESS:
                //认证成功
                showResult(R.drawable.ic_success, "认证成功,您可以开始用车啦!", "立即用车");
                phoneServiceView.setVisibility(View.INVISIBLE);
                break;
            case TYPE_AUTH_PENDING:
                //认证中
                showResult(R.drawable.auth_ing, "认证中，工作人员将尽快审核您提交的信息，请您及时关注APP消息通知查看结果", "我知道了");
                phoneServiceView.setVisibility(View.INVISIBLE);
                break;
            // A failed identity check never shows this screen's content; it jumps straight to
            // AuthFailListActivity and closes this page.
            case TYPE_AUTH_FAILED:
                //认证失败
                openActivity(AuthFailListActivity.class);
                finish();
                break;
            case TYPE_ORDER_PAY_SUCCESS:
                showResult(R.drawable.ic_success, "支付成功", "确定");
                break;
            case TYPE_ORDER_PAY_FAILED:
                showResult(R.drawable.auth_fail, "支付失败", "确定");
                break;
            case TYPE_LONG_RENT_PAY_SUCCESS:
                showResult(R.drawable.ic_success, "支付成功", "确定");
                break;
            case TYPE_LONG_RENT_PAY_FAILED:
                showResult(R.drawable.auth_fail, "支付失败", "确定");
                break;
            case TYPE_SHORT_RENT_PAY_SUCCESS:
                showResult(R.drawable.ic_success, "支付成功", "确定");
                break;
            case TYPE_SHORT_RENT_PAY_FAILED:
                showResult(R.drawable.auth_fail, "支付失败", "确定");
                break;
            case TYPE_DEPOSIT_SUCCESS:
                //预存成功
                showResult(R.drawable.ic_success, "押金缴纳成功", "立即用车");
                // The refresh here runs only for a logged-in user; the unconditional fetchUserInfo
                // after the switch still runs for every type.
                if (UserManager.getInstance().isLogin())
                    UserManager.getInstance().fetchUserInfo(null);
                break;
            case TYPE_DEPOSIT_FAILED:
                //预存失败
                showResult(R.drawable.auth_fail, "押金支付失败", "确定");
                break;
            case TYPE_RECHARGE_SUCCESS:
            case TYPE_PAY_RECHARGE_SUCCESS:
                showResult(R.drawable.ic_success, "充值成功", "确定");
                break;
            case TYPE_RECHARGE_FAILED:
                // The title is "充值失败" when message is null or empty; with message "x" it becomes
                // "充值失败:x".
                showResult(R.drawable.auth_fail, "充值失败" + (TextUtils.isEmpty(message) ? "" : (":" + message)), "确定");
                break;
            case TYPE_ENTERPRISE_USER_SUCCESS:
                // The title is exactly the caller's message, so these types are meant to be opened
                // with startWithMessage.
                showResult(R.drawable.ic_success, message, "确定");
                UserManager.getInstance().fetchUserInfo(null);
                break;
            case TYPE_ENTERPRISE_USER_FAILED:
                showResult(R.drawable.auth_fail, message, "确定");
                break;
            case TYPE_AUTH_PHOTO_BLURRY:
                // 认证失败
                if (TextUtils.isEmpty(message)) {
                    showResult(R.drawable.auth_fail, "尊敬的客户您好，非常抱歉，您上传的驾驶证照片过于模糊，请您重新进行身份认证", "重新认证");
                } else {
                    showResult(R.drawable.auth_fail, message, "重新认证");
                }
                phoneServiceView.setVisibility(View.INVISIBLE);
                break;
            case TYPE_RETURN_CAR_SUCCESS:
                //还车成功
                showResult(R.drawable.ic_success, "还车成功", "确定");
                break;
            case TYPE_SUBMIT_SUCCESS:
                //提交成功
                showResult(R.drawable.ic_success, "提交成功", "确定");
                break;
            case TYPE_DEPOSIT_REFUND_SUCCESS:
                showResult(R.drawable.ic_success, "押金已退款成功！", "完成");
                break;
            case TYPE_CANCEL_SUCCESS:
            case TYPE_CANCEL_RETURN_HOME:
                showResult(R.drawable.ic_success, "取消成功", "完成");
                break;
            case TYPE_UNBIND_AUTH_SUCCESS:
                showResult(R.drawable.ic_success, "解除授权成功", "完成");
                break;
            case TYPE_SHORT_RENT_SUCCESS:
                showResult(R.drawable.ic_success, message, "确定");
                UserManager.getInstance().fetchUserInfo(null);
                break;
            case TYPE_SHORT_RENT_FAILED:
                showResult(R.drawable.auth_fail, message, "确定");
                break;
            // Only this case fills the subtitle and relabels the phone row. It treats message as
            // the administrator's phone number and forces the row visible, whatever its layout
            // default.
            case TYPE_APPROVAL_SUBMITTED:
                showResult(R.drawable.ic_success, "审批提交成功！", "完成");
                subTitleText.setText("若等待时间过长，可联系管理员审批");
                servicePhoneLabel.setText("管理员电话:");
                phoneText.setText(message);

                subTitleText.setVisibility(View.VISIBLE);
                phoneServiceView.setVisibility(View.VISIBLE);
                break;
            case TYPE_APPROVAL_DEPOSIT_REFUND_SUCCESS:
            case TYPE_APPROVAL_FAILED_DEPOSIT_REFUND:
                // FinishPage goes out on the default EventBus to any subscriber while this screen
                // is being built. The audit period comes from AppConfig: if getRefundAuditDays
                // returns 3, the second line reads "我们将3个工作日内进行审核".
                EventBus.getDefault().post(new FinishPage());
                showResult(R.drawable.ic_success, "申请退还租车押金成功！\n我们将" + AppConfig.getInstance().getRefundAuditDays() + "个工作日内进行审核", "完成");
                break;
            case TYPE_ENTERPRISE_PAY_SUCCESS:
                showResult(R.drawable.ic_success, "支付成功", "确定");
                break;
            case TYPE_ENTERPRISE_PAY_FAILED:
                showResult(R.drawable.auth_fail, "支付失败", "确定");
                break;

            case TYPE_APPROVAL_FAILED:
            case TYPE_APPROVAL_FAILED_AUTH_RELEASED:
                EventBus.getDefault().post(new FinishPage());
                showResult(R.drawable.auth_fail, message, "好的");
                break;
        }
        // Runs for every type, including -1 and TYPE_AUTH_FAILED, where finish() has already been
        // called above.
        UserManager.getInstance().fetchUserInfo(null);
        // The handler reads type and message when tapped. Only approval-submitted with a non-empty
        // message hands that number to CallServiceDialog; every other case opens the dialog's
        // default form.
        phoneServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 企业认证 等待审核，这时候的电话是管理员的，所以需要把电话信息传到弹框
                if (type == TYPE_APPROVAL_SUBMITTED && !TextUtils.isEmpty(message)) {
                    new CallServiceDialog(PayDepositSuccessActivity.this, message).showDialog();
                } else {
                    new CallServiceDialog(PayDepositSuccessActivity.this).showDialog();
                }
            }
        });

        // mBackIv comes from BaseViewActivity. Routing it through goNext makes the title-bar back
        // icon behave like the action button instead of simply closing the page.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same routing as the action button.
        super.onBackPressed();
        goNext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the framework's default handling is skipped and
        // goNext alone decides where the user lands; other keys keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goNext();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the action button, the title-bar back icon and the back key. Each case usually
     * posts an event or opens a page and then calls finish() to remove this screen from the back
     * stack.
     */
    public void goNext() {
        switch (type) {
            case TYPE_AUTH_SUCCESS:
            case TYPE_AUTH_PENDING: {
                Intent intent = new Intent(this, MainActivity.class);
                // Both identity-check outcomes open MainActivity with the "hide_side" flag set to
                // true before closing.
                intent.putExtra("hide_side", true);
                startActivity(intent);
                finish();
            }
            break;
            case TYPE_AUTH_FAILED:
            case TYPE_AUTH_PHOTO_BLURRY:
                //  前往认证页面
                AuthenticationActivity.start(this, true);
                finish();
                break;
            case TYPE_ORDER_PAY_SUCCESS:
                Logger.d("HTTP", "结束待支付订单页面");
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
            case TYPE_RECHARGE_SUCCESS:   // 押金充值
            case TYPE_ENTERPRISE_USER_SUCCESS:
                // The status code 12 is posted for both recharge success and enterprise-user
                // success, so subscribers receive the same value for the two types.
                ResultStatus status = new ResultStatus(12);
                EventBus.getDefault().post(status);
                openActivity(MyWalletActivity.class);
                finish();
                break;
            case TYPE_LONG_RENT_PAY_SUCCESS:
                //长租待支付
                ResultStatus status11 = new ResultStatus(6);
                EventBus.getDefault().post(status11);
                finish();
                break;
            // Failures post nothing and open nothing; closing returns the user to whatever page
            // started this one.
            case TYPE_ORDER_PAY_FAILED:
            case TYPE_LONG_RENT_PAY_FAILED:
            case TYPE_SHORT_RENT_PAY_FAILED:
            case TYPE_DEPOSIT_FAILED:
            case TYPE_RECHARGE_FAILED:
            case TYPE_ENTERPRISE_USER_FAILED:
            case TYPE_SHORT_RENT_FAILED:
            case TYPE_ENTERPRISE_PAY_FAILED:
                finish();
                break;
            case TYPE_DEPOSIT_SUCCESS:
                //预存成功后完成订单
                ResultStatus status1 = new ResultStatus(10);
                EventBus.getDefault().post(status1);
                // Unlike order payment success, this route passes "hide_side" to MainActivity,
                // matching the identity-check cases.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("hide_side", true);
                startActivity(intent);
                finish();
                break;
            case TYPE_SHORT_RENT_PAY_SUCCESS:
                //短租待支付
                ResultStatus status2 = new ResultStatus(8);
                EventBus.getDefault().post(status2);
                finish();
                break;
            case TYPE_RETURN_CAR_SUCCESS:
                //还车成功,返回首页
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
            case TYPE_DEPOSIT_REFUND_SUCCESS:
                //这是用户主动退还押金的完成
                ResultStatus status6 = new ResultStatus(18);
                EventBus.getDefault().post(status6);
                openActivity(MyWalletActivity.class);
                finish();
                break;
            case TYPE_CANCEL_SUCCESS:
                ResultStatus status7 = new ResultStatus(19);
                EventBus.getDefault().post(status7);
                openActivity(MyWalletActivity.class);
                finish();
                break;
            // Recharge during a payment only closes this page, unlike plain recharge success,
            // which posts status 12 and opens MyWalletActivity.
            case TYPE_PAY_RECHARGE_SUCCESS:
                finish();
                break;
            case TYPE_UNBIND_AUTH_SUCCESS:
                //解除授权完成
                ResultStatus status8 = new ResultStatus(21);
                EventBus.getDefault().post(status8);
                openActivity(MyWalletActivity.class);
                finish();
                break;
            case TYPE_SHORT_RENT_SUCCESS:
                // 短租完成
                openActivity(NoPwdPayActivity.class);
                finish();
                break;
            case TYPE_APPROVAL_SUBMITTED:
                // 用户完善个人资料后  完成流程，关闭所有页面，跳回首页
                EventBus.getDefault().post(new LoginSucc());
                openActivity(MainActivity.class);
                finish();
                break;
            case TYPE_APPROVAL_FAILED:
            case TYPE_APPROVAL_DEPOSIT_REFUND_SUCCESS:
                // 查询流程，引导用户认证或缴纳押金
                new HttpApi().getWallet(this, new JsonCallback<WalletBean>(WalletBean.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finish();
                    }

                    @Override
                    public void onSuccess(WalletBean walletBean) {
                        // A null wallet skips the deposit flow; the page still closes through
                        // onFinish.
                        if (walletBean == null) return;
                        new DepositFlowManager(PayDepositSuccessActivity.this).startDepositFlow(walletBean);
                    }

                    @Override
                    public void onError(HttpError error) {
                        // Request errors are shown as a toast and start no flow.
                        showToast(error.getErrorMessage());
                    }
                });
                break;
            case TYPE_APPROVAL_FAILED_AUTH_RELEASED:
            case TYPE_APPROVAL_FAILED_DEPOSIT_REFUND:
                // 查询流程，引导用户认证或缴纳押金
                new HttpApi().getWallet(this, new JsonCallback<WalletBean>(WalletBean.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finish();
                    }

                    @Override
                    public void onSuccess(WalletBean walletBean) {
                        if (walletBean == null) return;
                        new DepositFlowManager(PayDepositSuccessActivity.this).startShortRentDepositFlow(walletBean);
                    }

                    @Override
                    public void onError(HttpError error) {
                        showToast(error.getErrorMessage());
                    }
                });
                break;
            case TYPE_ENTERPRISE_PAY_SUCCESS:
                // 支付成功
                EventBus.getDefault().post(new ReSetMainPage());
                openActivity(MainActivity.class);
                finish();
                break;
            case TYPE_CANCEL_RETURN_HOME:
                // 取消成功，返回首页
                openActivity(MainActivity.class);
                EventBus.getDefault().post(new ReSetMainPage1());
                finish();
                break;
            case TYPE_SUBMIT_SUCCESS:
                // ReqInvoiceSuccess is posted first, then a new InvoiceActivity is started and
                // this page closes.
                EventBus.getDefault().post(new ReqInvoiceSuccess());
                startActivity(new Intent(this, InvoiceActivity.class));
                finish();
                break;
        }

    }

    /**
     * No "msg" extra is set, so message stays null. Types whose title or phone number comes from
     * message must use startWithMessage instead.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PayDepositSuccessActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Puts both extras on the intent; msg may be null, and the types that read it then fall back
     * or show an empty value as their own case defines.
     */
    public static void startWithMessage(Context context, int type, String msg) {
        Intent intent = new Intent(context, PayDepositSuccessActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }

    /**
     * The single place where the icon, title and button label are set. Cases needing a subtitle or
     * phone text set those views separately after calling it.
     */
    private void showResult(int iconId, String title, String actionText) {
        iconView.setImageResource(iconId);
        titleText.setText(title);
        actionButton.setText(actionText);
    }

    /**
     * Empty override of the base-class hook; all setup happens in initView.
     */
    @Override
    public void onPostInit() {

    }
}
