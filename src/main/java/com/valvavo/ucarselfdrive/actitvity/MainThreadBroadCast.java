/*
 * Listens for the "recevice.device.token" broadcast and reads the push device token from its
 * extra. When a user is logged in and the token is not empty, it sends the token with that user's
 * phone and id to UPLOAD_DEVICE_TOKEN. The response is ignored.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.StringUtils;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UploadUmTokenRequest;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class MainThreadBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("recevice.device.token".equals(intent.getAction())) {
            String UMToken = intent.getStringExtra("UMENG_RECEVE_TOKEN_KEY");
            LogUtils.debug("um_message", "MainThreadBroadCast onReceive : " + UMToken);
            // If no user is logged in or the token is empty, nothing is sent or kept, so this
            // broadcast's token is not uploaded.
            if (UserManager.getInstance().isLogin() && !StringUtils.isEmpty(UMToken)) {
                // 这里已经登录,可以上传token
                UserInfo info = UserManager.getInstance().getUserInfo();
                UploadUmTokenRequest request = new UploadUmTokenRequest();
                request.setPhone(info.getPhone());
                request.setUserId(info.getUserId());
                request.setDeviceToken(UMToken);
                NetworkManager.getInstance().requestForm(request, ApiUrls.UPLOAD_DEVICE_TOKEN, BaseResponse.class,
                        new ResultCallBack<BaseResponse>() {
                            @Override
                            public void onDataReturn(BaseResponse data) {

                            }
                        });
            }
        }
    }
}
