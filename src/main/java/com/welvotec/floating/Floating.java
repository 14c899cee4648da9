/*
 * Process-wide singleton holding the merchant config, the user identity and the host callbacks set
 * through FloatingAPI. openWindow picks layout and animation names by orientation, builds a signed
 * query URL from the config fields and starts the panel activity by class name, so ConfigInit
 * should run before the icon is clicked.
 */
package com.welvotec.floating;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import com.welvotec.utils.MD5Utils;

import java.util.HashMap;

public class Floating {

    /**
     * Created eagerly when the class loads; get always returns this instance.
     */
    private static Floating floating = new Floating();

    private static final String url = "https://user-center.gamevendor.example/dist/index";
    //商户号
    public String AppId;
    //商户的唯一码，用于请求身份验证
    public String OpenKey;
    //游戏的唯一码
    public String SimpleCode;
    //用户的UID，唯一标识用户
    public String Uid;
    //商户设置的角色信息
    public String ext;

    public boolean AutomaticLogin;


    //窗口状态
    public FloatingListener.WindowState windowState;
    //切换账号
    public FloatingListener.SwitchAccount switchAccount;
    //自动登录设置
    public FloatingListener.AutomaticLoginControl automaticLoginControl;
    //Http
    public FloatingListener.Http http;
    //修改手机
    public FloatingListener.ModifyPhone modifyPhone;

    /**
     * 0 after a landscape open, 1 after a portrait one; other orientations leave the previous
     * value.
     */
    public static int CurrentDirection = 0;

    private Floating() {
    }

    /**
     * Returns a new empty map on each call.
     */
    public HashMap<String,String> RequestHead(){
        HashMap<String,String> head = new HashMap<>();
        return head;
    }


    public void openWindow(Activity activity) {
        int direction = activity.getResources().getConfiguration().orientation;
        // Stays empty, with both animation ids at 0, when the orientation is neither landscape nor
        // portrait.
        String DirectionStr = "";

        int openAnim = 0;
        int closeAnim = 0;

        Intent intent = new Intent();
        if (direction == Configuration.ORIENTATION_LANDSCAPE) {
            DirectionStr = "xjh_floating_activity_l";
            CurrentDirection = 0;
             openAnim = Utils.resourceId(activity, "xjh_floating_landscape_activity_open", "anim");
             closeAnim = Utils.resourceId(activity, "xjh_floating_landscape_activity_close", "anim");
        } else if (direction == Configuration.ORIENTATION_PORTRAIT) {
            DirectionStr = "xjh_floating_activity_p";
            CurrentDirection = 1;
            openAnim = Utils.resourceId(activity, "xjh_floating_portrait_activity_open", "anim");
            closeAnim = Utils.resourceId(activity, "xjh_floating_portrait_activity_close", "anim");
        }
        intent.putExtra("Direction", DirectionStr);
        // Only the open animation is applied here; the close animation id is passed in the intent
        // instead.
        intent.putExtra("CloseDirectionAnim", closeAnim);
        intent.putExtra("url", getUrl());
        // Started by class name, so the activity must be declared in the host manifest, or
        // startActivity throws ActivityNotFoundException.
        intent.setClassName(activity, "com.welvotec.floating.ui.activity.FloatingActivity");
        activity.startActivity(intent);
        activity.overridePendingTransition(openAnim, 0);

    }

    /**
     * Values are URL-encoded, and a field that was never set appears as "null". OpenKey is not
     * sent: the sign is the MD5 of everything before "&sign", with OpenKey appended directly after
     * the t value.
     */
    private String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("appID=" + Uri.encode(AppId) + "&");
        stringBuilder.append("simpleCode=" + Uri.encode(SimpleCode) + "&");
        stringBuilder.append("platform=android" + '&');
        stringBuilder.append("uid=" + Uri.encode(Uid) + "&");
        stringBuilder.append("ext=" + Uri.encode(ext) + "&");
        // t is in whole seconds: 12345678 ms gives t=12345.
        stringBuilder.append("t=" + System.currentTimeMillis() / 1000);
        String sign = MD5Utils.md5(stringBuilder.toString() + OpenKey);
        Log.e("xjh", "md5后 " + sign);
        stringBuilder.append("&sign=" + sign);
        return url + "?" + stringBuilder.toString();
    }

    public static Floating get() {
        return floating;
    }
}
