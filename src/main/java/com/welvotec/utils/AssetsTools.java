/*
 * Static helpers that open files from the app's assets. Two of them return XML pull parsers for
 * files under the layout and drawable asset folders, and one decodes an image into a Bitmap. Each
 * one catches IOException, prints it and returns null instead of throwing.
 */
package com.welvotec.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class AssetsTools {
    public static XmlPullParser getLayoutXmlPullParser(Context context, String XmlName){
        AssetManager am=context.getAssets();
        XmlResourceParser parser=null;
        try {
            // The name is appended to a fixed assets/layout/ prefix, so callers pass only the file
            // name, for example foo.xml for assets/layout/foo.xml.
            parser=am.openXmlResourceParser("assets/layout/"+XmlName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parser;
    }

    public static XmlPullParser getDrawableXmlPullParser(Context context, String XmlName){
        AssetManager am=context.getAssets();
        XmlResourceParser parser=null;
        try {
            parser=am.openXmlResourceParser("assets/drawable/"+XmlName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parser;
    }

    /*
    *获取资源文件下图片
    */
    public static Bitmap getImageFromAssets(Context context,String path){
        Bitmap bitmap = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is= am.open(path);
            // decodeStream returns null for data it cannot decode, so callers must check for null
            // in both the failure and the success path.
            bitmap=BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
