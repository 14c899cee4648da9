/*
 * Hosts the game. On creation it points the JSBridge and LayaApp statics at itself, shows the
 * splash, and initialises JHApi with a callback that stores login state in JSBridge and passes
 * results to the scripts. The lifecycle, intent, result, permission, configuration and
 * state-saving callbacks are each passed to the matching JHApi method, and resume and pause also
 * tell the scripts about visibility and pause or resume the game. Activities created in the
 * application while this one lives are tracked, so a confirmed exit can finish them along with the
 * game.
 */
package zytf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.jh.game.sdk.JHApi;
import com.jh.game.sdk.JHCallBack;

import layaair.game.browser.ExportJavaFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.RewardVideoAd;

/**
 * The game's launcher activity: shows the splash, starts the SDK and hands its results, its
 * lifecycle and its visibility on to the SDK and the game's scripts.
 */
public class MainActivity extends Activity {
    /**
     * Static, so it outlives this instance and is replaced on each onCreate.
     */
    public static SplashDialog mSplashDialog;
    public String mMediaId;
    private final RewardVideoAd rewardVideoAd = new RewardVideoAd();
    // The SDK's screens opened over the game, so that a confirmed exit closes them with it.
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Registered on the Application, so it sees every activity the app creates after registration,
     * not only the SDK's. This activity is never in the list, because it is created before the
     * tracker is registered.
     */
    private final Application.ActivityLifecycleCallbacks openedTracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle state) { opened.add(activity); }
        @Override public void onActivityDestroyed(Activity activity) { opened.remove(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before JHApi.Init, so activities started during initialisation are already
        // tracked.
        getApplication().registerActivityLifecycleCallbacks(openedTracker);
        // Set before the init calls below, so both statics refer to this instance when those calls
        // run.
        JSBridge.mMainActivity = this;
        LayaApp.mMainActivity = this;
        LayaApp.init(getApplicationContext());
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        JHApi.Init(this, new JHCallBack() {
            @Override
            public void InitCallBack() {
                Log.d(JSBridge.TAG, "InitCallBack");
            }

            @Override
            public void LoginSuccessCallBack(String uid, String userName) {
                // The user name is stored as userKey and sent under "key"; e.g. uid 42 and name
                // bob give {"uid":"42","key":"bob"} to onLoginResult.
                JSBridge.isLogin = true;
                JSBridge.userId = uid;
                JSBridge.userKey = userName;
                JSONObject user = new JSONObject();
                try {
                    user.put("uid", uid);
                    user.put("key", userName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSBridge.onLoginResult(user.toString());
            }

            @Override
            public void LogoutCallBack() {
                JSBridge.isLogin = false;
                JSBridge.logoutBack();
            }

            @Override
            public void PayCallBack(int code, String cpOrder, String jhOrder, String msg) {
                // Payment results are only logged here, and nothing is passed to the scripts.
                Log.d(JSBridge.TAG, "PayCallBack " + code + " " + cpOrder + " " + msg);
            }

            @Override
            public void ExitCallBack(boolean isExit) {
                // A declined exit leaves the game and its screens open.
                if (isExit) {
                    // Walks a copy, so removals made by onActivityDestroyed cannot change the list
                    // being iterated.
                    for (Activity activity : new ArrayList<>(opened)) {
                        activity.finish();
                    }
                    finish();
                }
            }
        });
    }

    public void loadRewardVideoAd(String mediaId) {
        rewardVideoAd.load(mediaId);
    }

    public void showRewardVideoAd(String codeId) {
        rewardVideoAd.show(codeId, new RewardVideoAd.Listener() {
            @Override
            public void onResult(boolean rewarded, String message) {
                // The scripts get only the rewarded flag through JSBridge's showAd callback, and
                // the message is dropped.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "showAd", rewarded);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        JHApi.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JHApi.onResume();
        // Visibility is reported on resume and pause rather than on start and stop, so the scripts
        // also hear when another activity partly covers the game.
        JSBridge.isVisChange(true);
        JSBridge.resumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JHApi.onPause();
        JSBridge.isVisChange(false);
        JSBridge.pauseGame();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JHApi.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JHApi.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered, so the Application stops holding this activity's tracker once it is
        // destroyed.
        getApplication().unregisterActivityLifecycleCallbacks(openedTracker);
        JHApi.onDestroy();
        LayaApp.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JHApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JHApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JHApi.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JHApi.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JHApi.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JHApi.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // JHApi sees the press before the default handling, which finishes this activity.
        JHApi.onBackPressed();
        super.onBackPressed();
    }
}
