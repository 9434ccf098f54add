// Stand-in for Umeng share (com.umeng.socialize), not served by any registry: the members the app calls.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
