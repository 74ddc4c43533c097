/*
 * Application class that, when the process starts, stores the application context and then sets up
 * shared services: context holder, logging, a config store read from mmppui.properties and the
 * ViewControllerFactory.
 */
package com.lannelor.mobilewalletapp.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.platform.core.android.ContextHolder;
import com.platform.core.android.logging.LoggerCreator;
import com.platform.core.android.logging.Logs;

public class MastercardApplication extends Application {

    private static Context appContext;

    static String appVersion;

    public void initSdks() {
        String version;
        try {
            // If the package lookup fails, appVersion stays null and setup carries on.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appVersion = version;
        } catch (PackageManager.NameNotFoundException e) {
        }

        ContextHolder.setContext(this);
        Logs.setEnabled(true);
        Logs.setFactory(new LoggerCreator());
        ConfigStore.setInstance(new AndroidConfig(appContext, "mmppui.properties"));
        ViewControllerFactory.setInstance(new DefaultNavigatorFactory());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initSdks runs, because the config store is built from appContext.
        appContext = getApplicationContext();

        initSdks();
    }

}
