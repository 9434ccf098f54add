/*
 * Reads settings from resources through one static application context. A single construction sets
 * that context and must come first; until then, every getter returns null, false, empty or 0
 * instead of reading resources. String settings are looked up by their lowercased name, flags by
 * the name as given. The operator id prefers the value saved in shared preferences.
 */
package com.android.applibrary.base;

import android.content.Context;
import android.content.res.Resources;

import com.android.applibrary.R;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.SharedPrefUtils;

/**
 * 应用配置：服务器地址、运营商、功能开关，取自资源设置（res/values）
 */
public class AppConfig {
    /**
     * Keys for other code to use; within this class only OPERATOR_ID_KEY is read.
     */
    public static final String AKEY_USE_CAR_KEY = "akey_use_car";
    public static final String JD_FREE_KEY = "jd_free";
    public static final String PREBOOK_TAB_OPEN_KEY = "prebook_tab_open";
    public static final String SHOW_PARKING_KEY = "is_show_parking";
    public static final String T_TYPE_KEY = "t_type";
    /** 运营商id保存的key */
    public static final String OPERATOR_ID_KEY = "operator_id_key";

    /**
     * Static, so the first construction serves the whole process.
     */
    private static Context context;
    private static String baseUrl;

    /**
     * Constructed for its side effect only; the instance holds no state of its own.
     */
    public AppConfig(Context ctx) {
        context = ctx.getApplicationContext();
        baseUrl = context.getString(R.string.base_url);
    }

    /**
     * 服务器地址（资源 base_url），以 / 结尾
     */
    public static String getBaseUrl() {
        // A base URL of null (for example after setBaseUrl(null)) is read again from the resource.
        if (baseUrl == null && context != null) {
            baseUrl = context.getString(R.string.base_url);
        }
        return baseUrl;
    }

    /**
     * Overrides the resource value until the next construction resets it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * 按名称读取字符串设置（名称小写后的字符串资源），没有时返回空
     */
    public static String getConfigValue(String key) {
        if (context == null || key == null) {
            return null;
        }
        Resources res = context.getResources();
        // The name is lowercased, so "OPERATOR_ID" looks up the string resource operator_id. An id
        // of 0 means there is no such resource.
        int id = res.getIdentifier(key.toLowerCase(java.util.Locale.ROOT), "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }

    private static boolean isEnabled(String name) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        // Flag names are used as given, without lowercasing.
        int id = res.getIdentifier(name, "bool", context.getPackageName());
        return id != 0 && res.getBoolean(id);
    }

    public static String getDefaultOperatorId() {
        return getConfigValue("OPERATOR_ID");
    }

    /**
     * 当前运营商id：服务器下发并保存的，否则为默认值
     */
    public static String getOperatorId() {
        if (context == null) {
            return null;
        }
        // The saved id wins; the resource value is only the fallback.
        return SharedPrefUtils.getStringWithDefault(context, OPERATOR_ID_KEY, getDefaultOperatorId());
    }

    /**
     * 附近车辆的范围（米），未设置时为0
     */
    public static double getNearbyRadius() {
        String radius = getConfigValue("NEARBY_RADIUS");
        try {
            // "1500" gives 1500.0; a missing or unparsable value gives 0.
            return radius == null ? 0 : Double.parseDouble(radius);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        return context == null ? "" : AppUtils.getVersionName(context);
    }

    /**
     * 网页地址附带的参数
     */
    public static String getUrlParams() {
        // Values are joined as they are, without URL encoding; a null operator id becomes the text
        // "null".
        return "?operatorId=" + getOperatorId() + "&version=" + getVersionName() + "&mobileSystem=Android";
    }

    /**
     * Each flag is false when its bool resource is missing or there is no context.
     */
    public static boolean isZhimaEnabled() {
        return isEnabled("zhima_enabled");
    }

    public static boolean isZhimaLoginEnabled() {
        return isEnabled("zhima_login_enabled");
    }

    public static boolean isAlipayZhimaEnabled() {
        return isEnabled("alipay_zhima_enabled");
    }

    public static boolean isZmxyEnabled() {
        return isEnabled("zmxy_enabled");
    }

    public static boolean isHandIdCardUploadEnabled() {
        return isEnabled("hand_id_card_upload_enabled");
    }

    public static boolean isLimitMarkerEnabled() {
        return isEnabled("limit_marker_enabled");
    }

    public static boolean isPartSetBookable() {
        return isEnabled("part_set_bookable");
    }

    public static boolean isShowPartSetMarkers() {
        return isEnabled("show_part_set_markers");
    }
}
