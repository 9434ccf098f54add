/*
 * Shows the coupons in a dialog with the loading_dialog style, one list row per RedeemCouponBean,
 * bound through a BaseListAdapter that pairs each item_redeem_coupon row with a CouponHolder. The
 * caller builds it with the coupon list, then calls showDialog, which opens it only while the
 * activity reports itself alive. Any dismissal sets a flag that isDismissed reports, so a caller
 * can check whether the user has closed it.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseListAdapter;
import com.pridadex.dorvafen.bean.RedeemCouponBean;

import java.util.List;

/** The coupons a redeemed code gave (RedeemCouponManager shows it after a redemption). */
public class CouponListDialog {
    private final Dialog dialog;
    private final BaseActivity activity;
    /**
     * Set only by the dismiss listener and never reset; it stays false if the dialog was never
     * shown or is still open.
     */
    private boolean dismissed;

    public CouponListDialog(BaseActivity activity, List<RedeemCouponBean> coupons) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.loading_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_list, null);
        dialog.setContentView(view);
        // Every dismissal of the Dialog reaches this listener, whether through the OK button or
        // any other path.
        dialog.setOnDismissListener(d -> dismissed = true);
        ((ListView) view.findViewById(R.id.lv_coupons)).setAdapter(
                new BaseListAdapter<RedeemCouponBean, CouponHolder>(activity, coupons, R.layout.item_redeem_coupon, CouponHolder.class) {
                    @Override
                    public void bindView(int position, View convertView, ViewGroup parent) {
                        // Uses the adapter's items list and the holder for this row, both taken
                        // from BaseListAdapter.
                        RedeemCouponBean coupon = items.get(position);
                        // A missing part shows as empty text instead of failing. toPlainString
                        // avoids exponent notation, so a price of 1E+2 shows as 100 followed by
                        // the suffix.
                        holder.nameText.setText(coupon.getCouponType() == null ? "" : coupon.getCouponType().getCouponName());
                        holder.priceText.setText(coupon.getCouponPrice() == null ? "" : coupon.getCouponPrice().toPlainString() + "元");
                        holder.endTimeText.setText(coupon.getCouponEndTime() == null ? "" : "有效期至" + coupon.getCouponEndTime());
                    }
                });
        // dismissDialog checks isShowing, so a second tap on an already closed dialog does
        // nothing.
        view.findViewById(R.id.tv_coupon_ok).setOnClickListener(v -> dismissDialog());
    }

    public void showDialog() {
        // When the activity is not alive the call does nothing, and isDismissed stays false.
        if (activity.isActivityAlive()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Passed as a class to BaseListAdapter; its constructor finds the row's three text views by id
     * once per row view.
     */
    static class CouponHolder {
        final TextView nameText;
        final TextView priceText;
        final TextView endTimeText;

        CouponHolder(View view) {
            nameText = view.findViewById(R.id.tv_coupon_name);
            priceText = view.findViewById(R.id.tv_coupon_price);
            endTimeText = view.findViewById(R.id.tv_coupon_end_time);
        }
    }
}
