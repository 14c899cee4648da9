/*
 * Static bridge between the game's JavaScript layer, the JHApi SDK and MainActivity. Calls from
 * the script side either post splash-screen updates to the main-thread handler or forward requests
 * to the SDK. Results go back to the script through ConchJNI.RunJS or
 * ExportJavaFunction.CallBackToJS. Shared static state (mMainActivity, the user fields and the
 * Init, isLogin and isLogout flags) ties these paths together, and mMainActivity must be set
 * before any SDK or ad call.
 */
package zytf;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jh.game.sdk.JHApi;
import com.jh.game.sdk.data.PayParams;
import com.welvotec.ui.R;

import java.util.Locale;
import java.util.Objects;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    public static final  String TAG = "JSBridge";
    public static final String CHANNEL="zf1";
    public  static final String SUBCHANNEL="";
    public static final int REQUESTCODE = 10426;
    public static String channel=CHANNEL;
    public static String userId = "";
    public static String userKey = "";

    /**
     * Bound to the main looper so every posted splash update runs on the UI thread, where view
     * changes must happen.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Dereferenced directly by startCsc, notifyPreloadAd and showAd, so it must be non-null before
     * they run.
     */
    public static MainActivity mMainActivity = null;
    public static boolean isLogin= false;
    public static boolean isLogout = false;
    public static boolean isSwitchAccount = false;
    /**
     * Stays false until initGame runs; until then isVisChange drops foreground and background
     * notifications.
     */
    public static Boolean Init = false;
    String number;

    public static void  initGame(){
        // 初始化
        JHApi.onCreate();
        Init = true;
    }

    public static void hideSplash(){
        // The dismiss runs later on the main thread, not inside the caller's thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();

            }
        });

    }

    //设置字体颜色
    public static void setFontColor(final String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else; that exception is raised on the main
                // thread.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));

            }
        });

    }

    //显示提示信息
    public static void showTips(final String text){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTips(text);

            }
        });

    }

    //设置启动页背景色
    public static void bgColor(final String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update when there is no splash dialog.
                if(MainActivity.mSplashDialog != null){
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
                }
            }
        });

    }

    //设置加载进度
    public static void loading(final double percent){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates the fraction, so 42.9 becomes 42.
                MainActivity.mSplashDialog.setPercent((int) percent);

            }
        });

    }

    //显示或隐藏文字信息
    public static void showTextInfo(final boolean show){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);

            }
        });

    }

    public static  String getLanguage() {
        // Produces language and country joined by "|", e.g. "en|US". The result is "en|" when the
        // locale has no country.
        return (Locale.getDefault().getLanguage())+"|"+(Locale.getDefault().getCountry());
    }

    //前后台切换时通知JS
    public static void isVisChange(boolean isShow) {
        if(Init){
            // The boolean is concatenated into the script text, giving e.g.
            // "JavaCallback.onVisChange(true)".
            ConchJNI.RunJS("JavaCallback.onVisChange(" + isShow + ")");
        }
    }

    public static void login() {
        JHApi.Login(mMainActivity);
    }

    public static void onExit() {
        JHApi.Exit(mMainActivity);
    }

    public static void levelUp(String data) {
        Log.e(TAG,"Submit");
    }
    public static  void pay(String json){
        Log.e(TAG,"执行pay");
        try {
            Log.e(TAG,"proStr:"+json);
            // Every key read below is required; a missing key or an unconvertible value throws
            // JSONException, which is only printed, so JHApi.Pay is never reached.
            JSONObject payJson = new JSONObject(json);
            PayParams params = new PayParams();
            params.setProductId(payJson.getString("productId"));
            params.setOrderID(payJson.getString("cpOrderId"));
            params.setPrice(payJson.getInt("money"));
            params.setProductName(payJson.getString("goods"));
            params.setRoleLevel(payJson.getInt("roleLevel"));
            params.setRoleId(payJson.getString("roleId"));
            params.setRoleName(payJson.getString("playerName"));
            params.setServerId(payJson.getString("serverId"));
            params.setServerName(payJson.getString("serverName"));
            params.setExtension(payJson.getString("userpara"));
            Log.e(TAG,"jsonObject==="+payJson);
            JHApi.Pay(mMainActivity, params);
            Log.d("params2", params.toString());
            Log.e(TAG,"jsonObject==="+payJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void startCsc(String cscJson){
        Log.e(TAG,"startCsc");
        try{
            JSONObject csc = new JSONObject(cscJson);
            Log.e(TAG,"jsonObject=="+csc);
            String gameName = mMainActivity.getString(R.string.app_name);
            String serverName=csc.getString("serverName");
            String playerName=csc.getString("playerName");
            // Sends the parsed object, re-serialised, back to the script under the "startCsc"
            // callback name.
            ExportJavaFunction.CallBackToJS(JSBridge.class,"startCsc",csc.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void showPrivacy(){
        JHApi.State(mMainActivity,JHApi.PRIVACY_PROTECTION);
    }

    public static void copy(String txt){
        ExportJavaFunction.copy(txt);
    }

    public static void pauseGame() {
        // Pause and resume reach the script only while isLogin is true.
        if (isLogin) {
            ConchJNI.RunJS("window.pauseGame.call();");
        }
    }
    public static void resumeGame() {
        if (isLogin) {
            ConchJNI.RunJS("window.resumeGame.call();");
        }
    }

    public static void logoutBack(){
        userId = "";
        userKey = "";
        // Sets window.switchAccount before invoking gameSwicthAccount, so the script handler
        // already sees the flag.
        ConchJNI.RunJS("window.switchAccount=true;window.gameSwicthAccount.call();");
    }

    public static void onLoginResult(String data) {
        isLogout = false;
        // Refreshes the channel from the SDK on each login result, replacing the default CHANNEL.
        channel= JHApi.GetChannel();
        Log.e(TAG,"result:"+data);
        // A null or empty result is ignored, and malformed JSON is only printed. Valid JSON is
        // parsed and re-serialised before going to the script's "login" callback.
        if(data != null && !data.isEmpty()){
            try {
                JSONObject user = new JSONObject(data);
                ExportJavaFunction.CallBackToJS(JSBridge.class,"login",user.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public static void onSwitchAccount() {
        System.out.println("onSwitchAccount");
        userId = "";
        userKey = "";
        // The flag is set before onLogout so it is already true when the SDK logout begins.
        isSwitchAccount = true;

        onLogout();

    }
    public static void switchAccount() {
        userId = "";
        userKey = "";
        // Unlike logoutBack, this leaves window.switchAccount unset.
        ConchJNI.RunJS("window.gameSwicthAccount.call();");
    }
    public static void onLogout(){
        System.out.println("onLogout");
        isLogout = true;
        JHApi.Logout(mMainActivity);
    }

    // 广告
    //预加载激励视频广告
    public static void notifyPreloadAd(final String mediaId) {
        // Objects.equals tolerates null. A repeated request for the current id, e.g. "a" then "a",
        // does not reload the ad.
        if(!Objects.equals(mMainActivity.mMediaId, mediaId)){
            mMainActivity.mMediaId = mediaId;
            mMainActivity.loadRewardVideoAd(mediaId);
        }

    }

    //显示激励视频广告
    public static void showAd(final String codeid){
        Log.e(TAG,"showAd");
        mMainActivity.showRewardVideoAd(codeid);
    }

}
