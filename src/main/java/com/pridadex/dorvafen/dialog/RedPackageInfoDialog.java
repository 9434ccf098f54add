/*
 * Wraps a centered plain Dialog that explains a red-packet discount. The constructor stores the
 * amount text and the money, inflates the layout, binds a ViewHolder and then fills its text
 * lines, so setupViews only sees views that are already bound. The ok button closes the dialog
 * through dismissDialog, and showDialog only shows it while the activity is alive.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

import java.math.BigDecimal;

public class RedPackageInfoDialog {

    private Dialog dialog;
    private ViewHolder holder;
    private BaseActivity activity;
    private String redPacketAmount;
    private BigDecimal money;

    public RedPackageInfoDialog(BaseActivity activity, String message, BigDecimal money) {
        this.activity = activity;
        this.money=money;
        this.redPacketAmount=message;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_red_info, null);
        holder = new ViewHolder(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        setupViews(holder);
    }

    private void setupViews(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Values are joined in as given: a message of "10" gives a line that starts 1、该红包车优惠10元,
        // and money appears in BigDecimal's string form.
        holder.mTv1.setText("1、该红包车优惠" + redPacketAmount + "元，订单结束后系统自动计算优惠并结算；");
        holder.mTv3.setText("3、驾乘无忧费用" + money + "元，但不可用优惠抵扣，需实际支付;");
        holder.mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public boolean isDialogShowing() {
        if (activity != null && dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public Dialog showDialog() {
        if (activity.isActivityAlive()) {
            dialog.show();
        }
        return dialog;
    }

    public void dismissDialog() {
        // Checks for null and only dismisses a dialog that is showing, so repeated taps on ok do
        // nothing further.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    class ViewHolder {

        /**
         * Filled by ButterKnife.bind in the constructor. mOkBtn is a plain View because only its
         * click is used.
         */
        @Bind (R.id.tv_3)
        TextView mTv3;
        @Bind (R.id.tv_1)
        TextView mTv1;
        @Bind (R.id.ok)
        View mOkBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
