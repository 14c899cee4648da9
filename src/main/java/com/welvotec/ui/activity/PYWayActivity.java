/*
 * Shows a checkout screen for one order and sends it for payment. onCreate checks that the SDK is
 * initialised and binds the views. InitData then reads the order from the launching Intent, shows
 * its name and price, and asks the server for payment channels. CallBack turns each returned
 * channel into a clickable row whose view id is the channel's id. onClick maps that id to a
 * pay-way code, and py submits the order, hands the returned url to PYActivity and closes this
 * screen. Pressing back reports cancellation through SDK.PayCallBack.
 */
package com.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.game.sdk.fusion.SDK;
import com.welvotec.Request;
import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.http.CallBackUtil;
import com.welvotec.http.UrlHttpUtil;
import com.welvotec.utils.ResUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PYWayActivity extends Activity implements View.OnClickListener, Request.PYRequestListener {
    /** 支付完成后的回传地址 */
    public static final String PAY_FINISH_RETURN_URL_SCHEME = "http://payment-done.example";
    /**
     * Order name, price and the container that CallBack fills with one row per payment channel.
     */
    private TextView activity_user_order_info_name;
    private TextView activity_user_order_info_price;
    private LinearLayout activity_user_order_info_channel_list;
    /**
     * The order fields are copied from the launching Intent in InitData and reused by py and
     * onKeyUp, so they stay null or 0 until InitData has run.
     */
    private String orderId;
    private String orderName;
    private String userId;
    private int price;
    private String productNo;
    private String Extension;
    private String serverId;
    private String roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtils.getLayout("xjh_activity_checkout"));
        // Without initialisation the layout stays shown, but no views are bound and no channel
        // request is made.
        if (!XJHApi.getInstance().isInit) {
            Toast.makeText(this, "支付失败，未进行初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        InitView();
        InitData();
    }

    /** 绑定订单信息视图 */
    private void InitView() {
        activity_user_order_info_name = findViewById(ResUtils.getId("activity_user_order_info_name"));
        activity_user_order_info_price = findViewById(ResUtils.getId("activity_user_order_info_price"));
        activity_user_order_info_channel_list = findViewById(ResUtils.getId("activity_user_order_info_channel_list"));
    }

    /** 获取支付方式列表 */
    private void InitData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderName = intent.getStringExtra("orderName");
        userId = intent.getStringExtra("userId");
        productNo = intent.getStringExtra("productNo");
        price = intent.getIntExtra("price", 0);
        Extension = intent.getStringExtra("Extension");
        serverId = intent.getStringExtra("serverId");
        roleId = intent.getStringExtra("roleId");
        // A price of 0, which is also the default when the extra is missing, closes the screen
        // before any request is sent.
        if (price == 0) {
            finish();
            return;
        }
        activity_user_order_info_name.setText(orderName);
        // The integer amount is divided by 100 and shown with two decimals; for example 1999
        // becomes 19.99 and 500 becomes 5.00 before the currency sign is appended.
        double priceDouble = (Double.valueOf(price) / 100);
        BigDecimal priceBigDecimal = new BigDecimal(priceDouble).setScale(2, RoundingMode.HALF_EVEN);
        activity_user_order_info_price.setText(priceBigDecimal.toPlainString() + "元");
        JSONObject json = new JSONObject();
        try {
            json.put("amount", price);
            json.put("productNo", productNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag string is what CallBack switches on, so it must match the case label there
        // exactly.
        Request.getInstance().post(this, SDKConfig.ACTION_GETALLPAYWAY, json.toString(), "获取支付方式", this);
    }

    /** 支付方式列表点击响应 */
    public void onClick(View view) {
        // Ids 1 and 2 are those set on rows from the server's channel id field; any other id,
        // including a row whose JSON failed to parse, does nothing.
        if (view.getId() == 1) {
            py("Z");
        } else if (view.getId() == 2) {
            py("W");
        }
    }

    @Override
    public void CallBack(boolean Status, String Tag, JSONArray result, String msg) {
        switch (Tag) {
            case "获取支付方式":
                if (!Status) {
                    Toast.makeText(this, "获取支付方式失败，请稍后重试，或联系客服", Toast.LENGTH_SHORT).show();
                    return;
                }
                LayoutInflater layoutInflater = getLayoutInflater();
                // Each element is reparsed from its string form, and the row takes the server id
                // so onClick can recognise it.
                for (int i = 0; i < result.length(); i++) {
                    View pay_view = layoutInflater.inflate(ResUtils.getLayout("xjh_item_checkout_channel"), null);
                    ImageView imgTv = pay_view.findViewById(ResUtils.getId("activity_user_order_info_channel_item_icon"));
                    TextView nameTv = pay_view.findViewById(ResUtils.getId("activity_user_order_info_channel_item_name"));
                    try {
                        Log.e("xjh", result.get(i).toString());
                        JSONObject item = new JSONObject(result.get(i).toString());
                        pay_view.setId(item.optInt("id"));
                        nameTv.setText(item.optString("name"));
                        pay_view.setOnClickListener(this);
                        // imgTv is captured per iteration, so each asynchronous download sets the
                        // icon of its own row; a failed download leaves the icon empty.
                        UrlHttpUtil.getBitmap(PYWayActivity.this, item.optString("icon"), new CallBackUtil.CallBackBitmap() {
                            @Override
                            public void onResponse(Bitmap response) {
                                BitmapDrawable bmpDraw = new BitmapDrawable(response);
                                imgTv.setBackground(bmpDraw);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The row is added even when parsing threw, in which case it keeps its
                    // inflated id and has no click listener.
                    activity_user_order_info_channel_list.addView(pay_view);
                }
                break;
        }

    }


    private void py(String PayWay) {
        // The payload combines the Intent values read in InitData with the chosen pay-way code and
        // the fixed return address.
        JSONObject data = new JSONObject();
        try {
            data.put("orderNo", orderId);
            data.put("userName", userId);
            data.put("productNo", productNo);
            data.put("amount", price);
            data.put("payWay", PayWay);
            // Concatenating with an empty string always yields a String, so a missing Extension
            // extra is sent as the text null.
            data.put("userpara", Extension + "");
            data.put("returnurl", PAY_FINISH_RETURN_URL_SCHEME);
            data.put("serverId", serverId);
            data.put("roleId", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure the listener returns and the user stays here to pick again; on success the
        // server's url opens in PYActivity and this screen finishes, so back does not return to
        // it.
        Request.getInstance().post(this, SDKConfig.ACTION_SUBMITORDER, data.toString(), "提交订单", new Request.RequestListener() {
            @Override
            public void CallBack(boolean Status, String Tag, JSONObject data, String msg) {
                if (!Status) return;
                switch (Tag) {
                    case "提交订单":
                        Intent intent = new Intent(PYWayActivity.this, PYActivity.class);
                        intent.putExtra("url", data.optString("url"));
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up: the order is reported as cancelled with status 2 and the
        // current order id before the screen closes, and returning true stops the default back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            SDK.Get().PayCallBack(2, orderId, "", "用户取消支付");
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
