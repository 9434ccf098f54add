/*
 * Keeps the current UserInfo in memory and as JSON in SharedPreferences, and restores it when init
 * first builds the singleton. Missing or unreadable stored data falls back to an empty UserInfo,
 * so getUserInfo doesn't return null once init has run. Login state depends only on a non-empty
 * user id. Invoice details live in the same preferences file under a separate key and are read
 * again on every call.
 */
package com.valvavo.ucarselfdrive.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvavo.ucarselfdrive.bean.InvoiceSendInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;

/**
 * 当前用户：登录后保存用户信息，重启后恢复；未登录时为空的用户信息
 */
public class UserManager {
    private static final String PREFS = "user_manager";
    private static final String KEY_USER = "user_info";
    private static final String KEY_INVOICE = "invoice_send_info";
    private static UserManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private UserInfo userInfo;

    private UserManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        if (json != null) {
            try {
                userInfo = gson.fromJson(json, UserInfo.class);
            } catch (RuntimeException e) {
                // Corrupt JSON makes Gson throw a runtime exception; catching it drops the bad
                // data instead of failing at startup, and the check below then supplies an empty
                // user.
                userInfo = null;
            }
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UserManager(context.getApplicationContext());
        }
    }

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 更新用户信息（服务器刷新后）
     */
    public void setUserInfo(UserInfo info) {
        // Behaves exactly like saveUserInfo, including ignoring a null argument.
        saveUserInfo(info);
    }

    /**
     * 登录成功后保存用户信息
     */
    public void saveUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        userInfo = info;
        prefs.edit().putString(KEY_USER, gson.toJson(info)).apply();
    }

    /**
     * 退出登录
     */
    public void clearUserInfo() {
        // An empty object rather than null keeps getUserInfo callers working after logout and
        // makes isLogin return false.
        userInfo = new UserInfo();
        prefs.edit().remove(KEY_USER).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userInfo.getUserId());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * 上次开票填写的信息，没有时为空的信息
     */
    public InvoiceSendInfo getInvoiceSendInfo() {
        String json = prefs.getString(KEY_INVOICE, null);
        // Returns a new object on each call, so changes to it are lost unless they are passed to
        // saveInvoiceSendInfo.
        return json == null ? new InvoiceSendInfo() : gson.fromJson(json, InvoiceSendInfo.class);
    }

    public void saveInvoiceSendInfo(InvoiceSendInfo info) {
        prefs.edit().putString(KEY_INVOICE, gson.toJson(info)).apply();
    }
}
