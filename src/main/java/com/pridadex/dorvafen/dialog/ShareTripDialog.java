/*
 * Shows a centered trip summary for one Order that an outside touch cannot close, with two share
 * buttons and a close button. The constructor binds the views and fills in the numbers at once, so
 * the Order must already hold its values when the dialog is built. A share tap asks HttpApi for
 * share text and closes the dialog right away. The trip page is shared through WxShareUtils when
 * the response arrives, but only if the activity is still alive.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.umeng.WxShareUtils;
import com.pridadex.dorvafen.bean.InviteShare;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.utils.DateUtils;

import java.text.DecimalFormat;

public class ShareTripDialog implements View.OnClickListener {

    private Dialog dialog;
    private BaseActivity activity;
    private TextView jianpaiText;
    private Order order;
    private TextView durationText;
    private TextView mileageText;
    private TextView priceText;
    private LinearLayout wechatLayout;
    private LinearLayout pyqLayout;
    private ImageButton closeButton;

    public ShareTripDialog(BaseActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_trip, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        initViews(view);
        bindTripInfo();
    }

    /**
     * 绑定出行信息
     */
    private void bindTripInfo() {
        // "#0.00" always gives two decimals and at least one integer digit, e.g. 0.5 becomes
        // "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");

        // getKilom() times 0.23: a value of 10 gives 2.3, shown as "2.30". Mileage below is shown
        // unformatted, by string concatenation.
        float jianpai = order.getKilom() * 0.23F;
        jianpaiText.setText("" + df.format(jianpai));
        durationText.setText(DateUtils.formatDuration(order.getRentMinute(), true));
        mileageText.setText("" + order.getKilom());
        priceText.setText(df.format(order.getPrice()));
    }

    public Dialog show() {
        if (activity.isActivityAlive()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Close dismisses only a showing dialog.
        if (id == R.id.ib_close_button) {
            if (dialog.isShowing())
                dialog.dismiss();

        } else if (id == R.id.ll_wechat || id == R.id.ll_pyq) {
            // The request is sent and the dialog dismissed without waiting, so the callback can
            // run after dismissal; that is why it checks that the activity is alive.
            HttpApi api = new HttpApi();
            api.getInviteShare(activity, 0, new JsonCallback<InviteShare>(InviteShare.class) {
                @Override
                public void onSuccess(final InviteShare inviteShare) {
                    if (activity.isActivityAlive()) {
                        // The URL appends the order's orderId and id to SHARE_TRIP_URL; the last
                        // argument is true for any tapped view other than ll_wechat, which here
                        // means ll_pyq.
                        final String shareUrl = ApiUrls.SHARE_TRIP_URL + "orderId="+order.getOrderId()+"&id=" + order.getId();
                        WxShareUtils.shareWebPage(activity,
                                shareUrl, inviteShare.getTitle(), inviteShare.getDescStr(),
                                BitmapFactory.decodeResource(activity.getResources(), R.drawable.red_package),
                                (v.getId() != R.id.ll_wechat));
                    }
                }
            });
            dismiss();
        }
    }

    private void initViews(View view) {

        jianpaiText = (TextView) view.findViewById(R.id.tv_jianpai);
        durationText = (TextView) view.findViewById(R.id.tv_duration);
        mileageText = (TextView) view.findViewById(R.id.tv_mileage);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        wechatLayout = (LinearLayout) view.findViewById(R.id.ll_wechat);
        pyqLayout = (LinearLayout) view.findViewById(R.id.ll_pyq);
        closeButton = (ImageButton) view.findViewById(R.id.ib_close_button);
        wechatLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
