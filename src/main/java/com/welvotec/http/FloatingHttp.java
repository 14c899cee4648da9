/*
 * Adapts Floating's Http listener to UrlHttpUtil. get puts the params in the query string, post
 * sends them as a form body, and both wrap the caller's HttpCallback with answer. LoadingPicture
 * decodes an image and passes it back, or null.
 */
package com.welvotec.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvotec.floating.FloatingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user centre's requests, made through UrlHttpUtil: a JSON answer goes to successful, any other
 * answer or error to failure. The head is empty (Floating.RequestHead), so it is not sent.
 */
public class FloatingHttp implements FloatingListener.Http {

    @Override
    public void get(Context context, HashMap<String, String> head, HashMap<String, String> par, String url, FloatingListener.HttpCallback httpCallback) {
        // With no params the URL is used unchanged. Otherwise "/x?a=1" plus {b:2} becomes
        // "/x?a=1&b=2", and "/x" becomes "/x?b=2".
        String query = par.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + UrlHttpUtil.form(par);
        UrlHttpUtil.get(context, url + query, answer(httpCallback));
    }

    @Override
    public void post(Context context, HashMap<String, String> head, HashMap<String, String> par, String url, FloatingListener.HttpCallback httpCallback) {
        UrlHttpUtil.post(context, url, par, answer(httpCallback));
    }

    @Override
    public void LoadingPicture(Context context, String UrlImage, final FloatingListener.HttpCallbackBitmap callbackBitmap) {
        UrlHttpUtil.getBitmap(context, UrlImage, new CallBackUtil.CallBackBitmap() {
            @Override
            public void onFailure(int code, String errorMessage) {
                // Passes null on failure. BitmapFactory.decodeStream can also return null for data
                // it cannot decode, so the callback may get null even on a 200 answer.
                callbackBitmap.callback(null);
            }

            @Override
            public void onResponse(Bitmap response) {
                callbackBitmap.callback(response);
            }
        });
    }

    private static CallBackString answer(final FloatingListener.HttpCallback httpCallback) {
        return new CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                httpCallback.failure(errorMessage);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a body that parses as a JSON object counts as success. An array or
                    // plain text goes to failure with the parser's message.
                    httpCallback.successful(new JSONObject(response));
                } catch (JSONException e) {
                    httpCallback.failure(e.getMessage());
                }
            }
        };
    }
}
