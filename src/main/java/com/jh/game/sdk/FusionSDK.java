/*
 * Bridges the fusion SDK to the XJH channel SDK under the channel code zf1. Init copies app
 * settings from SdkConfig into inherited fields and registers this object for activity events. It
 * then sends device activation once the config request answers, wires the floating menu's account
 * switch to Logout, and starts XJHApi with this object as its listener. XJHApi reports login, pay
 * and exit through the callback methods, which store the user and forward to SDK.Get(). The stored
 * Uid is later sent with role reports.
 */
package com.jh.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.fusion.FusionInterface;
import com.jh.game.sdk.fusion.SDK;
import com.jh.game.sdk.plugin.IActivityCallback;
import com.welvotec.XJHApi;
import com.welvotec.XJHListener;
import com.welvotec.floating.FloatingAPI;
import com.welvotec.floating.FloatingListener;
import com.welvotec.http.FloatingHttp;

import java.util.HashMap;

public class FusionSDK extends FusionInterface implements IActivityCallback,XJHListener {
    private static FusionSDK instance;

    private FusionSDK() {

    }

    /**
     * Lazily created singleton, so every caller shares the stored user and config.
     */
    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    @Override
    public void Init() {
        activity = SDK.Get().activity;
        AppId = SdkConfig.JHAppId;
        OpenKey = SdkConfig.JHOpenKey;
        ProductNo = SdkConfig.JHProductNo;
        GameName = SdkConfig.GameName;
        // From here on, the lifecycle methods below receive the host activity's events.
        SDK.Get().setActivityCallback(this);
        SdkConfig.Init(activity, SdkConfig.IsTest);
        SdkConfig.getHttp(activity, new SdkConfig.InitListener() {
            @Override
            public void results(boolean isSuccess) {

                DeviceActivation(SdkConfig.ACTIONG_DEVICE_ACTIVE);
            }
        });
        // The user centre's switch account logs out as JHApi.Logout does; it has no phone or
        // auto-login setting here to change.
        FloatingAPI.setListener(new FloatingListener.SwitchAccount() {
            @Override
            public void callback() {
                Logout();
            }
        }, null, new FloatingHttp(), null);
        // XJHApi gets this object as its listener, which is how LoginCallBack, PayCallBack and
        // ExitCallBack are reached.
        XJHApi.getInstance().Init(activity,this,"zf1",SdkConfig.JHAppId,SdkConfig.JHOpenKey,SdkConfig.JHProductNo,SdkConfig.SCREEN,SdkConfig.IsTest);
        SDK.Get().InitCallBack();
    }

    @Override
    public void Login() {
        XJHApi.getInstance().Login();
    }

    @Override
    public void SubmitExtraData() {

    }

    @Override
    public void Logout() {
        // Logs out of the channel SDK first, then notifies the fusion layer.
        XJHApi.getInstance().Logout();
        SDK.Get().LogoutCallBack();
    }

    @Override
    public void Exit() {
        XJHApi.getInstance().Exit(activity);
    }

    @Override
    public void SubmitUserInfo(String type, JHUserInfo mJHUserInfo) {
        // Sends the role report with the Uid from the last successful login. Numeric fields become
        // strings; for example, zone 3 is sent as "3".
        HashMap<String,String> map = new HashMap<>();
        map.put("uid",Uid);
        map.put("appId",AppId);
        map.put("channelId","zf1");
        map.put("serverId",""+mJHUserInfo.getZoneId());
        map.put("serverName",mJHUserInfo.getZoneName());
        map.put("roleId",mJHUserInfo.getRoleId());
        map.put("roleName",mJHUserInfo.getRoleName());
        map.put("roleLevel",""+mJHUserInfo.getRoleLevel());
        map.put("vip",""+mJHUserInfo.getVip());
        map.put("eventType",""+type);
        Log.e("kk",map.toString());
        GetExtraData(map,SdkConfig.ACTIONG_GAME_INFO);
    }

    @Override
    public void Pay(PayParams mPayParams) {
        // Without stored user info, zone and role are sent as the text null instead of failing.
        String zoneid = UserInfo != null ? ""+UserInfo.zoneid : "null";
        String roleid = UserInfo != null ? ""+UserInfo.roleid : "null";
        XJHApi.getInstance().Pay(mPayParams.getOrderID(),mPayParams.getProductName(),mPayParams.getPrice(),""+mPayParams.getExtension(),zoneid,roleid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("U8SDK-LifeCycle", "onActivityResult");
    }

    @Override
    public void onCreate() {
        Log.e("U8SDK-LifeCycle", "onCreate");
    }

    @Override
    public void onStart() {
        Log.e("U8SDK-LifeCycle", "onStart");
    }

    @Override
    public void onPause() {
        Log.e("U8SDK-LifeCycle", "onPause");
        // The floating window is hidden while the activity is paused and shown again in onResume.
        XJHApi.getInstance().HideFloatWindow();
    }

    @Override
    public void onResume() {
        Log.e("U8SDK-LifeCycle", "onResume");
        XJHApi.getInstance().ShowFloatWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e("U8SDK-LifeCycle", "onNewIntent");
    }

    @Override
    public void onStop() {
        Log.e("U8SDK-LifeCycle", "onStop");
    }

    @Override
    public void onDestroy() {
        Log.e("U8SDK-LifeCycle", "onDestroy");
    }

    @Override
    public void onRestart() {
        Log.e("U8SDK-LifeCycle", "onRestart");
    }

    @Override
    public void onBackPressed() {
        Log.e("U8SDK-LifeCycle", "onBackPressed");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("U8SDK-LifeCycle", "onRequestPermissionResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    private String AgentUid;
    private String AgentUserName;
    private void FusionLogin() {
        Log.e("FusionSDK", "----JHSDk FusionLogin---");
        HashMap<String, String> map = new HashMap<>();
        map.put("simpleCode", "zf1");
        map.put("nickName", AgentUserName);
        map.put("openUserId", AgentUid);
        GetLogin(map, SdkConfig.ACTIONG_REPORTLOGIN);
    }

    @Override
    public void InitCallBack() {

    }

    @Override
    public void LoginCallBack(boolean isSuccess, String uname, String uid, String token) {
        // Only a successful login stores uid and name and notifies the SDK; a failed login is
        // dropped here.
        if(isSuccess){
            Uid = uid;
            UserName = uname;
            SDK.Get().LoginSuccessCallBack(Uid, UserName);
        }
    }

    @Override
    public void PayCallBack(int code, String cpOriginal, String JHOrder, String msg) {
        SDK.Get().PayCallBack(code,cpOriginal,JHOrder,msg);
    }

    @Override
    public void ExitCallBack() {
        // Exit is always reported to the SDK as confirmed.
        SDK.Get().ExitCallBack(true);
    }

    protected String CPOrder;
    protected String JHOrder;
}
