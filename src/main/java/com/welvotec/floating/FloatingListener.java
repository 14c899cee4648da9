/*
 * Groups the callback interfaces the host app implements for the floating panel. Http lets the
 * host supply networking: get and post take header and parameter maps and report through
 * HttpCallback, and LoadingPicture returns a Bitmap through HttpCallbackBitmap.
 */
package com.welvotec.floating;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

import org.json.JSONObject;

public class FloatingListener {

    public interface WindowState {
        void open();
        void close();
    }
    public interface SwitchAccount {
        void callback();
    }
    public interface AutomaticLoginControl {
        void callback();
    }

    public interface HttpCallbackBitmap {
        void callback(Bitmap bitmap);
    }

    public interface HttpCallback {
        void successful(JSONObject jsonObject);
        void failure(String message);
    }

    public interface Http {
        void get(Context context,HashMap<String,String> head, HashMap<String,String> par, String url,HttpCallback httpCallback);
        void post(Context context,HashMap<String,String> head, HashMap<String,String> par, String url,HttpCallback httpCallback);
        void LoadingPicture(Context context,String UrlImage,HttpCallbackBitmap callbackBitmap);
    }


    public interface ModifyPhone {
        void callback(String phone);
    }
}
