package com.pridadex.dorvafen.vip;

import com.pridadex.dorvafen.base.config.AppConfig;

/**
 * The signed-in member's VIP data as the member info gave it, kept between runs.
 */
public class VipInfoManager {
    private static final VipInfoManager INSTANCE = new VipInfoManager();

    public static VipInfoManager getInstance() {
        return INSTANCE;
    }

    public void saveVipInfo(String vipInfo) {
        AppConfig.getInstance().getPreferences().edit().putString("vipInfo", vipInfo).apply();
    }
}
