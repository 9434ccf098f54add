/*
 * Decides whether to show the document agreement dialog and drives it. When the user is logged in
 * or has not yet agreed, a set safe-reading flag is cleared and that call skips the check;
 * otherwise the document list is fetched and shown in SafeDialog. Accepting stores the agreed
 * flag, notifies the caller and then sends a confirmation request to the server. Refusing shows an
 * alert offering to agree or to exit the process, and a failed list fetch still calls success so
 * the caller continues as if accepted.
 */
package com.pridadex.dorvafen.utils;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.dialog.SafeDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;

public class MakeSafeUtils {

    public static void checkSafeDocuments(final BaseActivity activity, final CallBack callBack){
        // The check runs for a logged-in user even after agreement, but for a logged-out user only
        // until agreement is stored.
        if (UserManager.getInstance().isLogin() || !SharedPreferencesManager.getInstance().isSafeAgreed()) {
            boolean isSafeReading = SharedPreferencesManager.getInstance().isSafeReading();
            if (isSafeReading) {
                // The flag suppresses exactly one check: it is reset here, so the next call
                // performs the fetch.
                SharedPreferencesManager.getInstance().setSafeReading(false);
            } else {
                Logger.log("HTTPSSS","MakeSafeUtils");
                //文件查询接口
                HttpApi httpRequest = new HttpApi();
                httpRequest.listShortRentOrderList(activity, new JsonCallback<ShortRentOrder>(new TypeToken<ShortRentOrder>() {
                }.getType()) {
                    @Override
                    public void onSuccess(ShortRentOrder data) {
                        SafeDialog safeDialog = new SafeDialog(activity, data.getDocumentList(), new SafeDialog.CallBack() {
                            @Override
                            public void Accept() {
                                //设置仅出行协议成功
                                SharedPreferencesManager.getInstance().setSafeAgreed(true);

                                // The caller is notified before the confirmation request is sent,
                                // and that request's result is ignored.
                                if(callBack!=null)callBack.success();

                                Logger.log("HTTPSSS","post接口 确认上传");
                                //文件确认上传接口
                                HttpApi httpRequest = new HttpApi();
                                httpRequest.getShortRentOrder(activity, new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
                                    @Override
                                    public void onSuccess(ShortRentOrder data) {

                                    }
                                });
                            }

                            @Override
                            public void refuse() {
                                NewAlertDialog dialog = new NewAlertDialog(activity);
                                // Disabling cancel and outside-touch dismissal leaves the two
                                // buttons as the only way to close this alert.
                                dialog.build().setTitle("提示").setMessage("请同意后使用示例App").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("去同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true).setNegativeButton("退出", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //退出程序
                                        activity.finish();
                                        // Beyond finishing the activity, the process itself is
                                        // killed so the app exits entirely.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    }
                                }).show();
                            }
                        });
                        safeDialog.showDialog();
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        super.onFailure(error);
                        // A failed list fetch neither shows the dialog nor sets the agreed flag,
                        // so the next call tries again, yet the caller is still told success.
                        if(callBack!=null)callBack.success();
                    }
                });
            }
        }
    }

    public interface CallBack{
        void success();
    }
}
