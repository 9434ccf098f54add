package com.pridadex.dorvafen.vip;

import com.google.gson.Gson;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.bean.OpeningAdvert;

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

    /** the opening advert (its picture saved on the device) for the next start */
    public void save(OpeningAdvert advert) {
        AppConfig.getInstance().getPreferences().edit().putString("openingAdvert", new Gson().toJson(advert)).apply();
    }
}
