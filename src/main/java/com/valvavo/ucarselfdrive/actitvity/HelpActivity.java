/*
 * Shows a help screen whose entries each open either the feedback screen or a shared web screen,
 * loaded with a title extra and a URL. initViews binds the views and sets two markers from an
 * intent extra and a stored preference. initData registers this activity as the click listener on
 * views bound there, so it needs initViews to have run first. onClick then routes each tap by view
 * id. An editable field holds a middleware page address: the confirm button copies it into
 * hostUrl, and the middleware entry later opens that address.
 */
package com.valvavo.ucarselfdrive.actitvity;

import com.android.applibrary.http.RequestHelper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 帮助与反馈界面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;//返回按钮
    private TextView titleText;//标题
    private RelativeLayout faqEntry;//常见问题入口
    private RelativeLayout feedBackEntry;//问题反馈
    private LinearLayout billingEntry;//关于计费
    private RelativeLayout protocolEntry;//使用规则
    private RelativeLayout accountingRulesEntry;//费用规则
    private ImageView feedBackMarker;//反馈提示
    private ImageView roleMarker;//说明图线
    private RelativeLayout middlewareEntry;
    private RelativeLayout setIpLayout;
    private EditText hostIpInput;
    private Button setIpButton;
    /**
     * Starts as the resolved middleware page address and changes only when the confirm button is
     * pressed. Because it is an instance field, a replaced address lasts only for this activity
     * instance.
     */
    private String hostUrl;
    /**
     * Null unless the launching intent carried the extra. It is cleared after it is first
     * forwarded to the feedback screen.
     */
    private String feedBackStatus;//意见反馈状态

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initViews() {
        setIpLayout = (RelativeLayout) findViewById(R.id.rl_set_ip_layout);
        middlewareEntry = (RelativeLayout) findViewById(R.id.rl_web_enter);
        feedBackEntry = (RelativeLayout) findViewById(R.id.ll_help_feedback);
        accountingRulesEntry = (RelativeLayout) findViewById(R.id.ll_accounting_rules);
        hostIpInput = (EditText) findViewById(R.id.et_host_ip);
        // The input and hostUrl resolve the same path, so the field shows the current default
        // address and the user can edit it before confirming.
        hostIpInput.setText(RequestHelper.resolveUrl("middleware/charge/charger_detail.html"));
        hostUrl = RequestHelper.resolveUrl("middleware/charge/charger_detail.html");
        setIpButton = (Button) findViewById(R.id.bt_set_ip_sure);
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        faqEntry = (RelativeLayout) findViewById(R.id.ll_help_faq);
        billingEntry = (LinearLayout) findViewById(R.id.ll_help_billing);
        protocolEntry = (RelativeLayout) findViewById(R.id.ll_help_protocol);
        feedBackMarker = (ImageView) findViewById(R.id.iv_type_marker_feedback);
        roleMarker = (ImageView) findViewById(R.id.iv_type_marker_role);
        titleText.setText(R.string.user_help);
        // When the extra is absent, the feedback marker keeps whatever visibility the layout gives
        // it.
        if (getIntent().hasExtra("feedbackStatus")) {
            feedBackStatus = getIntent().getStringExtra("feedbackStatus");
            // Only the exact string "1" shows the marker. Any other value, including null from a
            // missing or non-string extra, hides it.
            if ("1".equals(feedBackStatus)) {
                feedBackMarker.setVisibility(View.VISIBLE);
            } else {
                feedBackMarker.setVisibility(View.GONE);
            }
        }
        //如果帮助标识为1，隐藏说明图线，否则显示
        if ("1".equals(SharedPrefUtils.getString(this, "helpstatus"))) {
            roleMarker.setVisibility(View.GONE);
        } else {
            roleMarker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        faqEntry.setOnClickListener(this);
        feedBackEntry.setOnClickListener(this);
        accountingRulesEntry.setOnClickListener(this);
        billingEntry.setOnClickListener(this);
        protocolEntry.setOnClickListener(this);
        setIpButton.setOnClickListener(this);
        middlewareEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // There is no default branch, so taps on views not listed below do nothing.
        switch (view.getId()) {
            case R.id.ib_title_left://返回按钮
                finish();
                break;
            case R.id.ll_help_feedback://反馈入口
                Intent feedBackIntent = new Intent(HelpActivity.this, FeedBackActivity.class);
                // An empty or null status is not forwarded. Clearing it means a second tap opens
                // the feedback screen without the extra, and the marker is hidden either way.
                if (!TextUtils.isEmpty(feedBackStatus)) {
                    feedBackIntent.putExtra("feedbackStatus", feedBackStatus);
                    feedBackStatus = null;
                }
                feedBackMarker.setVisibility(View.GONE);
                startActivity(feedBackIntent);
                break;
            case R.id.ll_help_faq://常见问题入口
                Intent webIntent = new Intent(getApplicationContext(), WebActivity.class);
                webIntent.putExtra("TITLE", getString(R.string.common_question_str));
                // The FAQ and protocol pages get AppConfig.getUrlParams() appended to their base
                // URL, while the billing and accounting rules pages are opened with the bare
                // constant.
                webIntent.setData(Uri.parse(ApiUrls.FAQ_URL + AppConfig.getUrlParams()));
                startActivity(webIntent);
                break;
            case R.id.ll_help_billing://关于计费
                Intent billingIntent = new Intent(getApplicationContext(), WebActivity.class);
                billingIntent.putExtra("TITLE", getString(R.string.accounting_rule));
                billingIntent.setData(Uri.parse(ApiUrls.BILLING_URL));
                startActivity(billingIntent);
                break;
            case R.id.ll_help_protocol://使用规则
                Intent protocolIntent = new Intent(getApplicationContext(), WebActivity.class);
                protocolIntent.putExtra("TITLE", getString(R.string.protocol_name_web_title));
                protocolIntent.setData(Uri.parse(ApiUrls.PROTOCOL_URL + AppConfig.getUrlParams()));
                startActivity(protocolIntent);
                break;
            case R.id.ll_accounting_rules:// 费用规则
                Intent accountingRulesIntent = new Intent(getApplicationContext(), WebActivity.class);
                accountingRulesIntent.putExtra("TITLE", getString(R.string.accounting_rules_str));
                accountingRulesIntent.setData(Uri.parse(ApiUrls.ACCOUNTING_RULES_URL));
                // Only the view is hidden here. The helpstatus preference is not written in this
                // file, so a new instance decides the marker from the stored value again.
                roleMarker.setVisibility(View.GONE);
                startActivity(accountingRulesIntent);
                break;
            case R.id.rl_web_enter:
                Intent middlewareIntent = new Intent(getApplicationContext(), WebActivity.class);
                middlewareIntent.putExtra("TITLE", "Middleware");
                // Opens whatever address was last confirmed, for example text the user typed into
                // the input, or the resolved default if the button was never pressed.
                middlewareIntent.setData(Uri.parse(hostUrl));
                startActivity(middlewareIntent);
                break;
            case R.id.bt_set_ip_sure:
                // Copies the text as typed, with no trimming. The toast is shown whatever the text
                // is, even when it is empty.
                hostUrl = hostIpInput.getText().toString();
                ToastUtils.showToast(this,"设置成功");
                break;
        }
    }
}
