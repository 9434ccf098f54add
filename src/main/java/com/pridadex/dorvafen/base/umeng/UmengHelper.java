/*
 * Forwards custom analytics events to Umeng's MobclickAgent through one shared instance. Every
 * call passes the application context from AppConfig, so callers need no Context of their own. The
 * map overload sends key-value attributes along with the event id.
 */
package com.pridadex.dorvafen.base.umeng;

import android.content.Context;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Custom events to Umeng analytics (event ids in com.dorvafen.base.umeng.UmengConstant).
 */
public class UmengHelper {

    private static final UmengHelper INSTANCE = new UmengHelper();

    public static UmengHelper getINSTANCE() {
        return INSTANCE;
    }

    private Context context() {
        return AppConfig.getContext();
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(context(), eventId);
    }

    public void onEvent(String eventId, Map<String, String> attributes) {
        MobclickAgent.onEvent(context(), eventId, attributes);
    }
}
