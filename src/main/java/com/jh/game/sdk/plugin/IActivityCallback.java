/*
 * Activity lifecycle hooks that a channel implements. SDK holds one implementation and forwards
 * each host Activity event to it only when the host calls the matching SDK method.
 */
package com.jh.game.sdk.plugin;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, handed on by SDK.
 */
public interface IActivityCallback {
    /**
     * Gets the host activity's request code, result code and Intent exactly as SDK received them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
