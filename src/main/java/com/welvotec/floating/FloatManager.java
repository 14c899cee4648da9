/*
 * Static holder for one FloatView: intview creates it once, showFloat and hideFloat forward to it,
 * and destroyFloat tears it down so intview can run again. The context must be an Activity,
 * because FloatView takes its window manager from it.
 */
package com.welvotec.floating;

import android.content.Context;

public class FloatManager {
    private static Context mcontext;
    private static FloatView mFloatView;
    private static boolean IsInit = false;

    /**
     * 创建悬浮窗
     */
    public static void intview(Context context) {
        // IsInit is set only after construction succeeds, so an exception leaves it false and a
        // later call tries again.
        if (IsInit) return;
        try {
            mcontext = context;
            if (mFloatView == null) {
                mFloatView = new FloatView(context);
            }
            IsInit = true;
        } catch (Exception E) {

        }
    }

    public static void showFloat() {
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    public static void hideFloat() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    public static void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        mFloatView = null;
        IsInit = false;
    }
}
