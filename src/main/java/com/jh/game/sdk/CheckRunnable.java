/*
 * Sends a single post with the app ID and uid to the given URL and hands the reply to the caller's
 * callback. JHApi.getAddictionMsg runs it on a new thread. Unlike the anti-addiction poller, it
 * does not repeat.
 */
package com.jh.game.sdk;

import android.app.Activity;

import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;

import java.util.HashMap;

public class CheckRunnable implements Runnable{
    private Activity activity;
    private String appId;
    private String uid;
    private String UrlPath;
    private CallBackString callback;
    private HashMap<String, String> map = new HashMap<>();
    public CheckRunnable(Activity activity,String appId, String uid,String UrlPath,CallBackString callback){
        this.activity = activity;
        this.appId = appId;
        this.uid = uid;
        this.UrlPath = UrlPath;
        this.callback = callback;
    }
    @Override
    public void run() {
        map.put("appID", appId);
        map.put("uid", uid);
        UrlHttpUtil.post(activity, UrlPath, map, callback);
    }
}
