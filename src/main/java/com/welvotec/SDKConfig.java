/*
 * Holds the SDK's global settings and every server endpoint as mutable static strings built from
 * two base URLs, one for accounts and one for payments. Init stores the app credentials and
 * orientation and, in test mode, moves both bases and the manifest address to the test hosts.
 * getHttp downloads that manifest and, when it names both hosts, replaces the bases. The endpoint
 * fields are computed from the bases only at class load, so each base change goes through InitUrl.
 * InitUrl rebuilds all endpoints and then posts an init-verify request whose success sets XJHApi's
 * isInit flag.
 */
package com.welvotec;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jh.control.PackageUtils;
import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfig {

    // SDK当前版本号
    public static String SdkVerison = "1";
    //SDK分配的appId  游戏ID
    public static String JHAppId;
    //SDK分配的openKey  通信密钥
    public static String JHOpenKey;
    //SDK分配的产品ID 用于充值
    public static String JHProductNo;

    /**
     * True only when Init received exactly "landscape"; a null or any other orientation leaves it
     * false.
     */
    public static boolean IsLandscape;

    /**
     * Test bases, used only when Init runs with testMode "yes".
     */
    public static String TEST_URL_LOGIN =  "http://user-test.game-sdk.example/";
    public static String TEST_URL_PAY = "http://pay-test.game-sdk.example/";

    public static String URL_LOGIN =  "https://user.game-sdk.example/";
    public static String URL_PAY = "https://pay.game-sdk.example/";


    //SDKLogin相关URL
    public static String LOGIN_BASE_URL = URL_LOGIN + "usr/login.do";
    /**
     * These are evaluated once, when the class loads, from the production bases declared above.
     * Reassigning URL_LOGIN or URL_PAY later does not change them until InitUrl runs.
     */
    public static String REGIST_BASE_URL = URL_LOGIN + "usr/regist.do";
    public static String REGIST_ONE_BASE_URL = URL_LOGIN + "usr/registOne.do";
    public static String GET_PHONE_LOGIN_URL = URL_LOGIN + "usr/login/mobile";
    public static String GET_USER_TEL_BASE_URL = URL_LOGIN + "usr/getUserTel.do";
    public static String CHANGE_PASSWD_BASE_URL = URL_LOGIN + "usr/changePasswd.do";
    public static String SEND_VERITY_BASE_URL = URL_LOGIN + "common/sendVerifyCode.do";
    public static String RESET_PASSWD_BASE_URL = URL_LOGIN + "usr/resetPasswd.do";
    public static String BIND_GAME_USERID_URL = URL_LOGIN + "usr/bindGame.do";
    public static String DEVICE_ACTIVE_URL = URL_LOGIN + "usr/deviceActive.do";
    public static String BIND_TEL_BASE_URL = URL_LOGIN + "usr/bindTel.do";
    public static String UNBIND_TEL_BASE_URL = URL_LOGIN + "usr/unbindTel.do";
    public static String ADV_RECOMM_INFO_URL = URL_LOGIN + "usr/getGameRlConfig.do";
    public static String SUBMIT_INFO_URL = URL_LOGIN + "user/identity/submit.do";
    public static String CHECK_INFO_URL = URL_LOGIN + "usr/checkAddiction.do";

    public static String ACTION_INITVERIFY = URL_PAY + "pay/initalVerify.do";
    public static String ACTION_GETALLPAYWAY = URL_PAY + "pay/getAllPayWay.do";
    public static String ACTION_SUBMITORDER = URL_PAY + "pay/order/submit";

    /**
     * Manifest address read by getHttp; it starts on the production host and Init moves it to the
     * test host.
     */
    private static String URL = URL_LOGIN + "minifest.json";


    /**
     * Request.post signs with JHAppId and JHOpenKey, so every later post uses whatever values were
     * stored here. Outside test mode the endpoints keep their production values and no init-verify
     * request is sent.
     */
    public static void Init(Context context, String appID, String openKey, String productNO, String orientation, String testMode) {
        SDKConfig.JHAppId = appID;
        SDKConfig.JHOpenKey = openKey;
        SDKConfig.JHProductNo = productNO;
        if (orientation != null && orientation.equals("landscape")) {
            SDKConfig.IsLandscape = true;
        } else {
            SDKConfig.IsLandscape = false;
        }
        // Only the exact string "yes" enables test mode; a later successful getHttp then reads the
        // test manifest and may replace these hosts again.
        if (testMode != null && testMode.equals("yes")) {
            Toast.makeText(context, "请注意，当前为示例测试环境！", Toast.LENGTH_LONG).show();
            SDKConfig.URL_PAY = SDKConfig.TEST_URL_PAY;
            SDKConfig.URL_LOGIN = SDKConfig.TEST_URL_LOGIN;

            SDKConfig.URL = SDKConfig.TEST_URL_LOGIN + "minifest.json";

            // The endpoint fields still hold the production bases from class load, so they are
            // rebuilt here; this call also sends the init-verify request.
            InitUrl(context);
        }


    }


    /**
     * results(true) is reported only after both hosts are applied and InitUrl has been started. A
     * network error, bad JSON or a missing or empty host gives false and leaves all URLs as they
     * were.
     */
    public static void getHttp(final Context context, final InitListener listener) {
        UrlHttpUtil.get(context, URL, new CallBackString() {
            @Override
            public void onFailure(int code, String s) {
                Log.e("xjh", "Http 错误 " + code + "   " + s);
                listener.results(false);
            }

            @Override
            public void onResponse(String response) {
                Log.d("xjh", "Http " + response);
                String usrUrl = null;
                String payUrl = null;
                try {
                    JSONObject object = new JSONObject(response);
                    usrUrl = object.optString("api_user_host");
                    // getString throws when api_pay_host is missing; that is caught and leaves
                    // payUrl null. The user host uses optString, which yields an empty string
                    // instead.
                    payUrl = object.getString("api_pay_host");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (usrUrl != null && !usrUrl.equals("") && payUrl != null && !payUrl.equals("")) {
                    // A trailing slash is appended so the fixed paths join correctly: a host H
                    // gives the login endpoint H/usr/login.do.
                    SDKConfig.URL_LOGIN = usrUrl + "/";
                    SDKConfig.URL_PAY = payUrl + "/";
                    Log.e("xjh--url", SDKConfig.URL_LOGIN);
                    Log.e("xjh--url", SDKConfig.URL_PAY);

                    InitUrl(context);
                    listener.results(true);
                } else {
                    listener.results(false);
                }

            }
        });

    }


    /**
     * Recomputes every endpoint from the current URL_LOGIN and URL_PAY, so it has to run after
     * either base changes.
     */
    private static void InitUrl(final Context context) {
        SDKConfig.LOGIN_BASE_URL = URL_LOGIN + "usr/login.do";
        SDKConfig.REGIST_BASE_URL = URL_LOGIN + "usr/regist.do";
        SDKConfig.REGIST_ONE_BASE_URL = URL_LOGIN + "usr/registOne.do";
        SDKConfig.GET_PHONE_LOGIN_URL = URL_LOGIN + "usr/login/mobile";
        SDKConfig.GET_USER_TEL_BASE_URL = URL_LOGIN + "usr/getUserTel.do";
        SDKConfig.CHANGE_PASSWD_BASE_URL = URL_LOGIN + "usr/changePasswd.do";
        SDKConfig.SEND_VERITY_BASE_URL = URL_LOGIN + "common/sendVerifyCode.do";
        SDKConfig.RESET_PASSWD_BASE_URL = URL_LOGIN + "usr/resetPasswd.do";
        SDKConfig.BIND_GAME_USERID_URL = URL_LOGIN + "usr/bindGame.do";
        SDKConfig.DEVICE_ACTIVE_URL = URL_LOGIN + "usr/deviceActive.do";
        SDKConfig.BIND_TEL_BASE_URL = URL_LOGIN + "usr/bindTel.do";
        SDKConfig.UNBIND_TEL_BASE_URL = URL_LOGIN + "usr/unbindTel.do";
        SDKConfig.ADV_RECOMM_INFO_URL = URL_LOGIN + "usr/getGameRlConfig.do";
        SDKConfig.SUBMIT_INFO_URL = URL_LOGIN + "user/identity/submit.do";
        SDKConfig.CHECK_INFO_URL = URL_LOGIN + "usr/checkAddiction.do";
        SDKConfig.ACTION_INITVERIFY = URL_PAY + "pay/initalVerify.do";
        SDKConfig.ACTION_GETALLPAYWAY = URL_PAY + "pay/getAllPayWay.do";
        SDKConfig.ACTION_SUBMITORDER = URL_PAY + "pay/order/submit";

        // The verify body carries the platform, package name and package signature; if a put
        // throws, the keys after it are left out.
        JSONObject json = new JSONObject();

        try {
            json.put("platform", 2);
            json.put("packageName", PackageUtils.getPackageName(context));
            json.put("sign", PackageUtils.getSign(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("初始化请求111111111", SDKConfig.ACTION_INITVERIFY + "=========" + json.toString());

        // With this RequestListener form of post and a type other than AUTO_LOGIN, the callback
        // fires only for a statusCode 200 reply. So key is true whenever it runs, and a failed
        // verify leaves isInit unchanged.
        Request.getInstance().post(context, SDKConfig.ACTION_INITVERIFY, json.toString(), "初始化", new Request.RequestListener() {
            @Override
            public void CallBack(boolean key, String type, JSONObject object, String msg) {
                Log.e("初始化请求222222222", key + "=========" + object.toString());

                XJHApi.getInstance().isInit = key;
            }
        });
    }


    /**
     * Receives getHttp's single outcome; it is package-private, so only code in com.welvotec can
     * implement it.
     */
    interface InitListener {
        void results(boolean isSuccess);
    }
}
