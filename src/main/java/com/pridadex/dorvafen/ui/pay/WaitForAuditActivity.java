/*
 * Opens for one order id, fetches that order's unpaid detail and shows its order number and the
 * amount due. start is the way in, since it stores the id under the "orderId" key that initContent
 * reads.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.UnPayOrderDetail;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 企业支付审批中: 已提交企业支付申请 (审批状态 "1") 的订单, 显示订单号与待付金额, 等待企业审批.
 */
public class WaitForAuditActivity extends BaseViewActivity {
    private String orderId;
    TextView orderNoText;
    TextView payMoneyText;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, WaitForAuditActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void configure(ViewConfig config) {
        config.title = "等待审批";
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wait_for_audit);
        // Read here so the request made in initData can send this id.
        orderId = getIntent().getStringExtra("orderId");
        orderNoText = findViewById(R.id.tv_audit_order_no);
        payMoneyText = findViewById(R.id.tv_audit_pay_money);
    }

    @Override
    public void initData() {
        new HttpApi().getUnPayOrderDetailByOrder(this, orderId, new JsonCallback<UnPayOrderDetail>(UnPayOrderDetail.class) {
            @Override
            public void onSuccess(UnPayOrderDetail data) {
                // A reply that arrives after the screen starts closing, or an empty reply, leaves
                // both fields untouched.
                if (isFinishing() || data == null) {
                    return;
                }
                orderNoText.setText(data.getOrderId());
                // The amount is shown as returned, with a full-width yen sign in front: for
                // example, 12.5 becomes ￥12.5.
                payMoneyText.setText("￥" + data.getPayMoney());
            }
        });
    }
}
