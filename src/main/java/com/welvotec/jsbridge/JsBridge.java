/*
 * Exposes this object to the page's JavaScript under NAME and routes each page call to the handler
 * registered under the requested name. Calls arrive off the view's thread and are posted to it
 * before the handler map is read, and replies are posted the same way before the script runs.
 * Handlers must be registered before the page calls them, because an unknown name is only logged.
 */
package com.welvotec.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Bridge on one WebView. The page calls JsBridge.invoke(handlerName, params, callbackId); the
 * registered ServerHandler runs on the main thread and its reply is run in the page as
 * JsBridge.onCallback(callbackId, result, value).
 */
public class JsBridge {
    public static final String NAME = "JsBridge";
    private final WebView mWebView;
    /**
     * Keyed by each handler's own name, so registering a second handler with the same name
     * replaces the first.
     */
    private final HashMap<String, ServerHandler> mHandlers = new HashMap<>();

    public JsBridge(WebView webView) {
        mWebView = webView;
        webView.addJavascriptInterface(this, NAME);
    }

    public void register(ServerHandler handler) {
        mHandlers.put(handler.getHandlerName(), handler);
    }

    @JavascriptInterface
    public void invoke(final String handlerName, final String params, final long callbackId) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                ServerHandler handler = mHandlers.get(handlerName);
                if (handler == null) {
                    Log.e(NAME, "no handler " + handlerName);
                    // The call is dropped here and no ServerCallback is made, so the page's
                    // callback for this id is never answered.
                    return;
                }
                handler.handle(params, new ServerCallback(JsBridge.this, callbackId));
            }
        });
    }

    public void dispatchServerCallback(TransactInfo info, Marshallable marshallable) {
        // The result is quoted into a JavaScript string literal, but the marshalled value is
        // inserted as is, so toMarshalling must return a valid expression; e.g. id 5 and result ok
        // give JsBridge.onCallback(5,"ok",<value>).
        final String script = NAME + ".onCallback(" + info.getCallbackId() + "," + JSONObject.quote(info.getResult())
                + "," + marshallable.toMarshalling() + ")";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }
}
