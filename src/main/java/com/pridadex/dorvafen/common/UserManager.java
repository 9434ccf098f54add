package com.pridadex.dorvafen.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.MemberInfo;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;

/**
 * The signed-in user: whether there is one (a session token is held) and their member data, fetched from the server.
 */
public class UserManager {
    private static final String LOGIN_ACTIVITY = "com.pridadex.dorvafen.ui.login.LoginActivity";
    private static final UserManager INSTANCE = new UserManager();
    private User user;
    private String vipInfo;

    /** told when the user's data has been fetched again */
    public interface updateInfoCallBack {
        void CallBack();
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(AppConfig.getInstance().getToken());
    }

    /** the user's data from the last fetch; null before it or when nobody is signed in */
    public User getUser() {
        return isLogin() ? user : null;
    }

    public void saveUser(User user) {
        this.user = user;
    }

    /** the VIP level data the member info came with (VipInfoManager keeps it between runs) */
    public void saveVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    /** fetches the member data of the signed-in user; the callback (may be null) hears of a successful fetch */
    public void fetchUserInfo(final updateInfoCallBack callBack) {
        if (!isLogin()) {
            return;
        }
        new HttpApi().getMemberInfo(AppConfig.getContext(), new JsonCallback<MemberInfo>(MemberInfo.class) {
            @Override
            public void onSuccess(MemberInfo data) {
                user = data == null ? null : data.getMemberInfo();
                if (callBack != null) {
                    callBack.CallBack();
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    /** opens the login screen */
    public void goLogin() {
        Context context = AppConfig.getContext();
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }
}
