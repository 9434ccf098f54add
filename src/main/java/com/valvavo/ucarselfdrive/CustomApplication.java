/*
 * Runs at each process start: after the base application finishes its own setup, it hands the
 * application context to the app-wide initializer and managers in a fixed order, so they are ready
 * before any screen uses them.
 */
package com.valvavo.ucarselfdrive;

import com.android.applibrary.SuperApplication;
import com.android.applibrary.utils.AppUtils;
import com.valvavo.ucarselfdrive.init.AppComponentsInitializer;
import com.valvavo.ucarselfdrive.manager.AddressManager;
import com.valvavo.ucarselfdrive.manager.ModuleManager;
import com.valvavo.ucarselfdrive.manager.UserManager;

/**
 * Custom Application used to initial the whole application resources.
 */
public class CustomApplication extends SuperApplication {
    @Override
    public void onCreate() {
        // The base setup runs before the app's own initializers.
        super.onCreate();
        AppComponentsInitializer.init(getApplicationContext());
        UserManager.init(getApplicationContext());
        AppUtils.init(getApplicationContext());
        AddressManager.init(getApplicationContext());
        ModuleManager.init(getApplicationContext());
    }
}
