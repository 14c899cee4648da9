/*
 * Stand-in for the packaging framework's application-proxy interface: the three calls the
 * application hands on to each proxy listener.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Configuration newConfig);
}
