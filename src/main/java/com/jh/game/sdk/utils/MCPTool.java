package com.jh.game.sdk.utils;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the channel id that the packer writes into the APK's zip comment.
 */
public class MCPTool {
    public static String getChannelId(Context context, String password, String defValue) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = zip.getComment();
            if (comment != null && comment.length() > 0) {
                return comment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }
}
