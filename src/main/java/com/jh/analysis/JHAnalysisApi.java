/*
 * Reports one-time analytics events for the app to a remote stats endpoint, as a lazily created
 * singleton. Init must run first: it stores the context, opens a private preferences store and
 * reads the app id from two config files, and until then SubmitAction logs and returns.
 * SubmitAction filters out a fixed set of events and skips any event already marked as sent. It
 * then posts a JSON record of event, app id, channel, ext data and local time. A response with
 * status 200 marks the event as sent in preferences, so each event is reported at most once per
 * install.
 */
package com.jh.analysis;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;
import com.jh.analysis.listener.AnalysisListener;
import com.welvotec.Request;
import com.welvotec.utils.FilesMap;
import com.jh.analysis.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JHAnalysisApi {
    //---------------------------公开行为开始------------------------
    /**
     * 应用打开
     */
    public static final String ACTIVE = "ACTIVE";
    /**
     * 进入登录界面
     */
    public static final String LOGIN_VIEW = "LOGIN_VIEW";
    /**
     * 调起渠道登陆
     */
    public static final String UNION_LOGIN_BEGIN = "UNION_LOGIN_BEGIN";
    /**
     * 渠道登陆完成
     */
    public static final String UNION_LOGIN_FINISH = "UNION_LOGIN_FINISH";
    /**
     * 弹出更新提示
     */
    public static final String UPDATE_POP = "UPDATE_POP";
    /**
     * 下载更新包完成
     */
    public static final String UPDATE_DOWNLOAD_FINISH = "UPDATE_DOWNLOAD_FINISH";
    /**
     * 下载更新包开始
     */
    public static final String UPDATE_DOWNLOAD = "UPDATE_DOWNLOAD";
    /**
     * 解压资源开始
     */
    public static final String UNZIP = "UNZIP";
    /**
     * 解压资源完成
     */
    public static final String UNZIP_FINISH = "UNZIP_FINISH";
    /**
     * 弹出健康忠告提示
     */
    public static final String HEALTH_NOTICE = "HEALTH_NOTICE";
    /**
     * 调起江湖登陆
     */
    public static final String JIANGHU_LOGIN_BEGIN = "JIANGHU_LOGIN_BEGIN";
    /**
     * 江湖登陆完成
     */
    public static final String JIANGHU_LOGIN_FINISH = "JIANGHU_LOGIN_FINISH";
    /**
     * 研发登陆完成
     */
    public static final String CP_LOGIN_FINISH = "CP_LOGIN_FINISH";
    /**
     * 弹出闪屏
     */
    public static final String LAUNCH_IMAGE = "LAUNCH_IMAGE";
    /**
     * 游戏加载开始
     */
    public static final String GAME_LOADING_BEGIN = "GAME_LOADING_BEGIN";
    /**
     * 角色创建
     */
    public static final String GAME_ROLE_CREATED = "GAME_ROLE_CREATED";
    /**
     * 游戏加载结束
     */
    public static final String GAME_LOADING_FINISH = "GAME_LOADING_FINISH";
//---------------------------公开行为结束------------------------


    private Context context;
    /**
     * Created on the first getInstance call and shared by every later caller; getInstance has no
     * locking.
     */
    private static JHAnalysisApi api;

    /**
     * Holds "" from the constructor until Init runs, and stays "" when neither config file
     * supplies an id.
     */
    private String AppId;

    /**
     * Set to true before any config is read, so a second Init call returns early even if both
     * config reads failed.
     */
    public boolean IsInit;

    /**
     * Key/value pairs parsed from the config files; a map stays empty when its file cannot be read
     * or parsed.
     */
    private HashMap<String, String> NewConfigMap = new HashMap<>();
    private HashMap<String, String> OldConfigMap = new HashMap<>();

    /**
     * Filled by Init with all the event constants.
     */
    private ArrayList<String> Actions;
    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Endpoint that receives every event as a posted JSON body.
     */
    public static final String URL = "https://stats.game-analytics.example/analysis/log";

    private AnalysisListener listener;

    public static JHAnalysisApi getInstance() {
        if (api == null) {
            api = new JHAnalysisApi();
        }
        return api;
    }

    private JHAnalysisApi() {
        AppId = "";
    }

    /**
     * Only the first call has any effect; a later call with another context keeps the first
     * context.
     */
    public void Init(Context context) {
        if (IsInit) {
            return;
        }
        IsInit = true;
        this.context = context;
        Actions = new ArrayList<>();
        sharedPreferencesUtil = new SharedPreferencesUtil(context, "JHAnalysis", Context.MODE_PRIVATE);
        String[] strings = new String[]{ACTIVE,
                UPDATE_POP, UPDATE_DOWNLOAD, UPDATE_DOWNLOAD_FINISH,
                UNZIP, UNZIP_FINISH, HEALTH_NOTICE, LAUNCH_IMAGE, LOGIN_VIEW,
                JIANGHU_LOGIN_BEGIN, UNION_LOGIN_BEGIN, UNION_LOGIN_FINISH,
                JIANGHU_LOGIN_FINISH, CP_LOGIN_FINISH,
                GAME_LOADING_BEGIN, GAME_LOADING_FINISH,
                GAME_ROLE_CREATED
        };
        Collections.addAll(Actions, strings);

        // Each file is parsed on its own, split into lines by the platform line separator and into
        // key and value at "=", so one bad file leaves only its own map empty.
        try {
            NewConfigMap = FilesMap.StringToMap(FilesMap.JM(context, "jh_config.properties"), System.getProperty("line.separator"), "=");
        } catch (Exception ignored) {
        }
        try {
            OldConfigMap = FilesMap.StringToMap(FilesMap.JM(context, "u8_developer_config.properties"), System.getProperty("line.separator"), "=");
        } catch (Exception ignored) {
        }
        // The new config's JHAppId takes priority. The old YD_APPID is used only when the new file
        // lacks it, and AppId stays "" when neither file has its key.
        if (NewConfigMap.get("JHAppId") != null) {
            AppId = NewConfigMap.get("JHAppId").trim();
        } else {
            AppId = OldConfigMap.get("YD_APPID") != null ? OldConfigMap.get("YD_APPID").trim() : "";
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the loading callbacks in log.
     */
    public void setListener(AnalysisListener listener) {
        this.listener = listener;
    }

    /**
     * Runs in this order: drop filtered events, log, require Init, reject empty names, skip events
     * already marked as sent, then post and wait for the callback.
     */
    public void SubmitAction(final String action) {
        // These actions are not reported at all
        if (action != null && (action.equals(ACTIVE) || action.equals(UPDATE_POP) || action.equals(UPDATE_DOWNLOAD) || action.equals(UPDATE_DOWNLOAD_FINISH) || action.equals(UNZIP) || action.equals(UNZIP_FINISH) || action.equals(HEALTH_NOTICE) || action.equals(LAUNCH_IMAGE) || action.equals(GAME_LOADING_BEGIN) || action.equals(GAME_LOADING_FINISH))) {
            return;
        }
        // Concatenating "" turns a null action into the string "null", so log's switch does not
        // throw; no case matches it and nothing is printed.
        log(action + "", "开始上报");
        // Init has not run yet, so there is no store in which to record or look up sent events.
        if (sharedPreferencesUtil == null) {
            return;
        }
        if (action == null || action.isEmpty()) {
            Toast.makeText(context, "传入的事件为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The preferences key is the action name itself. For example, after CP_LOGIN_FINISH gets a
        // 200 response once, every later call for it stops here.
        if (sharedPreferencesUtil.getBoolean(action, false)) {
            log(action, "已经上报过");
            return;
        }

        //如果已创角，  更新包相关不上报。
        if (action.equals(UPDATE_POP)
                || action.equals(UPDATE_DOWNLOAD)
                || action.equals(UPDATE_DOWNLOAD_FINISH)
                || action.equals(UNZIP)
                || action.equals(UNZIP_FINISH)) {
            // GAME_ROLE_CREATED is stored under its own name when it is sent successfully, so this
            // read shows whether the role-creation event was already accepted.
            if (sharedPreferencesUtil.getBoolean(GAME_ROLE_CREATED, false)) {
                log(action, "不上报，此用户已经创角");
                return;
            }
        }

        Date date = new Date();
        // The pattern gives a 19-character local time in the device's default time zone, to the
        // second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Extra device or session data built by Request and sent as one string field.
        String ext = Request.getInstance().buildExt(context);
        JSONObject o = new JSONObject();
        // If put throws, the fields added before the failure stay in the object, and that partial
        // record is still posted.
        try {
            o.put("event", action);
            o.put("appId", AppId);
            o.put("simpleCode", GetChannel());
            o.put("ext", ext);
            o.put("eventTime", simpleDateFormat.format(date));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("content-o", o.toString());
        UrlHttpUtil.postJson(context, URL, o.toString(),
                new CallBackString() {
                    @Override
                    public void onFailure(int code, String message) {
                        log(action, "上报失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("content-i", response);
                        int status;
                        try {
                            // optInt gives 0 when status is missing or not a number, so only an
                            // explicit 200 marks the event as sent.
                            status = new JSONObject(response).optInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The flag is not written here, so a later call for the same action tries
                        // again.
                        if (status != 200) {
                            return;
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        // A one-entry map that saves the action name as true, the flag checked at
                        // the top of SubmitAction.
                        map.put(action, true);
                        sharedPreferencesUtil.add(map);
                        log(action, "上报成功");
                    }
                });
    }

    /**
     * Reads a static CHANNEL field by reflection from the SDK config class. It returns "YOUDIAN"
     * when the class or field is absent or cannot be accessed.
     */
    private String GetChannel() {
        String channel = "YOUDIAN";
        try {
            Class<?> clazz = Class.forName("com.jh.game.sdk.SdkConfig");
            // For a static field the argument to get is ignored, so passing the Class object
            // works.
            channel = clazz.getField("CHANNEL").get(clazz).toString();
        } catch (IllegalAccessException | ClassNotFoundException | NoSuchFieldException e) {
            //ignored
        }
        return channel;
    }

    /**
     * Maps each known event to a Chinese label for the "JHAnalysis" log tag; any other string
     * prints nothing.
     */
    private void log(String action, String s) {
        switch (action) {
            case LOGIN_VIEW:
                Log.d("JHAnalysis", "进入登录界面  " + s);
                break;
            case UNION_LOGIN_BEGIN:
                Log.d("JHAnalysis", "调起渠道登陆  " + s);
                break;
            case UNION_LOGIN_FINISH:
                Log.d("JHAnalysis", "渠道登陆完成  " + s);
                break;
            case UPDATE_POP:
                Log.d("JHAnalysis", "弹出更新提示  " + s);
                break;
            case UPDATE_DOWNLOAD:
                Log.d("JHAnalysis", "下载更新包开始  " + s);
                break;
            case UPDATE_DOWNLOAD_FINISH:
                Log.d("JHAnalysis", "下载更新包完成  " + s);
                break;
            case UNZIP:
                Log.d("JHAnalysis", "解压资源开始  " + s);
                break;
            case UNZIP_FINISH:
                Log.d("JHAnalysis", "解压资源完成  " + s);
                break;
            case HEALTH_NOTICE:
                Log.d("JHAnalysis", "健康忠告提示  " + s);
                break;
            case JIANGHU_LOGIN_BEGIN:
                Log.d("JHAnalysis", "调起江湖登陆  " + s);
                break;
            case JIANGHU_LOGIN_FINISH:
                Log.d("JHAnalysis", "江湖登陆完成  " + s);
                break;
            case CP_LOGIN_FINISH:
                Log.d("JHAnalysis", "研发登陆完成  " + s);
                break;
            case LAUNCH_IMAGE:
                Log.d("JHAnalysis", "闪屏  " + s);
                break;
            case GAME_LOADING_BEGIN:
                // For the two loading events the listener is notified before the log line, and
                // only when one has been set.
                if (listener != null) {
                    listener.LoginLoadingStart();
                }
                Log.d("JHAnalysis", "游戏加载开始  " + s);
                break;
            case GAME_LOADING_FINISH:
                if (listener != null) {
                    listener.LoginLoadingEnt();
                }
                Log.d("JHAnalysis", "游戏加载结束  " + s);
                break;
            case GAME_ROLE_CREATED:
                Log.d("JHAnalysis", "角色创建  " + s);
                break;
            case ACTIVE:
                Log.d("JHAnalysis", "应用打开  " + s);
                break;
        }
    }
}
