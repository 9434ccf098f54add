// Stand-in for Umeng share (com.umeng.socialize), not served by any registry: the members the app calls.
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * Keys are dropped here; Umeng keeps them for sharing.
     */
    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setQQZone(String id, String key) {
    }
}
