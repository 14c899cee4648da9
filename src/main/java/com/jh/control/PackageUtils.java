/*
 * Reads facts about the app's own package from PackageManager: its name, version and
 * signing-certificate digest. Every lookup goes through getPackageInfo, which turns a missing
 * package into null, so callers get "" or 0 in place of an exception.
 */
package com.jh.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.welvotec.utils.MD5Utils;

public class PackageUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Without package info, the version name is "" and the version code (below) is 0.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * MD5 of the APK's first signing certificate, or "" for an unsigned package.
     */
    public static String getSign(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        Signature[] signatures = info == null ? null : info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // Signature.toChars gives the certificate bytes as hex characters, so the digest is taken
        // over that hex text rather than over the raw bytes.
        return MD5Utils.encrypt("MD5", new String(signatures[0].toChars()));
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            // Always looks up this app's own package name, so the flags only choose which parts of
            // PackageInfo get filled.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
