/*
 * Listener for the proxy application's lifecycle hooks that logs each create, attach and
 * configuration-change call, and keeps the Application passed in on attach.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class JHApplication implements IApplicationListener {
    private Application application;

    @Override
    public void onProxyCreate() {
        Log.e("kk--YouDianApplication", "onProxyCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {
        Log.e("kk--YouDianApplication", "onProxyAttachBaseContext");
        // Set only here, so the field stays null until onProxyAttachBaseContext has run.
        this.application = application;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.e("kk--YouDianApplication", "onProxyConfigurationChanged");
    }
}
