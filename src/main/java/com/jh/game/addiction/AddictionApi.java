/*
 * Polls a server on a background thread to check a player's online time under anti-addiction
 * rules, and opens the tip or real-name screens. CheckOnline stops any earlier poller by clearing
 * its flag, then starts a fresh CheckRunnable thread. The runnable posts the app ID, uid, channel
 * code and an adult flag, sleeps, and repeats while its flag holds. Each server reply can change
 * the sleep interval, show a tip screen or end polling. CloseOnline only clears the flag, so a
 * running thread exits after its current sleep.
 */
package com.jh.game.addiction;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jh.game.sdk.fusion.SDK;
import com.jh.game.sdk.plugin.IAddiction;
import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddictionApi {
    /**
     * Created lazily by getInstance; the one shared instance holds the current poller.
     */
    public static AddictionApi Instance;
    public static final String DOMAIN_NAME = "https://user.sdkserver.example";
    public static final String ALL_URL_CHECK_ONLINE = DOMAIN_NAME + "/api/v3/union/check-addiction";

    /**
     * The poller from the latest CheckOnline call, kept so the next call or CloseOnline can stop
     * it.
     */
    private CheckRunnable runnable;
    private Thread CheckThread;
    private AddictionApi(){

    }
    public static AddictionApi getInstance(){
        if(Instance == null){
           Instance = new AddictionApi();
        }
        return Instance;
    }

    /**
     * 目的：检测在线时长
     */
    public void CheckOnline(Activity activity,String AppId,String uid,IAddiction addiction){

        // Only one poller should run, so the old one is told to stop before it is replaced. It
        // finishes its current sleep, then its loop sees the cleared flag and exits without
        // posting again.
        if(runnable != null){
            CloseOnline();
        }
        runnable = new CheckRunnable(activity,AppId,uid,ALL_URL_CHECK_ONLINE,addiction);
        CheckThread = new Thread(runnable);
        CheckThread.start();
    }

    public void CloseOnline(){
        if(runnable != null){
            runnable.setRequest(false);
        }
    }

    /**
     * Serves both as the loop body and as the HTTP callback passed to each post, so replies update
     * the same flag and interval that the loop reads.
     */
    public class CheckRunnable extends CallBackString implements Runnable {
        private Activity activity;
        private String appId;
        private String uid;
        private String UrlPath;
        private IAddiction addiction;
        /**
         * Reused for every request; each loop overwrites the same four keys.
         */
        private HashMap<String, String> map = new HashMap<>();
        public CheckRunnable(Activity activity,String appId, String uid,String UrlPath,IAddiction addiction){
            this.activity = activity;
            this.appId = appId;
            this.uid = uid;
            this.UrlPath = UrlPath;
            this.addiction = addiction;
        }

        /**
         * Loop guard, cleared by setRequest(false) or by a reply whose addictionSwitch is 0.
         */
        private boolean IsRequest = true;
        /**
         * Delay in milliseconds between posts. It starts at 10 000 ms and is replaced by each
         * reply that has a content object.
         */
        private Long SleepTime = 10 * 1000l;
        @Override
        public void run() {
            Log.e("xjh-sleep","0000000000");
            while(IsRequest){
                map.put("appID", appId);
                map.put("uid", uid);
                // The channel code is read again on every loop rather than once at start.
                map.put("simpleCode", SDK.Get().GetChannel());
                // With a listener, the json field carries isAdult as 1 or 0, e.g. {"isAdult":1}
                // for an adult. Without a listener it is an empty object.
                if(addiction != null){
                    JSONObject object = new JSONObject();
                    try {
                        if(addiction.IsAdult()){
                            object.put("isAdult",1);
                        }else {
                            object.put("isAdult",0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put("json",object.toString());
                }else {
                    map.put("json","{}");
                }
                UrlHttpUtil.post(activity, UrlPath, map, this);
                try {
                    Thread.sleep(SleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(int error_code, String message) {
            Log.e("xjh-check","上报失败"+ "   "+ error_code + "   "+ message);
        }

        @Override
        public void onResponse(String content) {
            Log.e("xjh-check","上报成功0000"+ "   "+ content);
            try {
                JSONObject obj = new JSONObject(content);
                JSONObject json = obj.optJSONObject("content");
                // A reply without a content object leaves the interval and the flag unchanged.
                if(json == null){
                    return;
                }
                int addictionSwitch = json.optInt("addictionSwitch");
                boolean needOffline = json.optBoolean("needOffline");
                String tip = json.optString("tip");
                // optLong falls back to 60 000 ms when the key is missing, so a reply without
                // addictionIntervalTime slows polling from 10 s to one minute.
                SleepTime = json.optLong("addictionIntervalTime",60 * 1000);
                // A tip of one character or less is ignored; a longer one opens the tip screen.
                if(tip != null && tip.length() > 1){
                    Intent intent = new Intent(activity,AntiAddictionActivity.class);
                    intent.putExtra("content",tip);
                    activity.startActivity(intent);
                }
                // A switch of 0 ends polling after the current sleep. A missing switch has the
                // same effect, since optInt defaults to 0.
                if(addictionSwitch == 0){
                    IsRequest = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        public void setRequest(boolean request) {
            IsRequest = request;
        }
    }

    /**
     * Opens the real-name screen with its real-name button shown.
     */
    public void NoRealName(Activity activity){
        Intent intent = new Intent(activity,NoRealNameActivity.class);
        intent.putExtra("exit",false);
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen with exit true, which hides the real-name button and leaves only exit.
     */
    public void NoRealNameExit(Activity activity){
        Intent intent = new Intent(activity,NoRealNameActivity.class);
        intent.putExtra("exit",true);
        activity.startActivity(intent);
    }
}
