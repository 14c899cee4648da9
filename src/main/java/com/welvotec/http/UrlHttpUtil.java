/*
 * Runs each request on a new thread of its own, with no pool or queue, and posts exactly one of
 * onResponse or onFailure to the main thread. Only status 200 counts as success: any other code
 * fails as "HTTP <code>", and any exception fails with code -1. The callback's onParseResponse
 * turns the body into the result on the request thread, before the main-thread handoff.
 */
package com.welvotec.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP helper: each request runs on its own thread, and its answer or failure is posted to the
 * main thread.
 */
public class UrlHttpUtil {
    private static final String TAG = "UrlHttpUtil";
    /**
     * 15000 ms, applied separately to connecting and to each read, so a slow transfer can take
     * longer than 15 s in total.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static void get(Context context, String url, CallBackUtil callBack) {
        // A null body means nothing is written: a plain GET with no Content-Type.
        request("GET", url, null, null, callBack);
    }

    /**
     * Form POST, values URL-encoded as UTF-8.
     */
    public static void post(Context context, String url, Map<String, String> params, CallBackUtil callBack) {
        request("POST", url, form(params), "application/x-www-form-urlencoded; charset=UTF-8", callBack);
    }

    /**
     * The params as key=value pairs joined by '&', URL-encoded as UTF-8; a null value is sent empty.
     */
    static String form(Map<String, String> params) {
        // An empty map gives "", which POST still sends as an empty form body. Entries follow the
        // map's own iteration order, which a HashMap does not fix.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder turns a space into "+", so {"a":"x y","b":null} becomes "a=x+y&b=".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public static void postJson(Context context, String url, String json, CallBackUtil callBack) {
        // The JSON text is sent as it is, encoded as UTF-8 bytes.
        request("POST", url, json, "application/json; charset=UTF-8", callBack);
    }

    public static void getBitmap(Context context, String url, CallBackUtil.CallBackBitmap callBack) {
        // Behaves like get; the CallBackBitmap parameter type makes the body decode as a Bitmap.
        request("GET", url, null, null, callBack);
    }

    private static void request(final String method, final String url, final String body, final String contentType, final CallBackUtil callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    if (body != null) {
                        // setDoOutput must be set before getOutputStream for the connection to
                        // send a body.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    // Blocks until the server replies; on a timeout this throws and the catch
                    // below reports code -1.
                    final int code = connection.getResponseCode();
                    // Any code other than 200, such as 201 or 204, is reported as a failure, and
                    // the body is not read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callBack, code, "HTTP " + code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    // Parsing runs here on the background thread, so reading a large body or
                    // decoding an image stays off the main thread.
                    final Object result = callBack.onParseResponse(in);
                    in.close();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, method + " " + url + " " + e);
                    // String.valueOf turns an exception with no message into the text "null".
                    fail(callBack, -1, String.valueOf(e.getMessage()));
                } finally {
                    // finally also runs after the early return for a non-200 code, so the
                    // connection is released on every path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void fail(final CallBackUtil callBack, final int code, final String message) {
        // Posts to the main thread, so onFailure, like onResponse, never runs on the request
        // thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, message);
            }
        });
    }

    /**
     * Bound to the main looper, which already exists in an app process, so this Handler can be
     * created from whatever thread first loads the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
}
