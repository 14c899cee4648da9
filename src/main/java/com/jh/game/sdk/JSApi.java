package com.jh.game.sdk;

import android.webkit.JavascriptInterface;

/**
 * JavaScript interface of the pay page, added to the page as "JSApi".
 */
public class JSApi {
    private final JSApiListener listener;

    public JSApi(JSApiListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void CleanCache() {
        listener.CleanCache();
    }

    public interface JSApiListener {
        void CleanCache();
    }
}
