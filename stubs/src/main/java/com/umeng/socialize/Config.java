// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
