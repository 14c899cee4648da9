/*
 * Stand-in for the packaging framework's U8SDK entry point. It finds the proxy listeners that
 * the manifest names in the application's meta-data "U8_APPLICATION_PROXY_NAME" (class names,
 * comma-separated) and hands them the application's create, attach and configuration calls.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {
    private static final String PROXY_NAME = "U8_APPLICATION_PROXY_NAME";
    private static U8SDK instance;
    private final List<IApplicationListener> listeners = new ArrayList<>();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        listeners.clear();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String names = metaData == null ? null : metaData.getString(PROXY_NAME);
            if (names != null) {
                for (String name : names.split(",")) {
                    listeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                }
            }
        } catch (Exception e) {
            Log.e("U8SDK", "proxy application listener: " + e);
        }
        for (IApplicationListener listener : listeners) {
            listener.onProxyAttachBaseContext(application, context);
        }
    }

    public void onAppCreate(Application application) {
        for (IApplicationListener listener : listeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
}
