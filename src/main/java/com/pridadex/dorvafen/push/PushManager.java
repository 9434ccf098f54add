package com.pridadex.dorvafen.push;

import android.content.Context;
import android.text.TextUtils;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Binds the signed-in user to this device's Umeng push registration, so the server can push to the user by alias.
 */
public class PushManager {
    /** the alias type the server pushes with */
    public static final String ALIAS_TYPE = "dorvafen";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        // no Umeng app key set: push was never registered (applibrary's PushHelper), so there is nothing to bind to
        if (TextUtils.isEmpty(context.getString(com.android.applibrary.R.string.umeng_appkey))) {
            return;
        }
        PushAgent.getInstance(context.getApplicationContext()).setAlias(alias, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean success, String message) {
                if (success) {
                    AppConfig.getInstance().getPreferences().edit().putBoolean("pushBound", true).apply();
                }
            }
        });
    }
}
