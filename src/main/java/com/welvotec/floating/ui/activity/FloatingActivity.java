/*
 * Shows the user-centre page in a WebView. The layout, the closing animation and the URL all come
 * from Intent extras. The page calls five named JsBridge handlers: switchAccount,
 * automaticLoginControl, modifyPhone, http and close. Each handler checks the matching listener on
 * the Floating singleton for null, so a listener the host did not set is simply skipped.
 * windowState.open runs as the page starts loading, and windowState.close runs in every finish.
 */
package com.welvotec.floating.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.floating.Floating;
import com.welvotec.floating.FloatingListener;
import com.welvotec.floating.Utils;
import com.welvotec.jsbridge.JsBridge;
import com.welvotec.jsbridge.MarshallableObject;
import com.welvotec.jsbridge.MarshallableString;
import com.welvotec.jsbridge.ServerCallback;
import com.welvotec.jsbridge.ServerHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user centre: the signed page from Floating.openWindow in a WebView, whose JsBridge
 * handlers reach the host listeners kept in Floating.
 */
public class FloatingActivity extends Activity {
    /**
     * Exit animation resource passed to overridePendingTransition; when the extra is absent it is
     * 0, which means no exit animation.
     */
    private int closeAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Direction" extra is the name of a layout, not its id; Utils.resourceId turns that
        // name into the id.
        setContentView(Utils.resourceId(this, getIntent().getStringExtra("Direction"), "layout"));
        closeAnim = getIntent().getIntExtra("CloseDirectionAnim", 0);
        WebView webView = findViewById(Utils.resourceId(this, "web", "id"));
        // JavaScript must be on for the page to reach the bridge handlers.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        JsBridge bridge = new JsBridge(webView);
        bridge.register(new Handler("switchAccount") {
            @Override
            public void handle(String params, ServerCallback callback) {
                if (Floating.get().switchAccount != null) {
                    Floating.get().switchAccount.callback();
                }
                // The page gets no answer: the activity closes right after the host's
                // switch-account listener runs.
                finish();
            }
        });
        bridge.register(new Handler("automaticLoginControl") {
            @Override
            public void handle(String params, ServerCallback callback) {
                if (Floating.get().automaticLoginControl != null) {
                    Floating.get().automaticLoginControl.callback();
                }
                // Answers "success" with an empty string whether or not a listener was set.
                callback.invoke("success", new MarshallableString(""));
            }
        });
        bridge.register(new Handler("modifyPhone") {
            @Override
            public void handle(String params, ServerCallback callback) {
                // A missing key, or params that are not JSON, give "". That empty phone is then
                // both passed to the listener and sent back to the page.
                String phone = json(params).optString("phone");
                if (Floating.get().modifyPhone != null) {
                    Floating.get().modifyPhone.callback(phone);
                }
                callback.invoke("success", new MarshallableString(phone));
            }
        });
        bridge.register(new Handler("http") {
            @Override
            public void handle(String params, final ServerCallback callback) {
                // Expects {"method":..., "url":..., "params":{...}}. Each param value is taken as
                // text, so {"n":5} is sent as n=5.
                JSONObject request = json(params);
                HashMap<String, String> par = new HashMap<>();
                JSONObject values = request.optJSONObject("params");
                if (values != null) {
                    Iterator<String> keys = values.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        par.put(key, values.optString(key));
                    }
                }
                FloatingListener.HttpCallback httpCallback = new FloatingListener.HttpCallback() {
                    @Override
                    public void successful(JSONObject jsonObject) {
                        callback.invoke("success", new MarshallableObject(jsonObject.toString()));
                    }

                    @Override
                    public void failure(String message) {
                        callback.invoke("failure", new MarshallableString(message));
                    }
                };
                // Only the exact value "post" picks POST; "POST" or a missing method falls through
                // to GET. With no http set, the page gets failure "no http" at once.
                FloatingListener.Http http = Floating.get().http;
                if (http == null) {
                    httpCallback.failure("no http");
                } else if ("post".equals(request.optString("method"))) {
                    http.post(FloatingActivity.this, Floating.get().RequestHead(), par, request.optString("url"), httpCallback);
                } else {
                    http.get(FloatingActivity.this, Floating.get().RequestHead(), par, request.optString("url"), httpCallback);
                }
            }
        });
        bridge.register(new Handler("close") {
            @Override
            public void handle(String params, ServerCallback callback) {
                // Closes without answering the page.
                finish();
            }
        });
        // The handlers are registered before the page loads, so a call the page makes as it starts
        // already finds its handler.
        webView.loadUrl(getIntent().getStringExtra("url"));
        if (Floating.get().windowState != null) {
            Floating.get().windowState.open();
        }
    }

    @Override
    public void finish() {
        // super.finish comes first because overridePendingTransition must follow finish directly
        // to apply to this exit.
        super.finish();
        overridePendingTransition(0, closeAnim);
        // Runs on every close path, including the switchAccount and close handlers.
        if (Floating.get().windowState != null) {
            Floating.get().windowState.close();
        }
    }

    /**
     * A null or non-JSON params text gives an empty object, so the callers' optString reads return
     * "".
     */
    private static JSONObject json(String params) {
        try {
            return new JSONObject(params);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /**
     * The page reaches a handler by the name returned from getHandlerName, so the strings passed
     * to register must match the names the page uses.
     */
    private abstract static class Handler implements ServerHandler {
        private final String name;

        Handler(String name) {
            this.name = name;
        }

        @Override
        public String getHandlerName() {
            return name;
        }
    }
}
