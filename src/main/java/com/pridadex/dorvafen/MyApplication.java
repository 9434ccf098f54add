package com.pridadex.dorvafen;

import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.receiver.ConnectionManager;

/**
 * The application named in the manifest. Its static flags are what the screens do once per start.
 */
public class MyApplication extends BaseApplication {
    /** the home loads and shows the operator's notices once per start */
    public static boolean needLoadNotice = true;
    /** the notices of the newer home are set up once per start */
    public static boolean initNotice = true;
    /** the home checks for a new version once per start */
    public static boolean needCheckUpgrade = true;
    /** set when the session ended elsewhere: the home opens the login */
    public static boolean needRelogin = false;
    /** set when the user must be logged out on the next home visit */
    public static boolean needLogout = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionManager.getInstance().init(this);
    }
}
