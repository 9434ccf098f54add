/*
 * Drives coupon redemption for the current activity. downloadUpdate fetches image bytes and opens
 * a VerificationCodeDialog with them and the given url. redeemCoupon then submits the url and
 * phone, and either lists the returned coupons in a CouponListDialog or reports the failure. The
 * shared updateDialog links the two steps, so redeemCoupon's callbacks expect showUpdateDialog to
 * have run first. One instance serves the app, while the static activity it shows dialogs on is
 * replaced by each later getInstance call.
 */
package com.pridadex.dorvafen.ui.manager;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.dorvafen.base.http.DownloadListener;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.RedeemCouponBean;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.CouponListDialog;
import com.pridadex.dorvafen.dialog.VerificationCodeDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;

import java.util.List;

public class RedeemCouponManager {
    private static RedeemCouponManager instance;
    /**
     * Static, so every dialog shown after a getInstance call uses the activity passed most
     * recently.
     */
    private static BaseActivity activity;
    private VerificationCodeDialog updateDialog;//验证码

    private CouponListDialog couponDialog;//优惠券列表

    private RedeemCouponManager(BaseActivity activity) {
        this.activity = activity;
    }

    private void showMessageDialog(String msg) {
        // Confirm dialog whose button has no action of its own; the back key can cancel it, but a
        // touch outside cannot.
        new ConfirmDialog(activity)
                .builder()
                .setMsg(msg)
                .setPositiveButton("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .show();

    }

    public static synchronized RedeemCouponManager getInstance(BaseActivity mActivity) {
        if (null == instance) {
            instance = new RedeemCouponManager(mActivity);
        } else {
            activity = mActivity;
        }
        return instance;
    }

    /**
     * 下载图片并展示弹窗
     *
     * @param url 传给弹窗的参数
     */
    public void downloadUpdate(String url) {
        // The url is not passed to the download itself, only on to the dialog. Only success opens
        // the dialog; progress and failure leave the screen unchanged.
        new HttpApi().downloadFile(activity, new DownloadListener() {
            @Override
            public void onDownloadSuccess(byte[] result) {
                showUpdateDialog(result, url);
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {

            }

        });
    }

    /**
     * 展示图片Dialog
     *
     * @param result Picture
     */
    private void showUpdateDialog(byte[] result, String url) {
        // Dismisses any earlier dialog first, so updateDialog refers to the one on screen, which
        // redeemCoupon later closes or marks with an error.
        if (updateDialog != null) {
            updateDialog.dismissDialog();
            updateDialog = null;
        }
        updateDialog = new VerificationCodeDialog(activity, result, url);
        updateDialog.showDialog();
    }

    /**
     * 兑换优惠券
     */
    public void redeemCoupon(String url, String phone) {
        HttpApi mApi = new HttpApi();
        mApi.redeemCoupon(activity, url, phone, new JsonCallback<List<RedeemCouponBean>>(new TypeToken<List<RedeemCouponBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<RedeemCouponBean> result) {
                // A null or empty list counts as a failed redemption; in both cases the code
                // dialog is closed.
                if (result != null && result.size() > 0) {
                    updateDialog.dismissDialog();
                    showCouponList(result);
                } else {
                    showMessageDialog("兑换失败");
                    updateDialog.dismissDialog();
                }
            }

            @Override
            public void onError(HttpError error) {
                // Codes 1707 and 1708 keep the code dialog open and show the server message inside
                // it, so the user can try again. Every other code closes the dialog and shows a
                // fixed message in a confirm dialog, and unlisted codes fall to the generic
                // failure text.
                super.onError(error);
                switch (error.getCode()) {
                    case 1701:
                        updateDialog.dismissDialog();
                        showMessageDialog("兑换码不能为空");
                        break;
                    case 1703:
                        updateDialog.dismissDialog();
                        showMessageDialog("兑换码已失效");
                        break;
                    case 1704:
                        updateDialog.dismissDialog();
                        showMessageDialog("此兑换码已被兑换");
                        break;
                    case 1705:
                        updateDialog.dismissDialog();
                        showMessageDialog("此兑换码不存在");
                        break;
                    case 1706:
                        updateDialog.dismissDialog();
                        showMessageDialog("此手机号与兑换券限制手机号不一致");
                        break;
                    case 1707:
                        updateDialog.showError(error.getMessage());
                        break;
                    case 1708:
                        updateDialog.showError(error.getMessage());
                        break;
                    default:
                        updateDialog.dismissDialog();
                        showMessageDialog("兑换失败");
                        break;
                }
            }
        });
    }

    /**
     * 展示优惠券列表
     *
     * @param data 优惠券
     */
    private void showCouponList(List<RedeemCouponBean> data) {
        // Any earlier list dialog is dismissed and cleared here, so the branch below builds a
        // fresh CouponListDialog from data.
        if (couponDialog != null) {
            couponDialog.dismissDialog();
            couponDialog = null;
        }
        if (couponDialog == null || couponDialog.isDismissed()) {
            couponDialog = new CouponListDialog(activity, data);
            couponDialog.showDialog();
        } else {
            couponDialog.dismissDialog();
            couponDialog = new CouponListDialog(activity, data);
            couponDialog.showDialog();
        }
    }
}
