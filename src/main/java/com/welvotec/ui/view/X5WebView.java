package com.welvotec.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.game.sdk.JSApi;

/**
 * Sets up the pay page's WebView: http(s) pages stay in the view, any other scheme (a pay app)
 * is handed to the system and the page is told through PYCallBack.
 */
public class X5WebView {

    public static void SettingWebView(final Activity activity, WebView webView, JSApi.JSApiListener listener, final PYCallBack callBack) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JSApi(listener), "JSApi");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    callBack.back();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    public interface PYCallBack {
        void back();
    }
}
