/*
 * Sends the SDK's signed form posts to the account and payment servers and turns each reply into a
 * JSON object or array for a caller's listener. Every post wraps the caller's JSON text, through
 * RequestParameter, with the app ID, a device and app description built by buildExt, and a
 * signature over both. Replies are unwrapped by Parsing or ParsingArray, which accept only
 * statusCode 200 and otherwise show the server message as a toast. Check starts one background
 * addiction-check thread whose CheckRunnable reports the current uid, adjusts its interval from
 * each reply or stops, and runs until StopCheck interrupts it.
 */
package com.welvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jh.control.DeviceUtils;
import com.jh.control.PackageUtils;
import com.jh.game.sdk.utils.MCPTool;
import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;
import com.welvotec.ui.activity.DialogActivity;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.utils.GlobalSecurityUtils;
import com.welvotec.utils.NetUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    /**
     * One shared instance for the process, so the thread field below is shared by every caller of
     * Check and StopCheck.
     */
    private static Request request = null;
    /**
     * Labels passed as the Type argument of post and echoed back to listeners; only AUTO_LOGIN
     * changes behaviour, in the RequestListener variant.
     */
    public static final String AUTO_LOGIN = "自动登录";
    public static final String DEVICE_ACTIVATION = "设备激活";
    public static final String LOGIN = "登录";
    public static final String GET_CODE = "发送验证码";
    public static final String QUICK_REGISTER = "快速注册";
    public static final String SUBMIT_OTDER = "提交订单";
    public static final String GET_PAY_WAY = "获取支付方式";
    public static final String REAL_NAME = "实名认证";
    public static final String REGISTER = "注册";
    public static final String RESET_PASSWORD = "重置密码";


    /**
     * The running check thread, or null; Check uses it to refuse a second loop and StopCheck
     * clears it.
     */
    private Thread thread = null;

    private Request() {

    }

    /**
     * Lazily creates the instance on the first call; later calls return that same object.
     */
    public static Request getInstance() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }


    /**
     * 请求方法，发送服务器
     *
     * @param URl
     * @param json
     * @param Type
     */
    public void post(Context context, String URl, String json, final String Type, final RequestListener listener) {

        Log.e("xjh_Request", URl + "   " + json);
        // The body is not the raw json: RequestParameter adds the appID, ext and sign fields
        // around it.
        UrlHttpUtil.post(context, URl, RequestParameter(json, context), new CallBackString() {

            @Override
            public void onFailure(int code, String s) {
                // Transport failures only log and show a toast; the listener is not called on this
                // path.
                Log.e("xjh_Request", Type + "  请求失败");
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Parsing may also show a toast or open LoginActivity as a side effect before
                // returning.
                JSONObject object = Parsing(context, response);
                if (object != null) {
                    Log.e("xjh_Request", Type + "  成功  " + response);
                    // The object is the reply's content object, or the whole reply when content is
                    // not an object, as chosen by Parsing.
                    listener.CallBack(true, Type, object, "successful");
                } else {
                    Log.e("xjh_Request", Type + "  失败  " + response);
                    // Rejected or unparsable replies reach the listener only for AUTO_LOGIN, with
                    // key false and a null object; for every other type the listener is not called
                    // and Parsing's toast is the only feedback.
                    if (Type.equals(AUTO_LOGIN)) {
                        listener.CallBack(false, Type, null, "successful");
                    }
                }
            }
        });
    }

    /**
     * 请求方法，发送服务器
     *
     * @param URl
     * @param json
     * @param Type
     * @param listener
     */
    public void post(Context context, String URl, String json, final String Type, final PYRequestListener listener) {

        Log.e("xjh_Request_post", URl + "   " + json);
        UrlHttpUtil.post(context, URl, RequestParameter(json, context), new CallBackString() {

            @Override
            public void onFailure(int code, String s) {
                Log.e("xjh_Request_post", Type + "  请求失败");
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Null here covers both a rejected reply and a statusCode 200 reply whose content
                // is not array text.
                JSONArray array = ParsingArray(context, response);
                if (array != null) {
                    Log.e("xjh_Request_post", Type + "  成功  " + response);
                    listener.CallBack(true, Type, array, "successful");
                } else {
                    Log.e("xjh_Request_post", Type + "  失败  " + response);
                    // Unlike the object variant, every parsed-but-rejected reply reaches the
                    // listener, whatever the Type, with key false and a null array; msg is the
                    // same text on both paths.
                    listener.CallBack(false, Type, null, "successful");
                }
            }
        });
    }

    /**
     * 回调函数  解析数据
     */

    public interface RequestListener {
        void CallBack(boolean key, String type, JSONObject object, String msg);
    }

    /**
     * 回调函数  解析数据
     */

    public interface PYRequestListener {
        void CallBack(boolean key, String type, JSONArray object, String msg);
    }


    /**
     * Returns the content object when statusCode is 200 and content is a JSON object. It returns
     * the whole reply when statusCode is 200 but content is absent or not an object, and null
     * otherwise. Example: {"statusCode":200,"content":{"a":1}} yields {"a":1}, while
     * {"statusCode":200,"content":"x"} yields the full reply.
     */
    private JSONObject Parsing(Context context, String str) {
        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject(str);

            // optInt gives 0 when statusCode is missing or not numeric, so such replies take the
            // failure path.
            if (jsonObject.optInt("statusCode") == 200) {
                if (jsonObject.optJSONObject("content") == null) {
                    return jsonObject;
                }
                return jsonObject.optJSONObject("content");
            } else {
                Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                // Status 1001 also opens LoginActivity on its real-name fragment, started from the
                // context that was passed to post.
                if (jsonObject.optInt("statusCode")==1001){
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("Fragment",LoginActivity.RealNameTag);
                    context.startActivity(intent);
                }
                Log.e("fawef", jsonObject.toString());
                return null;
            }
        } catch (JSONException e) {
            // Any reply text that is not a JSON object lands here and counts as a failure, with no
            // toast.
            Log.e("Parsing err", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads content as text and parses that text as an array, so a content field holding a JSON
     * array works. A missing content gives the empty string, whose parse throws, so the result is
     * null with no toast. A statusCode other than 200 gives null after the message toast.
     */
    private JSONArray ParsingArray(Context context, String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.optInt("statusCode") == 200) {
                return new JSONArray(object.optString("content"));
            } else {
                Toast.makeText(context,object.optString("message"),Toast.LENGTH_SHORT).show();
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds the four form fields of every post. The sign covers appID, json and ext joined by "&"
     * in that order and is keyed with JHOpenKey, so both come from whatever SDKConfig.Init last
     * stored. ext is built once, so the exact string that is signed is the one that is sent.
     */
    private HashMap<String, String> RequestParameter(String json, Context context) {

        HashMap<String, String> map = new HashMap<>();
        String ext = buildExt(context);
        String sign = GlobalSecurityUtils.getSign(SDKConfig.JHAppId + "&" + json + "&" + ext, SDKConfig.JHOpenKey);
        map.put("appID", SDKConfig.JHAppId);
        map.put("json", json);
        map.put("ext", ext);
        map.put("sign", sign);
        Log.e("xjh_map", map.toString());

        return map;
    }

    /**
     * 设置ext参数  放参数的
     *
     * @param context
     * @return
     */
    public String buildExt(Context context) {
        // Collects account, device, package and channel details into one JSON string for the ext
        // field. If a put throws, the fields added before it are still returned.
        JSONObject json = new JSONObject();

        try {
            // The account id is sent only once XJHApi holds a non-empty uid, so requests made
            // before that omit the key entirely.
            if (XJHApi.getInstance().uid != null && XJHApi.getInstance().uid.length() > 0) {
                json.put("YDAccountUserId", XJHApi.getInstance().uid);
            }
            json.put("sdkVersion", SDKConfig.SdkVerison);
            json.put("osVersion", DeviceUtils.getOSVersion());
            json.put("manufacturer", DeviceUtils.getManufacturer());
            json.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
            json.put("imei1", "");
            json.put("imsi2", "");
            json.put("mac", "00:00:00:00:00:00");
            // The same literal platform value that SDKConfig.InitUrl sends in its verify body.
            json.put("platform", 2);
            json.put("network", NetUtils.getReportNetworkValue(context));
            json.put("apkSign", PackageUtils.getSign(context));
            json.put("packageName", PackageUtils.getPackageName(context));
            json.put("appVersion", PackageUtils.getVersionName(context));
            json.put("appVersionCode", PackageUtils.getVersionCode(context));
            json.put("oaid", XJHApi.getInstance().OAID);
            String channelId = MCPTool.getChannelId(context, "", null);

            // A null channel id from MCPTool becomes "-", so the channelId key is always present.
            if (channelId == null) {
                channelId = "-";
            }
            json.put("channelId", channelId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Starts at most one loop. While thread is non-null, further calls do nothing, even if that
     * loop has already ended on its own, until StopCheck resets the field.
     */
    public void Check(Activity activity) {
        if (thread != null) {
            return;
        }
        thread = new Thread(new CheckRunnable(activity));
        thread.start();
    }

    public void StopCheck() {
        if (thread != null) {
            thread.interrupt();
        }
        // Cleared whether or not a thread existed, so the next Check always starts a fresh thread.
        thread = null;
    }


    /**
     * 防沉迷上报线程
     */
    public class CheckRunnable extends CallBackString implements Runnable {
        private String json = "";
        /**
         * One map reused for every report; each pass overwrites appID and uid, so it carries the
         * uid current at that pass.
         */
        private HashMap<String, String> map = new HashMap<>();
        private Activity activity;
        /**
         * Cleared by onResponse to end the loop; run sees the change only after the current sleep
         * finishes.
         */
        private boolean IsRequest = true;
        /**
         * Milliseconds between reports, 10000 until a reply supplies addictionIntervalTime.
         * Because this object is also the HTTP callback, a reply changes the length of the next
         * sleep.
         */
        private Long SleepTime = 10000L;

        public CheckRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            while (IsRequest) {
                // With no uid the thread ends at once, and Check then stays blocked until
                // StopCheck clears the field.
                if (XJHApi.getInstance().uid == null){
                    return;
                }
                map.put("appID",SDKConfig.JHAppId);
                map.put("uid",XJHApi.getInstance().uid);

                // Reports go as plain appID and uid fields, without the ext and sign that
                // RequestParameter adds, and this runnable itself receives the reply.
                UrlHttpUtil.post(activity,
                        SDKConfig.CHECK_INFO_URL,
                        map, this);

                try {
                    Log.e("xjh-sleep",""+SleepTime);
                    Thread.sleep(SleepTime);
                } catch (InterruptedException e) {
                    // StopCheck interrupts the sleep, which ends the loop.
                    e.printStackTrace();
                    return;
                }
            }
        }

        @Override
        public void onFailure(int code, String s) {
            Log.e("xjh-check", "上报失败   " + code + "   " + s);
        }

        @Override
        public void onResponse(String response) {
            Log.e("xjh-check", "上报成功   " + response);
            try {
                JSONObject object = new JSONObject(response);

                // A reply without a content object leaves the interval and the loop state
                // unchanged.
                if (object.optJSONObject("content") == null) {
                    return;
                }

                int addictionSwitch = object.optJSONObject("content").optInt("addictionSwitch");
                // optLong yields 0 when the key is absent, so such a reply makes the next sleep
                // zero milliseconds.
                SleepTime = object.optJSONObject("content").optLong("addictionIntervalTime");
                boolean IsOffLine = object.optJSONObject("content").optBoolean("needOffline");
                String tip = object.optJSONObject("content").optString("tip");
                int identity_auth_status = object.optJSONObject("content").optInt("identity_auth_status");


                // The switch is tested before needOffline, so with the switch at 0 the loop stops
                // and no dialog is shown, even if needOffline is true.
                if (addictionSwitch == 0) {
                    IsRequest = false;
                    return;
                }
                // A forced offline opens DialogActivity with the tip, and isRealName is true only
                // when identity_auth_status equals 1; reporting then stops.
                if (IsOffLine) {
                    Intent intent = new Intent(activity, DialogActivity.class);
                    intent.putExtra("content",tip);
                    if (identity_auth_status == 1){
                        intent.putExtra("isRealName",true);
                    }else {
                        intent.putExtra("isRealName",false);
                    }
                    activity.startActivity(intent);
                    IsRequest = false;
                    return;
                }

                // Otherwise the tip is toasted unless it is empty or the text "null", which
                // optString returns for a JSON null value.
                if (tip != null  && !tip.equals("") && !tip.equals("null")){
                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

}
