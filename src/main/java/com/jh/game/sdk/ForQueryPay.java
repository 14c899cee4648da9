/*
 * Queries the server for the state of a payment order and reports the result through
 * SDK.Get().PayCallBack. Creating an instance registers it in the static map under its order
 * string and sends the first query at once. A failed request or an unparsable reply retries after
 * a delay until the count limit is reached; then the order's map entry is set to null.
 */
package com.jh.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.jh.control.SignUtils;
import com.jh.game.sdk.fusion.SDK;
import com.welvotec.http.CallBackString;
import com.welvotec.http.UrlHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForQueryPay {
    Activity activity;
    String AppId;
    String OpenKey;
    String orders;
    String nonceStr;
    String ProductName ;
    String ProductId;
    /**
     * Number of queries sent so far, raised before each request.
     */
    int queryCount = 0;
    /**
     * Keyed by order string; a later instance for the same order replaces the earlier one.
     */
    public static final HashMap<String,ForQueryPay> map = new HashMap<>();
    public ForQueryPay(Activity activity,String AppId,String OpenKey,String orders,String nonceStr,String ProductName,String ProductId){
        this.activity = activity;
        this.AppId = AppId;
        this.OpenKey = OpenKey;
        this.orders = orders;
        this.nonceStr = nonceStr;
        this.ProductName = ProductName;
        this.ProductId = ProductId;
        map.put(orders,this);
        queryPay();
    }
    private void queryPay() {
        queryCount++;
        // This local map is the request body, and it hides the static map of the same name inside
        // this method.
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("appID", AppId);
            map.put("orders", orders);
            map.put("nonceStr", nonceStr);
            // The sign covers app ID, orders and nonce together with the open key, and is
            // URL-encoded as UTF-8. If encoding fails, the query stops and no pay result is sent.
            map.put("sign", URLEncoder.encode(SignUtils.getSign(AppId, orders, nonceStr, OpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        UrlHttpUtil.post(activity, SdkConfig.ACTIONG_PAY, map, new CallBackString() {
            @Override
            public void onFailure(int error_code, String message) {
                retryQueryPay();
            }

            @Override
            public void onResponse(String content) {
                Log.e("ForQueryPay", content +"   "+ SdkConfig.ACTIONG_PAY);
                try {
                    JSONObject json = new JSONObject(content);
                    int statusCode = json.optInt("statusCode");
                    // A non-200 status, or an empty order list below, reports code 3 and does not
                    // retry.
                    if(statusCode != 200){
                        SDK.Get().PayCallBack(3,"","","未知");
                        return;
                    }
                    JSONArray jsonArray = json.optJSONArray("orders");
                    if(jsonArray == null || jsonArray.length() == 0){
                        SDK.Get().PayCallBack(3,"","","未知");
                        return;
                    }

                    // Every order must have status 1 to report code 0. The first order with another
                    // status reports code 1 and stops the scan.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text and parsed again as an object.
                        JSONObject order = new JSONObject(jsonArray.get(i).toString());
                        int status = order.optInt("status");
                        if(status != 1){
                            SDK.Get().PayCallBack(1, "", "","未知");
                            return;
                        }
                    }
                    SDK.Get().PayCallBack(0, "", "", "支付成功");
                } catch (JSONException e) {
                    retryQueryPay();
                    e.printStackTrace();
                }
            }
        });
    }

    private void retryQueryPay() {
        // Retries while queryCount is at most 3. Queries 1, 2 and 3 can each schedule one more, so
        // at most four are sent; when the fourth fails, count 4 ends the retries.
        if(queryCount <= 3){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 300 000 ms, or five minutes, on its own thread before querying
                        // again.
                        Thread.sleep(300 * 1000);
                        queryPay();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else {
            map.put(orders,null);
        }
    }
}
