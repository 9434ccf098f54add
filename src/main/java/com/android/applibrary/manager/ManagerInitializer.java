/*
 * Singleton that sets up the library's managers on the application context. init creates the
 * instance once and then runs initialize on every call. initialize calls LibraryInitializer.init
 * and then each manager's getInstance, so all of them exist before first use.
 */
package com.android.applibrary.manager;

import android.content.Context;

import com.android.applibrary.http.NetWorkListener;
import com.android.applibrary.init.LibraryInitializer;

/**
 * 库内各管理类的初始化
 */
public class ManagerInitializer {
    private static ManagerInitializer instance;
    private final Context context;

    private ManagerInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ManagerInitializer(context);
        }
        instance.initialize();
    }

    /**
     * Returns null until init has run at least once.
     */
    public static ManagerInitializer getInstance() {
        return instance;
    }

    /**
     * 创建各管理类实例（已创建的保持不变）
     */
    public void initialize() {
        LibraryInitializer.init(context);
        NetWorkListener.getInstance();
        AccountManager.getInstance();
        SavedPoiManager.getInstance(context);
        CommonAddressManager.getInstance(context);
        LocalDataManager.getInstance(context);
    }
}
