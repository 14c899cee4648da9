/*
 * Static entry point that the game calls into. Init, Login, Pay, Logout and Exit log the call and
 * run the matching SDK.Get() method through runOnUiThread, which runs at once on the UI thread and
 * is queued from any other thread. The lifecycle hooks, the info report, the channel and support
 * queries, and State all forward on the calling thread. UserGameInfo and State check their type
 * argument first and show a toast instead of forwarding when it is bad. getAddictionMsg starts a
 * one-shot user-info request on its own thread.
 */
package com.jh.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.fusion.SDK;
import com.welvotec.http.CallBackString;

public class JHApi {
    /**
     * The only event types that UserGameInfo accepts.
     */
    public static final String EnterServer = "enterServer";
    public static final String LevelUp = "levelUp";
    public static final String CreateRole = "createRole";
    /**
     * The only two values that State accepts.
     */
    public static final int USER_AGREEMENT = 1;
    public static final int PRIVACY_PROTECTION = 2;
    public static final String DOMAIN_NAME = "https://user.sdkserver.example";
    public static final String GET_USERINFO = DOMAIN_NAME + "/usr/userinfo";

    public static void Init(Activity activity, JHCallBack listener){
        Log.d("JH-CP-Init","cp call init");
        // isNew is set on the caller's thread before the init task is queued, so it is already
        // true when SDK init runs.
        SDK.Get().isNew = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.Get().Init(activity,listener);
            }
        });
    }
    public static void Login(Activity activity){
        Log.d("JH-CP-Login","cp call login");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.Get().Login();
            }
        });
    }
    public static void Pay(Activity activity, PayParams pay){
        Log.d("JH-CP-Pay","cp call pay");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.Get().Pay(pay);
            }
        });
    }
    public static void Logout(Activity activity){
        Log.d("JH-CP-Logout","cp call logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.Get().Logout();
            }
        });
    }
    public static void Exit(Activity activity){
        Log.d("JH-CP-Exit","cp call exit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.Get().Exit();
            }
        });
    }
    public static void UserGameInfo(Activity activity, String Type, JHUserInfo mJHUserInfo){
        // Type and mJHUserInfo must not be null: this log line and the check below call methods on
        // them, which would throw before any toast.
        Log.d("JH-CP-UserGameInfo",Type+" "+mJHUserInfo.toString(mJHUserInfo));
        if(!Type.equals(EnterServer) && !Type.equals(LevelUp) && !Type.equals(CreateRole)){
            // An unknown Type shows the toast and sends nothing.
            Toast.makeText(activity,"Type错误",Toast.LENGTH_LONG).show();
            return;
        }
        SDK.Get().UserGameInfo(Type,mJHUserInfo);
    }

    /**
     * The hooks from here down forward directly on the caller's thread, unlike the account calls
     * above.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("JH-CP-LifeCycle","onActivityResult");
        SDK.Get().onActivityResult(requestCode, resultCode, data);
    }

    public static void onCreate() {
        Log.d("JH-CP-LifeCycle","onCreate");
        SDK.Get().onCreate();
    }

    public static void onStart() {
        Log.d("JH-CP-LifeCycle","onStart");
        SDK.Get().onStart();
    }

    public static void onPause() {
        Log.d("JH-CP-LifeCycle","onPause");
        SDK.Get().onPause();
    }

    public static void onResume() {
        Log.d("JH-CP-LifeCycle","onResume");
        SDK.Get().onResume();
    }

    public static void onNewIntent(Intent intent) {
        Log.d("JH-CP-LifeCycle","onNewIntent");
        SDK.Get().onNewIntent(intent);
    }

    public static void onStop() {
        Log.d("JH-CP-LifeCycle","onStop");
        SDK.Get().onStop();
    }

    public static void onDestroy() {
        Log.d("JH-CP-LifeCycle","onDestroy");
        SDK.Get().onDestroy();
    }

    public static void onRestart() {
        Log.d("JH-CP-LifeCycle","onRestart");
        SDK.Get().onRestart();
    }

    public static void onBackPressed() {
        Log.d("JH-CP-LifeCycle","onBackPressed");
        SDK.Get().onBackPressed();
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("JH-CP-LifeCycle","onRequestPermissionResult");
        SDK.Get().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * These three hooks log under JH-LifeCycle rather than JH-CP-LifeCycle.
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("JH-LifeCycle","onRestoreInstanceState");
        SDK.Get().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.d("JH-LifeCycle","onSaveInstanceState");
        SDK.Get().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.d("JH-LifeCycle","onConfigurationChanged");
        SDK.Get().onConfigurationChanged(newConfig);
    }

    public static String GetChannel(){
        // GetChannelCode is called twice, once for the log and once for the result.
        Log.d("JH-CP-GetChannel",SDK.Get().GetChannelCode()+"");
        return SDK.Get().GetChannelCode();
    }

    public static boolean Support(String fun){
        Log.d("JH-CP-Support",fun+" "+SDK.Get().Support(fun));
        return SDK.Get().Support(fun);
    }

    public static void State(Activity activity,int type){
        Log.d("JH-CP-State",""+type);
        // Any value other than 1 or 2 shows the toast and opens nothing.
        if(type != USER_AGREEMENT && type != PRIVACY_PROTECTION){
            Toast.makeText(activity,"Type 请传入 JHApi.USER_AGREEMENT 或者 JHApi.PRIVACY_PROTECTION",Toast.LENGTH_SHORT).show();
            return;
        }
        SDK.Get().OpenState(activity,type);
    }


    public static void getAddictionMsg(Activity activity,String appId, String uid,CallBackString callback){
        // Runs once on a new thread; the reply or the failure arrives through callback.
        CheckRunnable runnable = new CheckRunnable(activity,appId,uid,GET_USERINFO,callback);
        Thread t = new Thread(runnable);
        t.start();
    }
}
