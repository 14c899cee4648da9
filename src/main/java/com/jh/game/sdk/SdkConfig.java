/*
 * Holds the game's configuration in static fields, filled by the static block the first time the
 * class is initialised, along with the fusion server's endpoint URLs built from JHApi.DOMAIN_NAME.
 * getHttp checks the remote config and reports a yes/no result to an InitListener. Because the
 * static block reads SDK.Get().context, that context must be set before anything first touches
 * this class.
 */
package com.jh.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.jh.game.sdk.fusion.SDK;
import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;
import com.welvotec.utils.FilesMap;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's keys, read once from the asset jh_config.properties through the application context
 * that U8Application hands to SDK, and the fusion server's endpoints.
 */
public class SdkConfig {
    /**
     * Each of these stays null when its key is missing from the properties file.
     */
    public static String JHAppId;
    public static String JHOpenKey;
    public static String JHProductNo;
    public static String GameName;
    //"yes" 为测试环境
    public static String IsTest;
    public static String SCREEN;
    public static String CHANNEL;

    public static final String ACTIONG_PAY = JHApi.DOMAIN_NAME + "/api/v3/union/pay-query";
    public static final String ACTIONG_DEVICE_ACTIVE = JHApi.DOMAIN_NAME + "/api/v3/union/device-active";
    public static final String ACTIONG_GAME_INFO = JHApi.DOMAIN_NAME + "/api/v3/union/role-report";
    public static final String ACTIONG_REPORTLOGIN = JHApi.DOMAIN_NAME + "/api/v3/union/login-report";
    public static final String USER_AGREEMENT_URL = JHApi.DOMAIN_NAME + "/agreement/user.html";
    public static final String PRIVACY_URL = JHApi.DOMAIN_NAME + "/agreement/privacy.html";
    private static final String CONFIG_URL = JHApi.DOMAIN_NAME + "/api/v3/union/config";

    static {
        // The file text is split into lines by the platform line separator, and each line is split
        // at "=" into a key and a value.
        HashMap<String, String> map = FilesMap.StringToMap(FilesMap.JM(SDK.Get().context, "jh_config.properties"), System.getProperty("line.separator"), "=");
        JHAppId = map.get("JHAppId");
        JHOpenKey = map.get("JHOpenKey");
        JHProductNo = map.get("JHProductNo");
        GameName = map.get("GameName");
        IsTest = map.get("IsTest");
        SCREEN = map.get("SCREEN");
        CHANNEL = map.get("CHANNEL");
    }

    public static void Init(Activity activity, String isTest) {
        // Only logs: it prints the isTest argument, not the IsTest field, and changes no state.
        Log.d("SdkConfig", "JHAppId " + JHAppId + " 测试环境 " + isTest);
    }

    /**
     * Asks the fusion server for this game's config; the listener hears whether it answered 200.
     */
    public static void getHttp(Activity activity, final InitListener listener) {
        // The appId is added to the query string as it stands, without URL encoding.
        UrlHttpUtil.get(activity, CONFIG_URL + "?appId=" + JHAppId, new CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                // This covers both a non-200 status and a network error, as UrlHttpUtil reports
                // both through onFailure; the listener then runs on the main thread.
                listener.results(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // optInt gives 0 when the key is missing and turns the text "200" into 200. So
                    // {"statusCode":"200"} counts as success, {} does not, and a body that is not
                    // JSON is caught below as failure.
                    listener.results(new JSONObject(response).optInt("statusCode") == 200);
                } catch (JSONException e) {
                    listener.results(false);
                }
            }
        });
    }

    public interface InitListener {
        void results(boolean isSuccess);
    }
}
