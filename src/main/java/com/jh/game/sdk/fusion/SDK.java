/*
 * Holds the single instance through which game-side calls reach the channel. Account calls go to
 * the user slot, and payment and channel queries to the pay slot. Activity lifecycle events go to
 * iActivityCallback, and plugin results return to the game's JHCallBack. Every forwarding method
 * uses its slot with no null check, so each slot must be filled before its first use.
 */
package com.jh.game.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jh.game.sdk.FusionSDK;
import com.jh.game.sdk.JHApi;
import com.jh.game.sdk.JHCallBack;
import com.jh.game.sdk.JHSplash;
import com.jh.game.sdk.SdkConfig;
import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.plugin.IActivityCallback;
import com.jh.game.sdk.plugin.IPay;
import com.jh.game.sdk.plugin.IUser;

/**
 * Process-wide hub between JHApi and the channel plugins. U8Application fills the plugin slots;
 * results come back through the *CallBack methods to the game's JHCallBack.
 */
public class SDK {
    /**
     * Created by the first Get call; every later call returns this same object.
     */
    private static SDK instance;

    public IPay pay;
    public IUser user;
    public JHSplash splash;
    public IActivityCallback iActivityCallback;
    /**
     * SdkConfig's static block reads this field, so it must be set before SdkConfig is first used,
     * including through OpenState.
     */
    public Context context;
    public Activity activity;
    public boolean isNew;

    private JHCallBack listener;

    private SDK() {
    }

    public static SDK Get() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public void Init(Activity activity, JHCallBack listener) {
        // The activity and listener are stored before user.init(). That way a plugin that answers
        // with InitCallBack during init already finds the listener in place.
        this.activity = activity;
        this.listener = listener;
        user.init();
    }

    public void Login() {
        user.login();
    }

    public void Logout() {
        user.logout();
    }

    public void Exit() {
        user.exit();
    }

    public void Pay(PayParams payParams) {
        pay.pay(payParams);
    }

    public boolean Support(String fun) {
        return pay.isSupportMethod(fun);
    }

    public String GetChannel() {
        return pay.getChannel();
    }

    public String GetChannelCode() {
        return pay.getChannelCode();
    }

    /**
     * The role is kept for later payments, then reported.
     */
    public void UserGameInfo(String type, JHUserInfo userInfo) {
        // Only a reference is stored, so later changes the game makes to the same JHUserInfo
        // object are also seen through FusionSDK.
        FusionSDK.getInstance().UserInfo = userInfo;
        user.submitUserInfo(type, userInfo);
    }

    public void OpenState(Activity activity, int type) {
        // Any type other than JHApi.USER_AGREEMENT, an unknown value included, opens the privacy
        // page. If no app handles ACTION_VIEW for the URL, startActivity throws
        // ActivityNotFoundException.
        String url = type == JHApi.USER_AGREEMENT ? SdkConfig.USER_AGREEMENT_URL : SdkConfig.PRIVACY_URL;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Only one callback is held; a later call replaces the earlier one.
        iActivityCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This method and the lifecycle methods below pass their arguments on unchanged. The
        // plugin sees an event only if the host activity calls the matching method here from its
        // own override.
        iActivityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate() {
        iActivityCallback.onCreate();
    }

    public void onStart() {
        iActivityCallback.onStart();
    }

    public void onPause() {
        iActivityCallback.onPause();
    }

    public void onResume() {
        iActivityCallback.onResume();
    }

    public void onNewIntent(Intent intent) {
        iActivityCallback.onNewIntent(intent);
    }

    public void onStop() {
        iActivityCallback.onStop();
    }

    public void onDestroy() {
        iActivityCallback.onDestroy();
    }

    public void onRestart() {
        iActivityCallback.onRestart();
    }

    public void onBackPressed() {
        iActivityCallback.onBackPressed();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        iActivityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        iActivityCallback.onConfigurationChanged(newConfig);
    }

    /**
     * The channel keeps no instance state, so these two only log.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("SDK", "onRestoreInstanceState");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d("SDK", "onSaveInstanceState");
    }

    public void InitCallBack() {
        // Each *CallBack method passes its arguments on unchanged to the listener given to Init.
        // Before Init, the listener is null and the call throws a NullPointerException.
        listener.InitCallBack();
    }

    public void LoginSuccessCallBack(String uid, String userName) {
        listener.LoginSuccessCallBack(uid, userName);
    }

    public void LogoutCallBack() {
        listener.LogoutCallBack();
    }

    public void PayCallBack(int code, String cpOrder, String jhOrder, String msg) {
        listener.PayCallBack(code, cpOrder, jhOrder, msg);
    }

    public void ExitCallBack(boolean isExit) {
        listener.ExitCallBack(isExit);
    }
}
