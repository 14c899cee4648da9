/*
 * Custom Application that, on creation, installs the JH pay, user and splash implementations and
 * the FusionSDK activity callback into the shared SDK.Get() object. It also records the base
 * context there on attach, and forwards create, attach and configuration-change events to U8SDK.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.jh.game.sdk.FusionSDK;
import com.jh.game.sdk.JHPay;
import com.jh.game.sdk.JHSplash;
import com.jh.game.sdk.JHUser;
import com.jh.game.sdk.fusion.SDK;

public class U8Application extends Application {
	
    public interface ApplicationOnCreate{
        void run();
    }
    
    public static ApplicationOnCreate applicationOnCreate;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("U8SDK-U8Application", "U8Application_onCreate: ");
		// These four assignments run after super.onCreate and before U8SDK's onAppCreate, so the
		// shared SDK object already holds them when that hook runs.
		SDK.Get().pay =new JHPay();
		SDK.Get().user =new JHUser();
		SDK.Get().splash =new JHSplash();
		SDK.Get().iActivityCallback = FusionSDK.getInstance();
		U8SDK.getInstance().onAppCreate(this);
	}
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Android calls attachBaseContext before onCreate, so SDK.Get().context is set before the
		// implementations are, and before U8SDK's attach hook runs.
		SDK.Get().context = base;
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
