/*
 * Process-wide singleton that registers the device with Umeng push once. init() builds it from the
 * application context and registers. On success the token is stored and broadcast under
 * ACTION_TOKEN_RECEIVED, carried in EXTRA_TOKEN. getInstance() returns null until init() has run,
 * and getDeviceToken() returns null until registration succeeds.
 */
package com.android.applibrary.umengpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.applibrary.R;
import com.android.applibrary.utils.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟推送：注册设备，取得的device token 以广播 "com.umeng.umeng.tokenrecive" 发出；
 * 消息由 UmengPushIntentService 处理
 */
public class PushHelper {
    public static final String ACTION_TOKEN_RECEIVED = "com.umeng.umeng.tokenrecive";
    public static final String EXTRA_TOKEN = "UMENG_RECEVE_TOKEN_KEY";
    /**
     * Set only inside the synchronized init(), so concurrent first calls create and register a
     * single instance.
     */
    private static PushHelper instance;
    private final Context context;
    /**
     * Written from the SDK's success callback; callers read null before then.
     */
    private String deviceToken;

    private PushHelper(Context context) {
        // Keeps the application context, so the static instance does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PushHelper(context);
            instance.register();
        }
    }

    public static PushHelper getInstance() {
        return instance;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    private void register() {
        String appKey = context.getString(R.string.umeng_appkey);
        // The instance is already stored when this returns, so a later init() does not retry
        // registration.
        if (TextUtils.isEmpty(appKey)) {
            // 未配置友盟应用key，不注册推送
            LogUtils.d("um_message", "umeng appkey not set, push not registered");
            return;
        }
        UMConfigure.init(context, appKey, context.getString(R.string.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE,
                context.getString(R.string.umeng_message_secret));
        PushAgent pushAgent = PushAgent.getInstance(context);
        // Incoming push messages are delivered to UmengPushIntentService.
        pushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                deviceToken = token;
                LogUtils.d("um_message", "device token : " + token);
                Intent intent = new Intent(ACTION_TOKEN_RECEIVED);
                intent.putExtra(EXTRA_TOKEN, token);
                // Receivers registered after this broadcast can still read the token through
                // getDeviceToken().
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged; the token stays null and nothing retries.
                LogUtils.e("um_message", "register failed : " + s + " " + s1);
            }
        });
    }
}
