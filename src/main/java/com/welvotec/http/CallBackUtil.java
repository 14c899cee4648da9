package com.welvotec.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Answer of one UrlHttpUtil request, delivered on the main thread. onParseResponse runs on the
 * request thread and turns the body into T.
 */
public abstract class CallBackUtil<T> {

    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    protected abstract T onParseResponse(InputStream body) throws IOException;

    public static abstract class CallBackBitmap extends CallBackUtil<Bitmap> {
        @Override
        protected Bitmap onParseResponse(InputStream body) {
            return BitmapFactory.decodeStream(body);
        }
    }
}
