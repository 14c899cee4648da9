/*
 * Abstract base for a channel adapter. Subclasses implement the account and payment entry points,
 * and share the public session fields (keys, uid, role) that callers set directly. The three
 * report methods all funnel into Report, which posts a form to the given URL and only logs the
 * answer. None of them tells its caller whether the report succeeded, and activity must be set
 * first, as every report passes it on.
 */
package com.jh.game.sdk.fusion;

import android.app.Activity;
import android.util.Log;

import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.welvotec.Request;
import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;

import java.util.HashMap;

/**
 * Base of a channel adapter: the game's keys and session, and the reports it posts to the fusion
 * server.
 */
public abstract class FusionInterface {
    public Activity activity;
    public String AppId;
    public String OpenKey;
    public String ProductNo;
    public String GameName;
    public String Uid;
    public String UserName;
    public JHUserInfo UserInfo;

    public abstract void Init();

    public abstract void Login();

    public abstract void SubmitExtraData();

    public abstract void Logout();

    public abstract void Exit();

    public abstract void SubmitUserInfo(String type, JHUserInfo mJHUserInfo);

    public abstract void Pay(PayParams mPayParams);

    public void DeviceActivation(String url) {
        // Builds a fresh map each time, so nothing the caller passes in is mixed into the
        // activation report.
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", AppId);
        map.put("productNo", ProductNo);
        map.put("ext", Request.getInstance().buildExt(activity));
        Report(map, url, "设备激活");
    }

    public void GetExtraData(HashMap<String, String> map, String url) {
        // Sends the caller's map as it is. Unlike GetLogin, it adds no appId.
        Report(map, url, "角色上报");
    }

    public void GetLogin(HashMap<String, String> map, String url) {
        // Writes into the caller's own map, replacing any appId already there, so the map comes
        // back changed.
        map.put("appId", AppId);
        Report(map, url, "登录上报");
    }

    /**
     * Fire-and-forget: the answer body or the failure code is only logged under the given label. A
     * network error shows up as code -1.
     */
    private void Report(HashMap<String, String> map, String url, final String type) {
        UrlHttpUtil.post(activity, url, map, new CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                Log.e("FusionInterface", type + " 失败 " + code + " " + message);
            }

            @Override
            public void onResponse(String response) {
                Log.d("FusionInterface", type + " " + response);
            }
        });
    }
}
