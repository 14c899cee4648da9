/*
 * Static read-only accessors for android.os.Build: the OS release string, manufacturer, brand and
 * model, as the system reports them.
 */
package com.jh.control;

import android.os.Build;

public class DeviceUtils {
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
