/*
 * Holds a main-thread handler, an activity field and an application context. onDestroy passes null
 * to removeCallbacksAndMessages, which clears every pending callback and message on the handler.
 */
package zytf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LayaApp {
    private final static String TAG = "LayaApp";
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mMainActivity = null;
    private static LayaApp _instance;
    private static Context context;
    public static void init(Context context_) {
        context = context_;
    }
    public static void onDestroy(){
        m_Handler.removeCallbacksAndMessages(null);
    }


}
