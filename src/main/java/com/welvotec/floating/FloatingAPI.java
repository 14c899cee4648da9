/*
 * Static entry points that copy host settings and callbacks onto the Floating singleton; each call
 * overwrites earlier values.
 */
package com.welvotec.floating;

public class FloatingAPI {

    public static void ConfigInit(String AppId, String OpenKey, String SimpleCode, String Uid, String ext) {
        Floating.get().AppId = AppId;
        Floating.get().OpenKey = OpenKey;
        Floating.get().SimpleCode = SimpleCode;
        Floating.get().Uid = Uid;
        Floating.get().ext = ext;
    }


    public static void SetLoginSetting(String loginSetting) {
        // Only the exact string "yes" turns automatic login on; null throws NullPointerException.
        if (loginSetting.equals("yes")) {
            Floating.get().AutomaticLogin = true;
        } else {
            Floating.get().AutomaticLogin = false;
        }
    }

    /**
     * Replaces all four callbacks at once; passing null for one clears it.
     */
    public static void setListener(FloatingListener.SwitchAccount switchAccount, FloatingListener.AutomaticLoginControl automaticLoginControl, FloatingListener.Http http, FloatingListener.ModifyPhone modifyPhone) {
        Floating.get().switchAccount = switchAccount;
        Floating.get().automaticLoginControl = automaticLoginControl;
        Floating.get().http = http;
        Floating.get().modifyPhone = modifyPhone;
    }


    /**
     * Sets only the window-state callback; the floating icon itself is created through
     * FloatManager.
     */
    public static void FloatingInit(FloatingListener.WindowState windowState) {
        Floating.get().windowState = windowState;
    }

}
