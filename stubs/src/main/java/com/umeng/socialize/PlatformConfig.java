// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): platform keys are kept, nothing is contacted.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        KEYS.put("weixin", new String[]{id, secret});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        KEYS.put("sina", new String[]{key, secret, redirectUrl});
    }

    public static void setQQZone(String id, String secret) {
        KEYS.put("qq", new String[]{id, secret});
    }
}
